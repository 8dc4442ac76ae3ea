/*
 * Shows one media-asset category as a two-column grid that pages in 20 items at a time from the
 * N39A15 request, and opens the player when an item is tapped. forward packs the asset id,
 * category id and title into the Intent, and onCreate reads them back and requests page 0.
 * Pull-down and pull-up on the DragRefreshWrapper call requestN39A15 with page 0 or with
 * currentPageIndex + 1. A reply with items stores its page in currentPageIndex and hands the items
 * to parseN39A15, which clears the adapter only for page 0 and then appends. The full-screen
 * status view is used only while the adapter holds no items.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A15GetMediaAssetsList;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.utils.GlobalTags;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.FooterIndicator;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.util.ArrayList;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

/**
 * 视频列表
 * 媒资列表加载类
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener {
    private DragRefreshWrapper dragRefreshWrapper = null;
    private DragRecyclerView dragRecyclerView = null;
    private Adapter adapter = null;
    /**
     * Index of the last page that came back with items. It starts at 0 and moves only on a reply
     * with items, so the next bottom load asks for the page after it.
     */
    private int currentPageIndex = 0;
    private TextView title = null;
    private LoadStatusView loadStatusView = null;
    /**
     * Both ids come from the starting Intent, go with every page request and are passed on to the
     * player.
     */
    private String mediaAssetsId = "";
    private String categoryId = "";

    /**
     * These extra keys must match the ones onCreate reads; the title goes under
     * GlobalTags.VIDEO_NAME.
     */
    public static void forward(Context context, String mediaAssetsId, String categoryId, String title) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("media_asset_id", mediaAssetsId);
        intent.putExtra("category_id", categoryId);
        intent.putExtra(GlobalTags.VIDEO_NAME, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        dragRefreshWrapper = findViewById(R.id.video_list_refresh);
        dragRecyclerView = findViewById(R.id.video_list_recycler);
        loadStatusView = findViewById(R.id.video_list_progress);
        title = findViewById(R.id.video_list_title);
        // Top refresh restarts from page 0, and bottom load asks for the page after the last one
        // that returned items.
        dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                requestN39A15(0);
            }

            @Override
            public void onBottomLoad() {
                requestN39A15(currentPageIndex + 1);
            }
        });

        dragRefreshWrapper.setHeaderIndicator(new CustomIndicator(this));
        dragRefreshWrapper.setFooterIndicator(new FooterIndicator(this));

        // Two columns, with a divider width and height of 20 between cells.
        dragRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        dragRecyclerView.addItemDecoration(new ColorItemDecoration(this, 1)
                .setDividerWidth(20).setDividerHeight(20));
        adapter = new Adapter();
        dragRecyclerView.setAdapter(adapter);

        findViewById(R.id.video_list_back).setOnClickListener(this);
        // The ids are read before the first request because that request sends them.
        mediaAssetsId = getIntent().getStringExtra("media_asset_id");
        categoryId = getIntent().getStringExtra("category_id");
        String name = getIntent().getStringExtra(GlobalTags.VIDEO_NAME);
        title.setText(name);
        requestN39A15(0);
    }

    /**
     * Asks for one page of 20 items. Both callbacks end the top and bottom drag states whatever
     * the result, so neither indicator is left spinning.
     */
    private void requestN39A15(final int pageIndex) {
        // The full-screen spinner appears only when the list is empty; a pull on a filled list
        // relies on the drag indicators.
        if (adapter.getAll().isEmpty()) {
            loadStatusView.showProgress();
        }
        N39A15GetMediaAssetsList mediaAssetsList = new N39A15GetMediaAssetsList(mediaAssetsId, categoryId, pageIndex, 20);
        mediaAssetsList.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A15GetMediaAssetsList.Response>() {
            @Override
            public void onDeliverSuccess(N39A15GetMediaAssetsList.Response response) {
                loadStatusView.dismiss();
                dragRefreshWrapper.onRefreshComplete();
                dragRefreshWrapper.onLoadComplete();
                // A missing level or an empty list counts as no data. currentPageIndex stays
                // unchanged, so a bottom load that finds nothing keeps the grid as it is, and the
                // next pull asks for the same page again.
                if (response == null || response.l == null || response.l.il == null || response.l.il.isEmpty()) {
                    if (adapter.getAll().isEmpty()) {
                        loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.list_no_data, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry asks again for currentPageIndex, which on a first load is
                                // still 0.
                                requestN39A15(currentPageIndex);
                            }
                        });
                    }
                } else {
                    // The index is stored before parsing because parseN39A15 reads it to decide
                    // whether to clear. For example, after scrolling to page 3, a top refresh
                    // reply for page 0 sets it back to 0 and replaces the whole list.
                    currentPageIndex = pageIndex;
                    parseN39A15(response.l.il);
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                loadStatusView.dismiss();
                dragRefreshWrapper.onRefreshComplete();
                dragRefreshWrapper.onLoadComplete();
                // An error while items are already shown leaves the list as it is and shows no
                // error view.
                if (adapter.getAll().isEmpty()) {
                    loadStatusView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestN39A15(currentPageIndex);
                        }
                    });
                }
            }
        });
        APIManager.getInstance().execute(mediaAssetsList);
    }

    /**
     * Page 0 replaces the adapter's contents and any other page appends. notifyDataSetChanged then
     * redraws the whole grid.
     */
    private void parseN39A15(final ArrayList<N39A15GetMediaAssetsList.Response.VideoItem> itemArrayList) {
        if (currentPageIndex == 0) {
            this.adapter.removeAll();
        }
        this.adapter.addAll(itemArrayList).notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_list_back: {
                // Runs the exit transition where the platform supports one, otherwise it just
                // finishes.
                ActivityCompat.finishAfterTransition(this);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Binds each VideoItem to the search-result item layout, filling the horizontal image, the
     * corner-mark image and the name.
     */
    private class Adapter extends SimpleRecycleAdapter<N39A15GetMediaAssetsList.Response.VideoItem> {

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.activity_search_type_result_item;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final N39A15GetMediaAssetsList.Response.VideoItem contentItem = getItem(position);
            TextView name = holder.getView(R.id.search_type_range_name);
            TextView info = holder.getView(R.id.search_type_range_info);
            ImageView image = holder.getView(R.id.search_type_range_img);
            ImageView imageVip = holder.getView(R.id.search_type_range_imagevip);
            BitmapLoader.getInstance().setImage(VideoListActivity.this, image, contentItem.img_h);
            BitmapLoader.getInstance().setImage(VideoListActivity.this, imageVip, contentItem.corner_mark_img_2, 0, 0);
            name.setText(contentItem.name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video_type of "1", compared without case, opens the player in LIVE mode.
                    // Any other value, including null, opens VOD. Both branches pass this list's
                    // asset and category ids along.
                    if ("1".equalsIgnoreCase(contentItem.arg_list.video_type)) {
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, contentItem.arg_list.video_id, mediaAssetsId, categoryId);
                        builder.setVideoName(contentItem.name);
                        PlayerActivity.forward(VideoListActivity.this, builder.create());
                    } else {
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD, contentItem.arg_list.video_id, mediaAssetsId, categoryId);
                        builder.setVideoName(contentItem.name);
                        PlayerActivity.forward(VideoListActivity.this, builder.create());
                    }
                }
            });
        }
    }

}
