/*
 * Activity base with a Title bar whose text is the activity title and whose back arrow finishes
 * the screen. Subclasses change their layout by overriding getLayoutId, not by calling
 * setContentView.
 */
package com.obdevex.kids.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obdevex.kids.R;
import com.obdevex.kids.view.Title;

/**
 * A screen under a title bar (the manifest's label, a back arrow); a layout of its own has the bar
 * as id title.
 */
public abstract class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // findViewById returns null when the layout has no view with id title, and the next line
        // then throws.
        Title title = findViewById(R.id.title);
        title.setTitle(getTitle());
        title.setLeftButton(R.drawable.black_backarrow, v -> finish());
    }

    protected int getLayoutId() {
        return R.layout.activity_plain;
    }
}
