/*
 * A tabbed pager for channels built on the same TabPagerFragment base as the bill pages. Its pages
 * come as child fragments through SimpleFragmentAdapter instead of through instantiateItem.
 * requestData installs that adapter over listFragment, refreshes the tabs, reveals the pager and
 * moves to the first page. MediaParams arrives in the arguments Bundle under the same
 * "mediaParams" key as the other pop-up fragments.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.apstar.phone.api.entity.N39A25GetMediaAssetsId;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.live.ChannelListView;

import java.util.ArrayList;
import java.util.List;

import com.dalnorix.apstar.phone.list.SimpleFragmentAdapter;
import org.pinwheel.agility.util2.service.ToastUtils;

public class ChannelFragment extends TabPagerFragment<List<ChannelListView.ChannelBean>> {

    MediaParams mediaParams;
    protected List<N39A25GetMediaAssetsId.Response.Category> categoryList = new ArrayList<>();
    /**
     * The adapter built in requestData is given this list, so the pager's pages are the fragments
     * it holds at that moment.
     */
    private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();


    public static ChannelFragment newInstance(MediaParams mediaParams) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable("mediaParams", mediaParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("mediaParams");
        }
    }


    @Override
    void updateTitleView(View customView, int position) {
        ((TextView) customView).setText("123");
    }

    @Override
    View instantiateItem(ViewGroup container, List<ChannelListView.ChannelBean> channelBeans, int position) {
        return null;
    }

    @Override
    PagerAdapter createAdapter() {
        return null;
    }


    /**
     * Shows a toast with the page and row positions of the tapped channel.
     */
    private void onShowClick(final ChannelListView.ChannelBean show, int position, int innerPosition) {
        ToastUtils.show(getContext(), "click---->" + position + "--->" + innerPosition);
    }

    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void requestData() {
        showLoading();
        hideViewPager();
        int page  = 0;
        // Each requestData call sets a new adapter, replacing any earlier one.
        SimpleFragmentAdapter simplePagerAdapter = new SimpleFragmentAdapter(getChildFragmentManager(), listFragment);
        viewPager.setAdapter(simplePagerAdapter);
        updateTabLayout();
        showViewPager();
        dismissLoading();
        // page stays 0, so the pager always opens at its first page.
        scrollToShow(page, 0);
    }

    @Override
    void scrollToShow(int page, int position) {
        viewPager.setCurrentItem(page);
    }
}
