/*
 * A vertical container that stacks a header, the content view and a footer. The header is hidden
 * by a negative top margin. Each gesture is taken over only when a move beyond the touch slop
 * heads away from an edge the content has reached: down at the top, up at the bottom. Both
 * directions work only by changing the header's top margin, so pulling up shifts the whole stack
 * to bring the footer into view. On release the margin either snaps back to hidden or stays in a
 * refreshing position until the matching complete method is called.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

/**
 * 下拉刷新、上拉加载的容器。布局里的第一个子控件(ListView、ScrollView、WebView等)是内容,
 * 内容在顶部时下拉调用OnHeaderRefreshListener, 在底部时上拉调用OnFooterRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Direction of the current gesture. It is set when a pull is recognised and reset on DOWN and
	 * after release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 2;

	/**
	 * State for each end. While either end is REFRESHING, isRefreshViewScroll starts no new pull.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int REFRESHING = 1;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mTouchSlop;
	private int mDownY;
	private int mPullState = PULL_NONE;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private boolean mLockPullUp = false;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// Header and footer are each 60dp in pixels, for example 180 at density 3. These heights
		// also set the release thresholds.
		mHeaderViewHeight = (int) (60 * density);
		mFooterViewHeight = (int) (60 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to the header's height hides it above the container's top
		// edge.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1, because the constructor already added the header at index 0, so the first child
		// from the layout XML comes after it.
		mContentView = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// Added after inflation, so the footer comes after the content.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only once the move passes the slop and a pull applies; the rest of the
			// gesture then goes to onTouchEvent.
			if (isRefreshViewScroll(y - mDownY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers gestures that arrive here without passing through intercept, for example when
			// no child handled DOWN.
			if (mPullState == PULL_NONE) {
				isRefreshViewScroll(y - mDownY);
			}
			pull(y - mDownY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The final position is applied before the margin is read, so the threshold test uses
			// the release point.
			pull(y - mDownY);
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Pulling up lowers the margin from -header, and the footer is fully shown once it
				// reaches -(header + footer), which is -120dp with the 60dp sizes.
				if (-topMargin >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view after DOWN.
		return true;
	}

	private boolean isRefreshViewScroll(int deltaY) {
		// Moves under the touch slop stay with the content, so taps and normal scrolling still
		// work.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// canScrollVertically(-1) being false means the content is at its top. Raw Y grows
		// downward, so a positive delta is a downward drag.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && !mLockPullUp && mOnFooterRefreshListener != null
				&& !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private void pull(int deltaY) {
		// Halving the finger distance gives resistance. With a 180px header, a 360px drag brings
		// the margin to 0 and shows the release text.
		int distance = deltaY / 2;
		if (mPullState == PULL_DOWN_STATE) {
			// Clamped, so dragging back past the start point cannot push the header above its
			// hidden position.
			setHeaderTopMargin(-mHeaderViewHeight + Math.max(distance, 0));
			if (getHeaderTopMargin() >= 0) {
				mHeaderTextView.setText("松开后刷新");
			} else {
				mHeaderTextView.setText("下拉刷新");
			}
		} else if (mPullState == PULL_UP_STATE) {
			// Clamped the other way, so only upward movement shifts the stack; 240px up moves it
			// 120px.
			setHeaderTopMargin(-mHeaderViewHeight + Math.min(distance, 0));
			if (-getHeaderTopMargin() >= mHeaderViewHeight + mFooterViewHeight) {
				mFooterTextView.setText("松开后加载");
			} else {
				mFooterTextView.setText("上拉加载更多");
			}
		}
	}

	private int getHeaderTopMargin() {
		// The header's top margin is the only scroll position; both pull directions read and write
		// it.
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	public void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 keeps the header fully visible while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderTextView.setText("正在刷新...");
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	public void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the stack shifted up, so the footer stays visible while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterTextView.setText("正在加载...");
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * The listener's owner must call this when loading ends. Until then mHeaderState stays
	 * REFRESHING and no pull in either direction can start.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderTextView.setText("下拉刷新");
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		// Resetting the shared margin to the hidden-header position also scrolls the footer back
		// out of view.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterTextView.setText("上拉加载更多");
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * Nothing in this class clears the flag, so pull-up stays off for the rest of this view's
	 * life.
	 */
	public void lockPullUpRefresh() {
		mLockPullUp = true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
