/*
 * Draws a fixed row of five stars as vector paths. The constructor converts a 14 dp star and a 4
 * dp gap to pixels once, onMeasure sizes the view to fit the row plus padding, and onDraw rebuilds
 * the single shared starPath for each star before filling it. setStarMark stores the clamped count
 * and invalidates, so the next onDraw recolours the stars.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars for a rating. setStarMark(n) fills the first n stars; the rest are drawn
 * grey.
 */
public class StarBarView extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_FULL = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFE0E0E0;

    private final int starSize;
    private final int starSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int starMark = 0;

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel instead of truncating: at density 2.75, 14 dp is
        // 38.5, plus 0.5 gives 39 px.
        starSize = (int) (14 * density + 0.5f);
        starSpacing = (int) (4 * density + 0.5f);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets how many stars are filled. Values outside 0 to 5 are clamped.
     */
    public void setStarMark(int mark) {
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural width is five stars and four gaps, e.g. 5*28 + 4*8 = 172 px at density 2,
        // plus padding; resolveSize lets an exact or at-most parent spec override it.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row vertically when the view is taller than one star.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left + starSize / 2f, top + starSize / 2f, starSize / 2f);
            paint.setColor(i < starMark ? COLOR_FULL : COLOR_EMPTY);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Five-pointed star around (cx, cy): outer points on radius r, inner points on 0.4 r.
     */
    private void buildStar(float cx, float cy, float r) {
        // starPath is reused for every star, so without the reset each star's outline would be
        // appended to the previous ones.
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting at -90 degrees so the first outer point is
            // straight up; even indexes lie on r, odd ones on 0.4 r.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
