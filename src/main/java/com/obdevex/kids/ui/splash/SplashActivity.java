/*
 * Chooses what the splash shows: the guide on first start, otherwise an ad if the model allows it,
 * otherwise loading. Whichever is shown, the delegate's onFinish stream ends the splash by opening
 * home when logged in, or login otherwise.
 */
package com.obdevex.kids.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.loginactivity.LoginActivity_;

import io.reactivex.disposables.Disposable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class SplashActivity extends BaseActivity {

    @Bean(SplashModelImp.class)
    SplashModel model;

    @Bean(SplashViewDelegateImp.class)
    SplashViewDelegate viewDelegate;

    Disposable disposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model.hasNew()) {
            viewDelegate.showGuide();
        } else if (model.hasAD()) {
            viewDelegate.showAD();
        } else {
            viewDelegate.showLoading();
        }
        // Every emission starts an activity and finishes this one. The subscription is kept so
        // onDestroy can dispose it.
        disposable = viewDelegate.onFinish().subscribe(o -> {
            // isLogin returns a Boolean, so a null value throws NullPointerException on unboxing
            // here.
            startActivity(new Intent(this, model.isLogin() ? HomeActivity_.class : LoginActivity_.class));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a late finish event from starting an activity after destruction. The field is
        // always set in onCreate.
        disposable.dispose();
        super.onDestroy();
    }
}
