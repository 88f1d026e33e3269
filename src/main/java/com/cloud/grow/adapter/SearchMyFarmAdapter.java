/*
 * Adapter for a list of MyFarm rows, each showing a kind name, a unit, an editable count and a
 * delete icon. Two maps keyed "kinds,id" hold each row's count and unit. They are filled from the
 * list when the adapter is built, updated as counts are typed, and cleared of a row's key when it
 * is deleted. mPostion remembers the last touched row, so that row can regain focus after a redraw
 * and is the only one whose typed text is stored.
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

import com.cloud.grow.vo.MyFarm;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchMyFarmAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Count per "kinds,id" key, where "0" stands for an empty field. Its value overrides the
	 * MyFarm count when a row is drawn, so typed counts survive redraws.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	HashMap<String, String> quanmap = new HashMap<String, String>();
	ArrayList<MyFarm> data;
	Context mContext;
	/**
	 * Row index of the last touch on a count field, or -1 before any touch.
	 */
	private int mPostion=-1;

	public SearchMyFarmAdapter(Context context, ArrayList<MyFarm> data) {
		this.data = data;
		this.mContext = context;
		init(context);
		setMap();
	}

	/**
	 * If two rows share both kinds and id, the later row's values replace the earlier ones in both
	 * maps.
	 */
	public void setMap() {
		for (int i = 0; i < this.getCount(); i++) {
			map.put(data.get(i).getKinds() + "," + data.get(i).getId(), data
					.get(i).getCounts());
			quanmap.put(data.get(i).getKinds() + "," + data.get(i).getId(),
					data.get(i).getQuantifier());
		}
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public HashMap<String, String> getquanMap() {
		return quanmap;
	}

	public void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so setMap then adds nothing.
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
		
		final ViewCache cache =new ViewCache();
		// Each call inflates a new row view and ignores convertView, so every listener below is
		// attached to this new view.
		View view=inflater.inflate(R.layout.item_fram_2_choose,null);
		cache.kindsTxt=(TextView)view.findViewById(R.id.farm2_kinds_txt);
		cache.kindsCount= (EditText) view.findViewById(R.id.farm2_kinds_edit);
		cache.kindsDelete=(ImageView)view.findViewById(R.id.farm2_kinds_delete);
		cache.quantifierTxt= (TextView) view.findViewById(R.id.farm2_kinds_unit);
		view.setTag(cache);

		final EditText textView = cache.kindsCount;
		
		cache.kindsTxt.setText(data.get(position).getKinds());
		cache.quantifierTxt.setText(data.get(position).getQuantifier());
		
		String counts = data.get(position).getCounts();
		// An empty or "0" count leaves the field blank; the focus listener then shows "0" as a
		// hint.
		if (TextUtils.isEmpty(counts) || "0".equals(counts)) {
			textView.setText("");
		} else {
			textView.setText(counts);
		}
		cache.kindsDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured when the row was bound. notifyDataSetChanged rebuilds
				// the rows, so later rows bind again with their shifted positions.
				map.remove(data.get(position).getKinds() + ","
						+ data.get(position).getId());
				quanmap.remove(data.get(position).getKinds() + ","
						+ data.get(position).getId());
				data.remove(position);
				notifyDataSetChanged();
			}
		});



		textView.setOnTouchListener(new View.OnTouchListener() {
	        
			   public boolean onTouch(View v, MotionEvent event) {

			    switch (event.getAction()) {

			    case MotionEvent.ACTION_DOWN:

			      mPostion = position;     

			     break;

			    }
			    // Returning false lets the EditText still handle the touch itself, for focus and
			    // the cursor.
			    return false;
			   }
	       });
		
		 // Gives focus back to the row being edited after a redraw rebuilds its view.
		 if (mPostion!=-1&&mPostion == position) {
			 textView.requestFocus();
		 }		    
		 
		 textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		        
			   @Override
			   public void onFocusChange(View v, boolean hasFocus) {
			    EditText et =(EditText)v;  
			    if (hasFocus) {
			    	cache.kindsCount.setHint("");
			    }else{
			    	String content = cache.kindsCount.getText().toString().trim();
					if (content.length() == 0) {
						cache.kindsCount.setHint("0");
					}			    	
			    }
			   }
			  });
		   
		 textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				  // Clearing the field stores "0", since afterTextChanged skips empty text.
				  if ("".equals(s.toString()) || s.toString() == null) {
	
					map.put(data.get(position).getKinds() + ","+ data.get(position).getId(), "0");

				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (mPostion!=-1&&mPostion == position) {
					// This is a string comparison, not a numeric one. For example, "12" passes
					// because '1' sorts after '0', while "" sorts before "0" and is skipped. Only
					// the touched row stores text, so text set while binding other rows writes
					// nothing.
					if (s.toString().compareTo("0") >= 0) {
						map.put(data.get(position).getKinds() + ","
								+ data.get(position).getId(), s.toString());

					}
				}

			}
		});
		 
			if (map.containsKey(data.get(position).getKinds() + ","
					+ data.get(position).getId())) {
				if (map.get(
						data.get(position).getKinds() + ","
								+ data.get(position).getId()).equals("0")) {
					textView.setText("");
				} else {
					textView.setText(map.get(data.get(position).getKinds()+ ","+ data.get(position).getId()));
				}

			}		 
		
		return view;
		
	}
	/**
	 * Holds the row's views so the listeners can reach them.
	 */
	private  class ViewCache {

		// 种类名称
		private TextView kindsTxt;
		// 种植数量
		private EditText kindsCount;
		// 删除
		private ImageView kindsDelete;
		//单位
		private  TextView quantifierTxt;
	}

}
