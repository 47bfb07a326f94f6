// Stand-in for Google Mobile Ads' banner view: an empty view of the ad size; a load shows nothing.
package w3;

import android.content.Context;
import android.view.View;

public class i_2 extends View {
    private g_2 size = g_2.i;
    private String unitId;
    private f_2 request;

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 size) {
        this.size = size;
        requestLayout();
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    // load: keeps the request; there is no ad to draw
    public void b(f_2 request) {
        this.request = request;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(size.width * density), widthMeasureSpec),
                resolveSize(Math.round(size.height * density), heightMeasureSpec));
    }
}
