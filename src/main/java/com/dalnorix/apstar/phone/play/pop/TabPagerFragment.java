/*
 * Gives subclasses a tabbed ViewPager whose pages come from a list of T. onCreateView builds the
 * views, installs the adapter from createAdapter, syncs the tabs, and then calls the subclass's
 * requestData. Subclasses deliver results through setDatas, which swaps the list, refreshes the
 * pager and rebuilds the tab titles. Each page view is created by the subclass's instantiateItem,
 * and each tab title by updateTitleView.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * method createAdapter 用于提供适配器，
 * method 请求数据在 requestData  中
 */
public abstract class TabPagerFragment<T> extends BaseFragment {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected View divider;
    protected LoadStatusView loadStatusView;
    protected PagerAdapter adapter;
    protected List<T> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference is captured before createAdapter and requestData run, so subclass
        // code called from them can use the fields.
        View rootView = inflater.inflate(R.layout.fragment_tab_pager, container, false);
        tabLayout = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.pager);
        divider = rootView.findViewById(R.id.diliver);
        loadStatusView = rootView.findViewById(R.id.load_status_view);
        adapter = createAdapter();
        if (adapter != null) {
            viewPager.setAdapter(adapter);
        }
        updateTabLayout();
        requestData();
        return rootView;
    }

    /**
     * setupWithViewPager rebuilds the tabs from the adapter, which drops custom views. Each tab
     * therefore gets the custom title layout again and is passed to updateTitleView with its
     * index.
     */
    protected void updateTabLayout() {
        tabLayout.setupWithViewPager(viewPager);
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.view_live_program_pager_title_inpop);
            updateTitleView(tab.getCustomView(), i);
        }
    }

    abstract void updateTitleView(View item, int position);

    abstract void requestData();

    protected void showLoading() {
        if (loadStatusView != null) {
            loadStatusView.showProgress();
        }
    }

    protected void showViewPager() {
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    protected void hideViewPager() {
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    protected void dismissLoading() {
        if (loadStatusView != null) {
            loadStatusView.dismiss();
        }
    }

    /**
     * Copies the elements and notifies the adapter before rebuilding the tabs, because the tab
     * count comes from the adapter's getCount. A non-null adapter is required.
     */
    void setDatas(List<T> list) {
        datas.clear();
        for (T t : list) {
            datas.add(t);
        }
        adapter.notifyDataSetChanged();
        updateTabLayout();
    }

    abstract void scrollToShow(int page, int position);

    /**
     * Backs the pager with the datas field. The subclass's instantiateItem must add its view to
     * the container and return it, and it must store the Integer position as the view's tag.
     * destroyItem casts the object back to View, and getItemPosition reads that tag.
     */
    PagerAdapter createAdapter() {
        return new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return TabPagerFragment.this.instantiateItem(container, datas.get(position), position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            // Pages whose stored position is now past the end of the list report POSITION_NONE and
            // are destroyed, while the rest keep their position. Example: after shrinking from 5
            // items to 3, the pages tagged 3 and 4 are removed.
            @Override
            public int getItemPosition(@NonNull Object object) {
                int position = (int) ((View) object).getTag();
                if (position >= datas.size()) {
                    return POSITION_NONE;
                }
                return position;
            }
        };
    }

    /**
     * Called by the pager's adapter with the item at that index. Its return value is used as the
     * page key.
     */
    abstract View instantiateItem(ViewGroup container, T pageData, int position);

}
