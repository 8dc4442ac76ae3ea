/*
 * Plays one list item inline at a time inside a caller-supplied item view, gated by a chain of
 * requests. playItem binds the view's texture, panel, tips, progress and retry children and stores
 * the item's ids. requestN7A2 then fetches ad info; unless a fixed time window is active now, it
 * calls requestN51A7 to check authorization, whose state "0" leads to requestN51A8 and a play
 * address handed to the player. Player callbacks and request results switch the overlay panel
 * between prepare, buffer, error, buy, cannot-play and hidden. Stop and invisible hooks release
 * the player, start and visible hooks restart the chain, and stopItem clears all per-item state so
 * the next playItem starts fresh.
 */
package com.dalnorix.apstar.phone.fragment;

import android.graphics.Color;
import android.media.TimedText;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.ad.CoverFragment;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N51A7CheckAuthByMedia;
import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;
import com.dalnorix.apstar.phone.api.entity.N7A2GetAdInfoByVideoId;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.toast.FloatActionController;
import com.dalnorix.apstar.phone.view.BLThreePointProgress;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.MediaPlayerFactory;

import java.util.ArrayList;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.NetWorkUtils;
import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

/**
 * Subclasses drive it by calling stopItem and playItem from their list binding; the fragment is
 * its own player callback and retry click listener.
 */
public abstract class ListPlayerFragment extends BaseFragment implements IMediaPlayerCallBack,View.OnClickListener {

    /**
     * Created lazily in playItem or restartPlayback and set to null only by stopItem;
     * releasePlayer keeps the reference, so restartPlayback reuses the same instance.
     */
    private IMediaPlayer player = null;
    private View playerView = null;
    private TextureView textureView = null;
    private View panel = null;
    private BLThreePointProgress threePointProgress = null;
    private TextView tips = null;
    private TextView retry = null;

    /**
     * Identity of the item now playing; empty strings mean none, which playItem's duplicate check
     * and onClick's retry guard rely on.
     */
    private String mediaAssetsId = "";
    private String category = "";
    private String videoId = "";
    private String name = "";
    /**
     * Chosen on each playItem call, HD on Wi-Fi and STD otherwise, and sent with both the auth and
     * the play request.
     */
    private String quality = "";
    /**
     * Fixed time windows from the last N7A2 answer; cleared at the start of each requestN7A2 and
     * read by adWindowCheck.
     */
    private ArrayList<CoverFragment.AdTimeBean> adTimeBeanArrayList = new ArrayList<>();

    /**
     * Polls every 5 seconds. If any window covers now it releases the player and shows the
     * cannot-play panel; once none does while that panel still shows, it resumes from the auth
     * step, not from N7A2.
     */
    private Runnable adWindowCheck = new Runnable() {
        @Override
        public void run() {
            if(adTimeBeanArrayList.size()>0) {
                boolean isNeedShowCover = false;
                // Once one entry reports true the flag stays true, so the result is whether any
                // window covers now; for example windows giving false, true, false yield true.
                for(int i=0;i<adTimeBeanArrayList.size();i++){
                    if (isNeedShowCover) {
                        isNeedShowCover = true;
                    }else{
                        isNeedShowCover = adTimeBeanArrayList.get(i).isNowInThisTime();
                    }
                }
                if(!isNeedShowCover){
                    // Matching the tip text confirms that the cannot-play panel is showing, so an
                    // error or buy panel is never restarted by the poll.
                    if (isVisible() && tips != null && tips.getVisibility() == View.VISIBLE && tips.getText().equals(getContext().getString(R.string.cannot_play_live))) {
                        showPrepare();
                        requestN51A7();
                    }
                } else {
                    if (player != null) {
                        player.release();
                    }
                    showCannotPlay();
                }
            }
            // Only releasePlayer() and the N7A2 success path remove this callback, so it keeps
            // running until one of them does.
            handler.postDelayed(adWindowCheck, 5000);
        }
    };

    public String getCurrentPlayVideoId(){
        return videoId;
    }

    /** The tag of this fragment's requests of one API, so that it cancels no other screen's. */
    private String requestTag(Class<?> api) {
        // For example an N51A8ApplyPlay request from a fragment whose hashCode is 12345 gets the
        // tag "N51A8ApplyPlay@12345".
        return api.getSimpleName() + "@" + hashCode();
    }

    /**
     * After this the show methods are no-ops until the next playItem, because the panel and its
     * children are null. Clearing videoId also lets playItem accept the same id again.
     */
    protected synchronized void stopItem() {
        LogUtils.i("停止播放：" + mediaAssetsId + " " + category + " " + videoId);
        if (player != null) {
            player.release();
        }if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
        // An auth or address answer still due for this item must not start the next one.
        APIManager.getInstance().cancel(requestTag(N51A7CheckAuthByMedia.class));
        APIManager.getInstance().cancel(requestTag(N51A8ApplyPlay.class));

        panel = null;
        retry = null;
        textureView = null;
        tips = null;
        threePointProgress = null;
        playerView = null;
        // With the player null, the next playItem or restartPlayback builds a new one.
        player = null;

        mediaAssetsId = category = videoId = name = "";
    }

    protected synchronized void playItem(View playerView, String mediaAssetsId, String category, String videoId, String name) {
        // A repeat bind of the id already playing (case-insensitive) is ignored, so rebinding the
        // same row does not restart it.
        if (TextUtils.isEmpty(videoId) || videoId.equalsIgnoreCase(this.videoId) || playerView == null) {
            return;
        }

        if (NetWorkUtils.isWifiType(App.instance)) {
            quality = MediaParams.QualityType.HD.name();
        } else {
            quality = MediaParams.QualityType.STD.name();
        }

        playerView.setVisibility(View.VISIBLE);
        textureView = playerView.findViewById(R.id.list_player_texture);
        panel = playerView.findViewById(R.id.list_player_panel);
        tips = playerView.findViewById(R.id.list_player_tips);
        threePointProgress = playerView.findViewById(R.id.list_player_progress);
        retry = playerView.findViewById(R.id.list_player_retry);
        // Retry is wired per item view, since each playItem may receive a different view.
        retry.setOnClickListener(this);

        LogUtils.i("开始播放：" + mediaAssetsId + " " + category + " " + videoId);
        if (player == null) {
            player = MediaPlayerFactory.newInstance(getContext(), 1, null);
            player.setPlayerEventCallBack(this);
        }

        this.playerView = playerView;
        this.mediaAssetsId = mediaAssetsId;
        this.category = category;
        this.videoId = videoId;
        this.name = name;

        // Starts only when user-visible and resumed. Otherwise restartPlayback() starts the chain
        // later, from onStart or onVisible.
        if(player != null && isUserVisibleHint && isResumed()){
            requestN7A2();
            showPrepare();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_player_retry:
                // After stopItem videoId is empty, and a retry then sends nothing.
                if (!TextUtils.isEmpty(videoId)) {
                    requestN7A2();
                    showPrepare();
                }
                break;
        }
    }

    private void showPrepare() {
        // Every show method returns early with no bound item or no context. panel and its sibling
        // views are set and nulled together, so a non-null panel means the later calls have views
        // to touch.
        if (panel == null || getContext() == null) {
            return;
        }
        tips.setText(getContext().getString(R.string.player_coming_soon, name));
        tips.setTextColor(Color.WHITE);
        panel.setBackgroundResource(R.drawable.ic_player_loading);
        panel.setVisibility(View.VISIBLE);
        threePointProgress.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
    }

    private void showBuffer() {
        if (panel == null || getContext() == null) {
            return;
        }
        tips.setText(getContext().getString(R.string.player_coming_soon, name));
        tips.setTextColor(Color.WHITE);
        // Resource 0 removes the loading background, so the video stays visible behind the spinner
        // while the tips are hidden.
        panel.setBackgroundResource(0);
        panel.setVisibility(View.VISIBLE);
        threePointProgress.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
    }

    private void showError() {
        if (panel == null || getContext() == null) {
            return;
        }
        tips.setText(getContext().getString(R.string.player_tips_error, name));
        tips.setTextColor(getContext().getResources().getColor(R.color.error));
        panel.setBackgroundResource(R.drawable.ic_player_loading);
        panel.setVisibility(View.VISIBLE);
        threePointProgress.setVisibility(View.GONE);
        tips.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
    }

    private void showBuy() {
        if (panel == null || getContext() == null) {
            return;
        }
        tips.setText(R.string.player_need_buy);
        tips.setTextColor(getContext().getResources().getColor(R.color.white));
        panel.setBackgroundResource(R.drawable.ic_player_loading);
        panel.setVisibility(View.VISIBLE);
        threePointProgress.setVisibility(View.GONE);
        tips.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
    }

    private void showPlay() {
        if (panel == null || getContext() == null) {
            return;
        }
        // Hiding the panel uncovers the texture view beneath it.
        panel.setVisibility(View.GONE);
    }
    private void showCannotPlay() {
        if (panel == null || getContext() == null) {
            return;
        }
        // adWindowCheck compares against this exact text to know when to resume.
        tips.setText(getContext().getString(R.string.cannot_play_live));
        tips.setTextColor(getContext().getResources().getColor(R.color.white));
        panel.setBackgroundResource(R.drawable.ic_player_loading);
        panel.setVisibility(View.VISIBLE);
        threePointProgress.setVisibility(View.GONE);
        tips.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        restartPlayback();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        releasePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onVisible can both run this, sending the chain twice; requestN7A2 cancels
        // its own earlier request by tag.
        restartPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Paired with onStop and onInvisible. Releases the player and stops the ad polling.
     */
    private void releasePlayer() {
        LogUtils.i("暂停：" + mediaAssetsId + " " + category + " " + videoId);
        if (player != null) {
            player.release();
        }
        // Stops the poll, so it cannot release or restart playback while the screen is hidden.
        handler.removeCallbacks(adWindowCheck);
    }

    private void restartPlayback() {
        LogUtils.i("播放：" + mediaAssetsId + " " + category + " " + videoId);
        // Reuses the stored item fields and only rebuilds the player if stopItem nulled it.
        if (player == null) {
            player = MediaPlayerFactory.newInstance(getContext(), 1, null);
            player.setPlayerEventCallBack(this);
        }
        if(player != null && isUserVisibleHint){
            requestN7A2();
            showPrepare();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        showPlay();
        // A floating player that is shown, or is in its player screen, counts as blocking: the
        // item is prepared but held paused until update() sees APPLICATION_PLAYER_RELEASE.
        boolean isFloatBlocking = (FloatActionController.getInstance().isShow() || FloatActionController.getInstance().isInPlayer());

        if (player != null) {
            if (isUserVisibleHint && !isFloatBlocking) {
                player.play();
            } else {
                player.pause();
            }
        }
    }

    @Override
    public void onPlay(IMediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        // The N51A7 and N51A8 error paths also call this directly with zero codes, so every
        // failure ends on the same error panel with its retry button.
        showError();
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onTimedText(IMediaPlayer mediaPlayer, TimedText timedText) {

    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferStart(IMediaPlayer mediaPlayer) {
        showBuffer();
    }

    @Override
    public void onBufferEnd(IMediaPlayer mediaPlayer) {
        showPlay();
    }

    @Override
    public void onProgressInSecond() {

    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onViewChanged(int format, int width, int height) {

    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void update(int event, Object object) {
        super.update(event, object);
        // Resumes the paused item once the floating player is released, if this screen is still
        // user-visible.
        if (event == FloatActionController.APPLICATION_PLAYER_RELEASE) {
            if (player != null && getContext() != null && isUserVisibleHint) {
                player.play();
            }
        }
    }
    /**
     * First step of the chain. An answer with no entries goes straight to authorization; otherwise
     * every fix_time_period entry is kept as a window and an active one blocks playback.
     */
    public void requestN7A2(){
        adTimeBeanArrayList.clear();
        // Drops this fragment's earlier N7A2 by tag. Its error callback carries "Cancel" and is
        // ignored below.
        APIManager.getInstance().cancel(requestTag(N7A2GetAdInfoByVideoId.class));
        N7A2GetAdInfoByVideoId request = new N7A2GetAdInfoByVideoId(videoId,mediaAssetsId,category,1,0);
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A2GetAdInfoByVideoId.Response>() {
            @Override
            public void onDeliverSuccess(N7A2GetAdInfoByVideoId.Response result) {
                if (result == null || result.data == null || result.data.isEmpty()) {
                    //没数据
                    requestN51A7();
                } else {
                    boolean isNeedShowCover = false;
                    for(int i=0;i<result.data.size();i++){
                        // Entries with any other show_mode add no window and do not affect the
                        // decision.
                        if("fix_time_period".equalsIgnoreCase(result.data.get(i).show_mode)){
                            CoverFragment.AdTimeBean adTimeBean = new CoverFragment.AdTimeBean(result.data.get(i).show_date,result.data.get(i).show_time);
                            adTimeBeanArrayList.add(adTimeBean);
                            // The flag turns true at the first window covering now and stays true;
                            // for example, if only the third of three windows is active, the
                            // result is still true.
                            if(isNeedShowCover || adTimeBean.isNowInThisTime()){
                                isNeedShowCover = true;
                            } else {
                                isNeedShowCover = false;
                            }
                        }
                    }
                    if(isNeedShowCover) {
                        showCannotPlay();
                    } else {
                        requestN51A7();
                    }

                }
                // Restarting the poll after each answer resets its 5-second cycle; with no windows
                // kept, the poll only reschedules itself.
                handler.removeCallbacks(adWindowCheck);
                handler.post(adWindowCheck);
            }

            @Override
            public void onDeliverError(Exception error) {
                // Only an error with a non-null message that lacks "Cancel" moves on to
                // authorization; an error with a null message ends the chain with the panel
                // unchanged.
                if(error.getMessage() != null && !error.getMessage().contains("Cancel")) {
                    requestN51A7();
                }
            }
        });
        request.setTag(requestTag(N7A2GetAdInfoByVideoId.class));
        request.setDataParser(new N7A2GetAdInfoByVideoId.N7A2Parser());
        APIManager.getInstance().execute(request);
    }

    public void requestN51A7(){
        // Cancelling the earlier auth request by tag leaves only the latest answer to drive the
        // panel.
        APIManager.getInstance().cancel(requestTag(N51A7CheckAuthByMedia.class));
        N51A7CheckAuthByMedia request = new N51A7CheckAuthByMedia(category,mediaAssetsId,videoId,1,0,quality,"","","");
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A7CheckAuthByMedia.Response>() {
            @Override
            public void onDeliverSuccess(N51A7CheckAuthByMedia.Response result) {
                // State "0" continues to the play address. State "9" logs the user out, shows a
                // toast and the error panel. Any other state, or a missing result, shows the buy
                // panel.
                if (result == null || result.result == null || !"0".equals(result.result.state)) {
                    if (result == null || result.result == null || !"9".equals(result.result.state)) {
                            showBuy();
                    } else {
                        //token失效，重新登录
                        AccountManager.getInstance().userLogout();
                        ToastUtils.show(mActivity, R.string.token_error);
                        showError();
                    }
                } else {
                    requestN51A8();
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                // player may be null here; onError uses only the panel.
                onError(player, 0, 0);
            }
        });

        request.setTag(requestTag(N51A7CheckAuthByMedia.class));
        APIManager.getInstance().execute(request);
    }

    public void requestN51A8(){
        N51A8ApplyPlay request = new N51A8ApplyPlay(category,mediaAssetsId, videoId,1,0,quality,"","","");
        request.nns_is_need_other_quality = "1";
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {
            @Override
            public void onDeliverSuccess(N51A8ApplyPlay.Response result) {
                // A player nulled by stopItem also falls into this branch and, unless the state is
                // "9", ends on the error panel, which is then a no-op.
                if (result == null || result.result == null || !"0".equals(result.result.state) || player == null) {
                    if (result == null || result.result == null || !"9".equals(result.result.state)) {
                        onDeliverError(new Exception("response = null"));
                    } else {
                        //token失效，重新登录
                        AccountManager.getInstance().userLogout();
                        ToastUtils.show(mActivity, R.string.token_error);
                        showError();
                    }
                } else {
                    player.setPlayerView(textureView);
                    // For example, a URL ending "a.ts" becomes "a.m3u8". Only the first match is
                    // replaced; the dot is escaped so it matches literally.
                    player.setPlayURI(Uri.parse(result.video.index.media.url.replaceFirst("\\.ts", ".m3u8")));
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                onError(player, 0, 0);
            }
        });
        request.setTag(requestTag(N51A8ApplyPlay.class));
        // Cancelling after setTag but before execute drops only the earlier request with this tag,
        // not the one about to start.
        APIManager.getInstance().cancel(requestTag(N51A8ApplyPlay.class));
        APIManager.getInstance().execute(request);
    }
}
