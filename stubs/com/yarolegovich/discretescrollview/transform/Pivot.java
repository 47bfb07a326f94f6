// Stand-in for DiscreteScrollView's pivot: where on an item its scaling is centred.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public final class Pivot {

    public enum X {
        CENTER;

        void apply(View item) {
            item.setPivotX(item.getWidth() / 2f);
        }
    }

    public enum Y {
        CENTER;

        void apply(View item) {
            item.setPivotY(item.getHeight() / 2f);
        }
    }
}
