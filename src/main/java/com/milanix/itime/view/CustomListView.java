package com.milanix.itime.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is always the one
 * header row (position 0), so item positions are adapter index + 1.
 */
public class CustomListView extends ListView {
	public interface RefreshListener {
		void onRefresh();
	}

	public interface OnRefreshListener extends RefreshListener {
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final int rowHeight;
	private final LinearLayout header, footer;
	private final TextView headerText, footerText;
	private final ProgressBar headerBar, footerBar;
	private int state = DONE;
	private float startY = -1;
	private boolean canRefresh, canLoadMore, loading, imgStyle, showGoTop = true, scrollSelf;
	private RefreshListener refreshListener;
	private LoadMoreListener loadListener;
	private OnScrollListener userScrollListener;
	private ScrollView parentScrollView;
	private PopupWindow goTop;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headerBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		header = row(headerBar, headerText, "下拉刷新");
		addHeaderView(header, null, false);
		footerBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footer = row(footerBar, footerText, "加载更多");
		addFooterView(footer, null, false);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (canLoadMore && !loading && loadListener != null
						&& total > getHeaderViewsCount() + getFooterViewsCount() && first + visible >= total) {
					loading = true;
					footerText.setText("正在加载...");
					footerBar.setVisibility(VISIBLE);
					loadListener.onLoadMore();
				}
				if (showGoTop && first > visible && getWindowToken() != null) {
					showGoTop();
				} else if (first <= visible) {
					removeGoTop();
				}
				if (userScrollListener != null) userScrollListener.onScroll(view, first, visible, total);
			}
		});
	}

	/** A header/footer row: hidden by a top padding of -rowHeight, which collapses it to 0. */
	private LinearLayout row(ProgressBar bar, TextView text, String label) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER);
		bar.setVisibility(GONE);
		row.addView(bar);
		text.setGravity(Gravity.CENTER);
		text.setText(label);
		row.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
		row.setPadding(0, -rowHeight, 0, 0);
		return row;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(LoadMoreListener listener) {
		loadListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userScrollListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footer.setPadding(0, canLoadMore ? 0 : -rowHeight, 0, 0);
	}

	/** Shows a spinning image instead of the texts while refreshing or loading. */
	public void setLoadImgStyle() {
		imgStyle = true;
		headerText.setVisibility(INVISIBLE);
		footerText.setVisibility(INVISIBLE);
		headerBar.setVisibility(VISIBLE);
		footerBar.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		state = DONE;
		headerText.setText("下拉刷新");
		headerBar.setVisibility(imgStyle ? VISIBLE : GONE);
		header.setPadding(0, -rowHeight, 0, 0);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footerText.setText("加载更多");
		footerBar.setVisibility(imgStyle ? VISIBLE : GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && state != REFRESHING) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_MOVE && startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			} else if (action == MotionEvent.ACTION_MOVE && startY >= 0) {
				int pull = (int) (ev.getY() - startY) / 2;
				state = pull > rowHeight ? RELEASE : pull > 0 ? PULL : DONE;
				headerText.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				header.setPadding(0, Math.max(pull, 0) - rowHeight, 0, 0);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				startY = -1;
				if (state == RELEASE) {
					state = REFRESHING;
					header.setPadding(0, 0, 0, 0);
					headerText.setText("正在刷新...");
					headerBar.setVisibility(VISIBLE);
					if (refreshListener != null) refreshListener.onRefresh();
				} else {
					onRefreshComplete();
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Nested in a ScrollView, the list scrolls itself only while it has the focus. */
	public void setParentScrollView(ScrollView scrollView) {
		parentScrollView = scrollView;
	}

	public void setHasFocus(boolean hasFocus) {
		scrollSelf = hasFocus;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) parentScrollView.requestDisallowInterceptTouchEvent(scrollSelf);
		return super.dispatchTouchEvent(ev);
	}

	/** Enables the "back to top" button shown once the list is scrolled past one screen. */
	public void setShoweEnable(boolean enable) {
		showGoTop = enable;
		if (!enable) removeGoTop();
	}

	private void showGoTop() {
		if (goTop == null) {
			TextView button = new TextView(getContext());
			button.setText("↑");
			button.setTextSize(20);
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(0x88000000);
			button.setPadding(rowHeight / 4, 0, rowHeight / 4, 0);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(0);
					removeGoTop();
				}
			});
			goTop = new PopupWindow(button, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		if (!goTop.isShowing()) goTop.showAtLocation(this, Gravity.RIGHT | Gravity.BOTTOM, rowHeight / 2, rowHeight * 2);
	}

	public void removeGoTop() {
		if (goTop != null && goTop.isShowing()) goTop.dismiss();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeGoTop();
		super.onDetachedFromWindow();
	}
}
