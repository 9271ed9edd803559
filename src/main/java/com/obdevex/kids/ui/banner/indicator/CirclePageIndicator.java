/*
 * Draws one outlined circle per page of the attached pager's adapter, centred in a row, and fills
 * the circle at currentPage. setViewPager must run first, with the pager's adapter already set,
 * because it registers for page changes and adapter changes and setCurrentItem uses the pager
 * directly. Selections from the pager update currentPage, redraw, and are passed on to the
 * listener given to setOnPageChangeListener.
 */
package com.obdevex.kids.ui.banner.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle per page of the pager, the current one filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = 6;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // A change in the adapter's data only redraws, so the number of circles follows getCount
        // on the next onDraw.
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Sets currentPage directly as well as through the pager's own onPageSelected callback.
        currentPage = item;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float gap = radius * 3;
        // Circles sit three radii apart and the row is centred: width 100, radius 6 and three
        // pages give gap 18 and x 32, so the centres are at 32, 50 and 68.
        float x = (getWidth() - gap * (count - 1)) / 2;
        // The circles' top edge touches the top padding.
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + gap * i, y, radius, strokePaint);
        }
        // The filled circle is drawn last, over the outline at the current page.
        canvas.drawCircle(x + gap * currentPage, y, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
