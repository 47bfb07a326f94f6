package com.solrivo.learnabc.matching.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solrivo.learnabc.R;
import com.solrivo.learnabc.matching.ui.fragments.MatchingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each finished connecting line from four parallel lists, where index i in all four forms
 * one line, and the line being dragged while lineStartPending is true.
 */
public class FingerLine extends View {
    // line parent fragment
    MatchingFragment parentFragment;

    // whether the line being dragged is drawn and a new connecting line may be added
    boolean lineStartPending = true;

    // line redraw enabled
    boolean redrawEnabled = true;

    // list of line start x
    List<Integer> lineStartXs = new ArrayList<>();

    // list of line start y
    List<Integer> lineStartYs = new ArrayList<>();

    // list of line end x
    List<Integer> lineEndXs = new ArrayList<>();

    // list of line end y
    List<Integer> lineEndYs = new ArrayList<>();

    // down x position of a line
    private float downX;

    // down y position of a line
    private float downY;

    // current x position of a line
    private float currentX;

    // current y position of a line
    private float currentY;

    // paint to draw
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FingerLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        //  styling paint
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#474747"));
        paint.setStrokeWidth(getResources().getDimension(R.dimen._6sdp));
    }

    public void connectViews(View view1, View view2, View mainll, Activity activity) {

        int[] loc1 = new int[2];
        view1.getLocationInWindow(loc1);

        int[] loc2 = new int[2];
        view2.getLocationInWindow(loc2);


        // A line is added only while lineStartPending is set, and the flag is then cleared, so a
        // second call adds nothing until it is set again.
        if (lineStartPending) {

            int cutoutHeight = MatchingFragment.getCutoutHeight(parentFragment.getActivity());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The line runs from the bottom centre of view1 to the top centre of view2, shifted
            // into this view's space. Example: view1 at window (100, 400), 60 wide, 80 high,
            // cutoutHeight 0, actionbarHeight 150 gives a start of (130, 330).
            int actionbarHeight = displayMetrics.heightPixels - mainll.getMeasuredHeight();

            lineStartXs.add(loc1[0] - cutoutHeight + view1.getWidth() / 2);
            lineStartYs.add(loc1[1] - actionbarHeight + view1.getHeight());

            lineEndXs.add(loc2[0] - cutoutHeight + view2.getWidth() / 2);
            lineEndYs.add(loc2[1] - actionbarHeight);

            lineStartPending = false;
            invalidate();
        }
    }

    /**
     * All four lists are cleared together so their indices stay aligned.
     */
    public void clearLines() {
        // reseting all the values for next loading
        lineStartXs.clear();
        lineStartYs.clear();
        lineEndXs.clear();
        lineEndYs.clear();
        invalidate();
    }

    // sets whether a line is being started
    public void setStartPending(boolean status) {
        Log.e("FingerLine", "setStartPending " + status);
        this.lineStartPending = status;
    }

    // sets the redraw condition, redrawing when enabled
    public void setRedrawEnabled(boolean enabled) {
        Log.e("FingerLine", "setRedrawEnabled " + enabled);
        this.redrawEnabled = enabled;
        if (enabled) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // showing line onthe scrren
        for (int a = 0; a < lineStartXs.size(); a++) {
            canvas.drawLine(lineStartXs.get(a), lineStartYs.get(a), lineEndXs.get(a), lineEndYs.get(a), paint);
        }

        if (lineStartPending) {
            canvas.drawLine(downX, downY, currentX, currentY, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until a parent fragment is set, touches are consumed and ignored.
        if (parentFragment == null) return true;

        switch (event.getAction()) {

            // called on tapping on the balloon
            case MotionEvent.ACTION_DOWN:
                // Current is reset to the down point so the first drag line has zero length, not
                // the end point of the last gesture.
                downX = event.getX();
                downY = event.getY();
                currentX = event.getX();
                currentY = event.getY();
                parentFragment.onDragStart(downX, downY);
                break;

            // called on letting go of the touch
            case MotionEvent.ACTION_UP:
                currentX = event.getX();
                currentY = event.getY();
                parentFragment.onDragEnd(currentX, currentY);
                // Returns without invalidating; any redraw comes from what onDragEnd sets on this
                // view.
                return true;

            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                break;
            // Other actions are consumed with no state change or redraw.
            default:
                return true;
        }

        invalidate();
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setParentFragment(MatchingFragment m) {
        this.parentFragment = m;
    }
}
