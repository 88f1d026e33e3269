/*
 * Shows cities as single-choice radio buttons in a GridView, followed by one extra trailing cell
 * that shows a plus label. getCount always counts that extra cell, and getView fills the positions
 * before it from data and turns the last one into the plus. selectedItem moves the check from one
 * city row to another and tells a listener. Clicking the plus cell leaves the current check in
 * place and reports an empty title and id with the plus flag set. setData clears the selection.
 */
package com.quatabex.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quatabex.grow.R;
import com.quatabex.grow.vo.CityVO;

import java.util.ArrayList;

import leaf.mo.utils.ViewTool;

public class PriceCityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CityVO> data;
	private GridView gv;
	/**
	 * Position of the checked city, or -1 when none is checked.
	 */
	private int selectedItem = -1;
	private OnItemSelectedListener onItemSelectedListener;

	public PriceCityAdapter(Context context, GridView gv) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gv = gv;
	}

	public void setData(ArrayList<CityVO> data) {
		this.data = data;
		clearSelectedItem();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// One more than the data size because of the plus cell. With null data the count is 1, so
		// only the plus cell is shown.
		return data != null ? data.size() + 1 : 1;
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
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_price_species, null);
			cache.rbType = (RadioButton) convertView
					.findViewById(R.id.rb_price_species);
			cache.tvPlus = (TextView) convertView
					.findViewById(R.id.rb_price_species_plus);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		final View tempView = convertView;
		// Example: with 3 cities the count is 4, positions 0 to 2 are cities and position 3 is the
		// plus cell.
		if (position < getCount() - 1) {
			final CityVO temp = data.get(position);
			cache.rbType.setVisibility(View.VISIBLE);
			cache.rbType.setText(temp.getName());
			cache.rbType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedItem(position, tempView);

				}
			});
			// Visibility is set in both branches because a recycled view may have last been used
			// for the other kind of cell.
			cache.tvPlus.setVisibility(View.GONE);
		} else {
			cache.rbType.setVisibility(View.GONE);
			cache.tvPlus.setVisibility(View.VISIBLE);
			cache.tvPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedItem(position, tempView);
				}
			});
		}
		if (position == selectedItem) {
			cache.rbType.setChecked(true);
		} else {
			cache.rbType.setChecked(false);
		}
		return convertView;
	}

	private void selectedItem(int position, View convertView) {
		// A second click on the city that is already checked does nothing, and no callback is
		// made.
		if (selectedItem != position) {
			// The plus cell skips this block, so selectedItem keeps its old value and the previous
			// city stays checked.
			if (position != getCount() - 1) {
				// The old row is unchecked through the grid lookup, because only the clicked row's
				// view is at hand here.
				if (selectedItem > -1 && selectedItem < getCount()) {
					ViewCache cache = (ViewCache) ViewTool
							.listViewGetItemViewByPosition(selectedItem, gv)
							.getTag();
					cache.rbType.setChecked(false);
				}
				ViewCache cache = (ViewCache) convertView.getTag();
				cache.rbType.setChecked(true);
				selectedItem = position;
			} 
			if (onItemSelectedListener != null) {
				// For a city, the name and id are read from the clicked position.
				if(position != getCount() - 1){
					CityVO vo = data.get(position);
					onItemSelectedListener.onItemSelected(vo.getName(),
							vo.getId(), false);
				}else{
					// The plus cell reports empty strings with the flag set to true.
					onItemSelectedListener.onItemSelected(""
							, "", true);
				}
			}
		}
	}

	public void clearSelectedItem() {
		this.selectedItem = -1;
		notifyDataSetInvalidated();
	}

	private class ViewCache {
		RadioButton rbType;
		TextView tvPlus;
	}

	public static interface OnItemSelectedListener {
		void onItemSelected(String title, String id, boolean plus);
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}
}
