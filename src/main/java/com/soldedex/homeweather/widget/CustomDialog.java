/*
 * A dialog with a title, a message and up to two buttons, put together by the nested builder. The
 * builder only stores the texts, listeners and cancel flag; create() inflates the layout, fills it
 * and wires each button through setupButton, and show() calls create() and displays the result. A
 * button's row is hidden when no listener was given, and the positive button takes the focus when
 * it is shown, so a remote or keypad can press it at once.
 */
package com.soldedex.homeweather.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldedex.homeweather.R;

/**
 * 自定义对话框（布局 dialog_layout）：标题、内容、“确定”和“取消”键。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 自定义对话框的建造器. A button whose listener is not set is not shown.
     */
    public static class CustomDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            // R.style.dialog gives the window its look; the layout is inflated without a parent
            // and set as the whole content view.
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            ((TextView) layout.findViewById(R.id.title_txt)).setText(title);
            ((TextView) layout.findViewById(R.id.description_txt)).setText(message);
            // Both buttons are set up the same way; only the view ids, the label and the which
            // value passed to the listener differ.
            setupButton(dialog, layout, R.id.rl_foused_item_ok, R.id.fl_foused_item_ok, R.id.btn_ok,
                    R.string.version_updata_btn_ok, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setupButton(dialog, layout, R.id.rl_foused_item_cancel, R.id.fl_foused_item_cancel, R.id.btn_cancel,
                    R.string.version_updata_btn_cancel, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Only the positive button is focused at start; with no positive listener focus is
            // left to the platform.
            if (positiveListener != null) {
                layout.findViewById(R.id.btn_ok).requestFocus();
            }
            return dialog;
        }

        /**
         * The frame behind the button shows while the button has focus.
         */
        private void setupButton(final CustomDialog dialog, View layout, int itemId, int frameId, int buttonId,
                                 int textId, final DialogInterface.OnClickListener listener, final int which) {
            // Hiding the whole item row, not just the button, removes its frame and space as well.
            if (listener == null) {
                layout.findViewById(itemId).setVisibility(View.GONE);
                return;
            }
            final View frame = layout.findViewById(frameId);
            Button button = (Button) layout.findViewById(buttonId);
            button.setText(textId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; the
                    // dialog stays open unless the listener dismisses it.
                    listener.onClick(dialog, which);
                }
            });
            button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // INVISIBLE rather than GONE keeps the frame's space, so the layout does not
                    // move as focus changes.
                    frame.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        /**
         * 创建并显示对话框
         */
        public CustomDialog show() {
            // Each call builds a new dialog, so calling show() twice gives two dialogs.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
