package com.obdevex.kids.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;

/**
 * A dialog with a title, a text and one or two buttons. A button without a listener only closes it.
 */
public class CustomDialog extends Dialog {

    CustomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence text;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setPositiveButton(int text, View.OnClickListener listener) {
            positiveText = context.getString(text);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, View.OnClickListener listener) {
            negativeText = context.getString(text);
            negativeListener = listener;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_text)).setText(text);
            bind(dialog, R.id.dialog_positive, positiveText, positiveListener);
            bind(dialog, R.id.dialog_negative, negativeText, negativeListener);
            return dialog;
        }

        private void bind(final CustomDialog dialog, int id, CharSequence text, final View.OnClickListener listener) {
            TextView button = dialog.findViewById(id);
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
