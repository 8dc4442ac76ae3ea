/*
 * Shows the user's picks screen: a pull-to-refresh vertical list whose first row counts
 * reservations, live favourites and favourite on-demand titles by view type, followed by
 * horizontal strips of recent favourites and of the watch record. A refresh clears the adapter and
 * syncs the collect store. It then builds the count row and the favourites strip, syncs the record
 * store, adds the record strip, notifies the list and ends the refresh animation. Collect or
 * record update events rebuild the same rows from local data without syncing. Nested adapters are
 * attached once per row view and refilled on each bind, and tapping an entry opens the matching
 * list screen or the player.
 */
package com.dalnorix.apstar.phone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.CollectLiveActivity;
import com.dalnorix.apstar.phone.activity.CollectVodActivity;
import com.dalnorix.apstar.phone.activity.ReservationActivity;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.module.CornerMarkManager;
import com.dalnorix.apstar.phone.module.N39A18CurrentBillManager;
import com.dalnorix.apstar.phone.module.RecordManager;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.service.ToastUtils;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

public class PicksFragment extends BaseFragment {
    public static SimpleDateFormat simpleHHmmss = new SimpleDateFormat("HHmmss");
    public static SimpleDateFormat simpleHHmm = new SimpleDateFormat("HH:mm");
    private       DragRefreshWrapper refreshWrapper       = null;
    private       DragRecyclerView   recyclerView         = null;
    /**
     * Holds the outer rows in build order: count row, favourites strip, record strip; every
     * rebuild clears and refills it.
     */
    private       Adapter            adapter              = null;

    public static PicksFragment newInstance() {
        return new PicksFragment();
    }

    /**
     * Built once per view; wires the pull-down refresh to requestCollect and starts the first load
     * at once, so rows appear without a pull.
     */
    @Override protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_picks, container, false);

        refreshWrapper = view.findViewById(R.id.fragment_picks_refresh);
        recyclerView = view.findViewById(R.id.fragment_picks_recycler);

        refreshWrapper.setHeaderIndicator(new CustomIndicator(getContext()));
        // Only the top refresh is used: onBottomLoad does nothing, so the footer is hidden.
        refreshWrapper.setFooterVisibility(false);
        refreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override public void onTopRefresh() {
                requestCollect();
            }

            @Override public void onBottomLoad() {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        requestCollect();

        return view;
    }

    private void requestCollect() {
        // The RecyclerView is told of the clear at once, so it asks for no row the list no longer
        // holds while the syncs run. notifyList shows the new rows at the end of the history sync.
        adapter.removeAll().notifyDataSetChanged();
        // Success and error take the same path: the rows are built from whatever the collect store
        // holds locally, and the record sync starts only after that, so the collect rows always
        // come before the record strip.
        CollectManager.getInstance().autoSync(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
            @Override public void onDeliverSuccess(N40AVideoList response) {
                updateCollect();
                requestRecord();
            }
            @Override public void onDeliverError(Exception exception) {
                updateCollect();
                requestRecord();
            }
        });
    }

    /**
     * Adds the count row first and then, if any favourites exist, a strip of at most ten of them.
     * The count row is added even when nothing is collected, so the reservation and live counts
     * always show. Rows are only appended here; callers clear the adapter before and notify it
     * after.
     */
    private void updateCollect() {
        RecyclerData recyclerData = new RecyclerData(RecyclerData.TYPE_LIST);
        recyclerData.contentList = new RecyclerData.ContentList();
        addAdapterCollectList(recyclerData);
        adapter.addItem(recyclerData);

        ArrayList<N40AVideoList.Index> collects = CollectManager.getInstance().getAll();
        if (!collects.isEmpty()) {
            recyclerData = new RecyclerData(RecyclerData.TYPE_VIDEO);
            recyclerData.contentVideo = new RecyclerData.ContentVideo();
            recyclerData.contentVideo.title = getContext().getString(R.string.collect_last);
            ArrayList<N40AVideoList.Index> shownCollects = new ArrayList<>();
            // With 25 favourites, shownCount is min(10, 25) = 10 and the first ten from getAll are
            // shown; with 3, all 3 are.
            final int maxShown = 10;
            int shownCount = Math.min(maxShown, collects.size());
            for (int i = 0; i < shownCount; i++) {
                shownCollects.add(collects.get(i));
            }
            addAdapterVideo(shownCollects, recyclerData);
            adapter.addItem(recyclerData);
        }
    }

    /**
     * Ends both refresh states and notifies the list on either outcome, so the spinner stops even
     * when the sync fails; on error the record strip is left out while the collect rows already
     * added stay.
     */
    private void requestRecord() {
        RecordManager.getInstance().autoSync(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
            @Override public void onDeliverSuccess(N40AVideoList response) {
                updateRecord();
                refreshWrapper.onRefreshComplete();
                refreshWrapper.onLoadComplete();
                notifyList();
            }
            @Override public void onDeliverError(Exception exception) {
                refreshWrapper.onRefreshComplete();
                refreshWrapper.onLoadComplete();
                notifyList();
            }
        });
    }

    private void notifyList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a strip of the whole record list, with no cap unlike the favourites strip; an empty
     * record adds no row.
     */
    private void updateRecord() {
        ArrayList<N40AVideoList.Index> records = RecordManager.getInstance().getAll();
        if (!records.isEmpty()) {
            RecyclerData recyclerData = new RecyclerData(RecyclerData.TYPE_VIDEO);
            recyclerData.contentVideo = new RecyclerData.ContentVideo();
            recyclerData.contentVideo.title = getContext().getString(R.string.record);
            addAdapterVideo(records, recyclerData);
            adapter.addItem(recyclerData);
        }
    }

    /**
     * Fills the count row's entries in a fixed order that ContentListAdapter's click handling
     * depends on: index 0 is the reservation count, index 1 the live favourite count, and from
     * index 2 one entry per VOD view_type. The type strings are the keys MediaParams.getNameForKey
     * turns into labels, and VOD entries hand theirs to CollectVodActivity.
     */
    private void addAdapterCollectList(RecyclerData recyclerData) {
        RecyclerData.ContentList.ContentListData reservationData = new RecyclerData.ContentList.ContentListData();
        reservationData.type = "-2";
        reservationData.number = "" + AppointmentManager.getInstance().list().size();
        recyclerData.contentList.contentHeadDatas.add(reservationData);

        RecyclerData.ContentList.ContentListData liveCollectData = new RecyclerData.ContentList.ContentListData();
        liveCollectData.type = "-1";
        liveCollectData.number = "" + CollectManager.getInstance().getAllLive().size();
        recyclerData.contentList.contentHeadDatas.add(liveCollectData);

        ArrayList<N40AVideoList.Index> collects = CollectManager.getInstance().getAllVod();
        // Counts VOD favourites per view_type. For view types a, a, b the map ends as {a=2, b=1},
        // giving two entries with numbers "2" and "1". Entries follow ArrayMap's key order, not
        // the order in which types first appear.
        ArrayMap<String, Integer> map = new ArrayMap<>();
        for (N40AVideoList.Index index : collects) {
            String type = index.arg_list.get("view_type");
            if (map.containsKey(type)) {
                map.put(type, map.get(type) + 1);
            } else {
                map.put(type, 1);
            }
        }

        for (String key : map.keySet()) {
            RecyclerData.ContentList.ContentListData contentData = new RecyclerData.ContentList.ContentListData();
            contentData.type = key;
            contentData.number = String.valueOf(map.get(key));
            recyclerData.contentList.contentHeadDatas.add(contentData);
        }

        // The collapsed list shows four entries, so the toggle is needed only past four:
        // reservation, live and three view types make five, and isShow turns true.
        if (recyclerData.contentList.contentHeadDatas.size() > 4) {
            recyclerData.contentList.isShow = true;
        }else {
            recyclerData.contentList.isShow = false;
        }

    }

    /**
     * Builds one ContentItem per index, in the order of the given list, copying display fields and
     * the arg_list values the player needs.
     */
    private void addAdapterVideo(ArrayList<N40AVideoList.Index> records, RecyclerData recyclerData) {
        for (N40AVideoList.Index index : records) {
            RecyclerData.ContentVideo.ContentItem contentItem = new RecyclerData.ContentVideo.ContentItem();
            contentItem.image = index.img_h;
            contentItem.name = index.name;
            contentItem.info = index.info;
            contentItem.mediaAssetId = index.arg_list.get("media_assets_id");
            contentItem.categoryId = index.arg_list.get("category_id");
            contentItem.videoId = index.arg_list.get("video_id");
            contentItem.videoType = index.arg_list.get("video_type");
            contentItem.beginTime = index.arg_list.get("begin_time");
            contentItem.timeLen = index.arg_list.get("time_len");
            recyclerData.contentVideo.contentItems.add(contentItem);
        }
    }

    /**
     * On a record or collect change, rebuilds every row synchronously from the managers' local
     * data, with no network sync and no refresh animation. Both builders run because the clear
     * drops the rows of both.
     */
    @Override public void update(int what, Object object) {
        super.update(what, object);
        switch (what) {
            case App.ABS_BASE_RECORD_UPDATE:
            case App.ABS_BASE_COLLECT_UPDATE:
                adapter.removeAll();
                updateCollect();
                updateRecord();
                notifyList();
                break;
        }
    }

    /**
     * Outer adapter: each RecyclerData's type is its view type; TYPE_LIST rows use the count-list
     * layout and every other type the category strip layout.
     */
    private class Adapter extends SimpleRecycleAdapter<RecyclerData> {
        @Override public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override public int getItemLayout(int viewType) {
            return viewType == RecyclerData.TYPE_LIST ? R.layout.fragment_picks_item_list : R.layout.fragment_home_recycler_category;
        }

        /**
         * TYPE_LIST rows are inflated here; every other type is left to the base adapter's own
         * creation.
         */
        @Override public SimpleRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SimpleRecycleAdapter.ViewHolder viewHolder = null;
            if (viewType == RecyclerData.TYPE_LIST) {
                View view = LayoutInflater.from(PicksFragment.this.getContext()).inflate(getItemLayout(viewType), parent, false);
                viewHolder = new SimpleRecycleAdapter.ViewHolder(view);
            } else {
                viewHolder = super.onCreateViewHolder(parent, viewType);
            }
            return viewHolder;
        }

        @Override public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == RecyclerData.TYPE_LIST) {
                bindList(holder, getItem(position));
            } else {
                bindVideo(holder, getItem(position));
            }
        }
    }

    /**
     * A row view can be rebound with new data, so the nested adapter and its divider are made only
     * when the view has none, which keeps decorations from stacking, while the entries are
     * replaced on every bind. The layout manager is set anew each time.
     */
    private void bindList(SimpleRecycleAdapter.ViewHolder holder, RecyclerData recyclerData) {
        RecyclerView listRecycler = holder.getView(R.id.picks_list_recycler);
        final TextView openToggle = holder.getView(R.id.picks_list_is_open);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(layoutManager);

        RecyclerView.Adapter contentItemAdapter = listRecycler.getAdapter();
        if (contentItemAdapter == null) {
            contentItemAdapter = new ContentListAdapter();
            listRecycler.setAdapter(contentItemAdapter);
            listRecycler.addItemDecoration(new ColorItemDecoration(getContext(), 0).setDividerHeight(20));
            ((ContentListAdapter)contentItemAdapter).open = false;
        }
        ((ContentListAdapter) contentItemAdapter).removeAll().addAll(recyclerData.contentList.contentHeadDatas).notifyDataSetChanged();
        // The open flag lives on the nested adapter, so a reused row view keeps its expanded
        // state, and the toggle text is set from it to match.
        openToggle.setVisibility(recyclerData.contentList.isShow ? View.VISIBLE : View.GONE);
        openToggle.setText(((ContentListAdapter) contentItemAdapter).open ? R.string.pack_out : R.string.pack_up);
        final ContentListAdapter listAdapter = (ContentListAdapter) contentItemAdapter;
        // Flipping open switches getItemCount between the capped four and the full count, so a
        // full notify redraws the list.
        openToggle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listAdapter.open = !listAdapter.open;
                listAdapter.notifyDataSetChanged();
                openToggle.setText(listAdapter.open ? R.string.pack_out : R.string.pack_up);
            }
        });

    }

    /**
     * Same reuse rule as bindList with a horizontal strip: the adapter and its divider are created
     * once per row view, the items refilled on each bind.
     */
    private void bindVideo(SimpleRecycleAdapter.ViewHolder holder, RecyclerData recyclerData) {
        TextView titleView = holder.getView(R.id.home_category_title);
        RecyclerView itemRecycler = holder.getView(R.id.home_category_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemRecycler.setLayoutManager(layoutManager);

        titleView.setText(recyclerData.contentVideo.title);

        RecyclerView.Adapter contentItemAdapter = itemRecycler.getAdapter();
        if (contentItemAdapter == null) {
            contentItemAdapter = new ContentItemAdapter();
            itemRecycler.setAdapter(contentItemAdapter);
            itemRecycler.addItemDecoration(new ColorItemDecoration(getContext(), 1).setDividerWidth(20));
        }
        ((ContentItemAdapter) contentItemAdapter).removeAll().addAll(recyclerData.contentVideo.contentItems).notifyDataSetChanged();
    }

    /**
     * Lists the count row's entries; while open is false it reports at most four items, so only
     * the first four entries show.
     */
    private class ContentListAdapter extends SimpleRecycleAdapter<RecyclerData.ContentList.ContentListData> {
        private boolean open = false;

        @Override public int getItemLayout(int viewType) {
            return R.layout.fragment_picks_item_list_item;
        }

        @Override public SimpleRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PicksFragment.this.getContext()).inflate(getItemLayout(viewType), parent, false);
            return new SimpleRecycleAdapter.ViewHolder(view);
        }

        /**
         * With six entries, closed gives min(6, 4) = 4 and open gives 6.
         */
        @Override public int getItemCount() {
            int size = super.getItemCount();
            if (!open) {
                size = Math.min(size, 4);
            }
            return size;
        }

        @Override public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, final int position) {
            final RecyclerData.ContentList.ContentListData entry = getItem(position);

            final TextView name = holder.getView(R.id.picks_list_item_name);
            final TextView number = holder.getView(R.id.picks_list_item_number);
            name.setText(MediaParams.getNameForKey(entry.type));
            number.setText(entry.number);
            // The action depends on the position, matching the order built in
            // addAdapterCollectList. The reservation entry opens its screen even at a count of
            // zero, while the live entry shows a toast instead when its displayed number is "0";
            // VOD entries pass their view_type to the list screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (position == 0) {
                        ReservationActivity.forward(PicksFragment.this.getContext());
                    } else if(position == 1){
                        if ("0".equalsIgnoreCase(number.getText().toString())) {
                            ToastUtils.show(PicksFragment.this.getContext(), PicksFragment.this.getContext().getString(R.string.picks_list_zero));
                        } else {
                            CollectLiveActivity.forward(PicksFragment.this.getContext());
                        }
                    } else {
                        CollectVodActivity.forward(PicksFragment.this.getContext(), entry.type);
                    }
                }
            });
        }
    }

    /**
     * Binds one strip item: poster and corner mark images, name, and a tap that opens the player
     * as live or on-demand.
     */
    private class ContentItemAdapter extends SimpleRecycleAdapter<RecyclerData.ContentVideo.ContentItem> {

        @Override public int getItemLayout(int viewType) {
            return R.layout.fragment_home_recycler_category_item;
        }

        @Override public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, int position) {
            final RecyclerData.ContentVideo.ContentItem contentItem = getItem(position);
            TextView live = holder.getView(R.id.home_category_recycler_category_img_live);
            TextView name = holder.getView(R.id.home_category_recycler_category_name);
            ImageView image = holder.getView(R.id.home_category_recycler_category_img);
            ImageView imageVip = holder.getView(R.id.home_category_recycler_imagevip);
            BitmapLoader.getInstance().setImage(PicksFragment.this, image, contentItem.image);

            // The corner mark image is looked up by the item's videoId.
            BitmapLoader.getInstance().setImage(PicksFragment.this, imageVip, CornerMarkManager.getInstance().getCornerUrl(contentItem.videoId),0,0);

            // videoType "1" marks a live item: it gets the live badge and a current-bill request
            // for its videoId, and opens the player as LIVE; any other value, empty included, is
            // treated as VOD.
            if ("1".equalsIgnoreCase(contentItem.videoType)) {
                live.setVisibility(View.VISIBLE);
                N39A18CurrentBillManager.getInstance().getBill(contentItem.videoId);
                name.setText(contentItem.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, contentItem.videoId, contentItem.mediaAssetId, contentItem.categoryId);
                        builder.setVideoName(contentItem.name);
                        PlayerActivity.forward(PicksFragment.this.getContext(), builder.create());
                    }
                });
            } else {
                live.setVisibility(View.GONE);
                name.setText(contentItem.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD, contentItem.videoId, contentItem.mediaAssetId, contentItem.categoryId);
                        builder.setVideoName(contentItem.name);
                        PlayerActivity.forward(PicksFragment.this.getContext(), builder.create());
                    }
                });
            }
        }
    }

    /**
     * One outer row. A TYPE_LIST row carries contentList and a TYPE_VIDEO row contentVideo; the
     * builders set only the field that matches the type, so the other stays null.
     */
    public static class RecyclerData {
        public static final int TYPE_LIST = 100;
        public static final int TYPE_VIDEO = 101;

        public ContentList contentList;

        public ContentVideo contentVideo;
        public int type = TYPE_VIDEO;

        public RecyclerData(int type) {
            this.type = type;
        }

        public static class ContentList {
            /**
             * Decides whether the expand toggle is visible; addAdapterCollectList sets it from the
             * entry count.
             */
            public boolean isShow = true;
            public static class ContentListData {
                public String type = "";
                public String number = "";
            }

            public List<ContentListData> contentHeadDatas = null;

            public ContentList() {
                contentHeadDatas = new ArrayList<>();
            }

        }

        public static class ContentVideo implements Serializable {
            public String title = "";
            public ArrayList<ContentItem> contentItems = new ArrayList<>();

            public static class ContentItem implements Serializable {
                public String image = "http://";
                public String name = "";
                public String info = "";
                public String mediaAssetId = "";
                public String categoryId = "";
                public String videoId = "";
                public String videoType = "";
                public String beginTime = "";
                public String timeLen = "";
            }
        }
    }
}
