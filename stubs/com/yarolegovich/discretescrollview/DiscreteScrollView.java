// Stand-in for DiscreteScrollView: a horizontal RecyclerView carousel that snaps an item to its
// centre and scales the items by their distance from it.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {
    private ScaleTransformer transformer;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub lays items out with a LinearLayoutManager and LinearSnapHelper, whereas the
        // library uses its own layout manager.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        applyTransform();
    }

    // Shows the item in the centre; with an endless adapter, its copy near the middle of the list.
    @Override
    public void scrollToPosition(int position) {
        Adapter<?> adapter = getAdapter();
        int target = adapter instanceof InfiniteScrollAdapter
                ? ((InfiniteScrollAdapter<?>) adapter).middlePosition(position) : position;
        super.scrollToPosition(target);
        post(() -> {
            View item = getLayoutManager().findViewByPosition(target);
            if (item != null) {
                scrollBy((item.getLeft() + item.getRight() - getWidth()) / 2, 0);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransform();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransform();
    }

    private void applyTransform() {
        if (transformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            float offset = (item.getLeft() + item.getRight()) / 2f - centre;
            transformer.transformItem(item, offset / Math.max(1, item.getWidth()));
        }
    }
}
