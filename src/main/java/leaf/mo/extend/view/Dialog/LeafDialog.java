package leaf.mo.extend.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;

/**
 * A dialog without title and with a transparent window, for custom content views.
 */
public class LeafDialog extends Dialog {

	private boolean neglectBackKey = false;

	public LeafDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** When true, the Back key does not close the dialog. */
	public void setNeglectBackKey(boolean neglect) {
		neglectBackKey = neglect;
	}

	/** Sizes the dialog window to width x height. */
	public void setScreen(int width, int height) {
		getWindow().setLayout(width, height);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && neglectBackKey) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (neglectBackKey) {
			return;
		}
		super.onBackPressed();
	}
}
