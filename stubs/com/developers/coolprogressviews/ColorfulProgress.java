// Stand-in for Cool Progress Views' colourful progress: an indeterminate spinner, an arc that
// turns and changes colour while the view is shown.
package com.developers.coolprogressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulProgress extends View {
    private static final int[] COLORS = {Color.RED, Color.rgb(255, 152, 0), Color.GREEN, Color.BLUE};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ColorfulProgress(Context context) {
        this(context, null);
    }

    public ColorfulProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        paint.setColor(COLORS[(int) (now / 600 % COLORS.length)]);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, now * 0.36f % 360, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
