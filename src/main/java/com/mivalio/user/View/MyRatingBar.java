package com.mivalio.user.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivalio.user.R;

/**
 * 星级评分: five stars drawn on the Canvas, orange for the rating and grey for the rest, in
 * half-star steps. attrs (declare-styleable MyRatingBar): indicator (display only), rating,
 * type (star size 0..3 = min, mid, big, max). Unless it is an indicator, touching sets the
 * rating from the x position.
 */
public class MyRatingBar extends View {
	private static final int NUM_STARS = 5;
	private static final float STEP = 0.5f;
	/** star sizes in dp for type 0..3 */
	private static final int[] STAR_DP = { 12, 16, 22, 30 };
	private static final int COLOR_ON = 0xFFFF9900;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStar = new Path();
	private float mRating;
	private boolean mIndicator;
	private int mStarSize;
	private int mSpacing;

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int type = 1;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRatingBar, defStyle, 0);
			mIndicator = a.getBoolean(R.styleable.MyRatingBar_indicator, false);
			mRating = a.getFloat(R.styleable.MyRatingBar_rating, 0);
			type = a.getInt(R.styleable.MyRatingBar_type, 1);
			a.recycle();
		}
		float density = getResources().getDisplayMetrics().density;
		mStarSize = Math.round(STAR_DP[Math.max(0, Math.min(STAR_DP.length - 1, type))] * density);
		mSpacing = Math.max(1, Math.round(2 * density));
		mRating = clamp(mRating);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setRating(float rating) {
		rating = clamp(rating);
		if (rating != mRating) {
			mRating = rating;
			invalidate();
		}
	}

	public float getRating() {
		return mRating;
	}

	private static float clamp(float rating) {
		if (Float.isNaN(rating) || rating < 0)
			return 0;
		return Math.min(NUM_STARS, rating);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getPaddingLeft() + getPaddingRight() + NUM_STARS * mStarSize + (NUM_STARS - 1) * mSpacing;
		int h = getPaddingTop() + getPaddingBottom() + mStarSize;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/** The largest star size that fits the laid-out box. */
	private float starSize() {
		float byW = (getWidth() - getPaddingLeft() - getPaddingRight() - (NUM_STARS - 1) * mSpacing) / (float) NUM_STARS;
		float byH = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.max(0, Math.min(byW, byH));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = starSize();
		if (size <= 0)
			return;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		buildStar(size);
		for (int i = 0; i < NUM_STARS; i++) {
			float left = getPaddingLeft() + i * (size + mSpacing);
			float fill = Math.max(0, Math.min(1, mRating - i));
			canvas.save();
			canvas.translate(left, top);
			mPaint.setColor(COLOR_OFF);
			canvas.drawPath(mStar, mPaint);
			if (fill > 0) {
				// a half star fills the left half only
				canvas.clipRect(0, 0, size * fill, size);
				mPaint.setColor(COLOR_ON);
				canvas.drawPath(mStar, mPaint);
			}
			canvas.restore();
		}
	}

	/** A five-pointed star inside a size x size box. */
	private void buildStar(float size) {
		mStar.reset();
		float cx = size / 2f, cy = size * 0.53f;
		float outer = size / 2f, inner = outer * 0.4f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (i == 0)
				mStar.moveTo(x, y);
			else
				mStar.lineTo(x, y);
		}
		mStar.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIndicator || !isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				setRatingFromX(event.getX());
				return true;
			case MotionEvent.ACTION_MOVE:
				setRatingFromX(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
				setRatingFromX(event.getX());
				performClick();
				return true;
			default:
				return true;
		}
	}

	/** x → rating, rounded up to the next half star: touching a star's left half gives .5. */
	private void setRatingFromX(float x) {
		float size = starSize();
		if (size <= 0)
			return;
		float raw = (x - getPaddingLeft()) / (size + mSpacing);
		setRating((float) Math.ceil(raw / STEP) * STEP);
	}
}
