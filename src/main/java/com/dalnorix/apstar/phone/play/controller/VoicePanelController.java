/*
 * Binds a vertical seek bar to the music stream volume. The constructor sets the bar's range and
 * position from AudioManager. After that, each progress change is reported to the registered
 * OnVoiceChangedListener, whether it comes from a drag, from setVoiceValue or from syncVoiceValue.
 * The Displayable methods only toggle or raise the root view.
 */
package com.dalnorix.apstar.phone.play.controller;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.dalnorix.apstar.phone.R;

import org.pinwheel.agility.view.SeekBarVertical;

public class VoicePanelController implements SeekBar.OnSeekBarChangeListener, Displayable {
	private View rootView;
	// 音量控制器
	private AudioManager mAudioManager;
	// 声音调节拖动条
	private SeekBarVertical mVoiceSeeker;
	private OnVoiceChangedListener mListener;

	public VoicePanelController(View view) {
		rootView = view;

		mAudioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
		mVoiceSeeker = view.findViewById(R.id.player_voice_seeker);
		mVoiceSeeker.setOnSeekBarChangeListener(this);

		// Runs before any listener can be set, so this first sync reports nothing.
		syncVoiceValue();
	}

	public int getProgress() {
		return mVoiceSeeker.getProgress();
	}

	public int getMax() {
		return mVoiceSeeker.getMax();
	}

	public void setOnVoiceChangedListener(OnVoiceChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Clamps into 0..max first, e.g. with a max of 15, 20 becomes 15 and -3 becomes 0.
	 */
	public void setVoiceValue(int voiceValue) {
		if (voiceValue > mVoiceSeeker.getMax()) {
			voiceValue = mVoiceSeeker.getMax();
		} else if (voiceValue < 0) {
			voiceValue = 0;
		}
		mVoiceSeeker.setProgress(voiceValue);
	}

	public void syncVoiceValue() {
		// The max is read again on each call, so the bar's range follows the stream's volume
		// steps.
		int maxVoiceValue = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVoiceSeeker.setMax(maxVoiceValue);
		int currentVoiceValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVoiceSeeker.setProgress(currentVoiceValue);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so programmatic setProgress calls that change the value also reach
		// the listener.
		if (mListener != null)
			mListener.onVoiceChanged(seekBar.getProgress());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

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
		rootView.setVisibility(View.GONE);
	}

	@Override
	public void bringToFront() {
		rootView.bringToFront();
	}

	public interface OnVoiceChangedListener {
		void onVoiceChanged(int volume);
	}
}
