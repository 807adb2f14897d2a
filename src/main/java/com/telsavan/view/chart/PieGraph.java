package com.telsavan.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of its slices, drawn clockwise from the top in the order they were added. Each slice
 * takes its share of the sum of all slice values; nothing is drawn while that sum is 0.
 */
public class PieGraph extends View {

    private final List<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The live list: a caller that changes it directly must call invalidate() or add a slice.
     */
    public List<PieSlice> getSlices() {
        return slices;
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieSlice slice : slices) {
            total += Math.max(0, slice.getValue());
        }
        if (total <= 0) {
            return;
        }

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float startAngle = -90f;
        for (PieSlice slice : slices) {
            float sweep = 360f * Math.max(0, slice.getValue()) / total;
            if (sweep > 0) {
                paint.setColor(slice.getColor());
                canvas.drawArc(oval, startAngle, sweep, true, paint);
                startAngle += sweep;
            }
        }
    }
}
