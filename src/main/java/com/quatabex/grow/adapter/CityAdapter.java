/*
 * Feeds a GridView with one radio-button cell per city and keeps the names of the chosen cities,
 * up to maxSelect of them. getView sets each cell's checked state from that name list and hooks a
 * click to selectedItem. selectedItem adds or removes the name, updates the button directly and
 * tells an optional listener. Selection is keyed by name, so two cities with the same name are
 * checked and unchecked together.
 */
package com.quatabex.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.quatabex.grow.R;
import com.quatabex.grow.vo.CityVO;

import java.util.ArrayList;

import leaf.mo.utils.ViewTool;

public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CityVO> data;
	private GridView gv;
	private Context context;
	/**
	 * Names of the chosen cities. setSelctedItem puts the caller's list in place of this one, and
	 * getSelctedItem returns this same list, so a change made through either reference shows up on
	 * the next bind.
	 */
	private ArrayList<String> selctedItem;
	/**
	 * Starts at 1, so until setMAxSelect is called a second pick is refused.
	 */
	private int maxSelect = 1;
	private OnItemSelectedListener onItemSelectedListener;

	public CityAdapter(Context context, GridView gv) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gv = gv;
		selctedItem = new ArrayList<String>();
	}

	public void setData(ArrayList<CityVO> data) {
		this.data = data;
		notifyDataSetInvalidated();
	}

	public void setSelctedItem(ArrayList<String> selctedItem) {
		this.selctedItem = selctedItem;
		notifyDataSetInvalidated();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_city_type_v2, null);
			cache.rbType = (RadioButton) convertView
					.findViewById(R.id.rb_species_type);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		final CityVO temp = data.get(position);
		final String name = temp.getName();
		cache.rbType.setText(name);
		// The checked state is set on both branches because a recycled convertView still holds the
		// state of the row it showed before.
		if (selctedItem.contains(name)) {
			cache.rbType.setChecked(true);
		} else {
			cache.rbType.setChecked(false);
		}
		// Kept so the click handler can reach this row's ViewCache without looking the row up
		// again.
		final View view = convertView;
		cache.rbType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedItem(position, view, temp);
			}
		});
		return convertView;
	}

	private void selectedItem(int position, View convertView, CityVO vo) {
		String name = vo.getName();
		// To deselect, the row view is fetched from the grid by position through ViewTool instead
		// of through the captured convertView.
		if (selctedItem.contains(name)) {
			ViewCache cache = (ViewCache) ViewTool
					.listViewGetItemViewByPosition(position, gv).getTag();
			cache.rbType.setChecked(false);
			selctedItem.remove(name);
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(vo, false);
			}
		} else {
			// Example: with maxSelect 3 and three names held, a fourth click unchecks the button
			// the click had just checked and shows a toast. It returns before the list or the
			// listener is touched.
			if (selctedItem.size() == maxSelect) {
				ViewCache cache = (ViewCache) convertView.getTag();
				cache.rbType.setChecked(false);
				showToast("最多只能添加7个城市标签呦~");
				return;
			}
			ViewCache cache = (ViewCache) convertView.getTag();
			cache.rbType.setChecked(true);
			selctedItem.add(name);
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(vo, true);
			}
		}
	}

	private class ViewCache {
		RadioButton rbType;
	}

	public ArrayList<String> getSelctedItem() {
		return selctedItem;
	}

	public static interface OnItemSelectedListener {
		void onItemSelected(CityVO vo, boolean checkstats);
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setMAxSelect(int maxSelect) {
		this.maxSelect = maxSelect;
	}

	private void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
