package com.mivalio.user.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 字母索引条: a column A–Z and "#". Touching a letter scrolls the list to the first row of that
 * section (the list's adapter must be an Indexer) and shows the letter in the index TextView
 * until the finger is lifted.
 */
public class SectionBar extends View {
	private static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private ListView mListView;
	private TextView mIndexView;
	private int mTouched = -1;

	public SectionBar(Context context) {
		this(context, null);
	}

	public SectionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setColor(0xFF666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The adapter is read on each touch, so it may be set before or after this call. */
	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setIndexView(TextView indexView) {
		mIndexView = indexView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = Math.round(24 * mDensity) + getPaddingLeft() + getPaddingRight();
		int h = Math.round(SECTIONS.length * 16 * mDensity) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SECTIONS.length;
		if (cell <= 0)
			return;
		mPaint.setTextSize(Math.min(cell * 0.8f, 14 * mDensity));
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		for (int i = 0; i < SECTIONS.length; i++) {
			mPaint.setColor(i == mTouched ? 0xFF3399FF : 0xFF666666);
			float y = getPaddingTop() + cell * i + cell / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
			canvas.drawText(SECTIONS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				select(sectionAt(event.getY()));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouched = -1;
				if (mIndexView != null)
					mIndexView.setVisibility(View.INVISIBLE);
				invalidate();
				if (event.getAction() == MotionEvent.ACTION_UP)
					performClick();
				return true;
			default:
				return true;
		}
	}

	private int sectionAt(float y) {
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SECTIONS.length;
		if (cell <= 0)
			return 0;
		int i = (int) ((y - getPaddingTop()) / cell);
		return Math.max(0, Math.min(SECTIONS.length - 1, i));
	}

	private void select(int section) {
		String letter = SECTIONS[section];
		if (mIndexView != null) {
			mIndexView.setText(letter);
			mIndexView.setVisibility(View.VISIBLE);
		}
		if (section != mTouched) {
			mTouched = section;
			invalidate();
		}
		if (mListView == null)
			return;
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (adapter instanceof Indexer) {
			int pos = ((Indexer) adapter).getStartPositionOfSection(letter);
			if (pos >= 0)
				mListView.setSelection(pos + mListView.getHeaderViewsCount());
		}
	}
}
