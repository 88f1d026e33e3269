package com.cloud.grow.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "followed" button of an expert row; a click offers to unfollow.
 */
public class HasFocusBtn extends FocusBtn {

	public HasFocusBtn(Context context, AttributeSet attrs) {
		super(context, attrs, "已关注");
	}
}
