/*
 * Shows saved on-demand videos in a two-column grid, filtered by the view_type string passed to
 * forward. onCreate sets up the refresh wrapper, the grid and the adapter, and reads the extra. It
 * then titles the screen with MediaParams.getNameForKey(viewType) and fills the grid with
 * collect(). collect() rebuilds the adapter from getAllVod, keeping only the entries whose
 * arg_list view_type matches the screen's. update runs collect() again on ABS_BASE_COLLECT_UPDATE,
 * and tapping a tile opens a VOD player request built from that entry's arg_list.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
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

import java.util.ArrayList;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

public class CollectVodActivity extends BaseActivity implements View.OnClickListener {

    private DragRecyclerView dragRecyclerView = null;
    private DragRefreshWrapper dragRefreshWrapper = null;
    private Adapter adapter = null;
    private TextView title = null;
    private LoadStatusView loadStatusView = null;
    /**
     * Starts as "" but is overwritten in onCreate by the intent extra, which is null when absent.
     * collect() treats null and "" the same through TextUtils.isEmpty.
     */
    private String viewType = "";

    public static void forward(Context context, String viewType) {
        Intent intent = new Intent(context, CollectVodActivity.class);
        // This "view_type" key is read back in onCreate and compared against the same key in each
        // entry's arg_list.
        intent.putExtra("view_type", viewType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        title = findViewById(R.id.video_list_title);
        dragRefreshWrapper = findViewById(R.id.video_list_refresh);
        dragRecyclerView = findViewById(R.id.video_list_recycler);
        loadStatusView = findViewById(R.id.video_list_progress);
        this.dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                // Both outcomes close the refresh states; the grid itself is rebuilt only when
                // update receives ABS_BASE_COLLECT_UPDATE.
                CollectManager.getInstance().autoSync(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                    @Override
                    public void onDeliverSuccess(N40AVideoList obj) {
                        dragRefreshWrapper.onRefreshComplete();
                        dragRefreshWrapper.onLoadComplete();
                    }

                    @Override
                    public void onDeliverError(Exception reason) {
                        dragRefreshWrapper.onRefreshComplete();
                        dragRefreshWrapper.onLoadComplete();
                    }
                });
            }

            @Override
            public void onBottomLoad() {
                // The footer is hidden below, and a bottom load completes at once without fetching
                // more.
                dragRefreshWrapper.onRefreshComplete();
                dragRefreshWrapper.onLoadComplete();
            }
        });
        dragRefreshWrapper.setHeaderIndicator(new CustomIndicator(this));
        dragRefreshWrapper.setFooterVisibility(false);
        // Two columns, with 20 passed as both divider width and divider height.
        this.dragRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.dragRecyclerView.addItemDecoration(new ColorItemDecoration(this, 1).setDividerWidth(20).setDividerHeight(20));
        this.adapter = new Adapter();
        this.dragRecyclerView.setAdapter(adapter);
        findViewById(R.id.video_list_back).setOnClickListener(this);

        // Read after the adapter is set but before collect(), because the filter in collect()
        // depends on it.
        viewType = getIntent().getStringExtra("view_type");
        title.setText(MediaParams.getNameForKey(viewType));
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
        // Clears the adapter first so entries that were filtered out or removed from
        // CollectManager do not stay on screen.
        adapter.removeAll();
        ArrayList<N40AVideoList.Index> collectVodList = CollectManager.getInstance().getAllVod();
        for (N40AVideoList.Index index : collectVodList) {
            // An entry with no arg_list has no view_type, so it counts as untyped and is kept only
            // when the screen's viewType is empty too. For example, with viewType "" a null
            // arg_list is added; with any non-empty viewType it is skipped.
            if (index == null || index.arg_list == null) {
                if (TextUtils.isEmpty(viewType) && (index == null || index.arg_list == null || TextUtils.isEmpty(index.arg_list.get("view_type")))) {
                    adapter.addItem(index);
                }
                continue;
            }
            // A typed entry is kept when its view_type equals the screen's non-empty viewType, or
            // when both are empty. With viewType "a", an entry typed "a" is kept and one typed "b"
            // is dropped. With viewType "", only entries whose view_type is empty or missing are
            // kept.
            if (!TextUtils.isEmpty(viewType) && viewType.equals(index.arg_list.get("view_type"))) {
                adapter.addItem(index);
            } else if (TextUtils.isEmpty(viewType) && TextUtils.isEmpty(index.arg_list.get("view_type"))) {
                adapter.addItem(index);
            }
        }
        // One notify after the whole loop, because addItem is called entry by entry.
        adapter.notifyDataSetChanged();
        // Same empty-or-dismiss switch as the live list, judged on the filtered result rather than
        // on everything saved.
        if (adapter.getAll().isEmpty()) {
            loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.list_no_data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            case R.id.video_list_back:
                ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Tiles reuse the search result item layout, with one layout for every viewType.
     */
    private class Adapter extends SimpleRecycleAdapter<N40AVideoList.Index> {
        @Override
        public int getItemLayout(int viewType) {
            return R.layout.activity_search_type_result_item;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final N40AVideoList.Index item = getItem(position);

            TextView name = holder.getView(R.id.search_type_range_name);
            TextView info = holder.getView(R.id.search_type_range_info);
            ImageView img = holder.getView(R.id.search_type_range_img);
            ImageView img_vip = holder.getView(R.id.search_type_range_imagevip);

            // Uses the three-argument setImage, so no fallback drawables are passed, unlike the
            // live list.
            BitmapLoader.getInstance().setImage(CollectVodActivity.this, img, item.img_h);

            name.setText(item.name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same arg_list keys as the live list, sent as a VOD request.
                    PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD,
                            item.arg_list.get("video_id"), item.arg_list.get("media_assets_id"), item.arg_list.get("category_id"));
                    builder.setVideoName(item.name);
                    PlayerActivity.forward(CollectVodActivity.this, builder.create());
                }
            });
        }
    }




}
