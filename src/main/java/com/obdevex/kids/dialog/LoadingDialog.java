/*
 * Holds one static helper that spins a view.
 */
package com.obdevex.kids.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingDialog {

    /** Turns the view round until the animator is ended. */
    public static Animator startLoadingAnimation(View view) {
        // One full turn per 1000 ms at constant speed, repeated without end; the caller must keep
        // the returned animator and end or cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
