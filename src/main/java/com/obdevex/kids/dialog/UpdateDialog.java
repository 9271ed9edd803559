package com.obdevex.kids.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obdevex.kids.R;

/**
 * The update popup's content (layout dialog_update) as a dialog.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_update);
    }
}
