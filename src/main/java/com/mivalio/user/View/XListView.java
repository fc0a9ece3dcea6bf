package com.mivalio.user.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivalio.user.R;

/**
 * ListView with pull-to-refresh and load-more.
 * Header (position 0, layout xlistview_header): its visible height follows the finger while the
 * list is at the top; released beyond the full header height it calls onRefresh and stays open
 * until stopRefresh.
 * Footer (layout xlistview_footer): shown while load is enabled; a tap on it, or scrolling to the
 * end, calls onLoadMore until stopLoadMore. setfootText(3) shows the "no more data" end state,
 * which stops loading until setPullLoadEnable(true).
 * Header and footer are not selectable, so item clicks only come from adapter rows (position - 1).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** footer states, as passed to setfootText */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_NOMORE = 3;
	/** the header moves 1/1.8 of the finger's way */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mLastY = -1;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private int mFooterState = STATE_NORMAL;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// the full height is the fixed height of the inner box; the outer box starts at 0
		mHeaderHeight = header.findViewById(R.id.xlistview_header_content_c).getLayoutParams().height;
		setVisibleHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setVisibleHeight(0);
		}
	}

	/** Enabling also leaves the "no more data" state. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
		}
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			if (mFooterState != STATE_NOMORE)
				setFooterState(STATE_NORMAL);
		}
	}

	/** Footer text for a state; 3 = no more data (shown even if loading is off). */
	public void setfootText(int state) {
		if (state == STATE_NOMORE) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
		}
		setFooterState(state);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setVisibleHeight(mHeaderHeight);
		if (mListener != null)
			mListener.onRefresh();
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mFooterState == STATE_NOMORE)
			return;
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null)
			mListener.onLoadMore();
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderHint.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
			case STATE_READY:
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
				break;
			case STATE_LOADING:
				mFooterHint.setText(R.string.xlistview_header_hint_loading);
				break;
			case STATE_NOMORE:
				mFooterHint.setText(R.string.xlistview_footer_hint_nomore);
				break;
			default:
				mFooterHint.setText(R.string.xlistview_footer_hint_normal);
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1)
					mLastY = ev.getRawY();
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getVisibleHeight() > 0 || dy > 0)) {
					// the list is at the top: the header follows the finger
					int height = getVisibleHeight() + Math.round(dy / OFFSET_RATIO);
					setVisibleHeight(height);
					setHeaderState(height > mHeaderHeight ? STATE_READY : STATE_NORMAL);
					setSelection(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (!mPullRefreshing) {
					if (mEnablePullRefresh && ev.getAction() == MotionEvent.ACTION_UP
							&& getVisibleHeight() > mHeaderHeight)
						startRefresh();
					else
						setVisibleHeight(0);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE && hasItems() && getLastVisiblePosition() >= getCount() - 1)
			startLoadMore();
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only while the user scrolls: the footer coming into view loads more
		if (mScrollState != SCROLL_STATE_IDLE && hasItems() && firstVisibleItem + visibleItemCount >= totalItemCount)
			startLoadMore();
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/** true when the adapter has rows besides the header and footer */
	private boolean hasItems() {
		ListAdapter adapter = getAdapter();
		return adapter != null && adapter.getCount() > getHeaderViewsCount() + getFooterViewsCount();
	}
}
