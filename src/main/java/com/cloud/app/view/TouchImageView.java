package com.cloud.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片。
 */
public class TouchImageView extends ImageView {

	private final ScaleGestureDetector detector;
	private float scale = 1f, lastX, lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				if (scale == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (scale > 1f && !detector.isInProgress() && !Float.isNaN(lastX)) {
				setTranslationX(getTranslationX() + event.getRawX() - lastX);
				setTranslationY(getTranslationY() + event.getRawY() - lastY);
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastX = Float.NaN;
			lastY = Float.NaN;
			break;
		case MotionEvent.ACTION_UP:
			if (scale == 1f)
				performClick();
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
