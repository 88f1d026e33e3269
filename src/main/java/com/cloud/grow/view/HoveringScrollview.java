/*
 * Extends ScrollView to report the vertical scroll offset to one listener, both while the finger
 * is down and while the view keeps moving after release. Each touch event reports the current
 * offset, and a release starts a handler loop that polls the offset until it stops changing.
 */
package com.cloud.grow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *	类	注释 ：	继承ScrollView，对滚动位置做了监听处理
 */
public class HoveringScrollview extends ScrollView {

	private int lastScrollY;// 上次记录的滚动位置

	private OnScrollListener onScrollListener;// 接口实例

	public void setOnScrollListener(OnScrollListener onScrollListener) {

		this.onScrollListener = onScrollListener;
	}

	public HoveringScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Handler handler = new Handler() { // handler处理移动距离操作

		public void handleMessage(Message msg) {

			int scrollY = getScrollY();

			if (lastScrollY != scrollY) {

				lastScrollY = scrollY;
				// Repolls every 6 ms while the offset still changes; once two reads match the loop
				// ends, and that last unchanged offset is still reported once below.
				handler.sendMessageDelayed(handler.obtainMessage(), 6);
			}
			if (onScrollListener != null) {

				onScrollListener.onScroll(scrollY);
			}
		};
	};

	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {

			lastScrollY = this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The first poll runs 20 ms after release and compares against the offset recorded at
			// the top of this method.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;

		}

		return super.onTouchEvent(ev);
	}

	// 定义一个接口接口中有onScroll抽象方法
	public interface OnScrollListener { // 监听业务逻辑接口

		public void onScroll(int scrollY);
	}
}
