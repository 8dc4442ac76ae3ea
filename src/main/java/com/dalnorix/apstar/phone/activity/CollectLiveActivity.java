/*
 * Shows the live channels saved in CollectManager as a vertical list and opens a tapped channel in
 * the player. onCreate sets up the views, the pull-to-refresh wrapper and the adapter, then fills
 * the list once with collect(). collect() runs again whenever update receives
 * App.ABS_BASE_COLLECT_UPDATE. Each pass rebuilds the adapter from getAllLive and switches the
 * status view between its empty state and hidden. A pull-down asks CollectManager to sync and only
 * closes the refresh indicator; it does not touch the list itself.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

public class CollectLiveActivity extends BaseActivity implements View.OnClickListener {

    private DragRecyclerView recyclerView = null;
    private DragRefreshWrapper refreshWrapper = null;
    private CollectLiveActivity.Adapter adapter = null;
    private LoadStatusView loadStatusView = null;

    /**
     * Takes no extras, because onCreate reads the whole list from CollectManager.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, CollectLiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_live);

        refreshWrapper = findViewById(R.id.collect_live_refresh);
        recyclerView = findViewById(R.id.collect_live_recycler);
        loadStatusView = findViewById(R.id.collect_live_progress);
        findViewById(R.id.collect_live_back).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new ColorItemDecoration(this, 0, R.color.list_divider));

        refreshWrapper.setHeaderIndicator(new CustomIndicator(this));
        // The footer is hidden and onBottomLoad completes at once, so a drag from the bottom never
        // waits on anything.
        refreshWrapper.setFooterVisibility(false);
        refreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                // Both callbacks close the header and footer states, so the indicator stops on
                // success and on failure alike. The list is not refilled here; collect() rebuilds
                // it only when update receives ABS_BASE_COLLECT_UPDATE.
                CollectManager.getInstance().autoSync(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                    @Override
                    public void onDeliverSuccess(N40AVideoList obj) {
                        refreshWrapper.onRefreshComplete();
                        refreshWrapper.onLoadComplete();
                    }

                    @Override
                    public void onDeliverError(Exception reason) {
                        refreshWrapper.onRefreshComplete();
                        refreshWrapper.onLoadComplete();
                    }
                });
            }

            @Override
            public void onBottomLoad() {
                refreshWrapper.onRefreshComplete();
                refreshWrapper.onLoadComplete();
            }
        });

        // The adapter must exist before collect() runs below, because collect() calls it directly.
        adapter = new CollectLiveActivity.Adapter();
        this.recyclerView.setAdapter(adapter);

        collect();
    }

    @Override
    public void update(int what, Object data) {
        super.update(what, data);
        switch (what) {
            case App.ABS_BASE_COLLECT_UPDATE:
                collect();
                break;
        }
    }

    private void collect() {
        // Replaces the whole content rather than merging, so an entry no longer returned by
        // getAllLive disappears. The chain relies on removeAll and addAll returning the adapter.
        adapter.removeAll().addAll(CollectManager.getInstance().getAllLive()).notifyDataSetChanged();

        // With nothing saved, the status view shows the empty message with a retry tap; otherwise
        // it is dismissed so the list is visible.
        if (adapter.getAll().isEmpty()) {
            loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.list_no_data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry syncs without a listener, so any redraw depends on the update
                    // message.
                    CollectManager.getInstance().autoSync();
                }
            });
        } else {
            loadStatusView.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_live_back:
                ActivityCompat.finishAfterTransition(this);
                break;
        }
    }

    /**
     * Every row uses the same layout, whatever viewType is asked for.
     */
    private class Adapter extends SimpleRecycleAdapter<N40AVideoList.Index> {
        @Override
        public int getItemLayout(int viewType) {
            return R.layout.fragment_live_recycler_item;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final N40AVideoList.Index item = getItem(position);
            TextView name = holder.getView(R.id.live_item_name);
            ImageView img = holder.getView(R.id.live_item_img);
            ImageView img_vip = holder.getView(R.id.live_item_imagevip);

            name.setText(item.name);
            // Loads item.img_h into the row image, passing live_banner as both fallback drawables.
            BitmapLoader.getInstance().setImage(CollectLiveActivity.this, img, item.img_h, R.drawable.live_banner, R.drawable.live_banner);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is captured as final, so the listener opens the entry bound at this
                    // position. The video_id, media_assets_id and category_id values come from
                    // arg_list and are sent as a LIVE request.
                    PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE,
                            item.arg_list.get("video_id"), item.arg_list.get("media_assets_id"), item.arg_list.get("category_id"));
                    builder.setVideoName(item.name);
                    PlayerActivity.forward(CollectLiveActivity.this, builder.create());
                }
            });
        }
    }

}
