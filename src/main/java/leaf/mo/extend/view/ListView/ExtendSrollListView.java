package leaf.mo.extend.view.ListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ExtendListView for use inside a ScrollView: it measures to the full height of its rows.
 */
public class ExtendSrollListView extends ExtendListView {

	public ExtendSrollListView(Context context) {
		super(context);
	}

	public ExtendSrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendSrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** With shut true, pull-refresh and load-more are off; the header row keeps its position 0. */
	public void shutExtend(boolean shut) {
		setExtendShut(shut);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
