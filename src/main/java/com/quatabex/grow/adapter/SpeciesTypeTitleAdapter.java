package com.quatabex.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.vo.SpeciesVO;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.ViewTool;

/**
 * Lists species titles in a ListView and highlights one row by showing an indicator view and
 * switching its text to the selected colour. getView paints each row from selectedItem. The host
 * calls selectedItem with the clicked row to repaint the old and new rows directly, without
 * rebinding the list. The first row starts highlighted.
 */
public class SpeciesTypeTitleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SpeciesVO> data;
	/**
	 * Starts at 0 and clearSelectedItem also sets it back to 0, so there is always a highlighted
	 * row, never none.
	 */
	private int selectedItem = 0;
	private int textColor;
	private int textColorSelected;

	public SpeciesTypeTitleAdapter(Context context) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both colours are resolved once here, so getView can reuse them for every row.
		this.textColor = context.getResources().getColor(R.color.v2_color_02);
		this.textColorSelected = context.getResources().getColor(
				R.color.v2_color_01);
	}

	public void setData(ArrayList<SpeciesVO> data) {
		// No notify call is made here, so the caller has to refresh the list after setting data.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_species_type_title,
					null);
			cache.tvType = (TextView) convertView
					.findViewById(R.id.tv_item_speices_type_title);
			cache.vChecked = convertView
					.findViewById(R.id.v_item_speices_type_title);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		cache.tvType.setText(data.get(position).getName());
		// Both the indicator and the text colour are set on each bind, so a recycled row shows no
		// highlight it had before.
		if (position == selectedItem) {
			cache.vChecked.setVisibility(View.VISIBLE);
			cache.tvType.setTextColor(textColorSelected);
		} else {
			cache.vChecked.setVisibility(View.GONE);
			cache.tvType.setTextColor(textColor);
		}
		return convertView;
	}

	/**
	 * The host passes the clicked row's view and the ListView. The old row is found in the
	 * ListView through ViewTool, and the clicked row is repainted from convertView. A click on the
	 * row that is already highlighted changes nothing.
	 */
	public void selectedItem(int position, View convertView, ListView lv) {
		if (selectedItem != position) {
			if (selectedItem > -1 && selectedItem < getCount()) {
				ViewCache cache = (ViewCache) ViewTool
						.listViewGetItemViewByPosition(selectedItem, lv).getTag();
				cache.vChecked.setVisibility(View.GONE);
				cache.tvType.setTextColor(textColor);
			}
			ViewCache cache = (ViewCache) convertView.getTag();
			cache.vChecked.setVisibility(View.VISIBLE);
			cache.tvType.setTextColor(textColorSelected);
			selectedItem = position;
		}
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public void clearSelectedItem() {
		this.selectedItem = 0;
		notifyDataSetInvalidated();
	}

	private class ViewCache {
		TextView tvType;
		View vChecked;
	}
}
