package leaf.mo.extend.base;

import android.app.Activity;
import android.os.Bundle;

import leaf.mo.extend.view.annotation.ViewInjectUtil;

/**
 * Activity base: sets the layout, injects the {@code @ViewInject} fields, then runs
 * setupViews() and initialized().
 */
public abstract class ExtendActivity extends Activity {

	protected abstract int getLayoutID();

	protected abstract void setupViews();

	protected void initialized() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutID());
		ViewInjectUtil.inject(this, getWindow().getDecorView());
		setupViews();
		initialized();
	}

	/** Closes the screen. */
	public void defaultFinish() {
		finish();
	}
}
