/*
 * Shows a right-aligned, full-height dialog that hosts two child fragments, a programme bill and a
 * channel list, and switches between them with a radio group. Both children are built from the
 * same MediaParams and added to one container in onCreate, with the channel list hidden and the
 * bill shown. Later tab changes only hide one child and show the other, so neither is rebuilt on a
 * switch. Dismissal is passed on to an optional listener set by the caller.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.bean.MediaParams;

public class BillAChannelDialogFragment extends DialogFragment {

    private PopupWindow.OnDismissListener onDismissListener;
    private MediaParams mediaParams;
    private FrameLayout container;
    private RadioGroup radioGroup;
    private ChannelListFragment channelFragment;
    private BillFragment billFragment;

    /**
     * MediaParams travels in the arguments Bundle under "mediaParams", so it must be Serializable;
     * onCreate reads it back under the same key.
     */
    public static BillAChannelDialogFragment newInstance(MediaParams mediaParams) {
        BillAChannelDialogFragment fragment = new BillAChannelDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("mediaParams", mediaParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("mediaParams");
        }


        // Runs even when no arguments were given, in which case both children receive a null
        // MediaParams.
        billFragment = BillFragment.newInstance(mediaParams);
        channelFragment = ChannelListFragment.newInstance(mediaParams);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();


        // Both children share R.id.container; only their visibility changes afterwards.
        ft.add(R.id.container, channelFragment).hide(channelFragment);
        ft.add(R.id.container, billFragment).show(billFragment);
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of losing it on restore.
        ft.commitAllowingStateLoss();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_achannel_dialog, container, false);
        radioGroup = rootView.findViewById(R.id.rg_title);
        // The check happens before the listener is attached, so it matches the bill shown in
        // onCreate without calling showBill.
        radioGroup.check(R.id.rb_bill);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_bill:
                    showBill();
                    break;
                case R.id.rb_channel:
                    showChannel();
                    break;
            }
        });
        return rootView;
    }


    /**
     * Each switch is one transaction that hides one child and shows the other; both children must
     * already exist from onCreate.
     */
    void showBill() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(channelFragment);
        ft.show(billFragment);
        ft.commitAllowingStateLoss();
    }

    void showChannel() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(billFragment);
        ft.show(channelFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Applied in onStart, once the dialog window exists: width follows the content and
            // height fills the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.ChannelDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The fullscreen flag is set only from API 19 up.
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.player_group_bar)));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        // A dim amount of zero keeps the content behind the right-side panel at full brightness.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
