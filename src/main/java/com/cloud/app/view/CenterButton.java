package com.cloud.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 左侧图片与文字一起居中的按钮。
 */
public class CenterButton extends Button {

	public CenterButton(Context context) {
		super(context);
	}

	public CenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			canvas.save();
			canvas.translate(Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2), 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
