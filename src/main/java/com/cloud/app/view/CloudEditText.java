package com.cloud.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天、名字输入框。
 */
public class CloudEditText extends EditText {

	public CloudEditText(Context context) {
		super(context);
	}

	public CloudEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
