/*
 * Shows the app's main screen: a three-page ViewPager driven by a bottom RadioGroup, an optional
 * splash overlay, and top-right buttons for the profile and search screens. onCreate builds the
 * pager first, then adds the splash fragment when the intent asks for it. Only when that splash
 * removes itself does doCheck run the version-update check. The profile icon follows the login
 * state, refreshed on start and on the user-info update event. A floating window is started on
 * create and stopped on destroy, and Back must be pressed twice within 800 ms to leave.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.fragment.HomeFragment;
import com.dalnorix.apstar.phone.fragment.LiveFragment;
import com.dalnorix.apstar.phone.fragment.PicksFragment;
import com.dalnorix.apstar.phone.fragment.SplashFragment;
import com.dalnorix.apstar.phone.list.SimpleFragmentAdapter;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.UpdateVersionController;
import com.dalnorix.apstar.phone.toast.FloatActionController;
import com.dalnorix.apstar.phone.utils.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.pinwheel.agility.util2.service.ToastUtils;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private ViewPager viewPager = null;
    private RadioGroup radioGroup = null;
    private FrameLayout frameSplash = null;
    private ViewGroup mainViewGroup = null;
    private ImageView mine = null;
    /**
     * Created lazily by doCheck on its first call and reused on later calls.
     */
    UpdateVersionController updateVersionController;
    /**
     * Time of the last Back press that showed the exit tip. It starts at 0, so the first press
     * always shows the tip.
     */
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mine = findViewById(R.id.main_top_right_mine);
        mainViewGroup = findViewById(R.id.main_container);
        viewPager = findViewById(R.id.main_center_pager);
        radioGroup = findViewById(R.id.main_bottom_group);
        // The listener is set before radioGroup.check further down, so that initial check also
        // moves the pager.
        radioGroup.setOnCheckedChangeListener(this);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(PicksFragment.newInstance());
        fragments.add(HomeFragment.newInstance());
        fragments.add(LiveFragment.newInstance());
        viewPager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 3 keeps every fragment alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        // A missing extra counts as true, so the splash shows unless the caller passes false.
        boolean splash = getIntent().getBooleanExtra("splash", true);
        if (splash) {
            final SplashFragment splashFragment = SplashFragment.newInstance();
            frameSplash = findViewById(R.id.main_fragment_splash);
            frameSplash.setVisibility(View.VISIBLE);
            try {
                // If the commit throws, the splash frame is removed and onCreate returns at once,
                // without reaching the setup below.
                getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_splash, splashFragment).
                        setCustomAnimations(R.anim.tween_alpha0_1, R.anim.tween_alpha1_0, R.anim.tween_alpha0_1, R.anim.tween_alpha1_0).commitAllowingStateLoss();
            } catch (Exception e) {
                mainViewGroup.removeView(frameSplash);
                frameSplash = null;
                return;
            }
            // doCheck is called only from this callback, so the update check runs only after a
            // splash has been shown and removed.
            splashFragment.setOnRemoveListener(new SplashFragment.OnRemoveListener() {
                @Override
                public void onRemove() {
                    mainViewGroup.removeView(frameSplash);
                    frameSplash = null;
                    doCheck();
                }
            });
        }

        // Fires onCheckedChanged, which selects page 1 (HomeFragment) as the starting page.
        radioGroup.check(R.id.main_bottom_group_home);
        mine.setOnClickListener(this);
        findViewById(R.id.main_top_right_search).setOnClickListener(this);

        updateUser();

        getKeyHash();



        // From API N up, the floating window starts only if overlay permission is granted;
        // otherwise a toast asks the user to enable it. Older versions start it without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Settings.canDrawOverlays(this)) {
                FloatActionController.getInstance().startFloatWindow(App.instance);
            } else {
                ToastUtils.show(this, getString(R.string.open_p_float));
            }
        } else {
            FloatActionController.getInstance().startFloatWindow(App.instance);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the floating window started in onCreate.
        FloatActionController.getInstance().stopFloatWindow(App.instance);
    }

    /**
     * 获取sign keyhash
     */
    public void getKeyHash(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Logs one hash for each signing signature: a "SHA" digest of the signature bytes,
            // Base64-encoded. A missing package or algorithm is silently ignored.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // DEFAULT flags add a line break at the end of the encoded text.
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("Test", "KeyHash:" + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Page order follows the list built in onCreate: picks is 0, home is 1 and live is 2.
        switch (checkedId) {
            case R.id.main_bottom_group_home:
                viewPager.setCurrentItem(1);
                break;
            case R.id.main_bottom_group_live:
                viewPager.setCurrentItem(2);
                break;
            case R.id.main_bottom_group_picks:
                viewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    private void doCheck() {
        if (updateVersionController == null) {
            updateVersionController = new UpdateVersionController(this);
        }

        // checkUpdate runs unless getNewVersion equals NNS_VERSION, ignoring case. A null
        // result also leads to the check.
        if (!CommonUtils.NNS_VERSION.equalsIgnoreCase(updateVersionController.getNewVersion())) {
            updateVersionController.checkUpdate();
        }
    }

    @Override
    public void update(int what, Object obj) {
        super.update(what, obj);
        switch (what) {
            case App.ABS_BASE_USERINFO_UPDATE:
                updateUser();
                break;
        }
    }

    private void updateUser() {
        // Logged-in users get their head image URL loaded, with R.drawable.mine as both
        // placeholder and error image; logged-out users get the plain icon.
        if (AccountManager.getInstance().isUserLogined()) {
            BitmapLoader.getInstance().setImage(mine, AccountManager.getInstance().getCurrentUserInfo().headImgUrl, R.drawable.mine, R.drawable.mine);
        } else {
            mine.setImageResource(R.drawable.mine);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=5000 stores exitTime and shows the tip. A second press at t=5600
        // is 600 ms later, under 800, so the activity finishes. At t=5900 it would be 900 ms
        // later, so the tip shows again and exitTime resets.
        if (currentTime - exitTime < 800) {
            super.onBackPressed();
        } else {
            exitTime = currentTime;
            ToastUtils.show(this, getString(R.string.main_exit_tips));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_top_right_mine:
                MineActivity.forward(this);
                break;
            case R.id.main_top_right_search:
                SearchActivity.forward(this);
                break;
            default:
                break;
        }
    }
}
