/*
 * Shows the details panel next to a video-on-demand player: title and summary, an episode strip,
 * an actor strip, related recommendations, and share and collect buttons. Loading starts in
 * initOnceView through getVideoInfoByParams, which resets the shared dataBean, shows the progress
 * view and asks PlayRequestManager for the video info. Results come back as EventBus events
 * handled on the main thread. The info handler chains further requests for recommendations, actor
 * details and the episode index list, and each of these arrives as its own event. mediaParams is
 * shared mutable state: clicks on recommendations or episodes rewrite it and post events that
 * reload the panel or redraw the episode marks.
 */
package com.dalnorix.apstar.phone.play;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.entity.N39A24GetVideoInfo;
import com.dalnorix.apstar.phone.api.entity.N39A32GetVideoRecomVideo;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.module.EpisodeRecordManager;
import com.dalnorix.apstar.phone.module.ImageGlideLoader;
import com.dalnorix.apstar.phone.play.bean.ActorList;
import com.dalnorix.apstar.phone.play.bean.EpisodeList;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.event.ActorInfoEvent;
import com.dalnorix.apstar.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.apstar.phone.play.event.RelateClickEvent;
import com.dalnorix.apstar.phone.play.event.RelateRecommendEvent;
import com.dalnorix.apstar.phone.play.event.VodIndexListEvent;
import com.dalnorix.apstar.phone.play.event.VodVideoInfoEvent;
import com.dalnorix.apstar.phone.play.tool.EventBusUtil;
import com.dalnorix.apstar.phone.play.tool.PlayRequestManager;
import com.dalnorix.apstar.phone.play.tool.ShareController;
import com.dalnorix.apstar.phone.play.vod.VideoActorDataProvider;
import com.dalnorix.apstar.phone.play.vod.VodVideoItemHelper;
import com.dalnorix.apstar.phone.view.CircleImageView;
import com.dalnorix.apstar.phone.view.LoadStatusView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.UIUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

public class VodVideoInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Line count used for the expanded summary; onClick treats any count other than the default as
	 * expanded.
	 */
	private static final int DETAIL_TEXTVIEW_MAX_LINES = 99;
	private static final int DETAIL_TEXTVIEW_DEFAULT_LINES = 5;
	/**
	 * Duration, in milliseconds, of the maxLines animation when the summary is toggled.
	 */
	private static final int DETAIL_TEXTVIEW_ANIM_TIME = 200;

	private TextView tvVideoName;
	private TextView tvVideoDetail;
	private ImageView imgCollect;

	private RecyclerView recyclerRecommend;
	private RecyclerView recyclerEpisode;
	private RecyclerView recyclerActor;

	private View layoutActor;
	private View layoutEpisode;
	private View layoutRecom;

	private ScrollView scrollContentView;
	private LoadStatusView loadStatusView;

	private SimpleRecycleAdapter<VodVideoItemHelper.VideoBean> recomAdapter;
	private SimpleRecycleAdapter<EpisodeList.Episode> episodeAdapter;
	private SimpleRecycleAdapter<ActorList.ActorInfo> actorAdapter;

	/**
	 * Filled from the fragment arguments in onCreate. Click handlers mutate it in place with
	 * reBuild and the runtime setters rather than replacing it.
	 */
	MediaParams mediaParams;
	private ShareController shareController;
	private PlayRequestManager playRequestManager;

	/**
	 * A single instance lives for the fragment's lifetime. getVideoInfoByParams resets its fields
	 * instead of replacing it, so every handler writes into the same object.
	 */
	private DataBean dataBean = new DataBean();

	/**
	 * Collects the results of independent requests. The two finish flags let showData tell "still
	 * waiting" apart from "finished with nothing to show".
	 */
	private static class DataBean {
		public boolean videoRequestFinish;
		public boolean recomRequestFinish;
		VideoInfoBean videoInfoBean;
		List<VodVideoItemHelper.VideoBean> recomBeans;
		ActorList videoActorList;
	}

	private static class VideoInfoBean {
		String videoId;
		String name;
		String detail;
	}

	/**
	 * Stores the params under the "MediaParams" key, which onCreate reads back. putSerializable
	 * requires MediaParams to be Serializable.
	 */
	public static VodVideoInfoFragment newInstance(MediaParams mediaParams) {
		VodVideoInfoFragment fragment = new VodVideoInfoFragment();
		Bundle args = new Bundle();
		args.putSerializable("MediaParams", mediaParams);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, mediaParams stays null; newInstance is the path that supplies it.
		if (args != null) {
			mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
		}
		playRequestManager = new PlayRequestManager(mediaParams);
		// Registration runs from onCreate until onDestroy, so the @Subscribe handlers below can
		// run at any time in that span.
		EventBusUtil.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusUtil.unregister(this);
		// shareController is created only in initOnceView, so it is null if the view was never
		// built.
		if (shareController != null) {
			shareController.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On return to portrait, the collect icon and the episode marks are redrawn from current
		// state.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//收藏
			refreshCollectState();
			//选集
			if (episodeAdapter == null) {
				// This return also skips the share dismissal below when no episode adapter exists
				// yet.
				return;
			}
			episodeAdapter.notifyDataSetChanged();
		}

		//分享
		if (shareController != null) {
			shareController.dismiss();
		}
	}

	@Override
	protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container,
	                            @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_vod_video_info, container, false);
		tvVideoName = rootView.findViewById(R.id.tv_name_video);
		tvVideoDetail = rootView.findViewById(R.id.tv_detail_video);
		imgCollect = rootView.findViewById(R.id.iv_detail_arrow_more);
		recyclerRecommend = rootView.findViewById(R.id.recycler_recommend);
		loadStatusView = rootView.findViewById(R.id.load_status_view);
		scrollContentView = rootView.findViewById(R.id.scroll_content);
		layoutRecom = rootView.findViewById(R.id.layout_recommend);
		recyclerEpisode = rootView.findViewById(R.id.recycler_selections);
		layoutEpisode = rootView.findViewById(R.id.layout_selections);
		recyclerActor = rootView.findViewById(R.id.recycler_view_actor);
		layoutActor = rootView.findViewById(R.id.layout_actor);

		//分享
		rootView.findViewById(R.id.img_detail_share).setOnClickListener(this);
		shareController = new ShareController(mActivity);

		// The summary starts collapsed; the toggle in onClick compares against this exact value.
		tvVideoDetail.setMaxLines(DETAIL_TEXTVIEW_DEFAULT_LINES);
		tvVideoDetail.setOnClickListener(this);
		imgCollect.setOnClickListener(this);

		// Both initializers must run before getVideoInfoByParams, which calls
		// recomAdapter.notifyDataSetChanged and uses recyclerEpisode.
		initRecomView();
		initRecyclerView();
		getVideoInfoByParams(false);
		refreshCollectState();
		return rootView;
	}

	private void initRecyclerView() {
		//剧集
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerEpisode.setLayoutManager(linearLayoutManager);
		// This adapter is not attached here; getVideoInfoByParams replaces it with a new instance
		// and attaches that one.
		episodeAdapter = new EpisodeAdapter();

		//演员 recyclerActor
		recyclerActor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		actorAdapter = new ActorAdapter();
		recyclerActor.setAdapter(actorAdapter);
	}

	private void initRecomView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerRecommend.setLayoutManager(linearLayoutManager);
		recomAdapter = new RecommendAdapter();
		recyclerRecommend.setAdapter(recomAdapter);
	}

	/**
	 * Sets hasShow when the info or the recommendations have content; actors alone do not count.
	 * With content it shows the panel. It shows the error view only when both requests have
	 * finished, and otherwise leaves the progress view up. Example: info arrives null while
	 * recommendations are pending, so loading stays; then an empty recommendation list arrives, so
	 * the error view appears.
	 */
	private void showData(DataBean dataBean) {
		boolean hasShow = false;
		refreshCollectState();

		if (dataBean.videoInfoBean != null) {
			tvVideoName.setText(dataBean.videoInfoBean.name);
			String detailText = TextUtils.isEmpty(dataBean.videoInfoBean.detail) ?
					getContext().getString(R.string.txt_have_no_summary) : dataBean.videoInfoBean.detail;
			tvVideoDetail.setText(detailText);
			hasShow = true;
		}
		// receiveActorInfo may redraw this list again once actor details arrive.
		if (dataBean.videoActorList != null && dataBean.videoActorList.actorList.size() != 0) {
			actorAdapter.removeAll();
			actorAdapter.addAll(dataBean.videoActorList.actorList);
			actorAdapter.notifyDataSetChanged();
			layoutActor.setVisibility(View.VISIBLE);
		} else {
			layoutActor.setVisibility(View.GONE);
		}

		if (dataBean.recomBeans != null && !dataBean.recomBeans.isEmpty()) {
			recomAdapter.removeAll();
			recomAdapter.addAll(dataBean.recomBeans);
			recomAdapter.notifyDataSetChanged();
			layoutRecom.setVisibility(View.VISIBLE);
			hasShow = true;
		} else {
			layoutRecom.setVisibility(View.GONE);
		}

		if (hasShow) {
			showContent();
		} else if (dataBean.videoRequestFinish && dataBean.recomRequestFinish) {
			showError();
		}
	}


	private void showContent() {
		scrollContentView.setVisibility(View.VISIBLE);
		loadStatusView.dismiss();
	}

	private void showError() {
		scrollContentView.setVisibility(View.INVISIBLE);
		// The retry button reruns the whole load with isRetry set to false.
		loadStatusView.showError(v -> getVideoInfoByParams(false));
	}

	private void showLoading() {
		scrollContentView.setVisibility(View.INVISIBLE);
		loadStatusView.showProgress();
	}

	/**
	 * Shows progress and clears all results and both flags before the new request, so its
	 * responses are judged against a clean state. A fresh EpisodeAdapter is attached, so episodes
	 * from the previous video disappear at once.
	 */
	private void getVideoInfoByParams(boolean isRetry) {
		showLoading();
		dataBean.recomBeans = null;
		dataBean.videoInfoBean = null;
		dataBean.videoActorList = null;
		dataBean.recomRequestFinish = false;
		dataBean.videoRequestFinish = false;
		episodeAdapter = new EpisodeAdapter();
		recyclerEpisode.setAdapter(episodeAdapter);
		recomAdapter.notifyDataSetChanged();
		playRequestManager.getVideoInfoByParams(isRetry);
	}

	/**
	 * RecommendAdapter posts this after rebuilding mediaParams for the clicked video, so the whole
	 * panel reloads for that video.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveRelateClick(RelateClickEvent event) {
		getVideoInfoByParams(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEpisodeChange(EpisodeChangeEvent event) {
		if (episodeAdapter != null) {
			episodeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The recommendation request is sent first, so it goes out even if a later step throws. Actor
	 * labels are then requested, and setMediaParams fills the runtime fields and requests the
	 * episode list. A NullPointerException from any step clears videoInfoBean, but steps that
	 * already ran keep their effect. The finish flag is set either way, and the scroll view
	 * returns to the top for the new video.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveVideoInfo(VodVideoInfoEvent event) {
		try {
			playRequestManager.getRelateRecomByParams();
			ActorList actorList = ActorList.convert(event.getResponse());
			playRequestManager.requestActorInfoByLabel(mediaParams.getVideoId(), actorList);
			setMediaParams(event.getResponse());
			dataBean.videoActorList = actorList;
			dataBean.videoInfoBean = parseVideoInfoResponse(event.getResponse());
		} catch (NullPointerException e) {
			dataBean.videoInfoBean = null;
		}
		dataBean.videoRequestFinish = true;
		showData(dataBean);
		scrollContentView.scrollTo(0, 0);
	}

	/**
	 * A NullPointerException leaves an empty list, which counts as finished with nothing to show.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveVideoRelate(RelateRecommendEvent event) {
		try {
			dataBean.recomBeans = parseRelativeRecommendResponse(event.getResponse());
		} catch (NullPointerException e) {
			dataBean.recomBeans = Collections.emptyList();
		}
		dataBean.recomRequestFinish = true;
		showData(dataBean);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveVodIndexList(VodIndexListEvent event) {
		// Fewer than two episodes hides the strip; for example, a title with a single entry shows
		// no episode picker.
		if (event.getResponse() == null || event.getResponse().getEpisodeList() == null ||
				event.getResponse().getEpisodeList().size() < 2) {
			layoutEpisode.setVisibility(View.GONE);
		} else {
			layoutEpisode.setVisibility(View.VISIBLE);
			if (episodeAdapter == null) {
				episodeAdapter = new EpisodeAdapter();
			}
			// Attaches the adapter only if getVideoInfoByParams has not already done so; the items
			// are replaced either way.
			if (recyclerEpisode.getAdapter() == null) {
				recyclerEpisode.setAdapter(episodeAdapter);
			}
			episodeAdapter.removeAll();
			episodeAdapter.addAll(event.getResponse().getEpisodeList());
			episodeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills the adapter only when it is first attached here; otherwise it just redraws. The redraw
	 * makes ActorAdapter query VideoActorDataProvider again for each labelId.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveActorInfo(ActorInfoEvent event) {
		if (dataBean != null && dataBean.videoActorList != null && dataBean.videoActorList.actorList != null &&
				dataBean.videoActorList.actorList.size() != 0) {
			if (actorAdapter == null) {
				actorAdapter = new ActorAdapter();
			}
			if (recyclerActor.getAdapter() == null) {
				recyclerActor.setAdapter(actorAdapter);
				actorAdapter.removeAll();
				actorAdapter.addAll(dataBean.videoActorList.actorList);
			}
			actorAdapter.notifyDataSetChanged();
			layoutActor.setVisibility(View.VISIBLE);
		} else {
			layoutActor.setVisibility(View.GONE);
		}
	}

	/**
	 * A null response leaves the runtime untouched and sends no episode-list request. An empty
	 * name is replaced by the common_no_data string. The episode list is requested after the view
	 * type is set, which isVariety reads.
	 */
	private void setMediaParams(@Nullable N39A24GetVideoInfo.Response.Info videoInfo) {
		if (videoInfo == null) {
			return;
		}
		mediaParams.getRuntime().setMediaName(TextUtils.isEmpty(videoInfo.name) ? getString(R.string.common_no_data) : videoInfo.name);
		mediaParams.getRuntime().setAllIndex(videoInfo.arg_list.vod_info.index_count);
		mediaParams.getRuntime().setNewIndex(videoInfo.arg_list.vod_info.video_new_index);
		mediaParams.getRuntime().setViewType(MediaParams.convertViewType(videoInfo.arg_list.vod_info.view_type));
		playRequestManager.getVideoIndexListByParams();
	}

	/**
	 * The summary may be empty; showData substitutes the txt_have_no_summary text for it.
	 */
	private VideoInfoBean parseVideoInfoResponse(@Nullable N39A24GetVideoInfo.Response.Info response) {
		if (response == null) {
			return null;
		}
		VideoInfoBean videoInfoBean = new VideoInfoBean();
		videoInfoBean.detail = response.arg_list.vod_info.summary;
		videoInfoBean.name = response.name;
		videoInfoBean.videoId = response.id;
		return videoInfoBean;
	}

	/**
	 * A null response gives an empty list. Each bean takes its category and asset ids from the
	 * current mediaParams, not from the item. A click on the bean rebuilds the params with those
	 * ids, and img_h becomes the poster URL.
	 */
	private List<VodVideoItemHelper.VideoBean> parseRelativeRecommendResponse(@Nullable ArrayList<N39A32GetVideoRecomVideo.Response.Il> response) {
		if (response == null) {
			return new ArrayList<>();
		}
		return Stream.of(response)
				.map(item -> {
					VodVideoItemHelper.VideoBean recomBean = new VodVideoItemHelper.VideoBean();
					recomBean.categoryId = mediaParams.getCategoryId();
					recomBean.imgUrl = item.img_h;
					recomBean.mediaAssetId = mediaParams.getMediaAssetsId();
					recomBean.name = item.name;
					recomBean.videoId = item.id;
					recomBean.cornerMarkImg1 = item.arg_list.corner_mark_img_1;
					return recomBean;
				})
				.collect(Collectors.toList());
	}

	/**
	 * Performs the same runtime update as setMediaParams but without the null guard, so a null
	 * videoInfo throws a NullPointerException.
	 */
	private void syncMemory(N39A24GetVideoInfo.Response.Info videoInfo) {

		mediaParams.getRuntime().setMediaName(TextUtils.isEmpty(videoInfo.name) ? getString(R.string.common_no_data) : videoInfo.name);
		mediaParams.getRuntime().setAllIndex(videoInfo.arg_list.vod_info.index_count);
		mediaParams.getRuntime().setNewIndex(videoInfo.arg_list.vod_info.video_new_index);
		mediaParams.getRuntime().setViewType(MediaParams.convertViewType(videoInfo.arg_list.vod_info.view_type));
		playRequestManager.getVideoIndexListByParams();

	}

	/**
	 * 推荐
	 */
	private class RecommendAdapter extends SimpleRecycleAdapter<VodVideoItemHelper.VideoBean> {

		@Override
		public int getItemLayout() {
			return R.layout.item_detail_poster;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			ImageView imgPoster = holder.getView(R.id.img_poster);
			TextView tvName = holder.getView(R.id.tv_item_name);
			BitmapLoader.getInstance().setImage(App.instance, imgPoster, getItem(position).imgUrl,
					R.drawable.ic_poster_default, R.drawable.ic_poster_default);
			tvName.setText(getItem(position).name);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The play record is added before reBuild, while mediaParams still describes
					// the video being left. refreshCollectState then shows the collect state for
					// the new id.
					playRequestManager.addPlayRecordByParams();
					VodVideoItemHelper.VideoBean item = getItem(position);
					mediaParams.reBuild(item.videoId, item.mediaAssetId, item.categoryId);
					mediaParams.getRuntime().setMediaName(item.name);
					refreshCollectState();
					EventBus.getDefault().post(new RelateClickEvent());
				}
			});
			// The first card has no left margin and every later card gets a 12dp gap. The params
			// are set on every bind because recycled holders keep whatever the last bind left.
			if (position > 0) {
				View container = holder.getView(R.id.layout_container);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
						.LayoutParams.WRAP_CONTENT);
				param.leftMargin = UIUtils.dp2px(App.instance, 12);
				container.setLayoutParams(param);
			} else {
				View container = holder.getView(R.id.layout_container);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
						.LayoutParams.WRAP_CONTENT);
				param.leftMargin = 0;
				container.setLayoutParams(param);
			}
		}
	}

	/**
	 * 剧集
	 */
	private class EpisodeAdapter extends SimpleRecycleAdapter<EpisodeList.Episode> {
		/**
		 * Online times are parsed with the full yyyy-MM-dd HH:mm:ss pattern and shown with only
		 * the yyyy-MM-dd part.
		 */
		SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat simpleDateFormatH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		@Override
		public int getItemLayout() {
			// The layout follows the current view type: variety titles get the date-and-caption
			// layout, and others get the numbered layout.
			return isVariety() ? R.layout.item_detail_episode_variety : R.layout
					.item_detail_episode_tv;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			ImageView imgPoster = holder.getView(R.id.img_poster);
			ImageView imgPlaying = holder.getView(R.id.img_playing);
			ImageView imgPlayed = holder.getView(R.id.img_played);
			TextView tvName = holder.getView(R.id.tv_item_name);
			final EpisodeList.Episode item = getItem(position);

			if (position > 0) {
				View container = holder.getView(R.id.layout_container);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
						.LayoutParams.WRAP_CONTENT);
				param.leftMargin = UIUtils.dp2px(App.instance, 12);
				container.setLayoutParams(param);
			} else {
				View container = holder.getView(R.id.layout_container);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
						.LayoutParams.WRAP_CONTENT);
				param.leftMargin = 0;
				container.setLayoutParams(param);
			}

			ImageGlideLoader.getInstance().setImage(App.instance, imgPoster, item.getImg(),
					R.drawable.ic_poster_default, R.drawable.ic_poster_default);
			if (isVariety()) {
				TextView tvProp = holder.getView(R.id.tv_prop);
				String time;
				try {
					time = simpleDateFormatY.format(simpleDateFormatH.parse(item.getOnline_time()));
				} catch (ParseException | NullPointerException e) {
					time = item.getOnline_time() == null ? "" : item.getOnline_time();
				}

				tvName.setText(time);
				String look;
				// The watch focus text is shown when present; otherwise the media name stands in
				// as the caption.
				if (!TextUtils.isEmpty(item.getWatch_focus())) {
					look = item.getWatch_focus();
				} else {
					look = mediaParams.getRuntime().getMediaName();
				}
				tvProp.setText(look);
			} else {
				// Indexes are zero-based, so index 0 is shown as "1".
				tvName.setText("" + (item.getIndex() + 1));
			}
			// The playing mark compares the item's own index with the runtime selection captured
			// at bind time.
			final int selectedIndex = mediaParams.getRuntime().getSelectedEpisodeIndex();
			int itemIndex = item.getIndex();
			imgPlaying.setVisibility(itemIndex == selectedIndex ? View.VISIBLE : View.GONE);
			// The played mark comes from EpisodeRecordManager, keyed by the current video id and
			// the episode index.
			if (EpisodeRecordManager.getInstance().isEpisodeRecorded(mediaParams.getVideoId(), itemIndex)) {
				imgPlayed.setVisibility(View.VISIBLE);
			} else {
				imgPlayed.setVisibility(View.GONE);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == selectedIndex) {
						return;
					}
					// Adds a play record with a separate manager built on the current params, then
					// switches the selection. Both positions are reset to 0 so the new episode
					// starts from the beginning. The posted event reaches receiveEpisodeChange,
					// which redraws the marks.
					PlayRequestManager recordRequestManager = new PlayRequestManager(mediaParams);
					recordRequestManager.addPlayRecordByParams();
					mediaParams.getRuntime().setSelectedEpisodeIndex(item.getIndex());
					mediaParams.getRuntime().setMediaPosition(0);
					mediaParams.getRuntime().setPreMediaPosition(0);
					EventBus.getDefault().post(new EpisodeChangeEvent());
				}
			});
		}
	}

	/**
	 * 明星
	 */
	private class ActorAdapter extends SimpleRecycleAdapter<ActorList.ActorInfo> {
		@Override
		public int getItemLayout() {
			return R.layout.item_detail_star;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			CircleImageView imgActor = holder.getView(R.id.img_star);
			TextView tvName = holder.getView(R.id.tv_star_name);
			// The name always comes from the list item; only the image may come from the provider.
			tvName.setText(getItem(position).name);

			// Detail data from VideoActorDataProvider is preferred; without it, the list item's
			// own img is used.
			ActorList.ActorInfo item = VideoActorDataProvider.getInstance().getActorData(getItem(position).labelId);
			if (item == null) {
				item = getItem(position);
			}
			ImageGlideLoader.getInstance().setImage(App.instance, imgActor, item.img,
					R.drawable.ic_star_default, R.drawable.ic_star_default);

			// Only positions after the first get a 30dp left margin; the first keeps whatever
			// margin its layout params already have.
			if (position > 0) {
				View container = holder.getView(R.id.layout_container);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
						.LayoutParams.WRAP_CONTENT);
				param.leftMargin = UIUtils.dp2px(App.instance, 30);
				container.setLayoutParams(param);
			}

		}
	}

	private boolean isVariety() {
		return mediaParams.getRuntime().getViewType() == MediaParams.ViewType.VARIETY;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_detail_share:
				shareController.showShareInPlay(mediaParams);
				break;
			case R.id.iv_detail_arrow_more:
				// The button stays disabled until a callback re-enables it, so a second collect
				// request cannot start while one is pending.
				imgCollect.setEnabled(false);
				// A non-null result is the collect id, and removal is done by that id; null means
				// not collected, so the video is inserted.
				if (CollectManager.getInstance().isCollected(mediaParams.getVideoId()) != null) {
					String collectId = CollectManager.getInstance().isCollected(mediaParams.getVideoId());
					CollectManager.getInstance().remove(collectId, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
						@Override
						public void onDeliverSuccess(N40AVideoList n40AVideoList) {
							imgCollect.setEnabled(true);
							// The icon is refreshed only on success; on error it keeps its
							// previous state.
							refreshCollectState();
							ToastUtils.show(mActivity, R.string.tips_success_cancel_collect);

						}

						@Override
						public void onDeliverError(Exception e) {
							imgCollect.setEnabled(true);
							ToastUtils.show(mActivity, R.string.tips_error_cancel_collect);
						}
					});
				} else {
					CollectManager.getInstance().insert(mediaParams, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
						@Override
						public void onDeliverSuccess(N40AVideoList n40AVideoList) {
							imgCollect.setEnabled(true);
							refreshCollectState();
							ToastUtils.show(mActivity, R.string.tips_success_add_collect);
						}

						@Override
						public void onDeliverError(Exception e) {
							imgCollect.setEnabled(true);
							ToastUtils.show(mActivity, R.string.tips_error_add_collect);
						}
					});
				}
				break;
			case R.id.tv_detail_video:
				int toMaxLines;
				// Exactly 5 lines expands to 99, and any other count collapses to 5.
				// ObjectAnimator drives the value through TextView.setMaxLines over 200 ms.
				if (tvVideoDetail.getMaxLines() == DETAIL_TEXTVIEW_DEFAULT_LINES) {
					toMaxLines = DETAIL_TEXTVIEW_MAX_LINES;
				} else {
					toMaxLines = DETAIL_TEXTVIEW_DEFAULT_LINES;
				}
				ObjectAnimator tvAnimation = ObjectAnimator.ofInt(tvVideoDetail, "maxLines", toMaxLines);
				tvAnimation.setDuration(DETAIL_TEXTVIEW_ANIM_TIME);
				tvAnimation.start();
				break;
		}
	}

	/**
	 * imgCollect is null until initOnceView runs, and onConfigurationChanged can call this method
	 * before that.
	 */
	private void refreshCollectState() {
		if (imgCollect != null) {
			imgCollect.setImageResource(CollectManager.getInstance().isCollected(mediaParams.getVideoId()) != null ?
					R.drawable.ic_collect_on : R.drawable.ic_collect_un);
		}
	}
}
