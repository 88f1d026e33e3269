package com.cloud.grow.viewimg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Head image loaded from the network by the image loader.
 */
public class MyNetWorkOmageView extends ImageView {

	public MyNetWorkOmageView(Context context) {
		super(context);
	}

	public MyNetWorkOmageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
