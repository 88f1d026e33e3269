/*
 * A ListView whose header grows with a downward drag at the top of the list and starts a refresh
 * when released at bar height or more, and whose footer counts an upward drag at the bottom to
 * start a load-more. Load-more also starts when scrolling stops with the footer row on screen. The
 * header's layout height is its open height, 0 when closed. The refreshing and loading flags block
 * new requests until the owner calls hideExtend once its onRefresh or onLoadMore work ends. Scroll
 * events come to this view first and are passed on to the listener set through
 * setOnScrollListener.
 */
package leaf.mo.extend.view.ListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header (list position 0) and a load-more footer.
 * Both are built in code and are not selectable.
 */
public class ExtendListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drags are halved: a 112 px finger move opens the header by 56 px.
	 */
	private static final float PULL_RATIO = 2f;
	private static final String TEXT_HEADER_DOWN = "下拉刷新";
	private static final String TEXT_HEADER_READY = "松开刷新";
	private static final String TEXT_FOOTER_UP = "上拉加载更多";
	private static final String TEXT_FOOTER_READY = "松开加载更多";
	private static final String TEXT_LOADING = "正在加载...";

	private OnRefreshListener refreshListener;
	private AbsListView.OnScrollListener outScrollListener;

	private LinearLayout header;
	private TextView headerArrow, headerText;
	private ProgressBar headerProgress;
	private LinearLayout footer;
	private TextView footerText;
	private ProgressBar footerProgress;
	private int barHeight;

	private boolean refreshEnabled = true;
	private boolean loadEnabled = true;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * -1 means no drag baseline; it is reset on up or cancel, so the first move after that only
	 * records a position.
	 */
	private float lastY = -1;
	/**
	 * Upward finger distance at the list bottom since the last down, compared with the bar height
	 * after halving.
	 */
	private float pullUp = 0;

	public ExtendListView(Context context) {
		super(context);
		init(context);
	}

	public ExtendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExtendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private LinearLayout bar(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		return row;
	}

	private TextView text(Context context, String s) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setPadding(dp(6), 0, dp(6), 0);
		return tv;
	}

	private void init(Context context) {
		barHeight = dp(56);
		int ps = dp(24);

		header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		LinearLayout hRow = bar(context);
		headerArrow = text(context, "↓");
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		headerText = text(context, TEXT_HEADER_DOWN);
		hRow.addView(headerArrow);
		hRow.addView(headerProgress, new LinearLayout.LayoutParams(ps, ps));
		hRow.addView(headerText);
		header.addView(hRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// a ListView measures a 0-height row unbounded: the bar row is hidden while the header is closed
		hRow.setVisibility(View.GONE);
		// Added as a non-selectable row, so it is position 0 and counts in
		// getAdapter().getCount().
		addHeaderView(header, null, false);

		footer = bar(context);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerText = text(context, TEXT_FOOTER_UP);
		footer.addView(footerProgress, new LinearLayout.LayoutParams(ps, ps));
		footer.addView(footerText);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, barHeight));
		addFooterView(footer, null, false);

		// The superclass setter is called directly because this class's own setOnScrollListener
		// only stores the outside listener.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	/** Switches pull-down-to-refresh on or off (default on). */
	public void setUpdate(boolean enabled) {
		refreshEnabled = enabled;
		// A header held open by a running refresh stays until hideExtend closes it.
		if (!enabled && !refreshing) {
			setHeaderHeight(0);
		}
	}

	/** Ends a refresh or load-more: header hidden, footer idle. */
	public void hideExtend() {
		refreshing = false;
		loading = false;
		pullUp = 0;
		setHeaderHeight(0);
		headerProgress.setVisibility(View.GONE);
		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setText("↓");
		headerText.setText(TEXT_HEADER_DOWN);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(TEXT_FOOTER_UP);
	}

	/** With shut true, both pull-refresh and load-more are off; the footer is hidden. */
	void setExtendShut(boolean shut) {
		refreshEnabled = !shut;
		loadEnabled = !shut;
		hideExtend();
		footer.setVisibility(shut ? View.GONE : View.VISIBLE);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footer.getLayoutParams();
		lp.height = shut ? 0 : barHeight;
		footer.setLayoutParams(lp);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		outScrollListener = l;
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int h) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		// Upward drags can push the height below 0, so it is clamped; at 0 the inner bar row is
		// hidden for the reason given in init.
		lp.height = Math.max(0, h);
		header.setLayoutParams(lp);
		header.getChildAt(0).setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(barHeight);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(TEXT_LOADING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// One load-more at a time, never during a refresh, and not while load-more is switched
		// off.
		if (loading || refreshing || !loadEnabled) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(TEXT_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	private boolean atBottom() {
		// The count includes the header and footer rows, so this holds once the footer row is the
		// last visible position.
		return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
				break;
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the drag only at the top of the list; once open it also takes
			// upward moves so it can be pushed shut. A 40 px move down adds 20 px.
			if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight(headerHeight() + (int) (dy / PULL_RATIO));
				boolean ready = headerHeight() >= barHeight;
				headerArrow.setText(ready ? "↑" : "↓");
				headerText.setText(ready ? TEXT_HEADER_READY : TEXT_HEADER_DOWN);
				// Keeps the list pinned at the header while it resizes; returning true skips the
				// list's own scrolling for this move.
				setSelection(0);
				return true;
			}
			// Nothing moves at the bottom; only the footer text changes once half of pullUp
			// reaches the bar height.
			if (loadEnabled && !loading && !refreshing && atBottom() && dy < 0) {
				pullUp -= dy;
				footerText.setText(pullUp / PULL_RATIO >= barHeight ? TEXT_FOOTER_READY : TEXT_FOOTER_UP);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerHeight() > 0) {
				// A cancel never refreshes. At density 1 the bar is 56 px, so releasing after a
				// 120 px drag (60 px header) refreshes and after 100 px (50 px) just closes.
				if (headerHeight() >= barHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// The footer uses the same halved threshold: at density 1 an upward drag of at least
			// 112 px starts load-more.
			if (pullUp / PULL_RATIO >= barHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startLoadMore();
			} else if (!loading) {
				footerText.setText(TEXT_FOOTER_UP);
			}
			pullUp = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requires rows besides the header and footer, so an empty list at rest starts no
		// load-more.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atBottom()
				&& getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (outScrollListener != null) {
			outScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outScrollListener != null) {
			outScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
