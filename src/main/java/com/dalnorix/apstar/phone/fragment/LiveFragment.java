/*
 * Lists live channels in a pull-to-refresh vertical list in which one play-type row plays inline
 * through ListPlayerFragment. requestN39A1 loads the channels for CommonUtils.LIVE_MEDIA_ID, and
 * parseN39A1 rebuilds the adapter with the first channel as the play row. Tapping another row
 * moves the play type to it and rebinds. Binding the play row stops the previous item and starts
 * its own, and tapping the play row opens PlayerActivity.
 */
package com.dalnorix.apstar.phone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A1GetChannelList;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.utils.CommonUtils;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

public class LiveFragment extends ListPlayerFragment {

    private DragRecyclerView recyclerView = null;
    private DragRefreshWrapper refreshWrapper = null;
    private Adapter adapter = null;
    private LoadStatusView loadStatusView = null;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live, container, false);

        refreshWrapper = view.findViewById(R.id.fragment_live_refresh);
        recyclerView = view.findViewById(R.id.fragment_live_recycler);
        loadStatusView = view.findViewById(R.id.fragment_live_progress);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ColorItemDecoration(getContext(), 0, R.color.list_divider));

        refreshWrapper.setHeaderIndicator(new CustomIndicator(getContext()));
        // With the footer hidden and onBottomLoad only completing, there is no paging; top refresh
        // is the only reload.
        refreshWrapper.setFooterVisibility(false);
        refreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                requestN39A1();
            }

            @Override
            public void onBottomLoad() {
                refreshWrapper.onRefreshComplete();
                refreshWrapper.onLoadComplete();
            }
        });

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        // Runs once when the view is first built, after the adapter is set, because requestN39A1
        // reads it.
        requestN39A1();

        return view;
    }

    private void requestN39A1() {
        // The full-screen progress appears only while the list is empty; a refresh over existing
        // rows shows just the pull header.
        if (adapter.getAll().isEmpty()) {
            loadStatusView.showProgress();
        }

        N39A1GetChannelList request = new N39A1GetChannelList(CommonUtils.LIVE_MEDIA_ID);
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A1GetChannelList.Response>() {
            @Override
            public void onDeliverSuccess(N39A1GetChannelList.Response result) {
                // An empty answer shows the empty view with its retry and leaves the adapter's
                // rows unchanged.
                if (result == null || result.l == null || result.l.il == null || result.l.il.isEmpty()) {
                    refreshWrapper.onRefreshComplete();
                    refreshWrapper.onLoadComplete();
                    loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.home_no_data, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestN39A1();
                        }
                    });
                } else {
                    refreshWrapper.onRefreshComplete();
                    refreshWrapper.onLoadComplete();
                    loadStatusView.dismiss();
                    parseN39A1(result);
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                refreshWrapper.onRefreshComplete();
                refreshWrapper.onLoadComplete();
                // On failure, existing rows stay on screen; only an empty list gets the error view
                // with retry.
                if (adapter.getAll().isEmpty()) {
                    loadStatusView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestN39A1();
                        }
                    });
                }
            }
        });
        APIManager.getInstance().execute(request);
    }

    private void parseN39A1(N39A1GetChannelList.Response result) {
        // Replaces all rows, so each successful refresh moves playback back to the first channel.
        adapter.removeAll();
        for (N39A1GetChannelList.Response.VideoItem item : result.l.il) {
            // Items for which indexOf returns 0, normally only the first channel, get TYPE_PLAY.
            if (result.l.il.indexOf(item) == 0) {
                adapter.addItem(new RecyclerData(RecyclerData.TYPE_PLAY, item));
            } else {
                adapter.addItem(new RecyclerData(RecyclerData.TYPE_ITEM, item));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public static class RecyclerData {
        public static final int TYPE_ITEM = 101;
        public static final int TYPE_PLAY = 100;

        /**
         * Mutable, so a click can move the play role between rows without rebuilding the list.
         */
        public int type = TYPE_ITEM;
        public N39A1GetChannelList.Response.VideoItem contentItem = null;

        public RecyclerData(int type, N39A1GetChannelList.Response.VideoItem contentItem) {
            this.type = type;
            this.contentItem = contentItem;
        }
    }

    private class Adapter extends SimpleRecycleAdapter<RecyclerData> {

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getItemLayout(int viewType) {
            // Any type other than TYPE_ITEM gets the player layout, whose item view playItem
            // searches for its list_player children.
            return viewType == RecyclerData.TYPE_ITEM ? R.layout.fragment_live_recycler_item : R.layout.fragment_live_player;
        }

        @Override
        public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, final int position) {
            final N39A1GetChannelList.Response.VideoItem item = getItem(position).contentItem;

            if (getItemViewType(position) == RecyclerData.TYPE_ITEM) {
                TextView name = holder.getView(R.id.live_item_name);
                ImageView image = holder.getView(R.id.live_item_img);
                ImageView imageVip = holder.getView(R.id.live_item_imagevip);

                name.setText(item.name);
                BitmapLoader.getInstance().setImage(LiveFragment.this, image, item.img_h, R.drawable.live_banner, R.drawable.live_banner);
                BitmapLoader.getInstance().setImage(LiveFragment.this, imageVip, item.corner_mark_img_2, 0, 0);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Demotes the first play row found, then promotes this one, and
                        // notifyDataSetChanged rebinds both with their new layouts.
                        for (RecyclerData data : getAll()) {
                            if (data.type == RecyclerData.TYPE_PLAY) {
                                data.type = RecyclerData.TYPE_ITEM;
                                break;
                            }
                        }
                        adapter.getItem(position).type = RecyclerData.TYPE_PLAY;
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                TextView name = holder.getView(R.id.live_player_name);
                ImageView image = holder.getView(R.id.live_player_image);
                name.setText(item.name);
                BitmapLoader.getInstance().setImage(LiveFragment.this, image, item.img_h, R.drawable.live_banner, R.drawable.live_banner);

                View playView = holder.itemView;
                // stopItem runs on every bind of the play row and clears videoId, so the duplicate
                // check in playItem never skips here. Each rebind, for example after
                // notifyDataSetChanged, restarts playback of this row.
                stopItem();
                if (playView != null) {
                    playItem(playView, CommonUtils.LIVE_MEDIA_ID, item.arg_list.category, item.id, item.name);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens full-screen LIVE playback with the same ids the inline player
                        // used.
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, item.id, CommonUtils.LIVE_MEDIA_ID, item.arg_list.category);
                        builder.setVideoName(item.name);
                        PlayerActivity.forward(LiveFragment.this.getContext(), builder.create());
                    }
                });
            }
        }
    }
}
