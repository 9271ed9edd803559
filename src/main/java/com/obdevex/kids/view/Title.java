/*
 * A fixed-height header bar holding a centered title text and a square image button on the left.
 * The button stays GONE until setLeftButton gives it an image and a click listener, which also
 * makes it visible.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class Title extends FrameLayout {

    private final TextView titleText;
    private final ImageView leftButton;

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, for example 144 px at density 3.0. It sets both the title's height and
        // the square size of the left button.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        // The title is wrap-width and centered in the frame, so a long title can pass under the
        // left button.
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        titleText.setGravity(Gravity.CENTER);
        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setVisibility(GONE);
        addView(leftButton, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }

    public void setLeftButton(int image, View.OnClickListener listener) {
        leftButton.setImageResource(image);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }
}
