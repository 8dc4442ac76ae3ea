/*
 * Shows the live channel list beside the player and lets the user switch the playing channel. On
 * creation the fragment fires one channel-list request and turns each returned item into a
 * ChannelBean row, filling ChannelAdapter with them. It scrolls to the row whose id matches the
 * shared MediaParams. Tapping a different row rewrites that same MediaParams object in place and
 * broadcasts PlayChannelChangeEvent, so other parts of the player react through the event bus
 * rather than through this fragment. The LoadStatusView covers the list with progress, empty or
 * error states only while the adapter holds no rows.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseFragment;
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
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

public class ChannelListFragment extends BaseFragment {
    protected DragRecyclerView dragRecyclerView;
    protected MediaParams mediaParams;
    protected DragRefreshWrapper dragRefreshWrapper;
    protected LoadStatusView loadStatusView;
    protected SimpleRecycleAdapter<ChannelBean> adapter;
    protected boolean isLoadMore = true;
    protected int page = 0;

    /**
     * Passes the parameters through the argument Bundle under the key "MediaParams", which
     * onCreate reads back with the same key.
     */
    public static ChannelListFragment newInstance(MediaParams mediaParams) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MediaParams", mediaParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
        }
    }

    /**
     * Builds the view, wires the drag wrapper and adapter, then starts the first load with page 0.
     * The adapter must exist before requestN39A1 runs, because that method reads adapter.getAll()
     * straight away.
     */
    @Override protected View initOnceView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_list, container, false);
        dragRecyclerView = rootView.findViewById(R.id.drag_recycler);

        dragRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dragRefreshWrapper = rootView.findViewById(R.id.drag_wrapper);

        // Neither drag gesture issues a new request here; each callback only closes the wrapper's
        // refresh and load indicators.
        dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                //下拉刷新
                complete();
            }

            @Override
            public void onBottomLoad() {
                //底部加载
                complete();
            }
        });

        loadStatusView = rootView.findViewById(R.id.load_status_view);
        adapter = new ChannelAdapter();
        dragRecyclerView.setAdapter(adapter);
        requestN39A1(0);
        return rootView;
    }

    private boolean isLoadMore() {
        return false;
    }

    /**
     * Loads the whole channel list for CommonUtils.LIVE_MEDIA_ID. requestPage is recorded into
     * page only on a non-empty success and is not sent with the request. The progress view is
     * shown only when the list is empty, so a reload over existing rows keeps them visible.
     */
    protected void requestN39A1(final int requestPage) {
        if (requestPage == 0) {
            setFooterIndicatorNoMore(false);
        }
        if (adapter.getAll() == null || adapter.getAll().size() <= 0) {
            loadStatusView.showProgress();
        }
        N39A1GetChannelList request = new N39A1GetChannelList(CommonUtils.LIVE_MEDIA_ID);
        request.setOnRequestAdapter(new CacheRequestAdapter<N39A1GetChannelList.Response>() {
            @Override public void onDeliverSuccess(N39A1GetChannelList.Response response, boolean isDispatchedCache) {

                // A response counts as data only if every level down to il is non-null and il has
                // at least one item. Anything else takes the empty branch below.
                if (response != null && response.l != null && response.l.il != null && response.l.il.size() > 0) {
                    loadStatusView.dismiss();
                    page = requestPage;
                    complete();
                    parseN39A1(response);
                } else {
                    // If an earlier load already filled the list, an empty reply keeps the old
                    // rows instead of showing the empty view. The retry button on the empty view
                    // restarts from page 0.
                    if (adapter.getAll() != null && adapter.getAll().size() > 0) {
                        loadStatusView.dismiss();
                    } else {
                        loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.home_no_data, new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                requestN39A1(0);
                            }
                        });
                    }

                }
            }

            // This mirrors the empty case, except that the error view is shown and complete() runs
            // in both branches so the drag indicators never stay stuck.
            @Override public void onDeliverError(Exception t, boolean isDispatchedCache) {
                t.printStackTrace();
                if (adapter.getAll() != null && adapter.getAll().size() > 0) {
                    loadStatusView.dismiss();
                } else {
                    loadStatusView.showError(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            requestN39A1(0);
                        }
                    });
                }
                complete();
            }
        });
        APIManager.getInstance().execute(request);
    }

    /**
     * Replaces all rows with the response items in order. A blank name falls back to the
     * common_no_data string. playingPos ends as the index of the last item whose id equals the
     * current video id, or 0 if none matches. Example: ids [a, b, c] with current b give
     * playingPos 1.
     */
    protected void parseN39A1(N39A1GetChannelList.Response response) {
        adapter.removeAll();
        int playingPos = 0;
        ArrayList<N39A1GetChannelList.Response.VideoItem> videoItems = response.l.il;
        if (videoItems != null && videoItems.size() > 0) {
            for (int i = 0; i < videoItems.size(); i++) {
                N39A1GetChannelList.Response.VideoItem videoItem = videoItems.get(i);
                ChannelBean channelBean = new ChannelBean();
                channelBean.image = videoItem.img_h;
                if (TextUtils.isEmpty(videoItem.name)) {
                    channelBean.name = this.getString(R.string.common_no_data);
                } else {
                    channelBean.name = videoItem.name;
                }
                channelBean.corner_mark_img_2 = videoItem.corner_mark_img_2;
                channelBean.videoId = videoItem.id;
                channelBean.mediaAssetId = CommonUtils.LIVE_MEDIA_ID;
                channelBean.categoryId = videoItem.arg_list.category;
                channelBean.caps = videoItem.arg_list.caps;
                adapter.addItem(channelBean);
                if (TextUtils.equals(mediaParams.getVideoId(), videoItem.id)) {
                    playingPos = i;
                }
            }
        }
        adapter.notifyDataSetChanged();
        int finalPlayingPos = playingPos;
        // Posting with a 100 ms delay runs the scroll on a later pass of the UI thread, after the
        // data change has been handed to the RecyclerView.
        dragRecyclerView.postDelayed(() -> dragRecyclerView.smoothScrollToPosition(finalPlayingPos), 100);
    }


    /**
     * 设置底部没有更多
     */
    public void setFooterIndicatorNoMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * Ends both indicators, because the same helper serves the top refresh and the bottom load.
     */
    private void complete() {
        dragRefreshWrapper.onLoadComplete();
        dragRefreshWrapper.onRefreshComplete();
    }

    /**
     * Binds one channel row: the poster, the name and a VIP badge. Clicks are routed to
     * onShowClicked with the bound bean.
     */
    class ChannelAdapter extends SimpleRecycleAdapter<ChannelBean> {
        @Override
        public int getItemLayout() {
            return R.layout.item_channel;
        }

        @Override
        public void onBindViewHolder(final SimpleRecycleAdapter.ViewHolder holder, final int position) {
            final ChannelBean item = getItem(position);
            ImageView poster = holder.getView(R.id.poster_channel);
            TextView name = holder.getView(R.id.name_channel);
            ImageView itemViewVIP = holder.getView(R.id.item_content_vip);

            BitmapLoader.getInstance().setImage(poster, getItem(position).image);
            name.setText(getItem(position).name);
            // The selected state is recomputed on every bind from the current MediaParams. The
            // highlight therefore moves only when rows are bound again.
            if (mediaParams != null && TextUtils.equals(getItem(position).videoId, mediaParams.getVideoId())) {
                name.setSelected(true);
            } else {
                name.setSelected(false);
            }
            // The badge shows only when pay_status is exactly "1". A null or any other value hides
            // it with GONE, so recycled rows don't keep a stale badge.
            if (!TextUtils.isEmpty(item.pay_status) && "1".equals(item.pay_status)) {
                itemViewVIP.setVisibility(View.VISIBLE);
            } else {
                itemViewVIP.setVisibility(View.GONE);
            }
            holder.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onShowClicked(item, position);
                }
            });
        }

        @Override public SimpleRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
            return new SimpleRecycleAdapter.ViewHolder(view);
        }
    }

    /**
     * Tapping the channel that is already playing does nothing. Otherwise the old id goes to
     * LivePreViewTool first, and then MediaParams is rebuilt for the new channel. Its runtime is
     * reset to live playback with name, time selection and type set before the event is posted, so
     * listeners see the finished state.
     */
    protected void onShowClicked(ChannelBean item, int position) {
        //设置频道的播放
        if (!mediaParams.getVideoId().equals(item.videoId)) {
            LivePreViewTool.getInstance().add(mediaParams.getVideoId());
            mediaParams.reBuild(item.videoId, item.mediaAssetId, item.categoryId);
            mediaParams.getRuntime().setMediaName(item.name);
            mediaParams.getRuntime().setSelectedTime(PlayBill.BEFORE_DAY, -1);
            mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
            EventBus.getDefault().post(new PlayChannelChangeEvent());
        }
    }

    /**
     * A plain row model filled by parseN39A1. Its fields default to non-null strings, except
     * pay_status, which stays null unless something sets it.
     */
    public static class ChannelBean {
        public String pay_status;
        public String corner_mark_img_2 = ""; //右上角角标
        public String image = "http://"; //图片地址
        public String name = ""; //名称
        public String time = ""; //时间
        public String bill = "";
        public String videoId = "";
        public String mediaAssetId = "";
        public String categoryId = ""; //分类
        public String caps = "";
    }
}
