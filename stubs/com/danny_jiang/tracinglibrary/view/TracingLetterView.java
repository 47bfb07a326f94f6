// Stand-in for the tracing library's letter view: shows a letter's strokes as points and lets
// the child trace them in order. The strokes are placeholders made from the letter id (one to
// three straight strokes of three to five points, in view-relative coordinates), not letter shapes.
package com.danny_jiang.tracinglibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TracingLetterView extends View {

    public interface TracingListener {
        // every stroke traced
        void onFinish();

        // a point traced
        void onPointTraced();

        // the view has its size
        void onSizeReady(int width, int height);

        // stroke index of lineCount traced
        void onStrokeFinished(int index, int lineCount);

        // in instruct mode: where the child should touch next
        void onInstruct(float x, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // [stroke][point][x, y], each coordinate a fraction of the view's width or height
    private float[][][] strokes = new float[0][][];
    private int stroke;
    private int point;
    private int pointColor = Color.BLUE;
    private boolean instructMode;
    private ImageView board;
    private TracingListener listener;

    public TracingLetterView(Context context) {
        this(context, null);
    }

    public TracingLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    // Loads the strokes of a letter and returns their number of points.
    public int setLetterChar(int letterId) {
        int count = 1 + letterId % 3;
        strokes = new float[count][][];
        int total = 0;
        for (int s = 0; s < count; s++) {
            double angle = Math.toRadians(letterId * 37 + s * 60);
            float centreY = 0.5f + (s - (count - 1) / 2f) * 0.2f;
            strokes[s] = new float[3 + (letterId + s) % 3][];
            for (int p = 0; p < strokes[s].length; p++) {
                float t = 2f * p / (strokes[s].length - 1) - 1f;
                strokes[s][p] = new float[]{0.5f + 0.25f * t * (float) Math.cos(angle),
                        centreY + 0.25f * t * (float) Math.sin(angle)};
            }
            total += strokes[s].length;
        }
        stroke = 0;
        point = 0;
        showBoard();
        invalidate();
        return total;
    }

    // The board shows the letter's strokes in grey under the points.
    public void setBoard(ImageView board) {
        this.board = board;
        showBoard();
    }

    public void setPointColor(int color) {
        pointColor = color;
        invalidate();
    }

    // In instruct mode the next point is ringed and reported to the listener.
    public void setInstructMode(boolean instructMode) {
        this.instructMode = instructMode;
        instruct();
        invalidate();
    }

    public void setTracingListener(TracingListener listener) {
        this.listener = listener;
    }

    // The letter's strokes as solid black lines on a transparent bitmap of the view's size.
    public Bitmap getLetterBitmap() {
        return drawLetter(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showBoard();
        if (listener != null && oldw == 0 && oldh == 0) {
            listener.onSizeReady(w, h);
        }
        instruct();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 30f;
        paint.setColor(pointColor);
        paint.setStrokeWidth(radius);
        for (int s = 0; s < strokes.length; s++) {
            for (int p = 0; p < strokes[s].length; p++) {
                boolean traced = s < stroke || (s == stroke && p < point);
                if (traced && p > 0) {
                    canvas.drawLine(x(s, p - 1), y(s, p - 1), x(s, p), y(s, p), paint);
                }
                paint.setStyle(traced ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x(s, p), y(s, p), radius, paint);
            }
        }
        if (instructMode && stroke < strokes.length) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x(stroke, point), y(stroke, point), radius * 2, paint);
        }
    }

    // Touching or dragging within reach of the next point traces it.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float reach = Math.min(getWidth(), getHeight()) / 10f;
        while (stroke < strokes.length
                && Math.hypot(event.getX() - x(stroke, point), event.getY() - y(stroke, point)) <= reach) {
            advance();
        }
        return true;
    }

    private void advance() {
        point++;
        if (listener != null) {
            listener.onPointTraced();
        }
        if (point == strokes[stroke].length) {
            int index = stroke;
            stroke++;
            point = 0;
            if (listener != null) {
                listener.onStrokeFinished(index, strokes.length);
                if (stroke == strokes.length) {
                    listener.onFinish();
                }
            }
        }
        instruct();
        invalidate();
    }

    private void instruct() {
        if (instructMode && listener != null && stroke < strokes.length && getWidth() > 0) {
            listener.onInstruct(x(stroke, point), y(stroke, point));
        }
    }

    private void showBoard() {
        if (board != null && getWidth() > 0) {
            board.setImageBitmap(drawLetter(Color.LTGRAY));
        }
    }

    private Bitmap drawLetter(int color) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setColor(color);
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setStrokeWidth(Math.min(getWidth(), getHeight()) / 12f);
        for (int s = 0; s < strokes.length; s++) {
            for (int p = 1; p < strokes[s].length; p++) {
                canvas.drawLine(x(s, p - 1), y(s, p - 1), x(s, p), y(s, p), line);
            }
        }
        return bitmap;
    }

    private float x(int s, int p) {
        return strokes[s][p][0] * getWidth();
    }

    private float y(int s, int p) {
        return strokes[s][p][1] * getHeight();
    }
}
