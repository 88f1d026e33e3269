/*
 * Builds three NumberPicker wheels side by side and keeps, for each, the list of regions it shows.
 * fill(level) loads the children of the region chosen one level up, then recurses downward. So a
 * change on any wheel, and the first fill(0) in the constructor, rebuilds every wheel to its
 * right. getCity_string reads the current choices back.
 */
package com.cloud.grow.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.quatabex.grow.db.CityHelper;
import com.quatabex.grow.vo.CityVO;

import java.io.IOException;
import java.util.ArrayList;

import leaf.mo.utils.ERR;

/**
 * Three wheels for province, city and county, filled from the region database. Turning a wheel
 * refills the wheels to its right.
 */
public class CityPicker extends LinearLayout {

	private CityHelper cityHelper;
	private NumberPicker[] wheels = new NumberPicker[3];
	@SuppressWarnings("unchecked")
	private ArrayList<CityVO>[] lists = new ArrayList[3];

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		try {
			cityHelper = new CityHelper(context);
		} catch (IOException e) {
			ERR.printStackTrace(e);
		}
		for (int i = 0; i < 3; i++) {
			final int level = i;
			wheels[i] = new NumberPicker(context);
			// Keeps the wheel's embedded text field from taking focus, so it scrolls without
			// opening the keyboard.
			wheels[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
			wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fill(level + 1);
				}
			});
			addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		fill(0);
	}

	/** Fills the wheel of this level from the choice one level up, then the levels below. */
	private void fill(int level) {
		if (level > 2) {
			return;
		}
		// Level 0 asks for the children of "0". A lower level gets null, and so an empty list,
		// when the wheel above has nothing chosen.
		String parent = level == 0 ? "0" : selected(level - 1) == null ? null : selected(level - 1).getId();
		lists[level] = parent == null || cityHelper == null ? new ArrayList<CityVO>() : cityHelper.getCitys(parent);
		// At least one slot, so the range 0..length-1 stays valid for an empty list, where the
		// single slot stays blank.
		String[] names = new String[Math.max(1, lists[level].size())];
		names[0] = "";
		for (int i = 0; i < lists[level].size(); i++) {
			names[i] = lists[level].get(i).getName();
		}
		NumberPicker np = wheels[level];
		// Cleared first so the old names array is not checked against the new range while min and
		// max change.
		np.setDisplayedValues(null);
		np.setMinValue(0);
		np.setMaxValue(names.length - 1);
		np.setDisplayedValues(names);
		np.setValue(0);
		fill(level + 1);
	}

	private CityVO selected(int level) {
		ArrayList<CityVO> list = lists[level];
		return list == null || list.isEmpty() ? null : list.get(wheels[level].getValue());
	}

	/** @return the chosen names joined with '.', e.g. "广东.广州市.天河区" */
	public String getCity_string() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			CityVO c = selected(i);
			if (c != null) {
				if (sb.length() > 0)
					sb.append('.');
				sb.append(c.getName());
			}
		}
		return sb.toString();
	}
}
