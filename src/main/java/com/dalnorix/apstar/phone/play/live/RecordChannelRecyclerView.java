/*
 * Requests the live channel list when media params are set and shows the channels in a vertical,
 * draggable list, drawing the current channel's name in a different color. Tapping a different
 * channel rebuilds the shared MediaParams in place for that channel, resets its selected time,
 * sets its type to live and posts a PlayChannelChangeEvent, then redraws the rows so the colored
 * name moves. The adapter is created only when a non-empty response arrives, and each such
 * response replaces it.
 */
package com.dalnorix.apstar.phone.play.live;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.CacheRequestAdapter;
import com.dalnorix.apstar.phone.api.entity.N39A1GetChannelList;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.event.PlayChannelChangeEvent;
import com.dalnorix.apstar.phone.play.tool.LivePreViewTool;
import com.dalnorix.apstar.phone.utils.CommonUtils;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecordChannelRecyclerView extends DragRecyclerView {

    /**
     * Stays null until a non-empty response arrives, so notifyDataChange must not be called before
     * then.
     */
    private CommonAdapter<N39A1GetChannelList.Response.VideoItem> commonAdapter;
    private MediaParams mediaParams;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, and the click
     * handler reads it by position.
     */
    private ArrayList<N39A1GetChannelList.Response.VideoItem> recordBeanArrayList = new ArrayList<>();

    public RecordChannelRecyclerView(Context context) {
        super(context);
        init();
    }

    public RecordChannelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordChannelRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The params object is kept, not copied, and taps on channels later change it in place; each
     * call sends a new request.
     */
    public void setMediaParams(MediaParams mediaParams) {
        this.mediaParams = mediaParams;
        requestData();
    }

    private void requestData() {
        N39A1GetChannelList n39a1GetChannelList = new N39A1GetChannelList(CommonUtils.LIVE_MEDIA_ID);
        n39a1GetChannelList.setOnRequestAdapter(new CacheRequestAdapter<N39A1GetChannelList.Response>() {
            @Override
            public void onDeliverSuccess(N39A1GetChannelList.Response response, boolean dispatchedCache) {
                // A null, incomplete or empty response leaves the previous list and adapter as
                // they are.
                if (response == null || response.l == null || response.l.il == null || response.l.il.isEmpty())
                    return;
                recordBeanArrayList.clear();
                recordBeanArrayList.addAll(response.l.il);
                commonAdapter = new CommonAdapter<N39A1GetChannelList.Response.VideoItem>(getContext(), R.layout.item_native_live, recordBeanArrayList) {
                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, N39A1GetChannelList.Response.VideoItem videoItem, int position) {
                        TextView nameView = holder.getView(R.id.live_name);
                        nameView.setText(videoItem.name);
                        // Rows are compared by video id on every bind, so a redraw after the
                        // params change moves the colored name.
                        if (mediaParams != null && mediaParams.getVideoId().equals(videoItem.id)) {
                            nameView.setTextColor(0xff04adf4);
                        } else {
                            nameView.setTextColor(0xff222222);
                        }
                        ImageView img = holder.getView(R.id.live_img);
                        BitmapLoader.getInstance().setImage(img, videoItem.img_h);
                    }
                };
                setAdapter(commonAdapter);
                commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        N39A1GetChannelList.Response.VideoItem videoItem = recordBeanArrayList.get(position);
                        // Records the video id that is playing before the switch.
                        LivePreViewTool.getInstance().add(mediaParams.getVideoId());
                        if (mediaParams != null && !mediaParams.getVideoId().equals(videoItem.id)) {
                            // The item's own category is used when it has one; otherwise the fixed
                            // value "1000" is passed.
                            if (videoItem.arg_list != null && videoItem.arg_list.category != null) {
                                mediaParams.reBuild(videoItem.id, CommonUtils.LIVE_MEDIA_ID, videoItem.arg_list.category);
                            } else {
                                mediaParams.reBuild(videoItem.id, CommonUtils.LIVE_MEDIA_ID, "1000");
                            }
                            mediaParams.getRuntime().setMediaName(videoItem.name);
                            // Resets the runtime's selected time with PlayBill.BEFORE_DAY and -1
                            // for the new channel.
                            mediaParams.getRuntime().setSelectedTime(PlayBill.BEFORE_DAY, -1);
                            mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
                            EventBus.getDefault().post(new PlayChannelChangeEvent());
                            // The params now hold the new video id, so redrawing moves the colored
                            // name to the tapped row.
                            commonAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Returns false, so a long press is not consumed.
                        return false;
                    }
                });
            }

            @Override
            public void onDeliverError(Exception error, boolean dispatchedCache) {

            }
        });
        APIManager.getInstance().execute(n39a1GetChannelList);
    }

    /**
     * Redraws the rows, for example after the shared params change elsewhere, so the colored name
     * matches the current video id.
     */
    public void notifyDataChange() {
        commonAdapter.notifyDataSetChanged();
    }
}
