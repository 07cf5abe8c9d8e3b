/*
 * A ListView with a pull-down refresh header and a load-more footer. onTouchEvent turns vertical
 * drags into header height while the first position is showing, or into footer bottom margin while
 * the last position is showing, each scaled down by OFFSET_RADIO. On release it starts a refresh
 * or a load when the drag passed its threshold, then shrinks the header or footer back.
 * mPullRefreshing and mPullLoading stay true until the caller's stopRefresh or stopLoadMore, and
 * while they are true no new start can happen.
 */
package com.calravex.library.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravex.ddmarx.R;

/**
 * 带下拉刷新头和加载更多尾的 ListView。
 * 在顶部下拉超过头部高度后松手调 onRefresh；点尾部或在底部上拉超过 50dp 后松手调 onLoadMore。
 * 数据回来后调用者用 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView {

	/** 下拉距离与头部露出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这么多（dp）松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * States shared by the header and footer. READY means releasing now would trigger the action,
	 * and LOADING shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 marks "no drag yet". The release branch sets it back so the next gesture starts fresh.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	/** 头部内容的高度，露出超过它松手才刷新 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 尾部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Threshold in pixels. For example, at density 2 the 50dp delta becomes 100 px of footer
	 * margin.
	 */
	private int mPullLoadDelta;
	/**
	 * Load-more stays off until setPullLoadEnable(true) expands the footer and wires its click.
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.view_xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The height declared on the content view in the layout. The header must be dragged open
		// past this for a release to refresh.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// 平时头部高度为 0，下拉时露出
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, and added before any adapter so it sits at list position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.view_xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		// Only the footer content is collapsed here. The footer view itself is attached in
		// setAdapter.
		hideFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，放在所有数据之后
		if (!mIsFooterReady) {
			// The flag keeps repeated setAdapter calls from adding a second footer.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 下拉刷新开关
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header hidden while disabled; the touch code also checks
		// mEnablePullRefresh, so the header can't be pulled.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 加载更多开关：关掉时尾部收起
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			hideFooter();
			mFooterView.setOnClickListener(null);
		} else {
			// Clears a load left unfinished so that a click or a pull can start one again.
			mPullLoading = false;
			showFooter();
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		// Runs even when no refresh was active, so the hint text always returns to normal.
		setHeaderState(STATE_NORMAL);
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		setFooterState(STATE_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下落在行内可点的子控件上时，这里收不到 DOWN，从第一个 MOVE 算起
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header check comes first. Once the header is open, an upward drag (negative
			// delta) shrinks it again rather than scrolling.
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// For example, a 90 px finger move grows the header by 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Negated so that an upward drag (negative deltaY) grows the margin.
				updateFooterMargin(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than DOWN and MOVE lands here, including UP, CANCEL and pointer
		// changes.
		default:
			// 松手
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				// startRefresh sets mPullRefreshing before resetHeaderHeight runs, so the header
				// settles at mHeaderHeight instead of collapsing to 0.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		// The event always reaches ListView as well, so normal scrolling keeps working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards the footer click path, which does not check the flag the way the touch code does.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	// ---- 头部 ----

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped so that a long upward drag can't give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Truncation happens on each move. For example, 20 px / 1.8 = 11.1 adds 11 px, and moves
		// under 1.8 px add nothing.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps position 0 pinned at the top while the header grows.
		setSelection(0);
	}

	/** 刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	// ---- 尾部 ----

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterMargin(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		// The hint switches to READY as soon as the margin passes mPullLoadDelta; the release code
		// uses the same comparison.
		setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mFooterProgress.setVisibility(View.VISIBLE);
			// While loading, the hint text is hidden and only the progress bar shows.
			mFooterHint.setVisibility(View.GONE);
			break;
		default:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}

	private void hideFooter() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Zero height with zero margin collapses the footer without detaching it from the list.
		lp.height = 0;
		lp.bottomMargin = 0;
		mFooterContent.setLayoutParams(lp);
	}

	private void showFooter() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mFooterContent.setLayoutParams(lp);
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
