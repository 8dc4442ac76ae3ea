/*
 * Drives the player's top bar. The constructor looks up the child views once, and each
 * changeOrientation call then shows or hides them by screen orientation, by video type and by the
 * preview flag in a MediaParams. setTitle only stores the title; it reaches the view on the next
 * landscape refresh. Quality text and the collect icon are written at once. One click listener is
 * spread over the buttons, and the Displayable methods toggle or raise the root view.
 */
package com.dalnorix.apstar.phone.play.controller;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;

public class TopBarController implements Displayable {

	private View rootView;

	private ImageView backView;
	private ImageView collectImg;
	private TextView titleTxt;
	private TextView qualityTxt;
	private ImageView playBillImg;
	private ImageButton shareButton;
	private ImageView dlnaImg;
	private TextView previewTipTxt;

	/**
	 * Held until the next landscape changeOrientation; portrait writes an empty title instead.
	 */
	private String titleContent;

	/**
	 * Every child is looked up under the passed root, so the root must contain these ids or the
	 * fields stay null and later calls throw.
	 */
	public TopBarController(View view) {
		rootView = view;

		titleTxt = view.findViewById(R.id.player_title_name);
		backView = view.findViewById(R.id.back_tv);
		qualityTxt = view.findViewById(R.id.player_btn_quality);
		previewTipTxt = view.findViewById(R.id.preview_tips);
		playBillImg = view.findViewById(R.id.player_btn_playback);
		shareButton = view.findViewById(R.id.player_btn_share);
		dlnaImg = view.findViewById(R.id.player_btn_dlna);
		collectImg = view.findViewById(R.id.player_chk_collect);
	}

	public void changeOrientation(MediaParams dataParams) {
		// The collect icon is refreshed first, so both orientations show the current collected
		// state.
		refreshCollectState(dataParams);

		// The orientation is read from the resources on each call, so the method must run again
		// after a rotation for the bar to follow it.
		if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			titleTxt.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
			titleTxt.setText("");
			qualityTxt.setVisibility(View.GONE);
			collectImg.setVisibility(View.GONE);
			playBillImg.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);

		} else {
			titleTxt.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
			titleTxt.setText(titleContent);
			qualityTxt.setVisibility(View.VISIBLE);
			// Hidden by default here; each video-type branch below turns it back on.
			collectImg.setVisibility(View.GONE);
			shareButton.setVisibility(View.VISIBLE);

			// VOD hides the playbill button; LIVE and any other type show it.
			if (dataParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
				playBillImg.setVisibility(View.GONE);
				collectImg.setVisibility(View.VISIBLE);

			} else if (dataParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
				playBillImg.setVisibility(View.VISIBLE);
				collectImg.setVisibility(View.VISIBLE);

			} else {
				playBillImg.setVisibility(View.VISIBLE);
				collectImg.setVisibility(View.VISIBLE);
			}
		}

		// In preview mode both tip views show the allowed time; otherwise both are hidden.
		if (dataParams.getRuntime().isPreView()) {

			String timeStr;

			// Only values above 60 are split, e.g. 150 gives "2" minute_ "30" second, 120 gives
			// just "2" minute, and 60 stays as "60" second.
			if (dataParams.getRuntime().getPreViewTime() > 60) {
				if (dataParams.getRuntime().getPreViewTime() % 60 == 0) {
					timeStr = dataParams.getRuntime().getPreViewTime() / 60
							+ rootView.getContext().getString(R.string.time_minute);
				} else {
					timeStr = dataParams.getRuntime().getPreViewTime() / 60
							+ rootView.getContext().getString(R.string.time_minute_)
							+dataParams.getRuntime().getPreViewTime() % 60
							+ rootView.getContext().getString(R.string.time_second);
				}
			} else {
				timeStr = dataParams.getRuntime().getPreViewTime() + rootView.getContext().getString(R.string.time_second);
			}

			rootView.findViewById(R.id.preview_tips_1).setVisibility(View.VISIBLE);

			// timeStr fills the first format specifier of the preview_tips string resource.
			previewTipTxt.setText(String.format(rootView.getContext().getString(R.string.preview_tips), timeStr));
			previewTipTxt.setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.preview_tips_1).setVisibility(View.GONE);

			previewTipTxt.setVisibility(View.GONE);
		}
	}

	private void refreshCollectState(MediaParams dataParams) {
		// The lookup is by video id, and any non-null result from isCollected counts as collected.
		setCollectChk(CollectManager.getInstance().isCollected(dataParams.getVideoId()) != null);
	}

	public void setTitle(String txt) {
		titleContent = txt;
	}

	public void setQualityText(String txt) {
		qualityTxt.setText(txt);
	}

	/**
	 * Only swaps the icon drawable; visibility is left to changeOrientation.
	 */
	public void setCollectChk(boolean isCheck) {
		collectImg.setImageResource(isCheck ? R.drawable.ic_collect_on_in_player: R.drawable.ic_collect_in_player);
	}

	/**
	 * One listener is shared by all six buttons, so it has to tell them apart by view.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		backView.setOnClickListener(listener);
		qualityTxt.setOnClickListener(listener);
		playBillImg.setOnClickListener(listener);
		shareButton.setOnClickListener(listener);
		dlnaImg.setOnClickListener(listener);
		collectImg.setOnClickListener(listener);
	}

	@Override
	public boolean isShown() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public void close() {
		// GONE rather than INVISIBLE, so the bar gives up its layout space while closed.
		rootView.setVisibility(View.GONE);
	}

	@Override
	public void bringToFront() {
		rootView.bringToFront();
	}
}
