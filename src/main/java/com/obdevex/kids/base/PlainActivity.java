package com.obdevex.kids.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obdevex.kids.R;
import com.obdevex.kids.view.Title;

/**
 * A screen under a title bar: its name (the manifest's label) and a back arrow that finishes it.
 * The plain screens show nothing else; others give their own layout with the bar (id title).
 */
public abstract class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Title title = findViewById(R.id.title);
        title.setTitle(getTitle());
        title.setLeftButton(R.drawable.black_backarrow, v -> finish());
    }

    protected int getLayoutId() {
        return R.layout.activity_plain;
    }
}
