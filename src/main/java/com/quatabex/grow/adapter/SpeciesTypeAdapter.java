package com.quatabex.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cloud.app.vo.SpeciesVO;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.ViewTool;

/**
 * Feeds a GridView with one radio-button cell per species and keeps the names of the chosen
 * species, up to maxSelect of them. getView sets each cell's checked state from the name list and
 * wires its click to selectedItem. selectedItem toggles the name, updates the button directly and
 * notifies an optional listener. Preset choices come in as SpeciesVO objects, but only their names
 * are stored, so species that share a name are treated as one.
 */
public class SpeciesTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SpeciesVO> data;
	private GridView gv;
	private Context context;
	/**
	 * Names of the chosen species. getSelctedItem returns this same list rather than a copy.
	 */
	private ArrayList<String> selctedItem;
	/**
	 * Defaults to 1, so only one species can be chosen until setMAxSelect raises the cap.
	 */
	private int maxSelect = 1;
	private OnItemSelectedListener onItemSelectedListener;

	public SpeciesTypeAdapter(Context context, GridView gv) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gv = gv;
		selctedItem = new ArrayList<String>();
	}

	public void setData(ArrayList<SpeciesVO> data) {
		this.data = data;
		notifyDataSetInvalidated();
	}

	public void setSelctedItem(ArrayList<SpeciesVO> data) {
		// The existing list is cleared and refilled with names, unlike the city adapter, which
		// swaps in the caller's list.
		selctedItem.clear();
		for (SpeciesVO s : data) {
			selctedItem.add(s.getName());
		}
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
			convertView = inflater.inflate(R.layout.item_species_type_v2, null);
			cache.rbType = (RadioButton) convertView
					.findViewById(R.id.rb_species_type);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		final SpeciesVO temp = data.get(position);
		final String name = temp.getName();
		cache.rbType.setText(name);
		// Setting checked or unchecked on every bind stops a recycled cell from carrying over
		// another species' state.
		if (selctedItem.contains(name)) {
			cache.rbType.setChecked(true);
		} else {
			cache.rbType.setChecked(false);
		}
		final View view = convertView;
		cache.rbType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedItem(position, view, temp);
			}
		});
		return convertView;
	}

	private void selectedItem(int position, View convertView, SpeciesVO vo) {
		String name = vo.getName();
		// When the name is already held, the click deselects. The row is found through ViewTool by
		// position, and the listener gets false.
		if (selctedItem.contains(name)) {
			ViewCache cache = (ViewCache) ViewTool
					.listViewGetItemViewByPosition(position, gv).getTag();
			cache.rbType.setChecked(false);
			selctedItem.remove(name);
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(vo, false);
			}
		} else {
			// Example: with maxSelect 2 and two names held, a third click undoes its own check,
			// shows a toast and returns without adding the name or calling the listener.
			if (selctedItem.size() == maxSelect) {
				ViewCache cache = (ViewCache) convertView.getTag();
				cache.rbType.setChecked(false);
				showToast("最多只能添加7个物种标签呦~");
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
		void onItemSelected(SpeciesVO vo, boolean checkstats);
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
