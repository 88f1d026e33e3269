/*
 * Shows help entries as a list of titles, one row per HelpBean, using the item_help layout. Each
 * row's layout is wired so a tap hands the row position back to the owning HelpActivity through
 * startActy, which decides what to open. Inflated rows are reused through a ViewCache stored in
 * the view tag. setData swaps the whole list and invalidates the view so the list is rebuilt from
 * getCount and getView.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.grow.activity.HelpActivity;
import com.cloud.grow.bean.HelpBean;
import com.quatabex.grow.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HelpBean> data;
	private HelpActivity context;

	public HelpAdapter(HelpActivity context, ArrayList<HelpBean> data) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = context;
	}

	public void setData(ArrayList<HelpBean> data) {
		this.data = data;
		// Invalidation marks the old data set as gone, so the list discards its state and asks
		// getCount and getView again for the new list.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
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
		ViewCache cache;
		// Inflation and findViewById happen only for a new row; a recycled row gets its children
		// back from the tag.
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_help, null);
			cache.title=(TextView)convertView.findViewById(R.id.help_title);
			 cache.ll=(RelativeLayout)convertView.findViewById(R.id.ll);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		cache.title.setText(data.get(position).getTitle());
		// The listener is replaced on every bind so a recycled row reports the position it now
		// shows, not the one it was first built for.
		cache.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.startActy(position);
			}
		});
		return convertView;
	}

	private class ViewCache {
		TextView title;
		 RelativeLayout ll;
	}
}
