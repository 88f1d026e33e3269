/*
 * Binds a species list to radio-button cells and keeps the index of the single checked cell in
 * selectedItem. getView redraws each cell's checked state from that index. A click updates only
 * the two cells concerned, finding the old one through the GridView, then reports the new choice.
 * setData and clearSelectedItem both reset the index to -1 and invalidate the grid.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import com.cloud.app.vo.SpeciesVO;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.ViewTool;

/**
 * Grid of species radio buttons with a single selection, -1 meaning none. A click on another cell
 * selects it and tells the listener the name and position.
 */
public class PutQuestionTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SpeciesVO> data;
	private int selectedItem = -1;
	/**
	 * Needed to find the view of the previously checked cell when another cell is clicked.
	 */
	private GridView gv;
	private OnItemSelectedListener onItemSelectedListener;

	public PutQuestionTypeAdapter(Context context, GridView gv) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gv = gv;
	}

	/** A new list clears the selection, because an old index means nothing in it. */
	public void setData(ArrayList<SpeciesVO> data) {
		this.data = data;
		clearSelectedItem();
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
		RadioButton rb;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_species_type, null);
			// The tag holds the RadioButton, so recycled cells skip the lookup.
			convertView.setTag(convertView.findViewById(R.id.rb_species_type));
		}
		rb = (RadioButton) convertView.getTag();
		rb.setText(data.get(position).getName());
		rb.setChecked(position == selectedItem);
		final View view = convertView;
		// Set on every bind, because a recycled view may now show another position.
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedItem(position, view);
			}
		});
		return convertView;
	}

	private void selectedItem(int position, View view) {
		if (selectedItem == position) {
			return;
		}
		// Example: with cell 2 checked, a click on cell 5 unchecks 2, checks 5, stores 5 and
		// reports the name of item 5 and 5. The range check skips the uncheck when the old index
		// is -1 or past the current list.
		if (selectedItem > -1 && selectedItem < getCount()) {
			View old = ViewTool.listViewGetItemViewByPosition(selectedItem, gv);
			((RadioButton) old.getTag()).setChecked(false);
		}
		((RadioButton) view.getTag()).setChecked(true);
		selectedItem = position;
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(data.get(position).getName(), position);
		}
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public void clearSelectedItem() {
		selectedItem = -1;
		// Invalidating redraws every cell from the reset index, so none stays checked.
		notifyDataSetInvalidated();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public static interface OnItemSelectedListener {
		/**
		 * mode receives the clicked position.
		 */
		void onItemSelected(String name, int mode);
	}
}
