/*
 * A NestedScrollView that passes each vertical scroll change to one optional listener.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.obdevex.kids.ui.home.OnObserveScrollChangedListener1;

public class ObserveScrollView1 extends NestedScrollView {

    private OnObserveScrollChangedListener1 listener;

    public ObserveScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener1(OnObserveScrollChangedListener1 listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calling super first keeps normal scroll handling.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Only the vertical offsets t and oldt are passed on; horizontal values are dropped.
            listener.onScrollChanged(t, oldt);
        }
    }
}
