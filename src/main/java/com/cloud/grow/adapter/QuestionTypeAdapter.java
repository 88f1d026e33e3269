/*
 * Shows a list of question types in which at most one row is marked with a checked image, and
 * selectedItem holds its index, with -1 meaning no selection. setSelected changes the mark through
 * a full list refresh. selectedItem instead toggles the mark by editing the row views already on
 * screen, without a refresh. getSelectedItem and getSelectedItemName let callers read the choice
 * back.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.vo.QuestionTypeVO;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.ViewTool;

/**
 * @category 发现问题类型的适配器
 */
public class QuestionTypeAdapter extends BaseAdapter {
	
	/* 系统变量 */
	private LayoutInflater inflater;                // 布局填充器
	private ArrayList<QuestionTypeVO> data;         // 数据
	/**
	 * An index into data, or -1 when nothing is selected.
	 */
	private int selectedItem = -1;                  // 选中的行

	/**
	 * @category 构造方法
	 */
	public QuestionTypeAdapter(Context context) {
		super();
		init(context);
	}
	
	/**
	 * @category 初始化系统变量
	 */
	private void init(Context context){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   //布局填充器对象
	}
	
	/**
	 * @category 设置类型列表数据
	 */
	public void setData(ArrayList<QuestionTypeVO> data){
		this.data = data;
		this.notifyDataSetInvalidated();
	}
	
	/**
	 * @category 获取项数
	 */
	@Override
	public int getCount() {
		// A null list shows as empty.
		return data != null ? data.size() : 0;
	}

	/**
	 * @category 获取指定项
	 */
	@Override
	public Object getItem(int position) {
		// Assumes setData has been called with a list; the position is not range-checked here.
		return data.get(position);
	}

	/**
	 * @category 获取item的Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @category 获取列表项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		if(convertView == null){
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_dialog_question_type, null);
			cache.tvType = (TextView) convertView.findViewById(R.id.item_tv_question_type);     // 类型名称文本
			cache.ivChecked = (ImageView) convertView.findViewById(R.id.item_iv_question_type);  // 是否选中标识符
			convertView.setTag(cache);
		}else{
			cache = (ViewCache) convertView.getTag();
		}
		// 每个项目显示的数据内容
		cache.tvType.setText(data.get(position).getName());
		// 根据选中状态进行渲染界面
		if(position == selectedItem){
			// getView redraws the mark from selectedItem, so scrolling and refreshes keep the
			// selection state the adapter holds.
			cache.ivChecked.setBackgroundResource(R.drawable.question_type_checked); // 选中
		}else{
			cache.ivChecked.setBackgroundResource(R.drawable.question_type_unchecked); // 未选中
		}
		return convertView;
	}
	
	/**
	 * @category 设置选中的类型
	 */
	public void setSelected(int position){
		// Sets the index without a range check and redraws the whole list.
		this.selectedItem = position;
		this.notifyDataSetInvalidated();
	}
	
	/**
	 * @category 改变列表项的选择状态
	 * @param position 选择的位置
	 * @param convertView 当前操作的view对象
	 * @param lv ListView控件
	 */
	public void selectedItem(int position, View convertView, ListView lv){
		//如果是当前选中项
		if(selectedItem == position){
			// A tap on the selected row clears it, so a second tap on the same row deselects it.
			ViewCache cache = (ViewCache) convertView.getTag();
			cache.ivChecked.setBackgroundResource(R.drawable.question_type_unchecked);
			selectedItem = -1;//设置当前类型为未选中状态
		}else{
			//处理之前选中的列表项（selectedItem > -1时，代表之前已有选中列表项）
			if(selectedItem > -1 && selectedItem < getCount()){
				// The previously selected row's view is fetched from the ListView and its mark is
				// cleared in place; the range check keeps an out-of-range index from being looked
				// up.
				View v = ViewTool.listViewGetItemViewByPosition(selectedItem, lv);
				ViewCache cache = (ViewCache) v.getTag();
				cache.ivChecked.setBackgroundResource(R.drawable.question_type_unchecked);
			}
			//处理当前选择的列表项
			ViewCache cache = (ViewCache) convertView.getTag();
			cache.ivChecked.setBackgroundResource(R.drawable.question_type_checked);
			selectedItem = position;//设置当前类型为选中状态
		}
	}
	
	/**
	 * @category 获取当前选取在数组中所处的位置
	 */
	public int getSelectedItem(){
		return selectedItem;
	}
	
	/**
	 * @category 根据选中位置获取类型名称
	 */
	public String getSelectedItemName(int selectedItem){
		// Checks the index passed in, not the field, and returns "" for -1 or any index outside
		// the list.
		return selectedItem > -1 && selectedItem < data.size() ? data.get(selectedItem).getName() : "";
	}
	
	/**
	 * @category 清空选择的项目
	 */
	public void clearSelectedItem(){
		// Only resets the index; rows on screen keep their mark until the next getView.
		selectedItem = -1;
	}
	
	/**
	 * @category 缓存类
	 */
	private class ViewCache{
		/**
		 * Views looked up once per inflated row and reused when the row is recycled.
		 */
		TextView tvType;        // 文字内容
		ImageView ivChecked;    // 是否选中
	}
}
