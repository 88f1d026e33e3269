/*
 * Binds point records to rows showing an action name and the points earned, with either a check
 * image or a jump-to label beside each. Rows are recycled through a tag-held view holder, and each
 * bind fills the row from the record at that position.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.utils.PubUtil;
import com.quatabex.grow.R;

import java.util.ArrayList;

public class PointDetailAdpater extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PointDetailBean> data;
	private Context context;
	/**
	 * Holds the last record bound. Every getView call overwrites it, and all rows share it.
	 */
	private PointDetailBean temp;

	public PointDetailAdpater(Context context, ArrayList<PointDetailBean> data) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = context;
	}

	public void setData(ArrayList<PointDetailBean> data) {
		this.data = data;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return (data != null) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewCache {
		TextView action;
		TextView point;
		ImageView duihao;
		TextView jumpTo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(
					R.layout.item_pointdetail, null);
			cache.action = (TextView) convertView.findViewById(R.id.txt_action);
			cache.point = (TextView) convertView.findViewById(R.id.txt_point);
			cache.jumpTo = (TextView) convertView.findViewById(R.id.imgbtn_jumpto);
			cache.duihao = (ImageView) convertView.findViewById(R.id.imgvw_duihao);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		temp = data.get(position);


		if (PubUtil.isNotEmptyString(temp.getAction())) {
			// Three fixed action names show the check image and hide the jump-to text. Any other
			// non-empty action does the reverse.
			if("签到".equals(temp.getAction()) || "注册".equals(temp.getAction()) || "特邀用户".equals(temp.getAction())){
				cache.jumpTo.setVisibility(View.GONE);
				cache.duihao.setVisibility(View.VISIBLE);
			}else{
				cache.jumpTo.setVisibility(View.VISIBLE);
				cache.duihao.setVisibility(View.GONE);
			}
			cache.action.setText(temp.getAction());
		} else {
			cache.action.setText("");
		}

		if(PubUtil.isNotEmptyString(temp.getPoint())){
			// Non-empty points get a "+ " prefix; for example, "5" shows as "+ 5".
			cache.point.setText("+ " + temp.getPoint());
		}else{
			cache.point.setText("");
		}
		return convertView;
	}
}
