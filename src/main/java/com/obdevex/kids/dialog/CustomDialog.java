/*
 * Builds a dialog from a fixed layout whose title, text and two buttons are filled in through a
 * builder. The builder creates the dialog up front and each setter writes straight into its views.
 * So build only hands back that same instance, and a setter called after build still changes it.
 */
package com.obdevex.kids.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;

/**
 * A button without a listener only closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Package-private, so outside code goes through Builder; the layout is set here so
     * findViewById works as soon as the builder exists.
     */
    CustomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom);
    }

    public static class Builder {
        private final CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog(context);
        }

        public Builder setTitle(int title) {
            return setTitle(dialog.getContext().getString(title));
        }

        public Builder setTitle(CharSequence title) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            return this;
        }

        public Builder setText(CharSequence text) {
            ((TextView) dialog.findViewById(R.id.dialog_text)).setText(text);
            return this;
        }

        public Builder setPositiveButton(int text, View.OnClickListener listener) {
            return setButton(R.id.dialog_positive, text, listener);
        }

        public Builder setNegativeButton(int text, View.OnClickListener listener) {
            return setButton(R.id.dialog_negative, text, listener);
        }

        public CustomDialog build() {
            return dialog;
        }

        private Builder setButton(int id, int text, View.OnClickListener listener) {
            TextView button = dialog.findViewById(id);
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            // A given listener replaces dismissal, so the dialog stays open unless that listener
            // closes it.
            button.setOnClickListener(listener != null ? listener : v -> dialog.dismiss());
            return this;
        }
    }
}
