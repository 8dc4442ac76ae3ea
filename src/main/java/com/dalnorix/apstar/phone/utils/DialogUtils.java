/*
 * Builds and immediately shows dialogs, returning each already-visible dialog so the caller can
 * dismiss or update it later. Most helpers are thin wrappers over AlertDialog.Builder that differ
 * in their buttons and cancel behaviour. The progress helper uses DownloadProgressDialog, and the
 * custom-view confirm uses a plain Dialog with the player_dialog style.
 */
package com.dalnorix.apstar.phone.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.view.group.DownloadProgressDialog;

public final class DialogUtils {

    /**
     * Throwing AssertionError keeps this static-only class from ever being instantiated.
     */
    private DialogUtils() {
        throw new AssertionError();
    }

    /**
     * 显示进度提示
     *
     * @param context
     * @param msg
     * @return
     */
    public static Dialog showProgress(Context context, String msg) {
        // Only a message is shown, with no spinner or buttons, and the builder's default leaves it
        // cancelable by the back key.
        return new AlertDialog.Builder(context).setMessage(msg).show();
    }

    /**
     * 显示带进度条的进度提示
     *
     * @param context
     * @param title
     * @param content
     * @param maxProgress
     * @return
     */
    public static ProgressDialog showProgress(Context context, String title, String content, int maxProgress) {
        ProgressDialog progressDialog = new DownloadProgressDialog(context);
        // Neither the back key nor an outside touch closes this dialog, so the caller owns
        // dismissing it. setMax makes maxProgress the full-bar value for later setProgress calls.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(content);
        progressDialog.setMax(maxProgress);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 单按钮消息确认框
     *
     * @param context
     * @param msg
     * @param positiveTxt
     * @param positiveListener
     * @return
     */
    public static Dialog showConfirm(Context context, String msg, String positiveTxt, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(positiveTxt, positiveListener).show();
    }

    /**
     * 单按钮消息确认框
     *
     * @param context
     * @param msg
     * @param positiveTxt
     * @param positiveListener
     * @return
     */
    public static AlertDialog showConfirmUnCancelable(Context context, String msg, String positiveTxt, DialogInterface.OnClickListener positiveListener) {
        // Unlike the single-button showConfirm, the back key cannot close this one, so only the
        // positive button ends it. The AlertDialog return type lets callers reach that button
        // through getButton.
        return new AlertDialog.Builder(context).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveTxt, positiveListener).show();
    }

    /**
     * 双按钮消息确认框
     *
     * @param context
     * @param msg
     * @param positiveTxt
     * @param positiveListener
     * @param negativeTxt
     * @param negativeListener
     * @return
     */
    public static Dialog showConfirm(Context context, String msg, String positiveTxt, DialogInterface.OnClickListener positiveListener,
                                     String negativeTxt, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(positiveTxt, positiveListener).
                setNegativeButton(negativeTxt, negativeListener).show();
    }

    public static Dialog showConfirm(Context context, boolean cancelable, String msg, String positiveTxt, DialogInterface.OnClickListener positiveListener,
                                     String negativeTxt, DialogInterface.OnClickListener negativeListener) {
        // Same as the previous two-button overload, except that cancelable decides whether the
        // back key closes the dialog.
        return new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable).setPositiveButton(positiveTxt, positiveListener).
                setNegativeButton(negativeTxt, negativeListener).show();
    }

    /**
     * 自定义异常时面板
     *
     * @param context
     * @param contentView
     * @return
     */
    public static Dialog showConfirm(Context context, View contentView) {
        Dialog dialog = new Dialog(context, R.style.player_dialog);
        // The no-title feature has to be requested before setContentView, otherwise the window
        // rejects the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Outside touches are ignored, but the back key can still cancel the dialog because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 显示自定义界面框
     *
     * @param context
     * @param contentView
     * @return
     */
    public static Dialog showDialog(Context context, View contentView) {
        return new AlertDialog.Builder(context).setView(contentView).show();
    }
}
