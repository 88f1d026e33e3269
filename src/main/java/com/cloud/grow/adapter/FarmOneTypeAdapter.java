/*
 * Shows SpeciesVO names as RadioButtons in a grid. Every name that also appears in colorList is
 * drawn checked, with the checked text colour and background; all other names use the normal
 * style. The buttons cannot be focused or clicked, so touches go to the grid item. selectedItem
 * holds a single index: selectedItem() sets it and checks that row in place, and clearSelectedItem
 * resets it, which setData does whenever the list is replaced.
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
import java.util.HashMap;

public class FarmOneTypeAdapter extends BaseAdapter {
	/**
	 * textColor, textColorChecked and textColorVain hold resolved colour values. color and
	 * colorVain hold drawable resource ids for the checked and unchecked backgrounds.
	 */
	private int textColor, textColorChecked;
	private int color, colorVain;
	private int textColorVain;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedItem = -1;
	HashMap<String, String> selectMap;
	HashMap<String, String> animalsIdMap;
	HashMap<String, String> plantsIdMap;
	int viewCount = 0;
	/**
	 * Species names to draw as checked, matched exactly against SpeciesVO.getName(). An empty list
	 * leaves every row unchecked.
	 */
	ArrayList<String> colorList = new ArrayList<String>();

	/**
	 * Replacing this list does not refresh the grid. Rows pick it up when they are next bound.
	 */
	public void setColorList(ArrayList<String> colorList) {
		this.colorList = colorList;
	}

	private GridView gv;

	private LayoutInflater inflater;

	private ArrayList<SpeciesVO> data;

	private class ViewCache {
		RadioButton rbType;
	}

	public FarmOneTypeAdapter(Context atyContext, GridView gv) {
		init(atyContext);
		this.gv = gv;
	}

	public FarmOneTypeAdapter(Context atyContext,
			ArrayList<SpeciesVO> farmOneType, GridView gv) {
		init(atyContext);
		this.mContext = atyContext;
		this.data = farmOneType;
		this.gv = gv;
	}

	/**
	 * Looks up the inflater and resolves all colours once, so getView only applies stored values.
	 */
	private void init(Context atyContext) {
		inflater = (LayoutInflater) atyContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.color = R.drawable.corner_frame_put_question_checked;
		this.colorVain = R.drawable.corner_frame_put_question;
		this.textColor = atyContext.getResources().getColor(
				R.color.put_question_type_text_color);
		this.textColorChecked = atyContext.getResources().getColor(
				com.grow.app.R.color.white);
		this.textColorVain = atyContext.getResources().getColor(
				R.color.message_read);
	}

	public void setData(ArrayList<SpeciesVO> farmTwoType) {
		this.data = farmTwoType;
		// Indices from the previous list do not describe the new one, so the selection is reset to
		// -1.
		clearSelectedItem();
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

	private Context mContext;
	String txt;

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewCache cache = null;

		if (convertView == null) {

			cache = new ViewCache();

			convertView = inflater.inflate(R.layout.item_species_type2, null);

			cache.rbType = (RadioButton) convertView
					.findViewById(R.id.rb_species_type2);

			convertView.setTag(cache);

		} else {

			cache = (ViewCache) convertView.getTag();
		}

		final SpeciesVO temp = data.get(position);

		cache.rbType.setText(temp.getName());
		// The button does not take focus or clicks, so the GridView's own item click handling
		// receives the touch.
		cache.rbType.setFocusable(false);
		cache.rbType.setClickable(false);
		// Each row is reset to the unchecked style first, so a recycled button does not keep its
		// earlier state. The loop then checks it if its name matches: with colorList ["Rice"] and
		// name "Rice", the button becomes checked with the checked colour and background.
		cache.rbType.setChecked(false);
		cache.rbType.setTextColor(textColor);
		cache.rbType.setBackgroundResource(colorVain);

		int size = colorList.size();
		for (int i = 0; i < size; i++) {
			if (colorList.get(i).equals(temp.getName())) {
				cache.rbType.setChecked(true);
				cache.rbType.setTextColor(textColorChecked);
				cache.rbType.setBackgroundResource(color);
				break;
			} else {
				cache.rbType.setTextColor(textColor);
				cache.rbType.setBackgroundResource(colorVain);
			}
		}

		return convertView;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public void clearSelectedItem() {
		selectedItem = -1;
		notifyDataSetInvalidated();
	}

	/**
	 * Checks the passed row's button in place and records the position. Nothing happens when the
	 * position is already selected. convertView must be a row built by getView, because its tag is
	 * read as a ViewCache.
	 */
	public void selectedItem(int position, View convertView, GridView gv) {
		if (selectedItem != position) {
			ViewCache cache = (ViewCache) convertView.getTag();
			cache.rbType.setChecked(true);
			cache.rbType.setTextColor(textColorChecked);
			selectedItem = position;
		}
	}

}
