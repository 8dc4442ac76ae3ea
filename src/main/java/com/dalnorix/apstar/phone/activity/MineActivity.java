/*
 * Shows the profile screen, switching between a logged-in layout and a logged-out one based on
 * AccountManager. updateUser runs on create and again whenever update receives
 * ABS_BASE_USERINFO_UPDATE. It is the only place that changes these views for the login state.
 * Menu rows open other activities. Logout goes through a confirm dialog whose confirm button calls
 * userLogout but does not touch the views itself.
 */
package com.dalnorix.apstar.phone.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.utils.DialogUtils;

public class MineActivity extends BaseActivity implements View.OnClickListener {
    private ImageView head = null;
    private ImageView headBackground = null;
    private ImageView logout = null;
    private TextView title = null;
    private TextView headText = null;
    private TextView clickLogin = null;
    private TextView email = null;
    private TextView product = null;
    private TextView productHistory = null;
    private TextView language = null;
    private TextView about = null;
    private TextView version = null;
    /**
     * Holds the most recently shown logout dialog so both dialog buttons can dismiss it. Each
     * logout click replaces it with a new dialog.
     */
    private Dialog dialog = null;

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        headBackground = findViewById(R.id.mine_head_background);
        head = findViewById(R.id.mine_head);
        headText = findViewById(R.id.mine_head_text);
        logout = findViewById(R.id.mine_logout);
        clickLogin = findViewById(R.id.mine_login);
        title = findViewById(R.id.mine_title);
        email = findViewById(R.id.mine_email);
        product = findViewById(R.id.mine_product);
        productHistory = findViewById(R.id.mine_product_history);
        language = findViewById(R.id.mine_language);
        about = findViewById(R.id.mine_about);
        version = findViewById(R.id.mine_about_version);
        // The version label is a fixed string formatted into the mine_version resource.
        version.setText(getString(R.string.mine_version, "1.1.1"));
        logout.setOnClickListener(this);
        clickLogin.setOnClickListener(this);
        product.setOnClickListener(this);
        productHistory.setOnClickListener(this);
        language.setOnClickListener(this);
        about.setOnClickListener(this);
        findViewById(R.id.mine_back).setOnClickListener(this);
        // Sets the starting layout, because update is only called on later user-info changes.
        updateUser();
    }

    @Override
    public void update(int what, Object obj) {
        super.update(what, obj);
        switch (what) {
            case App.ABS_BASE_USERINFO_UPDATE:
                updateUser();
                break;
            default:
                break;
        }
    }

    /**
     * Logged in shows the email, logout, product and history rows and hides the login prompt.
     * Logged out does the reverse and shows the mine title.
     */
    private void updateUser() {
        if (AccountManager.getInstance().isUserLogined()) {
            email.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
            clickLogin.setVisibility(View.GONE);
            product.setVisibility(View.VISIBLE);
            productHistory.setVisibility(View.VISIBLE);
            email.setText(AccountManager.getInstance().getCurrentUserInfo().userName);
            title.setText(R.string.person_center);
            // With no head image URL, the first character of the user name is drawn over the
            // default head image.
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUserInfo().headImgUrl)) {
                headText.setVisibility(View.VISIBLE);
                // Requires a non-empty userName, because charAt(0) throws on an empty string.
                headText.setText("" + AccountManager.getInstance().getCurrentUserInfo().userName.charAt(0));
                head.setImageResource(R.drawable.mine_default_head);
            } else {
                headText.setVisibility(View.GONE);
                // head and headBackground load the same URL with the same placeholder and error
                // image.
                BitmapLoader.getInstance().setImage(this, head, AccountManager.getInstance().getCurrentUserInfo().headImgUrl, R.drawable.mine_default_head, R.drawable.mine_default_head);
                BitmapLoader.getInstance().setImage(this, headBackground, AccountManager.getInstance().getCurrentUserInfo().headImgUrl, R.drawable.mine_default_head, R.drawable.mine_default_head);
            }
        } else {
            email.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            clickLogin.setVisibility(View.VISIBLE);
            product.setVisibility(View.GONE);
            productHistory.setVisibility(View.GONE);
            title.setText(R.string.mine);
            headText.setVisibility(View.GONE);
            head.setImageResource(R.drawable.mine_head);
            // Resource id 0 clears the blurred background image left by a logged-in session.
            headBackground.setImageResource(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_about:
                AboutActivity.forward(this);
                break;
            case R.id.mine_back:
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.mine_language:
                SwitchLanguageActivity.forward(this);
                break;
            case R.id.mine_login:
                LoginActivity.forward(this);
                break;
            case R.id.mine_logout:
                // Builds a new dialog view on every click and wires Cancel to dismiss only.
                // Confirm logs out first, then dismisses.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_apstar, null);
                ((TextView) view.findViewById(R.id.dialog_content)).setText(R.string.logout_content);
                view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // userLogout is called before dismiss, so the logout happens even if dialog is
                // still null.
                view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountManager.getInstance().userLogout();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // dialog is assigned after both listeners are set. This works because the buttons
                // can only be clicked once the dialog is shown.
                dialog = DialogUtils.showDialog(this, view);
                break;
            case R.id.mine_product:
                ProductActivity.forward(this);
                break;
            case R.id.mine_product_history:
                ProductHistoryActivity.forward(this);
                break;
            default:
                break;
        }
    }
}
