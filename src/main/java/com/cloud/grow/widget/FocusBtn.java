package com.cloud.grow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "follow" button of an expert row: a clickable box holding its label.
 */
public class FocusBtn extends LinearLayout {

	public FocusBtn(Context context, AttributeSet attrs) {
		this(context, attrs, "+关注");
	}

	protected FocusBtn(Context context, AttributeSet attrs, String text) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
		TextView tv = new TextView(context);
		tv.setText(text);
		addView(tv);
	}
}
