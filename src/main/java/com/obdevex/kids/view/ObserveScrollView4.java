/*
 * A ScrollView that passes each scroll change on to at most one listener. Only the new and old
 * vertical offsets are passed; the horizontal ones are dropped.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obdevex.kids.ui.home.OnObserveScrollChangedListener4;

public class ObserveScrollView4 extends ScrollView {

    private OnObserveScrollChangedListener4 listener;

    public ObserveScrollView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener4(OnObserveScrollChangedListener4 listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the scroll first, so the listener runs after the view's own
        // scroll work is done. With no listener set, nothing more happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(t, oldt);
        }
    }
}
