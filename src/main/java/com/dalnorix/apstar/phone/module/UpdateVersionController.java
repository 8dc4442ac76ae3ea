/*
 * Checks the server for a newer app version and shows at most one update dialog per controller.
 * checkUpdate sends NNS_VERSION to UpdateManager, whose callback stores the result in updateInfo
 * and calls showDialog; later checkUpdate calls reuse the stored result instead of asking again.
 * showDialog chooses by result: a version equal to NNS_VERSION, NOUPDATE or any other type reports
 * COMPLETE to the listener, FORCE opens a dialog that cannot be dismissed, and MANUAL opens one
 * that can. The flags hasCheckUpdate and hasShowDialog carry this state between calls.
 */
package com.dalnorix.apstar.phone.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N22A1CheckUpdate;
import com.dalnorix.apstar.phone.utils.CommonUtils;
import com.dalnorix.stcupdate.UpdateInfo;
import com.dalnorix.stcupdate.UpdateManager;

import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

public class UpdateVersionController {
    public static final int COMPLETE = 101;
    public static final int FAILED = 102;
    private AlertDialog dialog = null;
    private Activity activity;
    private UpdateInfo updateInfo;
    private OnUpdateCheckCompleteListener onUpdateCheckCompleteListener;
    /**
     * Set when a request is sent; only showDialog's fallback branch clears it, so the next
     * checkUpdate asks the server again.
     */
    private boolean hasCheckUpdate;

    public interface OnUpdateCheckCompleteListener{
        void onComplete(int state);
    }

    public UpdateVersionController(Activity activity) {
        this.activity = activity;
    }

    public UpdateVersionController(Activity activity, OnUpdateCheckCompleteListener onUpdateCheckCompleteListener) {
        this.activity = activity;
        this.onUpdateCheckCompleteListener = onUpdateCheckCompleteListener;
    }

    /**
     * Set once a dialog opens or NOUPDATE is reported; from then on checkUpdate and showDialog do
     * nothing.
     */
    private boolean hasShowDialog;

    public void checkUpdate() {
        if(!hasShowDialog) {
            // A second call before the response arrives reaches showDialog with updateInfo still
            // null and returns; the pending callback shows the dialog later.
            if (hasCheckUpdate) {
                showDialog();
                return;
            } else {
                hasCheckUpdate = true;
            }
            // showDialog compares app_version with the same NNS_VERSION, the version sent here.
            UpdateManager.getInstance().checkUpdate(
                    APIManager.getInstance().getPrefixByClass(N22A1CheckUpdate.class),
                    CommonUtils.NNS_VERSION, null, new UpdateManager.OnUpdateResult() {
                        @Override
                        public void onUpdateResult(UpdateInfo info) {
                            // If the activity is finishing by the time the response lands,
                            // showDialog returns without telling the listener.
                            updateInfo = info;
                            showDialog();
                        }
                    });
        }
    }

    public void showDialog(){
        if(updateInfo != null && activity != null && !activity.isFinishing() && !hasShowDialog){
            // Compared ignoring case, so "1.2.0A" from the server matches local "1.2.0a" and no
            // dialog opens. hasShowDialog stays false, so each later checkUpdate reports COMPLETE
            // again.
            if(CommonUtils.NNS_VERSION.equalsIgnoreCase(updateInfo.app_version)){
                if (onUpdateCheckCompleteListener != null) onUpdateCheckCompleteListener.onComplete(COMPLETE);
                return;
            }
            if(updateInfo.type == UpdateManager.UpdateType.FORCE) {
                if (activity != null && !activity.isFinishing()) {
                    String content;
                    if (TextUtils.isEmpty(updateInfo.desc)) {
                        content = App.instance.getString(R.string.txt_setting_update_content_force);
                    } else {
                        content = updateInfo.desc;
                    }
                    View view = getView(content, true);
                    // Not cancelable and, through getView, without the ignore button, so only the
                    // update button remains; the listener hears nothing from this dialog unless
                    // the store launch fails.
                    dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
                    hasShowDialog = true;
                }
            }else if(updateInfo.type == UpdateManager.UpdateType.MANUAL) {
                if (activity != null && !activity.isFinishing()) {
                    String content;
                    if (TextUtils.isEmpty(updateInfo.desc)) {
                        content = App.instance.getString(R.string.txt_setting_update_content);
                    } else {
                        content = updateInfo.desc;
                    }
                    View view = getView(content, false);
                    // Dismissing with back or an outside touch carries on like the ignore button.
                    dialog = new AlertDialog.Builder(activity).setView(view).setOnCancelListener(d -> {
                        if (onUpdateCheckCompleteListener != null) onUpdateCheckCompleteListener.onComplete(COMPLETE);
                    }).show();
                    hasShowDialog = true;
                }
            }else if(updateInfo.type == UpdateManager.UpdateType.NOUPDATE){
                if(onUpdateCheckCompleteListener != null) onUpdateCheckCompleteListener.onComplete(COMPLETE);
                // Marks the check as done so repeated calls stay silent.
                hasShowDialog = true;
            }else{
                // Unknown types clear the request flag, so the next checkUpdate sends a new
                // request.
                hasCheckUpdate = false;
                if (onUpdateCheckCompleteListener != null) onUpdateCheckCompleteListener.onComplete(COMPLETE);
            }
        }

    }

    /**
     * Inflates the update layout with content as its text. The ignore button is hidden when
     * isForce is true; when shown it reports COMPLETE and dismisses the dialog field, which
     * showDialog assigns before any click can happen.
     */
    @NonNull
    private View getView(String content, boolean isForce) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        ((TextView)view.findViewById(R.id.update_content)).setText(content);
        final SeekBar seekBar = ((SeekBar)view.findViewById(R.id.update_seeker));
        view.findViewById(R.id.update_igore).setVisibility(isForce ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.update_igore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onUpdateCheckCompleteListener != null) onUpdateCheckCompleteListener.onComplete(COMPLETE);
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.update_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's page for the "com.android.vending" package. Only the error path
                // reports COMPLETE; a successful launch leaves the listener waiting. goAppDetail
                // false adds a toast saying the market is missing.
                UpdateManager.getInstance().launchAppDetail(App.instance, App.instance.getPackageName(), "com.android.vending", new UpdateManager.OnLaunchAppResult() {
                    @Override
                    public void onLaunchAppError(Exception e, boolean goAppDetail) {
                        LogUtils.e("checkUpdate"+e.toString());
                        if (!goAppDetail) {
                            ToastUtils.show(App.instance, App.instance.getString(R.string.txt_setting_market_uninstalled));
                        }
                        if(onUpdateCheckCompleteListener != null) onUpdateCheckCompleteListener.onComplete(COMPLETE);
                    }
                });
            }
        });
        return view;
    }

    public String getNewVersion() {
        // Empty until a result arrives; afterwards the server's app_version as received.
        return updateInfo == null ? "" : updateInfo.app_version;
    }
}
