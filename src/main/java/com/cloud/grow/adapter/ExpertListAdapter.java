/*
 * Binds MyFocusExpertsBean entries to expert rows. Each row shows name, professional title,
 * company plus department, an expertise line in two colours, a satisfaction percentage, a head
 * image loaded through PubUtil.imageLoader, and an online or offline tag taken from
 * getIsReceiveMission. Tapping a row starts ExpertsDetailActivity with the expert's uuid.
 * showDialog asks for confirmation and then calls back into ExpertsActivity.canclefocusExpert.
 * setData swaps the list and invalidates the view.
 */
package com.cloud.grow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.grow.activity.ExpertsActivity;
import com.cloud.grow.activity.ExpertsDetailActivity;
import com.cloud.grow.bean.MyFocusExpertsBean;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;

import java.util.ArrayList;

public class ExpertListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<?> data;
	/**
	 * Typed as ExpertsActivity because the dialog callback calls its canclefocusExpert. It is also
	 * the Context used for resources, intents and the dialog builder.
	 */
	private ExpertsActivity context;

	public ExpertListAdapter(ExpertsActivity context, ArrayList<?> data) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = context;
	}

	public void setData(ArrayList<?> data) {
		this.data = data;
		// Invalidating, rather than notifying a change, tells the AdapterView to treat the old
		// data set as no longer valid.
		notifyDataSetInvalidated();
	}

	private class ViewCache {
		TextView name;
		TextView position;
		TextView unit;
		TextView good;
		TextView satisfactionRate;
		ImageView personiconImg;
		MyNetWorkOmageView personiconNet;
		/**
		 * Shows the "[离线]" or "[在线]" tag next to the name.
		 */
		TextView isReceiveMission;// 专家是否离线
		LinearLayout ll_item;

	}

	@Override
	public int getCount() {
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
		ViewCache cache = null;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_experts, null);

			cache.ll_item = (LinearLayout) convertView
					.findViewById(R.id.focus_main_ll);
			cache.name = (TextView) convertView.findViewById(R.id.name);
			cache.personiconNet = (MyNetWorkOmageView) convertView
					.findViewById(R.id.item_expert_netimg);
			cache.personiconImg = (ImageView) convertView
					.findViewById(R.id.item_expert_img);
			cache.position = (TextView) convertView.findViewById(R.id.position);
			cache.unit = (TextView) convertView.findViewById(R.id.unit);
			cache.good = (TextView) convertView.findViewById(R.id.good);
			cache.satisfactionRate = (TextView) convertView
					.findViewById(R.id.focus_satisfaction);
			cache.isReceiveMission = (TextView) convertView
					.findViewById(R.id.isReceiveMission);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		// Every element must be a MyFocusExpertsBean, because of this cast.
		final MyFocusExpertsBean temp = (MyFocusExpertsBean) data.get(position);
		if (PubUtil.isNotEmptyString(temp.getExpert_name())) {
			cache.name.setText(temp.getExpert_name().trim());
		} else {
			cache.name.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getExpert_professional())) {
			cache.position.setText(temp.getExpert_professional());
		} else {
			cache.position.setText("");
		}
		// 0 means offline and 1 means online. Any other value leaves the tag, colours and alpha as
		// the recycled row last had them.
		if (temp.getIsReceiveMission() == 0) {

			cache.isReceiveMission.setText("[离线]");
			cache.isReceiveMission.setTextColor(context.getResources()
					.getColor(R.color.grow_color4));
			cache.unit.setTextColor(context.getResources().getColor(
					R.color.grow_color4));
			cache.personiconNet.setAlpha(0);
			cache.personiconNet.setAlpha(80);

		} else if (temp.getIsReceiveMission() == 1) {
			cache.isReceiveMission.setText("[在线]");
			cache.isReceiveMission.setTextColor(context.getResources()
					.getColor(R.color.grow_color8));
			cache.unit.setTextColor(context.getResources().getColor(
					R.color.grow_color3));
			cache.personiconImg.setAlpha(255);
			cache.personiconNet.setAlpha(255);
		}
		if (PubUtil.isNotEmptyString(temp.getGood())) {
			// 标签与擅长领域内容使用不同颜色
			SpannableString spanString = new SpannableString("擅长领域："
					+ temp.getGood());
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.parseColor("#999999"));
			ForegroundColorSpan span1 = new ForegroundColorSpan(
					Color.parseColor("#707070"));
			// The label "擅长领域：" is five characters long, at indices 0 to 4. This gray span covers
			// indices 0 to 4. The next span colours the value from index 5 to the end, for example
			// 5 to 7 for a two-character value.
			spanString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spanString.setSpan(span1, 5, spanString.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			cache.good.setText(spanString);
		} else {
			cache.good.setText("");
		}
		// Company and department are joined with no separator, so "A" and "B" give "AB". If both
		// are empty, the string stays the same "" and the unit line is hidden.
		String s = "";
		if (PubUtil.isNotEmptyString(temp.getExpert_company())) {
			s += temp.getExpert_company();
		}
		if (PubUtil.isNotEmptyString(temp.getExpert_department())) {
			s += temp.getExpert_department();
		}
		if (s != "") {
			cache.unit.setVisibility(View.VISIBLE);
			cache.unit.setText(s);
		} else {
			cache.unit.setVisibility(View.GONE);
		}

		// The cast to int drops the fraction, so "96.7" is shown as "96%". A value that is not a
		// number makes parseFloat throw, and nothing here catches it.
		if (PubUtil.isNotEmptyString(temp.getExpert_satisfactionRate())) {
			float f = Float.parseFloat(temp.getExpert_satisfactionRate());
			int i = (int) f;
			cache.satisfactionRate.setText(String.valueOf(i) + "%");
		} else {
			cache.satisfactionRate.setText("");
		}
		if (PubUtil.isNotEmptyString(temp.getExpert_head_img())) {
			PubUtil.imageLoader.displayImage(temp.getExpert_head_img(),
					cache.personiconNet, PubUtil.options_h);
		} else {
			// An empty head image URL still goes through the loader with the same options, so the
			// recycled view is rebound for this row.
			PubUtil.imageLoader.displayImage("", cache.personiconNet,
					PubUtil.options_h);
		}
		// The listener reads data.get(position) at click time, so if setData has replaced the
		// list, the uuid comes from the new list at that index.
		cache.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpertsDetailActivity.class);
				intent.putExtra("uuid",
						((MyFocusExpertsBean) data.get(position))
								.getExpert_uuid());
				// The detail screen is started from the clicked view's context.
				v.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Builds a confirmation dialog for unfollowing. Confirming calls canclefocusExpert with the
	 * expert UUID and list position, and the negative button cancels the dialog.
	 * setCancelable(false) stops the back key from dismissing it, so one of the two buttons has to
	 * be pressed.
	 */
	protected void showDialog(final String flag, final String expertUUid,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("取消关注该专家?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						context.canclefocusExpert(expertUUid, position);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
