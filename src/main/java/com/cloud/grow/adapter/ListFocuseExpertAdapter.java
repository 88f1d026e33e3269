/*
 * Lists the experts the user follows, from an untyped list whose elements getView casts to
 * MyFocusExpertsBean. Each row shows the expert's name, a unit line joined from company,
 * department and profession, the avatar, and either a follow button or a followed button chosen by
 * the bean's attention value. Tapping the row opens ExpertsDetailActivity with the expert's uuid;
 * the follow button calls MyFocusedExpertActivity.focusExpert directly, while the followed button
 * first asks for confirmation and only then calls canclefocusExpert. The adapter changes no follow
 * state itself: it passes uuid and position to the activity and shows whatever attention value the
 * data holds at the next bind.
 */
package com.cloud.grow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.grow.activity.ExpertsDetailActivity;
import com.cloud.grow.activity.MyFocusedExpertActivity;
import com.cloud.grow.bean.MyFocusExpertsBean;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.cloud.grow.widget.FocusBtn;
import com.cloud.grow.widget.HasFocusBtn;
import com.quatabex.grow.R;

import java.util.ArrayList;

/** 关注专家的列表适配器*/  
public class ListFocuseExpertAdapter extends BaseAdapter {
	private ArrayList<?> data;
	private  LayoutInflater inflater;
	/**
	 * Typed as MyFocusedExpertActivity because the buttons call its focusExpert and
	 * canclefocusExpert methods.
	 */
	private MyFocusedExpertActivity context;
	

	public ListFocuseExpertAdapter(MyFocusedExpertActivity context, ArrayList<?> data) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = context;
	}

	public void setData(ArrayList<?> data) {
		this.data = data;
		// Invalidation makes the list rebuild every row from the new data.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		// Views are looked up once per inflated row; recycled rows get them from the tag.
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_myfocus_expert, null);
			cache.ll_item = (LinearLayout)convertView.findViewById(R.id.myfocus_main_ll);
			cache.name = (TextView) convertView.findViewById(R.id.myfocuse_name);
			cache.personiconNet = (MyNetWorkOmageView) convertView
					.findViewById(R.id.item_myfocuseexpert_netimg);
			cache.position = (TextView) convertView.findViewById(R.id.myfocuse_position);
			cache.unit = (TextView) convertView.findViewById(R.id.myfocuse_unit);
			cache.focusBtn = (FocusBtn) convertView.findViewById(R.id.focus_btn);
			cache.hasFocusBtn = (HasFocusBtn) convertView.findViewById(R.id.hasfocus_btn);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		// Final so the click listeners below capture this row's bean.
		final MyFocusExpertsBean temp = (MyFocusExpertsBean) data.get(position);

		if (PubUtil.isNotEmptyString(temp.getExpert_name())) {
			cache.name.setText(temp.getExpert_name());
		} else {
			cache.name.setText("");
		}

		// The three parts are joined with no separator: company "A", department "B" and an empty
		// profession give "AB"; if all three are empty the unit line is cleared.
		String s="";
		if (PubUtil.isNotEmptyString(temp.getExpert_company())) {
			s+=temp.getExpert_company();
		}
		if (PubUtil.isNotEmptyString(temp.getExpert_department())) {
			s+=temp.getExpert_department();
		}
		if (PubUtil.isNotEmptyString(temp.getExpert_professional())) {
			s+=temp.getExpert_professional();
		}
		if (PubUtil.isNotEmptyString(s)) {
			cache.unit.setText(s);
		} else {
			cache.unit.setText("");
		}
		// Only the exact string "true" shows the followed button; any other value, or null, shows
		// the follow button, and equals on the literal cannot throw for null.
		if ("true".equals(temp.getAttention())) {
			cache.hasFocusBtn.setVisibility(View.VISIBLE);
			cache.focusBtn.setVisibility(View.GONE);
		}else {
			cache.focusBtn.setVisibility(View.VISIBLE);
			cache.hasFocusBtn.setVisibility(View.GONE);
		}
		if (PubUtil.isNotEmptyString(temp.getExpert_head_img())) {
			PubUtil.imageLoader.displayImage(temp.getExpert_head_img(), cache.personiconNet,PubUtil.options_h);
		}else{
			PubUtil.imageLoader.displayImage("",cache.personiconNet,PubUtil.options_h);
		}
		// Listeners are set on every bind so a recycled row acts on its current bean and position.
		cache.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uuid goes in the "uuid" extra for the detail screen.
				Intent intent=new Intent(context,ExpertsDetailActivity.class);
				intent.putExtra("uuid", temp.getExpert_uuid());
				v.getContext().startActivity(intent);
			}
		});
		cache.focusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position is passed so the activity can tell which row the follow request came
				// from.
				context.focusExpert(temp.getExpert_uuid(), position);
			}
		});
		cache.hasFocusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Unfollowing goes through a confirmation dialog instead of calling the activity
				 // directly.
				 showDialog("取消关注",temp.getExpert_uuid(), position);
			}
		});
		return convertView;
	}
	
	/**
	 * The dialog is not cancelable, so the back key cannot dismiss it and one of the two buttons
	 * must be chosen. Only the positive button calls canclefocusExpert with the uuid and position
	 * captured at bind time; the negative button closes the dialog and changes nothing.
	 */
	protected void showDialog(String flag, final String expertUUid, final int position ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("取消关注该专家?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								context.canclefocusExpert(expertUUid, position);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Child views of one inflated row, stored in its tag.
	 */
	private class ViewCache {
		LinearLayout ll_item;
		MyNetWorkOmageView personiconNet;
		TextView name;
		TextView unit;
		TextView position;
		FocusBtn focusBtn;
		HasFocusBtn hasFocusBtn;
	}

}
