/*
 * Extends ListView with a pull-down header and a pull-up footer. onTouchEvent turns vertical
 * finger movement into header height or footer bottom padding. Releasing past the content height
 * of either starts a refresh or a load-more through IXListViewListener. mPullRefreshing and
 * mPullLoading stay set until the caller calls stopRefresh or stopLoadMore, and while they are
 * set, pulls of that kind are ignored.
 */
package com.pririlor.aysmzj.listviewrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririlor.aysmzj.R;

/**
 * 下拉刷新、上拉加载更多的ListView：头部拉过自身高度后松开调用onRefresh，底部上拉后松开或点击调用onLoadMore。
 * 头部和底部不可选中，所以点击行时用id（适配器的）而不是position取数据。
 */
public class XListView extends ListView {

	/** 正在刷新（startHeaderRefresh之后，stopRefresh之前） */
	public boolean mPullRefreshing = false;
	/** 正在加载更多（startLoadMore之后，stopLoadMore之前） */
	public boolean mPullLoading = false;

	/**
	 * Finger movement is divided by 1.8, so a 90 px drag stretches the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 手指移动与拉伸的比例
	private static final int NORMAL = 0, READY = 1, LOADING = 2;

	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	/**
	 * Last raw Y of the current gesture; -1 means none is being tracked, and it is reset on every
	 * up or cancel.
	 */
	private float mLastY = -1;

	private View mHeaderView, mHeaderContainer, mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderContentHeight;

	private View mFooterView, mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mPullLoadDelta;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progress);
		// Taken from layout params, not from a measurement, so the header content layout needs an
		// explicit height.
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// The non-selectable header is list position 0, which the getFirstVisiblePosition() == 0
		// test in onTouchEvent relies on.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progress);
		mPullLoadDelta = mFooterContent.getLayoutParams().height;
		// A tap on the footer goes through the same guards in startLoadMore as a pull does.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 关闭后底部隐藏，startLoadMore不再起作用 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// The hint resets to NORMAL unless a load is running, in which case setFooterState keeps
		// LOADING.
		setFooterState(NORMAL);
	}

	/** 显示正在刷新的头部并调用onRefresh */
	public void startHeaderRefresh() {
		// The flag is set before onRefresh is called, so a stopRefresh made inside onRefresh is
		// not overwritten.
		mPullRefreshing = true;
		setHeaderState(LOADING);
		setHeaderHeight(mHeaderContentHeight);
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** 调用onLoadMore；上拉加载关闭、正在加载或正在刷新时不做任何事 */
	public void startLoadMore() {
		// A tap, a release or a direct call made while any guard holds is dropped.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState(NORMAL);
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose ACTION_DOWN this view never received, so the first move does not
		// jump by the whole raw Y.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContainer.getLayoutParams().height;
			int footerPull = mFooterView.getPaddingBottom();
			// The header grows only at the top of the list, when it is already open or the finger
			// moves down; for example, a 36 px drag down from 0 gives a height of 20.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RADIO));
				setHeaderState(mHeaderContainer.getLayoutParams().height > mHeaderContentHeight ? READY : NORMAL);
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || deltaY < 0)) {
				// Moving up makes deltaY negative and adds to the padding: 18 px up adds 10 px.
				setFooterPull((int) (footerPull - deltaY / OFFSET_RADIO));
				setFooterState(mFooterView.getPaddingBottom() > mPullLoadDelta ? READY : NORMAL);
			}
			break;
		default:
			// Any action other than down or move ends the gesture and settles the header and
			// footer.
			mLastY = -1;
			// A header held open by a running refresh is left alone; otherwise one past its
			// content height starts a refresh, and a shorter one closes.
			if (!mPullRefreshing && mHeaderContainer.getLayoutParams().height > 0) {
				if (mEnablePullRefresh && mHeaderContainer.getLayoutParams().height > mHeaderContentHeight) {
					startHeaderRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterView.getPaddingBottom() > 0) {
				// The decision is taken before setFooterPull(0) erases the padding it reads.
				boolean load = mFooterView.getPaddingBottom() > mPullLoadDelta;
				setFooterPull(0);
				setFooterState(NORMAL);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// ListView still handles every event, so scrolling and clicks keep working during pulls.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		mFooterView.setPadding(0, 0, 0, Math.max(pull, 0));
	}

	private void setHeaderState(int state) {
		mHeaderHint.setText(state == LOADING ? "正在刷新..." : state == READY ? "松开刷新数据" : "下拉刷新");
		mHeaderProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
	}

	private void setFooterState(int state) {
		// While loading, the footer stays on LOADING whatever state it is asked for.
		if (mPullLoading) {
			state = LOADING;
		}
		mFooterHint.setText(state == LOADING ? "正在加载..." : state == READY ? "松开载入更多" : "查看更多");
		mFooterProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
