/*
 * A Dialog themed by a style looked up by name, with a Builder that stores a title, a message, and
 * text and a listener for each button. create inflates the layout by name, fills the title and
 * message views, and binds the two buttons. A button click calls its listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE; with no listener, it just dismisses the dialog. All ids come
 * from MResource, so the layout must hold all four views; a missing one makes findViewById return
 * null, and the cast call then throws.
 */
package com.belnedor.sdk.plugin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 退出提示框: 标题、内容、确定和取消按钮, 布局和样式均为 game_sdk_plugin_exit_dialog
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        // If the style is not found, 0 is passed, and Dialog then falls back to the context's
        // default dialog theme.
        super(context, MResource.getIdByName(context, "style", "game_sdk_plugin_exit_dialog"));
    }

    /**
     * Each setter returns the builder for chaining, and nothing is built until create. Setter
     * order does not matter, and a later call overwrites an earlier value.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ExitDialog create() {
            final ExitDialog dialog = new ExitDialog(context);
            // The content view must be set before the findViewById calls, because the views exist
            // only once the layout is inflated.
            dialog.setContentView(MResource.getIdByName(context, "layout", "game_sdk_plugin_exit_dialog"));
            ((TextView) dialog.findViewById(id("game_sdk_plugin_exit_title"))).setText(title);
            ((TextView) dialog.findViewById(id("game_sdk_plugin_exit_message"))).setText(message);
            bind(dialog, (Button) dialog.findViewById(id("game_sdk_plugin_exit_positive")),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) dialog.findViewById(id("game_sdk_plugin_exit_negative")),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private int id(String name) {
            return MResource.getIdByName(context, "id", name);
        }

        /**
         * With a listener, the click is handed over and the dialog stays open, so the listener
         * must dismiss it if needed. Without a listener, the click only dismisses.
         */
        private void bind(final ExitDialog dialog, Button button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
