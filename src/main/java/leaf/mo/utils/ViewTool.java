package leaf.mo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

/**
 * View helpers: soft input and list rows.
 */
public final class ViewTool {

	private ViewTool() {
	}

	/** Hides the soft keyboard of the activity's focused view, if any. */
	public static void closeSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View v = activity.getCurrentFocus();
		if (v == null) {
			v = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && v.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/** True when v is an EditText and the touch lies outside it on screen. */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (!(v instanceof EditText) || event == null) {
			return false;
		}
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		float x = event.getRawX(), y = event.getRawY();
		return !(x > l[0] && x < l[0] + v.getWidth() && y > l[1] && y < l[1] + v.getHeight());
	}

	/** The row view of an adapter position: the visible child, else a freshly built one. */
	public static View listViewGetItemViewByPosition(int pos, AbsListView listView) {
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;
		if (pos >= first && pos <= last) {
			return listView.getChildAt(pos - first);
		}
		return listView.getAdapter().getView(pos, null, listView);
	}
}
