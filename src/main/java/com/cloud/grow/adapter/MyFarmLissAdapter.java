/*
 * Shows an editable count beside each item name and unit, and keeps the counts in map keyed by
 * item name, with "0" meaning no count. data and quantifierData are parallel lists indexed by
 * position, and the delete icon removes an entry from both and from map. Counts reach map only
 * through the text watcher, and only for the row whose field was last touched, as recorded in
 * mPostion. This keeps the setText calls made during binding from overwriting other rows' counts.
 * Callers seed counts with setMap(HashMap) and read them back with getMap.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFarmLissAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	ArrayList<String> data;
	ArrayList<String> quantifierData;
	Context mContext;

	HashMap<String, String> map = new HashMap<String, String>();
	HashMap<String, String> getMap = new HashMap<String, String>();
	/**
	 * -1 means no field has been touched yet. Afterwards it only ever changes to another touched
	 * position.
	 */
	private int mPostion = -1;

	public MyFarmLissAdapter(Context context, ArrayList<String> data,
			ArrayList<String> quantifierData) {

		this.data = data;
		this.quantifierData = quantifierData;
		mContext = context;
		init(mContext);
		// Must come after data is assigned, since setMap() walks data through getCount.
		setMap();
	}

	/**
	 * Sets every current item's count to "0". A name listed twice shares one entry.
	 */
	public void setMap() {
		int length = getCount();
		for (int i = 0; i < length; i++) {
			map.put(data.get(i), "0");
		}
	}

	/**
	 * Copies only counts whose key is a current item name. For example, data [a, b] with argument
	 * {a=3, c=5} sets a to "3", leaves b as it was and ignores c.
	 */
	public void setMap(HashMap<String, String> map) {
		getMap = map;
		int length = getCount();
		for (int i = 0; i < length; i++) {
			if (map.containsKey(data.get(i))) {
				this.map.put(data.get(i), map.get(data.get(i)));
			}
		}
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Leaves map and quantifierData unchanged and does not notify the list, so the caller must
	 * keep the lists aligned.
	 */
	public void setData(ArrayList<String> data) {
		this.data = data;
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
		TextView kindsTxt;
		TextView quanTxt;
		EditText kindsCount;
		ImageView kindsDelete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so each view gets
		// only the listeners attached below.
		final ViewCache cache = new ViewCache();
		View view = inflater.inflate(R.layout.item_fram_2_choose, null);
		cache.kindsTxt = (TextView) view.findViewById(R.id.farm2_kinds_txt);
		cache.kindsCount = (EditText) view.findViewById(R.id.farm2_kinds_edit);
		cache.kindsDelete = (ImageView) view
				.findViewById(R.id.farm2_kinds_delete);
		cache.quanTxt = (TextView) view.findViewById(R.id.farm2_kinds_unit);
		view.setTag(cache);
		cache.kindsTxt.setText(data.get(position));
		cache.quanTxt.setText(quantifierData.get(position));

		String counts = map.get(data.get(position));
		if (TextUtils.isEmpty(counts) || "0".equals(counts)) {
			cache.kindsCount.setText("");
		} else {
			cache.kindsCount.setText(counts);
		}
		cache.kindsDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters here: the map key is read from data before data drops that entry.
				map.remove(data.get(position));
				data.remove(position);
				quantifierData.remove(position);
				notifyDataSetChanged();
			}
		});

		cache.kindsCount.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPostion = position;
					break;
				default:
					break;
				}
				return false;
			}
		});

		// After notifyDataSetChanged rebuilds the rows, this gives focus back to the field last
		// touched.
		if (mPostion != -1 && (mPostion == position)) {
			cache.kindsCount.requestFocus();
		}

		// Hides the hint while the field is being edited, and shows "0" as a hint when it is left
		// blank.
		cache.kindsCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					cache.kindsCount.setHint("");
				} else {
					String str = cache.kindsCount.getText().toString().trim();
					if (str.length() == 0) {
						cache.kindsCount.setHint("0");
					}
				}
			}
		});

		cache.kindsCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (mPostion != -1 && mPostion == position) {
					// This is a string comparison: "12" and "00" pass, while "", "0" and "-3" do
					// not. Text that does not pass is stored as "0".
					if (s.toString().compareTo("0") > 0) {
						map.put(data.get(position), s.toString());
					} else {
						map.put(data.get(position), "0");
					}
				}
			}
		});

		// This setText runs after the watcher is attached. For the touched row it writes the shown
		// value back to map, so "0" becomes empty text and is stored back as "0".
		if (map.containsKey(data.get(position))) {
			if (map.get(data.get(position)).equals("0")) {
				cache.kindsCount.setText("");
			} else {
				cache.kindsCount.setText(map.get(data.get(position)));
			}
		}
		return view;
	}
}
