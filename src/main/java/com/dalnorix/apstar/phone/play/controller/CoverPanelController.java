/*
 * Shows a full cover over the player for the loading, completion, error, login, VIP purchase,
 * area-limit and cannot-play states. Every state method except showCannotPlay calls show(), which
 * makes the cover visible and syncs the full-screen check box with orientation. Each state then
 * sets the spinner, the tip text and its color, the action text and the check box. The action text
 * view serves as the replay, login or buy link, and its click listener is replaced by each state
 * that sets one.
 */
package com.dalnorix.apstar.phone.play.controller;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.view.BLThreePointProgress;

import org.pinwheel.agility.util.UIUtils;

public class CoverPanelController implements Displayable {

     private MediaParams mediaParams;
    public View rootView;
    private TextView mLoginTxt;
    private TextView mTipsTxt;
    private BLThreePointProgress logoImg;
    private CheckBox fullScreenChk;
    private ImageView backImg;

    public CoverPanelController(View v) {
        this(v, null);
    }

    public CoverPanelController(View v, MediaParams mediaParams) {
        this.mediaParams = mediaParams;
        rootView = v;
        // Returning true consumes every touch on the cover, so views beneath it get none.
        rootView.setOnTouchListener((View view, MotionEvent event) -> true);
        logoImg = v.findViewById(R.id.img_logo);
        int color = v.getContext().getResources().getColor(R.color.text_blue);
        // The three-dot loading indicator uses the same blue for all dots, with a 6 dp radius.
        logoImg.setColors(color, color, color);
        logoImg.setRadius(UIUtils.dip2px(v.getContext(), 6));
        mTipsTxt = v.findViewById(R.id.player_tips_txt);
        mLoginTxt = v.findViewById(R.id.player_tips_login);
        fullScreenChk = v.findViewById(R.id.player_chk_fullscreen_cover);
        backImg = v.findViewById(R.id.cover_back);
    }

    /**
     * Skips the sync when the layout has no check box; otherwise the box is checked only in
     * landscape.
     */
    public void changeOrientation(){
        if (fullScreenChk != null) {
            if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenChk.setChecked(true);
            } else {
                fullScreenChk.setChecked(false);
            }
        }
    }

    /**
     * Completion offers replay through the action text, with the tip in white.
     */
    public void showComplete(String tips, View.OnClickListener clickListener){
        show();
        logoImg.setVisibility(View.GONE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
        mLoginTxt.setVisibility(View.VISIBLE);
        mLoginTxt.setText(R.string.player_replay_tips);
        fullScreenChk.setVisibility(View.VISIBLE);

        setOnLoginClickListener(clickListener);
    }

    /**
     * Loading is the only state that shows the spinner; the action text is hidden but keeps its
     * last listener.
     */
    public void showLoading(String tips){
        show();
        logoImg.setVisibility(View.VISIBLE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
        mLoginTxt.setVisibility(View.GONE);
        fullScreenChk.setVisibility(View.VISIBLE);
    }

    /**
     * Same as completion except that the tip turns red.
     */
    public void showError(String tips, View.OnClickListener clickListener){
        show();
        logoImg.setVisibility(View.GONE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mLoginTxt.setVisibility(View.VISIBLE);
        mLoginTxt.setText(R.string.player_replay_tips);
        mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(mTipsTxt.getResources().getColor(R.color.text_red));
        fullScreenChk.setVisibility(View.VISIBLE);

        setOnLoginClickListener(clickListener);
    }

    /**
     * The login and buy states hide the full-screen check box, unlike loading, completion and
     * error.
     */
    public void showLogin(String tips, View.OnClickListener listener) {
        show();
        logoImg.setVisibility(View.GONE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mLoginTxt.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
        mLoginTxt.setText(R.string.please_login);
        fullScreenChk.setVisibility(View.GONE);
        setOnLoginClickListener(listener);
    }

    /**
     * No action is offered here: the action text is hidden and its listener is cleared to null.
     */
    public void showAreaLimit(String tips){
        show();
        logoImg.setVisibility(View.GONE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
        mLoginTxt.setVisibility(View.GONE);
        fullScreenChk.setVisibility(View.GONE);
        setOnLoginClickListener(null);
    }

    public void showVipBuy(String tips, View.OnClickListener listener) {
        show();
        logoImg.setVisibility(View.GONE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mLoginTxt.setVisibility(View.VISIBLE);
        mTipsTxt.setText(tips);
        mTipsTxt.setTextColor(Color.WHITE);
        mLoginTxt.setText(R.string.please_go_to_buy);
        fullScreenChk.setVisibility(View.GONE);
        setOnLoginClickListener(listener);
    }

    /**
     * Does not call show(), so it changes content only; the cover's visibility and the check box's
     * checked state stay as they were.
     */
    public void showCannotPlay() {
        logoImg.setVisibility(View.GONE);
        mTipsTxt.setVisibility(View.VISIBLE);
        mLoginTxt.setVisibility(View.GONE);
        mTipsTxt.setText(mTipsTxt.getContext().getString(R.string.cannot_play_live));
        mTipsTxt.setTextColor(Color.WHITE);
        fullScreenChk.setVisibility(View.VISIBLE);
    }

    private void setOnLoginClickListener(View.OnClickListener listener) {
        mLoginTxt.setOnClickListener(listener);
    }

    /**
     * One listener serves both the full-screen check box and the back image, each attached only if
     * found in the layout.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        if(fullScreenChk != null){
            fullScreenChk.setOnClickListener(onClickListener);
        }
        if(backImg != null){
            backImg.setOnClickListener(onClickListener);
        }
    }

    @Override
    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
        changeOrientation();
    }

    @Override
    public void close() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void bringToFront() {
        rootView.bringToFront();
    }
}
