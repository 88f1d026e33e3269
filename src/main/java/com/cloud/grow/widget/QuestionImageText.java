/*
 * Combines an image, a close icon and a caption inflated from one layout into this RelativeLayout.
 * The close icon shows only while a non-null bitmap is set; clearing the bitmap hides it and puts
 * a placeholder drawable back. A click on the icon passes the whole widget to the registered
 * listener, so the listener receives the widget, not the icon.
 */
package com.cloud.grow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatabex.grow.R;

/**
 *	类	注释 ：自定义图片文字组合控件
 */
public class QuestionImageText extends RelativeLayout {
	
	private ImageView mIV = null;
	private ImageView mClose = null;
	private TextView mTV = null;
	
	private boolean isCloseShow = false;
	
	private OnCloseClickListener closeListener = null;
	
	public QuestionImageText(Context context) {
		super(context);
		init(context);
	}
	
	public QuestionImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public QuestionImageText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setOnCloseListener(OnCloseClickListener listener) {
		this.closeListener = listener;
	}
	
	private void init(Context context) {
		// Attaching to this (true) makes the layout's views children of this widget, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.widget_image_text, this, true);
		mIV = (ImageView) findViewById(R.id.widget_iv);
		mIV.setScaleType(ImageView.ScaleType.FIT_XY);
		mClose = (ImageView) findViewById(R.id.widget_close);
		mTV = (TextView) findViewById(R.id.widget_tv);
		// isCloseShow is still false here, so a new widget starts with the close icon gone and the
		// placeholder image shown.
		setCloseVisibility();
		mClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(closeListener != null) {
					closeListener.onCloseClick(QuestionImageText.this);
				}
			}
		});
	}
	
	public void setImageBitmap(Bitmap bm){
		isCloseShow = bm != null;
		mIV.setImageBitmap(bm);
		// Runs after setImageBitmap so that, for a null bitmap, the placeholder set in
		// setCloseVisibility replaces the empty image.
		setCloseVisibility();
	}
	
	public void setCloseVisibility(){
		if(isCloseShow){
			mClose.setVisibility(View.VISIBLE);
		}else{
			mClose.setVisibility(View.GONE);
			mIV.setImageResource(R.drawable.photo_selected_click);
		}
	}
	
	public void setImageViewScaleType(ImageView.ScaleType scaleType){
		mIV.setScaleType(scaleType);
	}
	
	public void setText(String text){
		mTV.setText(text);
	}
	
	public void setTextSize(float size){
		mTV.setTextSize(size);
	}
	
	public void setTextPadding(int l , int t , int r , int b){
		mTV.setPadding(l, t, r, b);
	}
	
	public interface OnCloseClickListener {
		public void onCloseClick(View view);
	}
}
