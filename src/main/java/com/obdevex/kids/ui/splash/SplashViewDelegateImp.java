/*
 * Runs one of three splash routes and ends each one with a click on skip_tv. The routes are a
 * three-page guide pager with dot indicators, a third-party splash ad shown in ad_container, or a
 * background image with a 1.5-second timer. onFinish exposes that click as a single-emission
 * Observable, so every route finishes the screen the same way. canJump, set and cleared by
 * onResume and onPause, delays the jump after an ad until the activity is in the foreground.
 * onDestroy disposes the pending timer and drops the activity.
 */
package com.obdevex.kids.ui.splash;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.view.MyFragmentPagerAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public class SplashViewDelegateImp extends SimpleViewDelegate implements SplashViewDelegate, View.OnClickListener {

    /**
     * Set by a resume and cleared by a pause. The first onResume only sets it, and a later
     * onResume or ad dismissal that finds it true performs the jump.
     */
    boolean canJump;

    @RootContext
    BaseActivity context;

    @ViewById
    ViewPager viewPager;

    @ViewById
    FrameLayout ad_container;

    @ViewById
    View dot_ll;

    @ViewById
    View dot1;
    @ViewById
    View dot2;
    @ViewById
    View dot3;

    @ViewById
    ImageView bg_iv;

    @ViewById
    TextView skip_tv;

    /**
     * Holds the showLoading timer so that onDestroy can cancel a click that has not fired yet.
     */
    Disposable timerTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onDestroy() {
        if (timerTask != null && !timerTask.isDisposed()) {
            timerTask.dispose();
        }
        // Cleared so the delegate keeps no reference to the destroyed activity.
        context = null;
    }

    @Override
    public void showGuide() {
        dot_ll.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // A limit of 2 on either side of any page covers the other two of the three guide pages,
        // so none is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);

        ArrayList<Fragment> data = new ArrayList<>();
        data.add(GuideFragment.newInstance(R.drawable.bg_guide1, false));
        data.add(GuideFragment.newInstance(R.drawable.bg_guide2, false));
        data.add(GuideFragment.newInstance(R.drawable.bg_guide3, true));

        viewPager.setAdapter(new MyFragmentPagerAdapter(context.getSupportFragmentManager(), data));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                // Exactly one dot gets the selected background. For example, position 1 marks only
                // dot2.
                dot1.setBackgroundResource(position == 0 ? R.drawable.dot_selected_bg : R.drawable.dot_unselected_bg);
                dot2.setBackgroundResource(position == 1 ? R.drawable.dot_selected_bg : R.drawable.dot_unselected_bg);
                dot3.setBackgroundResource(position == 2 ? R.drawable.dot_selected_bg : R.drawable.dot_unselected_bg);

            }
        });

    }

    @Override
    public void showAD() {
        new SplashAD(context, ad_container, null, "YOUR_APP_ID", "YOUR_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.i("onADDismissed");
                // This goes through onResume. If the activity is in the foreground, canJump is
                // already true and the skip click fires now. Otherwise it only sets canJump, so
                // the next onResume performs the jump.
                onResume();
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.i("onNoAD " + adError.getErrorCode() + "-" + adError.getErrorMsg());
                // When no ad is available, the screen falls back to the timed background image so
                // it still finishes.
                showLoading();
            }

            @Override
            public void onADPresent() {
                Logger.i("onADPresent");
            }

            @Override
            public void onADClicked() {
                Logger.i("onADClicked");
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }
        }, 3000);
    }

    @Override
    public void onResume() {
        if (canJump) {
            skip_tv.callOnClick();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onPause() {
        canJump = false;
    }

    @Override
    public void showLoading() {
        bg_iv.setVisibility(View.VISIBLE);
        // After 1500 ms the click is delivered on the main thread, because it touches skip_tv. The
        // Disposable is kept so destroy can cancel it.
        timerTask = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        skip_tv.callOnClick();
                    }
                });
    }

    @Override
    public Observable<Object> onFinish() {
        // User taps, the timer and the ad path all go through skip_tv. take(1) makes the finish
        // signal fire once even if several clicks arrive, and then completes.
        return RxView.clicks(skip_tv).take(1);
    }

    @Override
    public void onClick(View v) {
        skip_tv.callOnClick();
    }

}
