/*
 * Base activity that applies the chosen language to each screen, reports pauses and resumes to
 * analytics, tracks a stopped flag and relays App refresh messages to its fragments. The language
 * is injected into the base context in attachBaseContext. It is then reapplied through
 * switchLanguage in onCreate, onResume and onConfigurationChanged.
 */
package com.dalnorix.apstar.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dalnorix.apstar.phone.module.LanguageManager;
import com.dalnorix.apstar.phone.module.MyContextWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements App.UpdateListener {

    // 是否已停止(退到后台)
    private boolean isStop = true;
    /**
     * 将变更的语言属性配置注入 父类(Activity)上下文
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, LanguageManager.getLanguageManager().getCurrentLanguage()));
    }

    /**
     * 将变更的语言属性配置注入 子类(Activity)上下文
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       LanguageManager.getLanguageManager().switchLanguage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
    @Override
    protected void onStart() {

        super.onStart();
        isStop = false;
    }
    /**
     * 配置变更时重新应用语言设置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LanguageManager.getLanguageManager().switchLanguage();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LanguageManager.getLanguageManager().switchLanguage();
    }


    @Override
    protected void onStop() {

        super.onStop();
        isStop = true;
    }

    /* 页面是否处于停止状态 */
    public boolean isStop() {

        // The flag starts true, so a page that is created but not yet started reports itself
        // stopped; onStart and onStop flip it.
        return isStop;
    }

    /* 监听到刷新消息变更回调 */
    @Override
    public void update(int what, Object object) {

        // Only top-level fragments are reached here, and fragments of other types are skipped.
        // Each BaseFragment passes the message on to its own children, so nested fragments still
        // get it. A null list from getFragments ends the call early.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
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
}
