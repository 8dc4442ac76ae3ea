/*
 * Shows channels as a vertical list in a DragRecyclerView, one row per ChannelBean with a poster
 * image and a name, and passes row taps to an OnShowClickListener. The data field is the list
 * taken from the adapter, so setData refills that list and then asks the adapter to rebind. Both
 * setPlayingShow methods keep the current show in playingShow and request a full rebind only when
 * its videoId changes.
 */
package com.dalnorix.apstar.phone.play.live;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;

public class ChannelListView extends DragRecyclerView {

  /**
   * Every field starts non-null, with image holding only a scheme prefix, so a partly filled bean
   * still yields strings when bound.
   */
  public static class ChannelBean {
    public String corner_mark_img_2 = "";
    public String image = "http://";
    public String name = "";
    public String time = "";
    public String bill = "";
    public String videoId = "";
    public String mediaAssetId = "";
    public String categoryId = "";
    public String caps = "";
  }

  public interface OnShowClickListener {
    void onShowClicked(ChannelBean channelBean, int position);
  }

  protected List<ChannelBean> data = new ArrayList<>();
  protected ChannelBean playingShow;
  protected OnShowClickListener listener;
  protected RecyclerView.Adapter adapter;

  public ChannelListView(Context context) {
    super(context);
    initialize();
  }

  public ChannelListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public ChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  /**
   * All three constructors call this. It replaces the list from the field initializer with the one
   * the adapter returns from getAll, so setData writes into that same list object.
   */
  private void initialize() {
    setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new ChannelAdapter();
    data = ((ChannelAdapter) adapter).getAll();
    setAdapter(adapter);

  }

  public void setOnShowClickListener(OnShowClickListener listener) {
    this.listener = listener;
  }

  /**
   * A null list is ignored and the current rows stay. Otherwise the items are copied into the
   * adapter's list, so later changes to the caller's list are not seen.
   */
  public void setData(List<ChannelBean> data) {
    if (data != null) {
      this.data.clear();
      this.data.addAll(data);
      adapter.notifyDataSetChanged();
    }
  }

  public void setPlayingShow(ChannelBean channelBean) {
    // Takes effect only for a non-null bean whose videoId differs from the current one, or when
    // none is set yet; a null argument never clears playingShow.
    if ((playingShow == null || channelBean == null || !TextUtils.equals(playingShow.videoId, channelBean.videoId)) && channelBean != null) {
      playingShow = channelBean;
      adapter.notifyDataSetChanged();
    }
  }

  public void setPlayingShow(String videoId) {
    // Null or empty ids are ignored; otherwise the new playingShow holds only this videoId, and
    // its other fields keep their defaults.
    if ((playingShow == null || !TextUtils.equals(playingShow.videoId, videoId)) && !TextUtils.isEmpty(videoId)) {
      playingShow = new ChannelBean();
      playingShow.videoId = videoId;
      adapter.notifyDataSetChanged();
    }
  }

  class ChannelAdapter extends SimpleRecycleAdapter<ChannelBean> {

    @Override
    public int getItemLayout() {
      return R.layout.item_channel;
    }

    @Override
    public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, final int position) {
      ImageView iv = holder.getView(R.id.poster_channel);
      TextView tv = holder.getView(R.id.name_channel);
      BitmapLoader.getInstance().setImage(iv, getItem(position).image);
      tv.setText(getItem(position).name);
      // position is fixed when the row is bound, while listener is read at tap time, so a listener
      // set after binding still receives taps.
      holder.setOnClickListener(v -> {
        if (listener != null) {
          listener.onShowClicked(getItem(position), position);
        }
      });
    }
  }

}
