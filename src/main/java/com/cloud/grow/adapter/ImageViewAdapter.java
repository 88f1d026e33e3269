/*
 * Backs a photo-picking grid of local image paths, each cell a square whose side comes from the
 * screen width. Thumbnails come from ImageLoaderV1.loadNativeImage, which may return a bitmap at
 * once or deliver it later through a callback; the callback finds its cell by searching the
 * GridView for the view tagged with the same path, so a cell that has since been recycled for
 * another path is not overwritten. Selection is kept in selectedList by path: getView reads it to
 * draw the check mark, and setSelectedItem toggles a path and allows at most nine.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.utils.AppTool;
import leaf.mo.utils.ImageLoaderV1;

public class ImageViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> data;
	private Point mPoint;
	private GridView mGridView;
	/**
	 * Selected paths; membership is by String.equals, so the same path cannot count twice through
	 * contains checks.
	 */
	private ArrayList<String> selectedList;

	public ImageViewAdapter(Context context, ArrayList<String> data,
			GridView mGridView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		int w = AppTool.getDisplayMetrics(context.getApplicationContext()).widthPixels;
		mPoint = new Point(0, 0);
		// With a 1080-pixel-wide screen this gives x = 350 and y = 270; the point is passed to the
		// loader as the target size.
		mPoint.set(w / 3 - 10, w / 4);
		this.mGridView = mGridView;
		selectedList = new ArrayList<String>();
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the path string at that position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * affect selection; a null argument makes addAll throw.
	 */
	public void setSelectedList(ArrayList<String> selectedList) {
		this.selectedList.clear();
		this.selectedList.addAll(selectedList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_photo_selected, null);
			cache.iv = (ImageView) convertView
					.findViewById(R.id.iv_item_photo_selected);
			cache.iv.setScaleType(ImageView.ScaleType.CENTER);
			cache.ivChecked = (ImageView) convertView
					.findViewById(R.id.iv_item_photo_selected_cecked);
			// Uses mPoint.x for both sides, so cells are square.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mPoint.x,mPoint.x));
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		// The tag is set before loading so the asynchronous callback can find this image view by
		// path.
		cache.iv.setTag(data.get(position));
		String path = data.get(position);
		Bitmap bitmap = ImageLoaderV1.getInstance().loadNativeImage(path,
				mPoint, new ImageLoaderV1.ImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// Returns null when no visible view still carries this path, for example
						// after scrolling, so a late bitmap is dropped.
						ImageView mImageView = (ImageView) mGridView
								.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
		if (bitmap != null) {
			cache.iv.setImageBitmap(bitmap);
		} else {
			// Shows a placeholder until the callback supplies the bitmap.
			cache.iv.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		if (isContains(path)) {
			cache.ivChecked.setBackgroundResource(R.drawable.pictures_select_selected);
		} else {
			cache.ivChecked.setBackgroundResource(R.drawable.pictures_select_unselected);
		}
		return convertView;
	}

	/**
	 * convertView must be a cell made by getView, since its tag is read as a ViewCache. Returns
	 * the toggled path, or "" when adding is refused. With nine paths selected, size 9 > 8 so
	 * nothing changes and "" is returned; with eight, the ninth is added. A removal also returns
	 * the path, so the result alone does not tell add from remove.
	 */
	public String setSelectedItem(int position, View convertView) {
		ViewCache cache = (ViewCache) convertView.getTag();
		String path = data.get(position);
		if (isContains(path)) {
			cache.ivChecked.setBackgroundResource(R.drawable.pictures_select_unselected);
			selectedList.remove(path);
		} else {
			if (selectedList.size() > 8) {
				path = "";
			} else {
				cache.ivChecked.setBackgroundResource(R.drawable.pictures_select_selected);
				selectedList.add(path);
			}
		}
		return path;
	}

	private boolean isContains(String path) {
		return selectedList.contains(path);
	}

	class ViewCache {
		public ImageView iv;
		public ImageView ivChecked;
	}

}
