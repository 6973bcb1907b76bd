/*
 * Adds pull-to-refresh to a ListView through a header row at the top, hidden by a negative top
 * padding equal to its own height. onTouchEvent tracks a downward drag that begins while the first
 * row is visible and turns half the drag distance into header padding. It moves refreshState
 * through pull, release and refreshing, and onRefreshComplete puts it back to done. The view is
 * its own scroll listener, which tells it the first visible row, and it forwards scroll events to
 * any listener given to setOnScrollListener.
 */
package com.ralsadex.mhs.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;

/**
 * A ListView with pull-down refresh: pulled down from its top past the header's height and let
 * go, it shows "refreshing" and calls the listener's onRefresh; onRefreshComplete() ends it.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Header states: done (hidden), pull (shown but not yet far enough), release (far enough that
	 * letting go refreshes) and refreshing (held fully open).
	 */
	protected static final int STATE_DONE = 0;
	protected static final int STATE_PULL = 1;
	protected static final int STATE_RELEASE = 2;
	protected static final int STATE_REFRESHING = 3;

	private OnRefreshListener refreshListener;
	private OnScrollListener outerScrollListener;

	private View header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int refreshState = STATE_DONE;
	/**
	 * Finger Y where the pull began, or -1 while no pull is being tracked because the list is not
	 * at its first row.
	 */
	private float startY = -1;
	private int firstVisible;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.list_refresh_header_core, this, false);
		headerText = (TextView) header.findViewById(R.id.refresh_header_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.refresh_header_progress);
		// Measured once with unspecified specs so its natural height is known before layout; that
		// height both hides the header and sets how far the user must pull.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		addHeaderView(header, null, false);
		// Calls the superclass directly because the overridden setOnScrollListener only stores an
		// outer listener.
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	/** Whether pulling down may start a refresh now. */
	protected boolean isPullDownEnabled() {
		return refreshListener != null;
	}

	/** Runs the refresh the user asked for by pulling down. */
	protected void onPullDownRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** Ends the refresh: the header goes away. */
	public void onRefreshComplete() {
		refreshState = STATE_DONE;
		updateHeader();
	}

	public void onLoadComplete() {
		onRefreshComplete();
	}

	/** The first visible item, from a scroll listener of the caller's. */
	public void setOnScroll(int firstVisibleItem) {
		firstVisible = firstVisibleItem;
	}

	public boolean isRefreshing() {
		return refreshState == STATE_REFRESHING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isPullDownEnabled() && refreshState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = firstVisible == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that started lower in the list begins tracking once the list has scrolled
				// back to its first row.
				if (startY < 0 && firstVisible == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Half the finger distance becomes the header offset. With an 80 px header,
					// moving the finger 200 px gives a pull of 100, the release state and a top
					// padding of 20.
					int pull = (int) ((ev.getY() - startY) / 2);
					if (pull > 0) {
						refreshState = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
						setHeaderPadding(pull - headerHeight);
						updateHeaderText();
					} else if (refreshState != STATE_DONE) {
						refreshState = STATE_DONE;
						updateHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the header height starts a refresh; a shorter pull just
				// hides the header again.
				if (refreshState == STATE_RELEASE) {
					refreshState = STATE_REFRESHING;
					updateHeader();
					onPullDownRefresh();
				} else if (refreshState == STATE_PULL) {
					refreshState = STATE_DONE;
					updateHeader();
				}
				startY = -1;
				break;
			default:
				break;
			}
		}
		// The event always reaches ListView as well, so the list's own touch handling goes on
		// during a pull.
		return super.onTouchEvent(ev);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	private void updateHeaderText() {
		headerText.setText(refreshState == STATE_RELEASE ? R.string.core_refresh_release
				: refreshState == STATE_REFRESHING ? R.string.core_refresh_loading : R.string.core_refresh_pull);
		headerProgress.setVisibility(refreshState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
	}

	private void updateHeader() {
		updateHeaderText();
		setHeaderPadding(refreshState == STATE_REFRESHING ? 0 : -headerHeight);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
