/*
 * Runs a media search screen. While the box is empty it shows default sections built from the
 * three static lists. On a search key it sends two page-0 requests, live (type 1) and VOD (type
 * 0), and rebuilds the list only once both have answered. A bottom drag fetches the next VOD page
 * and appends it to the VOD section. Each section is a RecyclerData row that holds a nested list
 * driven by ContentItemAdapter, and tapping a tile opens a video list or the player.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A18GetCurrentPlaybill;
import com.dalnorix.apstar.phone.api.entity.N39A31SearchMediaAssetsItem;
import com.dalnorix.apstar.phone.fragment.HomeFragment;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.CornerMarkManager;
import com.dalnorix.apstar.phone.module.N39A18CurrentBillManager;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.FooterIndicator;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.DateUtils;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared static lists that showDefault turns into the default sections; this class only reads
	 * them, and an empty list means its section is left out.
	 */
	public static List<SearchData> searchRangeForN36s = new ArrayList<SearchData>();
	public static List<SearchData> searchChannelForN36s = new ArrayList<SearchData>();
	public static List<SearchData> searchTopPicksForN36s = new ArrayList<SearchData>();
	private DragRefreshWrapper dragRefreshWrapper = null;
	private DragRecyclerView dragRecyclerView = null;
	private Adapter adapter = null;
	private LoadStatusView loadStatusView = null;
	private EditText editText = null;
	private ImageView clear = null;

	/**
	 * Last submitted query, trimmed. A bottom load reuses it, so later pages keep the original
	 * query even if the box has been edited since.
	 */
	private String key = "";
	/**
	 * pendingRequests goes up once per request sent and down once per success or error, and
	 * flushN39A31 acts only at zero. currentPageIndex changes only on a VOD success, and 0 means
	 * the first page.
	 */
	private int pendingRequests = 0,//接口请求次数
			currentPageIndex = 0;

	/**
	 * Latest live and VOD replies; doSearch clears both before a new page-0 search so a failed
	 * request cannot leave a stale section.
	 */
	private N39A31SearchMediaAssetsItem.Response responseLive = null,
			responseVod = null;

	public static void forward(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		dragRefreshWrapper = findViewById(R.id.search_refresh);
		dragRecyclerView = findViewById(R.id.search_recycler);

		loadStatusView = findViewById(R.id.search_progress);
		editText = findViewById(R.id.search_edit);
		clear = findViewById(R.id.search_clear);
		// A span of 1 lays the section rows out in a single column.
		dragRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
		adapter = new Adapter();
		dragRecyclerView.setAdapter(adapter);
		findViewById(R.id.search_back).setOnClickListener(this);
		clear.setOnClickListener(this);
		dragRefreshWrapper.setHeaderIndicator(new CustomIndicator(this));
		dragRefreshWrapper.setFooterIndicator(new FooterIndicator(this));
		// The drag indicators stay hidden until text is entered; afterTextChanged toggles them.
		dragRefreshWrapper.setHeaderVisibility(false);
		dragRefreshWrapper.setFooterVisibility(false);
		dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
			@Override
			public void onTopRefresh() {
				doSearch();
			}

			@Override
			public void onBottomLoad() {
				// Only VOD is paged; the live search is never requested past page 0.
				requestN39A31(key, 0, currentPageIndex + 1);
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Accepts the IME send or search action, or a hardware Enter key-down, which comes
				// with a non-null event.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| ((event != null)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					handled = true;
					key = v.getText().toString().trim();
					// An empty query is ignored, yet the action still counts as handled.
					if (!TextUtils.isEmpty(key)) {
						// The full-screen progress view is shown only before any VOD page past 0
						// has loaded.
						if (currentPageIndex == 0)
							loadStatusView.showProgress();
						doSearch();
						SystemInfoUtils.hideSoftInput(SearchActivity.this, editText);
					}
				}
				return handled;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text goes back to the default sections and hides both drag
				// indicators.
				if (TextUtils.isEmpty(s.toString())) {
					dragRefreshWrapper.setHeaderVisibility(false);
					dragRefreshWrapper.setFooterVisibility(false);
					clear.setVisibility(View.GONE);
					showDefault();
				} else {
					dragRefreshWrapper.setHeaderVisibility(true);
					dragRefreshWrapper.setFooterVisibility(true);
					clear.setVisibility(View.VISIBLE);
				}
			}
		});
		showDefault();
	}

	/**
	 * Always starts from page 0; the live request is sent first, but replies may arrive in either
	 * order.
	 */
	private void doSearch() {
		responseLive = null;
		responseVod = null;
		requestN39A31(key, 1, 0);//直播检索
		requestN39A31(key, 0, 0);//点播检索
	}

	/**
	 * Sends one search request of 20 items per page with the video type as a string. The callbacks
	 * capture videoType and pageIndex, so each reply lands in the right field. For example, a
	 * bottom load at currentPageIndex 2 asks for page 3, and a VOD success sets currentPageIndex
	 * to 3.
	 */
	private void requestN39A31(final String key, final int videoType, final int pageIndex) {
		pendingRequests += 1;
		N39A31SearchMediaAssetsItem n39A31SearchMediaAssetsItem = new N39A31SearchMediaAssetsItem("", key, pageIndex, 20);
		n39A31SearchMediaAssetsItem.nns_video_type = "" + videoType;
		n39A31SearchMediaAssetsItem.setOnRequestAdapter(
				new HttpClientAgent.OnRequestAdapter<N39A31SearchMediaAssetsItem.Response>() {
					@Override
					public void onDeliverSuccess(N39A31SearchMediaAssetsItem.Response response) {
						if (videoType == 0) {
							responseVod = response;
							// Only a successful VOD reply moves the page index, so after a failed
							// page the next bottom load asks for the same page again.
							currentPageIndex = pageIndex;
						} else {
							responseLive = response;
						}
						pendingRequests -= 1;
						flushN39A31();
					}

					@Override
					public void onDeliverError(Exception e) {
						e.printStackTrace();
						// Errors are counted down too, so the list is still rebuilt from whichever
						// reply did arrive.
						pendingRequests -= 1;
						flushN39A31();
					}
				}
		);
		APIManager.getInstance().execute(n39A31SearchMediaAssetsItem);
	}

	private void flushN39A31() {
		// Waits while any request is still out, and drops results if the box was cleared in the
		// meantime so they don't replace the default sections.
		if (pendingRequests > 0 || TextUtils.isEmpty(editText.getText().toString()))
			return;
		// Both are ended because either a top refresh or a bottom load may have started this
		// round.
		dragRefreshWrapper.onRefreshComplete();
		dragRefreshWrapper.onLoadComplete();
		// Page 0 rebuilds the list: the live section goes first, then the VOD section, and each is
		// added only if its reply has items.
		if (currentPageIndex == 0) {
			adapter.removeAll();
			if (responseLive != null && responseLive.item != null && !responseLive.item.isEmpty()) {
				List<N39A31SearchMediaAssetsItem.Response.Item> items = responseLive.item;
				RecyclerData data = new RecyclerData(RecyclerData.TYPE_SEARCH_CHANNEL);
				data.title = getString(R.string.search_result_live);
				for (N39A31SearchMediaAssetsItem.Response.Item item : items) {
					data.entries.add(new SearchData(item.img_h, "", item.name)
							.setMediaAssetId(item.media_assets_id)
							.setCategoryId(item.category_id)
							.setVideoId(item.video_id));
				}
				adapter.addAll(data);
			}
			if (responseVod != null && responseVod.item != null && !responseVod.item.isEmpty()) {
				List<N39A31SearchMediaAssetsItem.Response.Item> items = responseVod.item;
				RecyclerData data = new RecyclerData(RecyclerData.TYPE_SEARCH_RESULT);
				data.title = getString(R.string.search_result_video);
				for (N39A31SearchMediaAssetsItem.Response.Item item : items) {
					data.entries.add(new SearchData(item.img_h, "", item.name)
							.setMediaAssetId(item.media_assets_id)
							.setCategoryId(item.category_id)
							.setVideoId(item.video_id));
				}
				adapter.addAll(data);
			}
		} else if (responseVod != null && responseVod.item != null && adapter.getItemCount() > 0
				&& adapter.getItem(adapter.getItemCount() - 1).type == RecyclerData.TYPE_SEARCH_RESULT) {
			// If page 0 had no VOD items there is no result section at the end, so the items of
			// later pages are not shown.
			List<N39A31SearchMediaAssetsItem.Response.Item> items = responseVod.item;
			// Later pages are appended to the last section when it is the VOD section, which page 0
			// adds last.
			RecyclerData data = adapter.getItem(adapter.getItemCount() - 1);
			for (N39A31SearchMediaAssetsItem.Response.Item item : items) {
				data.entries.add(new SearchData(item.img_h, "", item.name)
						.setMediaAssetId(item.media_assets_id)
						.setCategoryId(item.category_id)
						.setVideoId(item.video_id));
			}
			// Appended once: a later page that fails must not append this one again.
			responseVod = null;
		}

		adapter.notifyDataSetChanged();
		// With no sections left, the empty view's retry runs a fresh page-0 search.
		if (adapter.getItemCount() <= 0) {
			loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.search_no_data, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentPageIndex == 0)
						loadStatusView.showProgress();
					doSearch();
				}
			});
		} else
			loadStatusView.dismiss();
	}

	/**
	 * Adds the default sections in a fixed order, range then live then top picks, and skips any
	 * whose static list is empty.
	 */
	private void showDefault() {
		loadStatusView.dismiss();
		adapter.removeAll();
		if (!searchRangeForN36s.isEmpty()) {
			RecyclerData data = new RecyclerData(RecyclerData.TYPE_SEARCH_RANGE);
			data.title = getString(R.string.search_all_type);
			// The range section holds the static list itself, while the other two sections get
			// copies of their lists.
			data.entries = searchRangeForN36s;
			adapter.addAll(data);
		}
		if (!searchChannelForN36s.isEmpty()) {
			RecyclerData data = new RecyclerData(RecyclerData.TYPE_SEARCH_CHANNEL);
			data.title = getString(R.string.search_live);
			data.entries.addAll(searchChannelForN36s);
			adapter.addAll(data);
		}
		if (!searchTopPicksForN36s.isEmpty()) {
			RecyclerData data = new RecyclerData(RecyclerData.TYPE_SEARCH_TOP_PICKS);
			data.title = getString(R.string.top_picks);
			data.entries.addAll(searchTopPicksForN36s);
			adapter.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_back:
				SystemInfoUtils.hideSoftInput(this, editText);
				ActivityCompat.finishAfterTransition(this);
				break;
			case R.id.search_clear:
				// Setting empty text fires afterTextChanged, which restores the default sections.
				editText.setText("");
				break;
		}
	}

	public static class SearchData {
		public String image = "http://",
				range = "",
				name = "",
				mediaAssetId = "",
				categoryId = "",
				videoId = "",
				videoType = "0",
				info = "";

		public SearchData(String image, String range, String name) {
			this.image = image == null ? "http://" : image;
			this.range = range;
			this.name = name;
		}

		/**
		 * Setters return this so the calls can be chained, as flushN39A31 does.
		 */
		public SearchData setMediaAssetId(String mediaAssetId) {
			this.mediaAssetId = mediaAssetId;
			return this;
		}

		public SearchData setCategoryId(String categoryId) {
			this.categoryId = categoryId;
			return this;
		}

		public SearchData setVideoId(String videoId) {
			this.videoId = videoId;
			return this;
		}

		public SearchData setInfo(String info) {
			this.info = info;
			return this;
		}

		public SearchData setVideoType(String type) {
			videoType = type;
			return this;
		}

	}

	/**
	 * One section row. Its type sets the outer view type and also the inner tile layout and what a
	 * click does.
	 */
	public static class RecyclerData {
		public static final int
				TYPE_SEARCH_RANGE = 100,
				TYPE_SEARCH_CHANNEL = 101,
				TYPE_SEARCH_TOP_PICKS = 102,
				TYPE_SEARCH_RESULT = 103;
		public int type = TYPE_SEARCH_RESULT;
		public String title = "";
		public List<SearchData> entries = new ArrayList<SearchData>();

		public RecyclerData(int type) {
			this.type = type;
		}
	}

	/**
	 * One row per section; every view type uses the same row layout.
	 */
	private class Adapter extends SimpleRecycleAdapter<RecyclerData> {
		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public int getItemLayout(int viewType) {
			return R.layout.activity_search_type_item;
		}

		@Override
		public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, int position) {
			final RecyclerData recyclerData = getItem(position);
			TextView title = holder.getView(R.id.search_type_title);
			RecyclerView recycler = holder.getView(R.id.search_type_recycler);
			title.setText(recyclerData.title);
			RecyclerView.Adapter adapter = recycler.getAdapter();
			// The inner adapter and layout manager are created once per row view. Result sections
			// get a two-column vertical grid and all others a horizontal line. RecyclerView reuses
			// a holder only for the same view type, which is the section type, so this setup stays
			// correct on rebind.
			if (adapter == null) {
				if (getItemViewType(position) == RecyclerData.TYPE_SEARCH_RESULT) {
					GridLayoutManager layoutManager = new GridLayoutManager(SearchActivity.this, 2);
					layoutManager.setOrientation(GridLayoutManager.VERTICAL);
					recycler.setLayoutManager(layoutManager);
				} else {
					LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
					layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
					recycler.setLayoutManager(layoutManager);
				}
				adapter = new ContentItemAdapter(getItemViewType(position));
				recycler.setAdapter(adapter);
				recycler.addItemDecoration(new ColorItemDecoration(SearchActivity.this, 1).setDividerWidth(20));
			}
			((ContentItemAdapter) adapter).removeAll().addAll(recyclerData.entries).notifyDataSetChanged();
		}
	}

	/**
	 * Tile adapter whose section type, fixed at construction, picks the layout, the live-badge
	 * handling and the click target.
	 */
	private class ContentItemAdapter extends SimpleRecycleAdapter<SearchData> {
		private int type = 0;

		public ContentItemAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getItemLayout(int viewType) {
			int itemLayout;
			if (type == RecyclerData.TYPE_SEARCH_RANGE)
				itemLayout = R.layout.activity_search_type_range_item;
			else if (type == RecyclerData.TYPE_SEARCH_CHANNEL)
				itemLayout = R.layout.activity_search_type_channel_item;
			else if (type == RecyclerData.TYPE_SEARCH_TOP_PICKS)
				itemLayout = R.layout.activity_search_type_top_picks_item;
			else
				itemLayout = R.layout.activity_search_type_result_item;
			return itemLayout;
		}

		@Override
		public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, int position) {
			final SearchData contentItem = getItem(position);
			TextView name = holder.getView(R.id.search_type_range_name);
			TextView info = holder.getView(R.id.search_type_range_info);
			ImageView image = holder.getView(R.id.search_type_range_img);
			ImageView imageVip = holder.getView(R.id.search_type_range_imagevip);
			TextView live = holder.getView(R.id.search_type_range_img_live);
			BitmapLoader.getInstance().setImage(SearchActivity.this, image, contentItem.image);
			// The corner mark image is looked up by the tile's videoId.
			BitmapLoader.getInstance().setImage(SearchActivity.this, imageVip, CornerMarkManager.getInstance().getCornerUrl(contentItem.videoId), 0, 0);
			name.setText(contentItem.name);
			// Only top-pick tiles take part. A videoType of "1", compared ignoring case, shows the
			// live badge, and if a current programme is found the name becomes the programme name
			// and info becomes start~end.
			if (type == RecyclerData.TYPE_SEARCH_TOP_PICKS) {
				if ("1".equalsIgnoreCase(contentItem.videoType)) {
					live.setVisibility(View.VISIBLE);
					N39A18GetCurrentPlaybill.Response.IL bill = N39A18CurrentBillManager.getInstance().getBill(contentItem.videoId);
					if (bill != null) {
						name.setText(bill.name);
						try {
							info.setText(HomeFragment.simpleHHmm.format(HomeFragment.simpleHHmmss.parse(bill.arg_list.begin_time)));
							info.append("~");
							String dateTime = bill.arg_list.day + bill.arg_list.begin_time;
							// The end time is the day plus start parsed as yyyyMMddHHmmss, plus
							// time_len seconds. For example, start 083000 with time_len 5400 ends
							// at 10:00:00.
							long endMillis = DateUtils.getDateFromPattern("yyyyMMddHHmmss", dateTime).getTime() + Long.parseLong(bill.arg_list.time_len) * 1000;
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(endMillis);
							info.append(HomeFragment.simpleHHmm.format(cal.getTime()));
						} catch (ParseException e) {
							// If a time fails to parse, any partial text already set is cleared.
							info.setText("");
						}
					}
				} else {
					live.setVisibility(View.GONE);
				}
			}


			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Range tiles open a video list, channel tiles and top picks whose videoType is "1"
					// start live playback, and every other tile starts VOD playback.
					if (type == RecyclerData.TYPE_SEARCH_RANGE) {
						VideoListActivity.forward(SearchActivity.this, contentItem.mediaAssetId, contentItem.categoryId, contentItem.name);
					} else if (type == RecyclerData.TYPE_SEARCH_CHANNEL || (type == RecyclerData.TYPE_SEARCH_TOP_PICKS && "1".equalsIgnoreCase(contentItem.videoType))) {
						PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, contentItem.videoId, contentItem.mediaAssetId, contentItem.categoryId);
						builder.setVideoName(contentItem.name);
						PlayerActivity.forward(SearchActivity.this, builder.create());
					} else {
						PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD, contentItem.videoId, contentItem.mediaAssetId, contentItem.categoryId);
						builder.setVideoName(contentItem.name);
						PlayerActivity.forward(SearchActivity.this, builder.create());
					}
				}
			});
		}
	}
}
