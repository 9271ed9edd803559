package com.obdevex.kids.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.view.Title;

/**
 * A screen that shows only its title bar: its name (the manifest's label) and a back arrow that finishes it.
 */
public abstract class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        Title title = findViewById(R.id.title);
        title.setTitle(getTitle());
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
