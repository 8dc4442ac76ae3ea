/*
 * Base fragment that inflates its view once and reuses it across view recreation, turns
 * setUserVisibleHint changes into onVisible and onInvisible calls, and relays refresh messages
 * down its child fragments. onVisible fires in two cases: when the view is first built while the
 * hint is already true, or on a later hint change once the view exists. Before that, hint changes
 * are only recorded.
 */
package com.dalnorix.apstar.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自定义的Fragment基类.所有的自定义Fragment都继承此类，需要实现initOnceView方法
 *
 */
public abstract class BaseFragment extends Fragment implements App.UpdateListener {

    protected View view = null;
    protected Activity mActivity = null;

    // 视图初始化完成标志
    private boolean isPrepared = false;
    // 用户可见标志
    protected boolean isUserVisibleHint = false;

    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread.
     */
    protected Handler handler = new Handler(Looper.myLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Later calls return the cached view, so initOnceView runs once per instance until
        // onDestroy clears view. isPrepared is set only after inflation, so onVisible never runs
        // before the view exists.
        if (view == null) {
            view = initOnceView(inflater, container, savedInstanceState);

            // 标记已初始化
            isPrepared = true;
            // 触发初始化逻辑
            if (isUserVisibleHint) {
                onVisible();
            }
        }

        return view;
    }

    /**
     * 建立Fragment时初始化一次的视图（视图被销毁重建时不会重新初始化）
     * 可见性变化通过 onVisible(),onInvisible() 回调
     *
     * @param inflater           布局填充器
     * @param container          父容器
     * @param savedInstanceState Bundle对象
     * @return Fragment布局的view对象
     */
    protected abstract View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mActivity = null;
    }

    @Override
    public Context getContext() {

        // Falls back to the application context while the fragment is detached, so callers get a
        // non-null context between onDetach and the next onAttach, provided App.onCreate has run.
        return mActivity == null ? App.instance : mActivity;
    }

    /**
     * 返回键处理
     *
     * @return true时方可弹出
     */
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint that arrives before onCreateView fires nothing. If it goes true and then false,
        // only the last value, kept in isUserVisibleHint, matters when the view is built.
        super.setUserVisibleHint(isVisibleToUser);

        // 获取可见标志
        isUserVisibleHint = getUserVisibleHint();

        // 初始化完毕
        if (isPrepared) {
            if (isUserVisibleHint) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    /**
     * 不可见变可见·触发入口
     */
    protected void onVisible() {
    }

    /**
     * 可见变不可见·触发入口
     */
    protected void onInvisible() {
    }

    /* 刷新Fragment以及子Fragment相关内容 */
    @Override
    public void update(int what, Object object) {

        // Recursive: each child BaseFragment repeats this on its own children, so a message
        // reaches every BaseFragment nested under the activity.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (fragment == null || !(fragment instanceof BaseFragment)) {
                continue;
            }

            ((BaseFragment) fragment).update(what, object);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hook runs after super.onDestroy. view is cleared last, so the next onCreateView on
        // this instance inflates afresh.
        doSomeThingBeforeDestroy();

        view = null;
    }

    /* 业务方适用，在父类销毁前释放资源 */
    public void doSomeThingBeforeDestroy() {
    }
}
