/*
 * Builds the home screen as a vertical list of titled rows, each holding a horizontal list of
 * video items, from an init-metadata response fetched over the network or, when offline, read back
 * from the data cache. requestN36A1 fetches and caches the response. parseN36A1 refills the shared
 * search lists on SearchActivity and, when the home page has entries, rebuilds the rows in the
 * order top picks, resume watching, categories, collecting each item's video id into videoIds.
 * Those ids drive a chain of corner-mark lookup, then current-playbill lookup, then notifyList,
 * which rebinds the rows and three seconds later lets itemPlay auto-play a fully visible live
 * item. Record changes arrive through update, which edits the resume-watching row in place and
 * defers the refresh to onStart through isNotify.
 */
package com.dalnorix.apstar.phone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.SearchActivity;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N36GetInitMetaData;
import com.dalnorix.apstar.phone.api.entity.N39A18GetCurrentPlaybill;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.CornerMarkManager;
import com.dalnorix.apstar.phone.module.N39A18CurrentBillManager;
import com.dalnorix.apstar.phone.module.RecordManager;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.pinwheel.agility.cache.DataCacheManager;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.DateUtils;
import org.pinwheel.agility.util2.NetWorkUtils;
import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

/**
 * Extends ListPlayerFragment, the source of the view field and of the getCurrentPlayVideoId,
 * playItem and stopItem calls used here, since none of them is declared in this class.
 */
public class HomeFragment extends ListPlayerFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private DragRecyclerView recyclerView = null;
    private DragRefreshWrapper refreshWrapper = null;
    private Adapter adapter = null;
    private LoadStatusView loadStatusView = null;
    /**
     * Video ids of the items in the current rows, cleared and refilled on each successful home
     * rebuild; it is the list handed to the corner-mark and playbill managers, and it can hold the
     * same id twice when one video appears in several rows.
     */
    ArrayList<String> videoIds = new ArrayList<>();
    /**
     * Set by update when the record row changed; onStart reads it to rebind and restart auto-play,
     * then clears it.
     */
    boolean isNotify = false;

    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigns the view field inherited from the base class, which is what this method returns
        // at the end.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        refreshWrapper = view.findViewById(R.id.fragment_home_refresh);
        recyclerView = view.findViewById(R.id.fragment_home_recycler);
        loadStatusView = view.findViewById(R.id.fragment_home_progress);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshWrapper.setHeaderIndicator(new CustomIndicator(getContext()));
        refreshWrapper.setFooterVisibility(false);
        // The footer is hidden and onBottomLoad only resets both indicators, so the list has no
        // paging; a pull from the top refetches the whole home metadata.
        refreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {

            @Override
            public void onTopRefresh() {
                requestN36A1();
            }

            @Override
            public void onBottomLoad() {
                refreshWrapper.onRefreshComplete();
                refreshWrapper.onLoadComplete();
            }
        });
        // The adapter must exist before the first requestN36A1 below, because parseN36A1 calls
        // adapter.removeAll and addItem without a null check.
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        // Each time a vertical scroll settles, this listener reruns itemPlay, so auto-play follows
        // whatever is fully visible.
        recyclerView.addOnScrollListener(homeScroller);
        requestN36A1();
        return view;
    }

    /**
     * Loads the home metadata. Offline, it falls back to the response cached under the key
     * responseN36A1; if none is cached it shows a retryable error, but only when no rows are shown
     * yet, so a failed pull-to-refresh keeps the old rows. Online, it runs an N36GetInitMetaData
     * request through APIManager, and the request's callbacks cache the response, parse it and
     * finish the refresh indicators.
     */
    private void requestN36A1() {
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            Object obj = DataCacheManager.getInstance(getContext()).getObject("responseN36A1");
            // The instanceof check rejects a cached object of another type, which is then handled
            // like an empty cache.
            if (obj != null && obj instanceof N36GetInitMetaData.Response) {
                LogUtils.d("加载n36A1缓存" + obj);
                parseN36A1((N36GetInitMetaData.Response) obj);
                loadStatusView.dismiss();
            } else if (adapter == null || adapter.getAll() == null || adapter.getAll().isEmpty()) {
                loadStatusView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestN36A1();
                    }
                });
            }
            // The failure toast and the indicator reset run in every offline case, even right
            // after cached data was shown, because no request is made that would complete the
            // indicators later.
            ToastUtils.show(getContext(), getContext().getString(R.string.txt_request_fail));
            refreshWrapper.onRefreshComplete();
            refreshWrapper.onLoadComplete();
        } else {
            // With rows already on screen the full-screen progress is dismissed so they stay
            // visible during the refresh; only an empty list gets the progress view.
            if (adapter != null && adapter.getAll() != null && !adapter.getAll().isEmpty()) {
                loadStatusView.dismiss();
            } else {
                loadStatusView.showProgress();
            }
            N36GetInitMetaData n36GetInitMetaData = new N36GetInitMetaData();
            n36GetInitMetaData.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N36GetInitMetaData.Response>() {
                @Override
                public void onDeliverSuccess(N36GetInitMetaData.Response response) {
                    LogUtils.i("HomeFragment请求n36成功");
                    // The response is cached before parsing, under the same key the offline branch
                    // reads, so a later start without network can rebuild the same rows.
                    DataCacheManager.getInstance(getContext()).setObject("responseN36A1", response);
                    LogUtils.d("保存n36A1缓存" + response);
                    loadStatusView.dismiss();
                    parseN36A1(response);
                    refreshWrapper.onRefreshComplete();
                    refreshWrapper.onLoadComplete();
                }

                @Override
                public void onDeliverError(Exception e) {
                    e.printStackTrace();
                    LogUtils.i("HomeFragment请求n36失败");
                    // On error the progress is always dismissed; the retryable error view replaces
                    // it only when there are no rows, otherwise the previous rows stay.
                    loadStatusView.dismiss();
                    if (adapter == null || adapter.getAll() == null || adapter.getAll().isEmpty()) {
                        loadStatusView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestN36A1();
                            }
                        });
                    }
                    refreshWrapper.onRefreshComplete();
                    refreshWrapper.onLoadComplete();
                }
            });
            n36GetInitMetaData.setDataParser(new N36GetInitMetaData.N36RequestParser());
            APIManager.getInstance().execute(n36GetInitMetaData);
        }
    }

    /**
     * Turns a metadata response into screen state. A null response or one without data keeps the
     * current rows if any, else shows a retryable error. Otherwise the search range, hot channel
     * and top picks lists on SearchActivity are refilled, and the rows are rebuilt only when the
     * apstar_home page has items; with none, the old rows stay or an empty view with retry
     * appears. Being synchronized, two calls cannot run at once on the same fragment.
     */
    private synchronized void parseN36A1(N36GetInitMetaData.Response n36Data) {
        if (n36Data == null || n36Data.data == null) {
            if (adapter != null && adapter.getAll() != null && !adapter.getAll().isEmpty()) {
                loadStatusView.dismiss();
            } else {
                loadStatusView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestN36A1();
                    }
                });
            }
            return;
        }


        // Cleared before refilling so repeated parses do not pile up duplicate search entries.
        SearchActivity.searchRangeForN36s.clear();
        ArrayList<N36GetInitMetaData.Response.PageItem> pageItems = N36GetInitMetaData.queryPageItemMenu(n36Data, "apstar_mobile_search");
        if (pageItems != null) {
            for (N36GetInitMetaData.Response.PageItem pageItem : pageItems) {
                if (pageItem != null && pageItem.data != null) {
                    String search_range = pageItem.data.findArg("search_range");
                    // The search_range argument holds two parts joined by '#': the part before it
                    // becomes the media asset id and the part after it the category id, while the
                    // whole string is kept as the range; for 12#34 the asset id is 12 and the
                    // category id 34.
                    SearchActivity.searchRangeForN36s.add(new SearchActivity.SearchData(pageItem.img_default, search_range, pageItem.data.findArg("search_range_name")).setMediaAssetId(search_range.split("#")[0]).setCategoryId(search_range.split("#")[1]));
                }
            }
        }

        SearchActivity.searchChannelForN36s.clear();
        pageItems = N36GetInitMetaData.queryPageItemMenu(n36Data, "apstar_mobile_hot_channel");
        if (pageItems != null) {
            for (N36GetInitMetaData.Response.PageItem pageItem : pageItems) {
                if (pageItem != null && pageItem.data != null) {
                    // Hot channel entries take their ids straight from the media_asset_id,
                    // category_id and video_id arguments and carry an empty range.
                    SearchActivity.searchChannelForN36s.add(new SearchActivity.SearchData(pageItem.img_default, "", pageItem.name).setMediaAssetId(pageItem.data.findArg("media_asset_id")).setCategoryId(pageItem.data.findArg("category_id")).setVideoId(pageItem.data.findArg("video_id")));
                }
            }
        }

        // The home page entries are the category headers; each one names the template holding its
        // items, which buildHomeCategory reads.
        pageItems = N36GetInitMetaData.queryPageItem(n36Data, "apstar_home", "apstar_home");
        if (pageItems != null && pageItems.size() > 0) {
            // Old rows and ids are dropped only once new home entries exist, and rows are added in
            // a fixed order, top picks, then resume watching, then one row per category, which
            // fixes their adapter positions.
            adapter.removeAll();
            videoIds.clear();
            buildHomeHead(n36Data, pageItems);
            buildHomeResumeWatching();
            buildHomeCategory(n36Data, pageItems);
            // Started after all builders have run, so videoIds holds every item's id; the chain
            // ends in notifyList, which rebinds the list once corner marks and playbills are
            // loaded.
            requestCornerN39A20();
            loadStatusView.dismiss();
        } else {
            if (adapter != null && adapter.getAll() != null && !adapter.getAll().isEmpty()) {
                loadStatusView.dismiss();
            } else {
                loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.home_no_data, v -> requestN36A1());
            }
        }
    }

    /**
     * Adds the top picks row when the apstar_top_picks template has entries, and refills
     * SearchActivity.searchTopPicksForN36s from the same entries; with no entries neither the row
     * is added nor the search list cleared. The row uses TYPE_CATEGORY, so it renders like any
     * category row.
     */
    private void buildHomeHead(N36GetInitMetaData.Response n36Data, ArrayList<N36GetInitMetaData.Response.PageItem> pageItems) {
        ArrayList<N36GetInitMetaData.Response.PageItem> carousels = N36GetInitMetaData.queryPageItem(n36Data, "apstar_top_picks", "apstar_top_picks");
        if (carousels != null && carousels.size() > 0) {
            RecyclerData recyclerData = new RecyclerData(RecyclerData.TYPE_CATEGORY);
            recyclerData.contentCategory = new RecyclerData.ContentCategory();
            recyclerData.contentCategory.title = getContext().getString(R.string.top_picks);
            recyclerData.contentCategory.contentItems = new ArrayList<>();
            SearchActivity.searchTopPicksForN36s.clear();
            for (N36GetInitMetaData.Response.PageItem pageItem : carousels) {
                // Entries without data are skipped, so they neither appear in the row nor add a
                // video id.
                if (pageItem != null && pageItem.data != null) {
                    RecyclerData.ContentCategory.ContentItem contentItem = new RecyclerData.ContentCategory.ContentItem();
                    contentItem.image = pageItem.img_default;
                    contentItem.name = pageItem.name;
                    contentItem.info = pageItem.info;
                    contentItem.videoType = pageItem.data.findArg("video_type");
                    contentItem.videoId = pageItem.data.findArg("video_id");
                    contentItem.categoryId = pageItem.data.findArg("category_id");
                    contentItem.mediaAssetId = pageItem.data.findArg("media_asset_id");
                    contentItem.beginTime = pageItem.data.findArg("begin_time");
                    contentItem.timeLen = pageItem.data.findArg("time_len");
                    recyclerData.contentCategory.contentItems.add(contentItem);
                    videoIds.add(contentItem.videoId);
                    //TOP PICKS列表
                    SearchActivity.searchTopPicksForN36s.add(new SearchActivity.SearchData(contentItem.image, "", contentItem.name).setMediaAssetId(contentItem.mediaAssetId).setCategoryId(contentItem.categoryId).setVideoId(contentItem.videoId).setInfo(contentItem.info).setVideoType(contentItem.videoType));
                }
            }
            adapter.addItem(recyclerData);
        }
    }

    /**
     * On App.ABS_BASE_RECORD_UPDATE it rewrites the items of the first TYPE_RECORD row from
     * RecordManager and sets isNotify instead of refreshing now; onStart does the refresh. When no
     * record row exists, because there were no records at the last rebuild, no row is added and
     * only the flag is set.
     */
    @Override
    public void update(int what, Object obj) {
        super.update(what, obj);
        switch (what) {
            case App.ABS_BASE_RECORD_UPDATE:
                List<RecyclerData> recyclerDatas = adapter.getAll();
                for (RecyclerData recyclerData : recyclerDatas) {
                    if (recyclerData.type == RecyclerData.TYPE_RECORD) {
                        // Items are cleared first, so an empty record list leaves the row in place
                        // with no items.
                        recyclerData.contentCategory.contentItems.clear();
                        ArrayList<N40AVideoList.Index> records = RecordManager.getInstance().getAll();
                        if (!records.isEmpty()) {
                            for (N40AVideoList.Index record : records) {
                                RecyclerData.ContentCategory.ContentItem contentItem = new RecyclerData.ContentCategory.ContentItem();
                                contentItem.name = record.name;
                                contentItem.info = record.info;
                                contentItem.videoId = record.arg_list.get("video_id");
                                contentItem.videoType = record.arg_list.get("video_type");
                                contentItem.mediaAssetId = record.arg_list.get("media_assets_id");
                                contentItem.categoryId = record.arg_list.get("category_id");
                                contentItem.image = record.img_h;
                                recyclerData.contentCategory.contentItems.add(contentItem);
                            }
                        }
                        // Stops at the first record row; buildHomeResumeWatching adds at most one
                        // per rebuild.
                        break;
                    }
                }
                isNotify = true;
                break;
        }
    }

    /**
     * Adds the resume-watching row only when RecordManager has records; its TYPE_RECORD type is
     * what update looks for later. The image comes from img_h and the ids from each record's
     * arg_list, and each video id is added to videoIds.
     */
    private void buildHomeResumeWatching() {
        ArrayList<N40AVideoList.Index> records = RecordManager.getInstance().getAll();
        if (!records.isEmpty()) {
            RecyclerData recyclerData = new RecyclerData(RecyclerData.TYPE_RECORD);
            recyclerData.contentCategory = new RecyclerData.ContentCategory();
            recyclerData.contentCategory.title = getContext().getString(R.string.record);
            recyclerData.contentCategory.contentItems = new ArrayList<>();
            for (N40AVideoList.Index record : records) {
                RecyclerData.ContentCategory.ContentItem contentItem = new RecyclerData.ContentCategory.ContentItem();
                contentItem.name = record.name;
                contentItem.info = record.info;
                contentItem.videoId = record.arg_list.get("video_id");
                contentItem.videoType = record.arg_list.get("video_type");
                contentItem.mediaAssetId = record.arg_list.get("media_assets_id");
                contentItem.categoryId = record.arg_list.get("category_id");
                contentItem.image = record.img_h;
                recyclerData.contentCategory.contentItems.add(contentItem);
                videoIds.add(record.arg_list.get("video_id"));
            }
            adapter.addItem(recyclerData);
        }
    }

    /**
     * Adds one row per apstar_home entry, titled with the entry's name and filled from the page
     * items found under that entry's template_id and template_instance_id arguments. A lookup that
     * returns null skips the row entirely, while an empty result still adds a titled row with no
     * items.
     */
    private void buildHomeCategory(N36GetInitMetaData.Response n36Data, ArrayList<N36GetInitMetaData.Response.PageItem> pageItems) {
        if (pageItems == null || pageItems.size() <= 0)
            return;

        for (int i = 0; i < pageItems.size(); ++i) {
            N36GetInitMetaData.Response.PageItem category = pageItems.get(i);
            RecyclerData recyclerData = new RecyclerData(RecyclerData.TYPE_CATEGORY);
            recyclerData.contentCategory = new RecyclerData.ContentCategory();
            recyclerData.contentCategory.title = category.name;
            recyclerData.contentCategory.contentItems = new ArrayList<>();
            ArrayList<N36GetInitMetaData.Response.PageItem> categoryItems = N36GetInitMetaData.queryPageItem(n36Data, category.data.findArg("template_id"), category.data.findArg("template_instance_id"));
            if (categoryItems == null)
                continue;
            for (N36GetInitMetaData.Response.PageItem pageItem : categoryItems) {
                if (pageItem != null && pageItem.data != null) {
                    RecyclerData.ContentCategory.ContentItem contentItem = new RecyclerData.ContentCategory.ContentItem();
                    contentItem.image = pageItem.img_default;
                    contentItem.name = pageItem.name;
                    contentItem.info = pageItem.info;
                    contentItem.videoType = pageItem.data.findArg("video_type");
                    contentItem.videoId = pageItem.data.findArg("video_id");
                    contentItem.categoryId = pageItem.data.findArg("category_id");
                    contentItem.mediaAssetId = pageItem.data.findArg("media_asset_id");
                    contentItem.beginTime = pageItem.data.findArg("begin_time");
                    contentItem.timeLen = pageItem.data.findArg("time_len");
                    recyclerData.contentCategory.contentItems.add(contentItem);
                    videoIds.add(contentItem.videoId);
                }
            }
            adapter.addItem(recyclerData);
        }
    }

    //Adapter模型类
    private class Adapter extends SimpleRecycleAdapter<RecyclerData> {
        /**
         * The row's type constant, 101 or 102, doubles as the RecyclerView view type.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getItemLayout(int viewType) {
            // Both row types share one layout; any other type yields 0, and the builders create
            // rows of these two types only.
            int layout = 0;
            switch (viewType) {
                case RecyclerData.TYPE_CATEGORY:
                case RecyclerData.TYPE_RECORD:
                    layout = R.layout.fragment_home_recycler_category;
                    break;
            }
            return layout;
        }

        @Override
        public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, int position) {
            RecyclerData recyclerData = getItem(position);
            if (RecyclerData.TYPE_CATEGORY == getItemViewType(position) || RecyclerData.TYPE_RECORD == getItemViewType(position)) {
                bindViewHolderCategory(holder, recyclerData);
            }
        }
    }

    /**
     * Binds a row: sets the title and gives the inner horizontal list this row's items. A new
     * LinearLayoutManager is set on every bind, while the inner adapter, the divider decoration of
     * width 20 and homeCategoryScroller are attached only when the inner list has no adapter yet,
     * so a recycled row view does not stack decorations or listeners.
     */
    private void bindViewHolderCategory(SimpleRecycleAdapter.ViewHolder holder, RecyclerData recyclerData) {
        TextView titleView = holder.getView(R.id.home_category_title);
        RecyclerView categoryRecycler = holder.getView(R.id.home_category_recycler);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getContext());
        categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        titleView.setText(recyclerData.contentCategory.title);
        RecyclerView.Adapter contentItemAdapter = categoryRecycler.getAdapter();
        if (contentItemAdapter == null) {
            contentItemAdapter = new ContentItemAdapter();
            categoryRecycler.setAdapter(contentItemAdapter);
            categoryRecycler.addItemDecoration(new ColorItemDecoration(getContext(), 1).setDividerWidth(20));
            categoryRecycler.addOnScrollListener(homeCategoryScroller);
        }

        //推送新数据
        ((ContentItemAdapter) contentItemAdapter).removeAll().addAll(recyclerData.contentCategory.contentItems).notifyDataSetChanged();
    }

    /**
     * Binds one item. Items whose videoType is "1" are handled as live: they show the live badge,
     * and when N39A18CurrentBillManager has a current playbill for the video id they show its
     * programme name and a start~end range instead of the item's own name and info. A click opens
     * PlayerActivity as LIVE or VOD accordingly, with the item's video, asset and category ids.
     */
    private class ContentItemAdapter extends SimpleRecycleAdapter<RecyclerData.ContentCategory.ContentItem> {
        @Override
        public int getItemLayout(int viewType) {
            return R.layout.fragment_home_recycler_category_item;
        }

        @Override
        public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, final int position) {
            final RecyclerData.ContentCategory.ContentItem contentItem = getItem(position);

            TextView live = holder.getView(R.id.home_category_recycler_category_img_live);
            TextView name = holder.getView(R.id.home_category_recycler_category_name);
            TextView info = holder.getView(R.id.home_category_recycler_category_info);
            ImageView image = holder.getView(R.id.home_category_recycler_category_img);
            ImageView imageVip = holder.getView(R.id.home_category_recycler_imagevip);
            BitmapLoader.getInstance().setImage(HomeFragment.this, image, contentItem.image);
            // The corner mark image is looked up by video id in CornerMarkManager, which
            // requestCornerN39A20 filled for the ids in videoIds.
            BitmapLoader.getInstance().setImage(HomeFragment.this, imageVip, CornerMarkManager.getInstance().getCornerUrl(contentItem.videoId), 0, 0);
            if ("1".equalsIgnoreCase(contentItem.videoType)) {
                live.setVisibility(View.VISIBLE);
                N39A18GetCurrentPlaybill.Response.IL playbillItem = N39A18CurrentBillManager.getInstance().getBill(contentItem.videoId);
                if (playbillItem != null) {
                    name.setText(playbillItem.name);
                    try {
                        // begin_time is parsed as HHmmss and shown as HH:mm; the end is day plus
                        // begin_time parsed as yyyyMMddHHmmss, plus time_len seconds. With
                        // begin_time 203000 and time_len 5400 the text reads 20:30~22:00; a
                        // programme starting at 233000 with time_len 3600 ends at 00:30.
                        info.setText(simpleHHmm.format(simpleHHmmss.parse(playbillItem.arg_list.begin_time)));
                        info.append("~");
                        String beginDateTime = playbillItem.arg_list.day + playbillItem.arg_list.begin_time;
                        long end = DateUtils.getDateFromPattern("yyyyMMddHHmmss", beginDateTime).getTime() + Long.parseLong(playbillItem.arg_list.time_len) * 1000;
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(end);
                        info.append(simpleHHmm.format(cal.getTime()));
                    } catch (ParseException e) {
                        // A ParseException clears the whole text, including a start time already
                        // written.
                        info.setText("");
                    }
                } else {
                    // Without a current playbill, a live item falls back to its own name and info.
                    name.setText(contentItem.name);
                    info.setText(contentItem.info);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, contentItem.videoId, contentItem.mediaAssetId, contentItem.categoryId);
                        builder.setVideoName(contentItem.name);
                        PlayerActivity.forward(getContext(), builder.create());
                    }
                });
            } else {
                live.setVisibility(View.GONE);
                name.setText(contentItem.name);
                info.setText(contentItem.info);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD, contentItem.videoId, contentItem.mediaAssetId, contentItem.categoryId);
                        builder.setVideoName(contentItem.name);
                        PlayerActivity.forward(getContext(), builder.create());
                    }
                });
            }
        }
    }

    /**
     * Looks up corner marks for all collected ids, and only in that lookup's callback asks for
     * current playbills, so notifyList runs after both answers have arrived.
     */
    private void requestCornerN39A20() {
        CornerMarkManager.getInstance().checkCornerMark(videoIds, new CornerMarkManager.CornerRes() {
            @Override
            public void response() {
                requestBillN39A18();
            }
        });
    }

    private void requestBillN39A18() {
        N39A18CurrentBillManager.getInstance().checkCurrentBills(videoIds, new N39A18CurrentBillManager.BillRes() {
            @Override
            public void response() {
                // Rebinding waits for the playbills so live items show the current programme and
                // its time range.
                notifyList();
            }
        });
    }

    /**
     * Applies a refresh that update deferred after records changed, then clears the flag so later
     * starts do not repeat it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isNotify) {
            notifyList();
            isNotify = false;
        }
    }

    /**
     * Stops current playback before rebinding, because the rebind replaces every row's inner
     * items. Auto-play is retried three seconds later, and only if the fragment still has a
     * context and an activity.
     */
    private void notifyList() {
        stopItem();
        adapter.notifyDataSetChanged();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null && getActivity() != null) {
                    itemPlay();
                }
            }
        }, 3000);
    }
    ///////////////////////////// 数据类型 /////////////////////////////
    public static class RecyclerData {
        public static final int TYPE_CATEGORY = 101;    //内容列表
        public static final int TYPE_RECORD = 102;  //记录
        public int type = TYPE_CATEGORY;
        /**
         * Row title and items, set by each builder right after the row is constructed.
         */
        public ContentCategory contentCategory;


        public RecyclerData(int type) {
            this.type = type;
        }

        //内容列表
        public static class ContentCategory implements Serializable {
            public String title = "";
            public ArrayList<ContentItem> contentItems = new ArrayList<>();

            /**
             * Fields start non-null; the builders overwrite them with values from findArg or
             * arg_list.
             */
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

    /**
     * Shared formatters used by item binding to turn a playbill begin_time in HHmmss form into
     * HH:mm; both use the default locale and time zone, so parsing and reformatting keep the same
     * clock time.
     */
    public static SimpleDateFormat simpleHHmmss = new SimpleDateFormat("HHmmss");
    public static SimpleDateFormat simpleHHmm = new SimpleDateFormat("HH:mm");

    //////////////////////////////////////////////// recycler view item 滑动事件 //////////////////////////////////////////

    private RecyclerView.OnScrollListener homeScroller = new RecyclerView.OnScrollListener() {

        //滚动中
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        //滚动状态发生改变
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only settling to idle triggers a check; the first and last rows computed here feed
            // only the log line, since itemPlay works out its own range.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    int firstRow = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int lastRow = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    LogUtils.i("第一个完全显示的控件是：" + firstRow + " 最后一个完全显示的控件是：" + lastRow);
                    itemPlay();
                    break;
            }
        }
    };

    private RecyclerView.OnScrollListener homeCategoryScroller = new RecyclerView.OnScrollListener() {

        //滚动中
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        //滚动状态发生改变
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Same handling as the outer listener, for a horizontal item list;
            // bindViewHolderCategory attaches it once per inner list.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    int firstRow = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int lastRow = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    LogUtils.i("S第一个完全显示的控件是：" + firstRow + " S最后一个完全显示的控件是：" + lastRow);
                    itemPlay();
                    break;
            }
        }
    };

    /**
     * Player view and item last considered by itemPlay; they persist between calls and decide
     * whether a later scan stops playback.
     */
    private View pickedPlayerView = null;
    private RecyclerData.ContentCategory.ContentItem pickedItem = null;

    /**
     * Picks at most one item to auto-play. It scans the fully visible home rows top to bottom and,
     * inside each, the fully visible items left to right. It stops at the first item that has a
     * list_player view and is either already playing or is live (videoType "1"). Non-live items
     * are remembered in pickedPlayerView/pickedItem but skipped, and stop nothing, so the scan
     * moves on to the next candidate. A scan that passes only non-live items stops the item
     * playing.
     */
    private void itemPlay() {
        // With no completely visible row, as with an empty list or a row taller than the list, the
        // method returns and playback stays as it is.
        int firstRow = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int lastRow = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (firstRow == RecyclerView.NO_POSITION || lastRow == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = firstRow; i <= lastRow; i++) {
            //home_page
            if (recyclerView.findViewHolderForAdapterPosition(i) != null) {
                View rowView = recyclerView.findViewHolderForAdapterPosition(i).itemView;
                //category
                if (rowView != null) {
                    RecyclerView categoryRecycler = rowView.findViewById(R.id.home_category_recycler);
                    //category recycler
                    if (categoryRecycler != null) {
                        int firstItem = ((LinearLayoutManager) categoryRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        int lastItem = ((LinearLayoutManager) categoryRecycler.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        // A row with no fully visible item is skipped, and the scan goes on with
                        // the next row.
                        if (firstItem == RecyclerView.NO_POSITION || lastItem == RecyclerView.NO_POSITION) {
                            continue;
                        }
                        for (int j = firstItem; j <= lastItem; j++) {
                            RecyclerView.ViewHolder holder = categoryRecycler.findViewHolderForAdapterPosition(j);
                            //item
                            if (holder == null || holder.itemView == null) {
                                continue;
                            }
                            //item的播放器
                            View playerView = holder.itemView.findViewById(R.id.list_player);
                            if (playerView != null) {
                                // The item is read at the same position j in the inner adapter
                                // that bound this holder.
                                RecyclerData.ContentCategory.ContentItem item = ((ContentItemAdapter) categoryRecycler.getAdapter()).getItem(j);
                                //相同视频，暂不切换
                                if (getCurrentPlayVideoId() != null && getCurrentPlayVideoId().equalsIgnoreCase(item.videoId)) {
                                    return;
                                }
                                //有需要保存下
                                if (pickedPlayerView != null && "1".equalsIgnoreCase(item.videoType)) {
                                    //停止之前的
                                    stopItem();
                                }
                                //保存下要播放的相关信息。
                                pickedPlayerView = playerView;
                                pickedItem = item;
                                //播放
                                if (pickedPlayerView == null || !"1".equalsIgnoreCase(pickedItem.videoType)) {
                                    continue;
                                }
                                // playItem starts this live item in its list_player view;
                                // returning ends the scan, so at most one item is started per
                                // call.
                                playItem(pickedPlayerView, pickedItem.mediaAssetId, pickedItem.categoryId, pickedItem.videoId, pickedItem.name);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Only non-live items were passed, so the item playing has left the screen.
        if (pickedPlayerView != null && !"1".equalsIgnoreCase(pickedItem.videoType)) {
            stopItem();
        }
    }

}
