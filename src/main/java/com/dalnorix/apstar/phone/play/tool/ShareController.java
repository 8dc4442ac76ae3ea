/*
 * Opens a share chooser, a bottom sheet in portrait or a right-side PopupWindow in landscape, and
 * turns the chosen entry into a share on FBPlatform or WXPlatform. Both views pass the entry's
 * position to share, which uses it to index SHARE_TYPES, so SHARE_CONTENTS and SHARE_TYPES are
 * parallel arrays that must keep the same length and order. Each show method first dismisses
 * anything open, so at most one chooser exists, and the host Activity must forward
 * onActivityResult for FBPlatform shares.
 */
package com.dalnorix.apstar.phone.play.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.platform.FBPlatform;
import com.dalnorix.apstar.phone.platform.Platform;
import com.dalnorix.apstar.phone.platform.WXPlatform;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.pop.ShareDialog;
import com.dalnorix.apstar.phone.utils.CommonUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import org.pinwheel.agility.util.UIUtils;

/**
 * Share panel of the player and the detail pages: a bottom sheet in portrait, a side pop in
 * landscape. Items: WeChat friend, WeChat moments, Facebook.
 */
public class ShareController {
    /**
     * 分享链接来自 N1 全局参数，后面追加节目参数
     */
    private static final String SHARE_URL_KEY = "terminal_share_url";

    /**
     * Entry order here sets both the order on screen and, through SHARE_TYPES, which platform type
     * each position shares to.
     */
    private static final ShareContent[] SHARE_CONTENTS = {
            new ShareContent(R.drawable.ic_share_wx_friend, R.string.share_wechat_friend),
            new ShareContent(R.drawable.ic_share_wx_circle, R.string.share_wechat_circle),
            new ShareContent(R.drawable.ic_share_facebook, R.string.ui_facebook)};
    private static final int[] SHARE_TYPES = {Platform.Builder.TYPE_WX_FRIEND,
            Platform.Builder.TYPE_WX_CIRCLE, Platform.Builder.TYPE_FACEBOOK};

    private Activity activity;
    private ShareDialog shareDialog;
    private PopupWindow sharePop;

    public ShareController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 竖屏：底部分享面板
     */
    public void showShareInPlay(final MediaParams mediaParams) {
        // Closes any earlier sheet or pop first, so a second call replaces the chooser instead of
        // stacking one on top.
        dismiss();
        shareDialog = new ShareDialog(activity, SHARE_CONTENTS);
        shareDialog.setOnShareClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The sheet is closed before share runs, so it is gone whatever share does next.
                dismiss();
                share(position, mediaParams);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        shareDialog.show();
    }

    /**
     * 横屏：右侧分享栏
     */
    public void showShareInLandMode(View anchor, final MediaParams mediaParams) {
        dismiss();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_player_share, null, false);
        LinearLayout list = contentView.findViewById(R.id.share_list);
        // Builds one item per SHARE_CONTENTS entry; the loop index is copied into a final local so
        // each click listener keeps its own position.
        for (int i = 0; i < SHARE_CONTENTS.length; i++) {
            View item = LayoutInflater.from(activity).inflate(R.layout.umeng_socialize_shareboard_item, list, false);
            ((ImageView) item.findViewById(R.id.umeng_socialize_shareboard_image)).setImageResource(SHARE_CONTENTS[i].imgResId);
            TextView name = item.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
            name.setText(SHARE_CONTENTS[i].strResId);
            name.setTextColor(Color.WHITE);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPop();
                    share(position, mediaParams);
                }
            });
            list.addView(item);
        }
        // 268 dip wide and as tall as the window, shown against the right edge; the anchor only
        // supplies the window to attach to.
        sharePop = new PopupWindow(contentView, UIUtils.dip2px(activity, 268), ViewGroup.LayoutParams.MATCH_PARENT);
        sharePop.setFocusable(true);
        sharePop.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable and
        // setFocusable, a touch outside or the back key closes the pop.
        sharePop.setBackgroundDrawable(new BitmapDrawable());
        sharePop.setAnimationStyle(R.style.PopAnimation);
        sharePop.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
    }

    private void share(int position, MediaParams mediaParams) {
        String title = getTitle(mediaParams);
        // The title also goes into the description string, and the URL is set on the builder after
        // it is made.
        Platform.Builder builder = Platform.Builder.create(SHARE_TYPES[position], title,
                activity.getString(R.string.share_description, title));
        builder.contentUrl = getUrl(mediaParams);
        // Only TYPE_FACEBOOK goes to FBPlatform; every other type, friend or circle, goes to
        // WXPlatform.
        if (SHARE_TYPES[position] == Platform.Builder.TYPE_FACEBOOK) {
            FBPlatform.getInstance().share(activity, builder);
        } else {
            WXPlatform.getInstance().share(activity, builder);
        }
    }

    private static String getTitle(MediaParams mediaParams) {
        // A playback item with a selected time uses that time's text; otherwise, including
        // playback with no time selected, the media name is used.
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            if (time != null) {
                return time.getText();
            }
        }
        return mediaParams.getRuntime().getMediaName();
    }

    private static String getUrl(MediaParams mediaParams) {
        String url = CommonUtils.getGlobalParams(SHARE_URL_KEY);
        // The separator depends on the base URL: one already holding a query, such as "s?a=1",
        // gets "&video_id=...", and one without gets "?video_id=...". The three ids are escaped
        // with Uri.encode; the video type is appended as convertVideoType returns it.
        return url + (url.contains("?") ? "&" : "?")
                + "video_id=" + Uri.encode(mediaParams.getVideoId())
                + "&video_type=" + MediaParams.convertVideoType(mediaParams.getRuntime().getVideoType())
                + "&media_assets_id=" + Uri.encode(mediaParams.getMediaAssetsId())
                + "&category_id=" + Uri.encode(mediaParams.getCategoryId());
    }

    /**
     * Facebook 分享结果经 Activity 回传
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FBPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 关闭分享面板和分享栏
     */
    public void dismiss() {
        // Fields are cleared after dismissing, so calling dismiss again, or with nothing open,
        // does nothing.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        dismissPop();
    }

    /**
     * 只关闭横屏分享栏
     */
    public void dismissPop() {
        if (sharePop != null) {
            sharePop.dismiss();
            sharePop = null;
        }
    }

    public static class ShareContent {
        public int imgResId;
        public int strResId;

        public ShareContent(int imgResId, int strResId) {
            this.imgResId = imgResId;
            this.strResId = strResId;
        }
    }
}
