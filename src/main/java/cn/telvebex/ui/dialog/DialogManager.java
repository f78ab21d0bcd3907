/*
 * Builds and shows a dialog in one call from string resource ids: either an alert or an
 * indeterminate progress dialog. Both methods read the button-text array in the same order
 * (positive, negative, neutral) and give every button the same listener. Both apply the two cancel
 * flags, call show() and return the dialog already on screen, so the caller can dismiss it later.
 */
package cn.telvebex.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具：创建并显示对话框。
 */
public final class DialogManager {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DialogManager() {
    }

    /**
     * 显示提示框。
     *
     * @param buttonTextIds 按钮文字，依次为确定、取消、中间按钮，可为 null
     * @param listener      按钮的点击监听，为 null 时点击按钮只关闭对话框
     */
    public static AlertDialog showAlertDialog(Context context, int titleId, int messageId, int[] buttonTextIds,
                                              DialogInterface.OnClickListener listener, boolean cancelable,
                                              boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        // A button is added only when the array reaches its slot. A one-element array gives just a
        // positive button, and entries after the third are ignored.
        if (buttonTextIds != null) {
            if (buttonTextIds.length > 0) {
                builder.setPositiveButton(buttonTextIds[0], listener);
            }
            if (buttonTextIds.length > 1) {
                builder.setNegativeButton(buttonTextIds[1], listener);
            }
            if (buttonTextIds.length > 2) {
                builder.setNeutralButton(buttonTextIds[2], listener);
            }
        }
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        // Touch-outside cancelling is set on the created dialog, not on the builder, and before it
        // is shown.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * 显示不确定进度的进度框。
     *
     * @param buttonTextIds 按钮文字，依次为确定、取消、中间按钮，可为 null
     * @param listener      按钮的点击监听，为 null 时点击按钮只关闭对话框
     */
    public static ProgressDialog showProgressDialog(Context context, int titleId, int messageId, int[] buttonTextIds,
                                                    DialogInterface.OnClickListener listener, boolean cancelable,
                                                    boolean cancelOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(titleId);
        // The message is passed as text, so the resource id is resolved through the context first.
        dialog.setMessage(context.getText(messageId));
        dialog.setIndeterminate(true);
        if (buttonTextIds != null) {
            int[] whichButtons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL};
            // The loop stops at the shorter of the two arrays, so five ids still add only three
            // buttons.
            for (int i = 0; i < buttonTextIds.length && i < whichButtons.length; i++) {
                dialog.setButton(whichButtons[i], context.getText(buttonTextIds[i]), listener);
            }
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
