/*
 * Draws a square quick-question button: a normal or pressed bitmap stretched over the square, a
 * large question mark and a caption, all sized from the square's side. Touch events flip the
 * pressed flag and invalidate, so each down, up or cancel repaints the button in the matching
 * state. onMeasure forces the square shape that onDraw relies on.
 */
package com.cloud.grow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quatabex.grow.R;

/**
 *	类	注释 ：	主页的快速提问图标
 */
public class HomePutQuestionCircleView extends View {
	
	/**
	 * True between a down event and the next up or cancel; onDraw reads it to pick the bitmap and
	 * the text color.
	 */
	private boolean isDOWN = false;
	
	public HomePutQuestionCircleView(Context context) {
		super(context);
	}
	public HomePutQuestionCircleView(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	public HomePutQuestionCircleView(Context context , AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the smaller offered size for both sides without looking at the spec mode, so a 300
		// by 200 offer measures 200 by 200.
		int i = w >  h ? h : w;
        this.setMeasuredDimension(i,i);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mW = getMeasuredWidth();
		int mH = getMeasuredHeight();
		
		int i = mW > mH ? mH : mW;
		
		Paint paint = new Paint();// 建立画笔
		paint.setStyle(Paint.Style.FILL); 
		paint.setAntiAlias(true); 
		
		Bitmap bitmap = null;
		if(isDOWN){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_put_question_press);
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_put_question);
		}
		// The bitmap is decoded again on every draw, and the null source rect draws the whole
		// bitmap into the i by i square.
		canvas.drawBitmap(bitmap , null, new RectF(0, 0, i , i), paint); 
		
		if(isDOWN){
			paint.setColor(getResources().getColor(R.color.home_put_question_text_press));
		}else{
			paint.setColor(Color.WHITE);
		}
		
		// Integer division throughout: for i=80 the size is 40 and the glyph sits at 36,44; for
		// i=200 the size is 110 at 80,110, and i=199 gives size 109.
		if(i < 100){
			paint.setTextSize(i /2);
			canvas.drawText("?", (i /20 * 10 - i/20), i /2 + i /20, paint);
		}else{
			paint.setTextSize(i * 55 / 100);
			canvas.drawText("?", (i /20 * 10 - i/10), i /2 + i /20, paint);
		}
		
		// The caption uses an eighth of the side as text size, starting at a quarter of the side
		// with its baseline at three quarters; for i=80 that is size 10 at 20,60.
		paint.setTextSize(i / 8);
		canvas.drawText("快速提问", (i /2 - i /4) , (i /2) + i /4, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down, up and cancel change the pressed state, so a move leaves it as it was.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDOWN = true;
			invalidate(); //绘图的方法
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDOWN = false;
			invalidate(); //绘图的方法
			break;
		}
		return super.onTouchEvent(event);
	}
}
