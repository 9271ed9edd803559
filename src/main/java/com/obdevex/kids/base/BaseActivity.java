/*
 * Activity base whose layout id and lifecycle hooks come from the ViewDelegate a subclass
 * supplies. getViewDelegate is called again at each lifecycle step, so it must return the same
 * ready instance from onCreate on. The delegate's hooks always run after the framework's own.
 */
package com.obdevex.kids.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen split into a view delegate (its layout and lifecycle) and a model.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract ViewDelegate getViewDelegate();

    public abstract Model getModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set here, before any subclass code that follows super.onCreate, so
        // subclasses can look up views right after that call.
        setContentView(getViewDelegate().getLayoutId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getViewDelegate().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getViewDelegate().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getViewDelegate().onDestroy();
    }
}
