/*
 * Paints a disc whose diameter is the view width, anchored at the top-left corner, first filled
 * with one color resource and then outlined with another using the same paint.
 */
package com.cloud.grow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quatabex.grow.R;

/**
 *	类	注释 ：	自定义View 画一个半圆
 */
public class HomeBottomBarSemicircleView extends View {

	public HomeBottomBarSemicircleView(Context context , AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public HomeBottomBarSemicircleView(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	public HomeBottomBarSemicircleView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);    
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.home_bottom));
		// A 360-degree sweep from 180 degrees closes the arc into a full circle, so useCenter
		// changes nothing; for width 300 the circle spans 0 to 300 vertically whatever the view
		// height.
		canvas.drawArc(new RectF(0,0,getWidth(),getWidth()),180, 360, false, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.question_time_back));
		canvas.drawArc(new RectF(0,0,getWidth(),getWidth()),180, 360, false, paint);
	}
}
