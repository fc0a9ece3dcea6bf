// Stand-in for the Baidu Map SDK's MapView (the real SDK is a native vector-map renderer that cannot be
// had here): a ViewGroup that starts with the four children the real one has — 0 the map surface, 1 the
// logo, 2 the zoom controls, 3 the scale bar — and draws its BaiduMap on the surface: a light gridded
// background, the markers, the my-location point and the info window. A tap goes to
// BaiduMap.performTap (info window, marker, my-location point or map click); a drag pans the map and
// reports start/change/finish to the OnMapStatusChangeListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends ViewGroup {

    private final BaiduMap map;
    private final View surface;
    private final TextView logo;
    private final LinearLayout zoomControls;
    private final TextView scaleBar;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        surface = new Surface(context);
        logo = label(context, "Baidu 地图");
        zoomControls = new LinearLayout(context);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "\u2212", -1));
        scaleBar = label(context, "");
        addView(surface);
        addView(logo);
        addView(zoomControls);
        addView(scaleBar);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Empty here; the real MapView resumes its map rendering in onResume.
     */
    public void onResume() {
    }

    /**
     * Empty here; the real MapView pauses its map rendering in onPause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = resolveSize(dm.widthPixels, widthSpec);
        int height = resolveSize(dm.heightPixels, heightSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == surface) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int pad = dp(8);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (child == surface) {
                child.layout(0, 0, width, height);
            } else if (child == logo) {
                child.layout(pad, height - pad - ch, pad + cw, height - pad);
            } else if (child == scaleBar) {
                int bottom = height - 2 * pad - logo.getMeasuredHeight();
                child.layout(pad, bottom - ch, pad + cw, bottom);
            } else if (child == zoomControls) {
                child.layout(width - pad - cw, height - pad - ch, width - pad, height - pad);
            } else {
                child.layout(0, 0, cw, ch);
            }
        }
    }

    /**
     * Only a one-finger drag and a single tap are handled here; the real MapView also zooms on
     * pinch and double tap, and can rotate and tilt.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    map.fireStart();
                }
                if (dragging) {
                    map.panBy(lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.fireFinish();
                } else {
                    performClick();
                    map.performTap(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.fireFinish();
                }
                return true;
            default:
                return true;
        }
    }

    /** Redraws the surface and updates the scale bar after a map change. */
    void refresh() {
        surface.postInvalidate();
        double meters = map.getProjection().metersPerPixel() * dp(60);
        double step = Math.pow(10, Math.floor(Math.log10(meters)));
        double nice = meters >= 5 * step ? 5 * step : meters >= 2 * step ? 2 * step : step;
        String text = nice >= 1000 ? Math.round(nice / 1000) + " 公里" : Math.round(nice) + " 米";
        if (!text.equals(scaleBar.getText().toString())) {
            scaleBar.setText(text);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(11);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    private TextView zoomButton(Context context, String text, final int delta) {
        TextView button = label(context, text);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(40));
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(delta);
            }
        });
        return button;
    }

    private class Surface extends View {

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas, getWidth() > 0 ? getWidth() : map.viewWidth(),
                    getHeight() > 0 ? getHeight() : map.viewHeight());
        }
    }
}
