package com.dalnorix.stcupdate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the check_update address whether a newer version exists, and opens the market page.
 * <p>
 * Request: GET {prefix}?nns_func=check_update&nns_version={curVer}&nns_output_type=json<br>
 * Answer: {"version":{"ver":"..","type":"FORCE|MANUAL|NOUPDATE","url":"..","desc":".."}}
 */
public class UpdateManager {

    public enum UpdateType {
        FORCE,
        MANUAL,
        NOUPDATE
    }

    public interface OnUpdateResult {
        void onUpdateResult(UpdateInfo info);
    }

    public interface OnLaunchAppResult {
        /**
         * @param goAppDetail true when the market app was missing but the web page of the app opened
         */
        void onLaunchAppError(Exception e, boolean goAppDetail);
    }

    private static UpdateManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The answer comes on the main thread; a failed check answers an UpdateInfo without type.
     *
     * @param extraParams not sent: the app passes null
     */
    public void checkUpdate(String prefix, String curVer, Map<String, String> extraParams, final OnUpdateResult result) {
        final UpdateInfo info = new UpdateInfo();
        HttpUrl base = HttpUrl.parse(prefix == null ? "" : prefix);
        if (base == null) {
            deliver(result, info);
            return;
        }
        HttpUrl.Builder url = base.newBuilder()
                .addQueryParameter("nns_func", "check_update")
                .addQueryParameter("nns_version", curVer)
                .addQueryParameter("nns_output_type", "json");
        client.newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(result, info);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject version = new JSONObject(response.body().string()).getJSONObject("version");
                    info.app_version = version.optString("ver");
                    info.desc = version.optString("desc");
                    String type = version.optString("type");
                    for (UpdateType updateType : UpdateType.values()) {
                        if (updateType.name().equalsIgnoreCase(type)) {
                            info.type = updateType;
                        }
                    }
                } catch (Exception ignore) {
                    // An unreadable answer leaves type null, as a failed check.
                } finally {
                    response.close();
                }
                deliver(result, info);
            }
        });
    }

    private void deliver(final OnUpdateResult result, final UpdateInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    result.onUpdateResult(info);
                }
            }
        });
    }

    /**
     * Opens market://details?id=pkg in marketPkg. Without that market app it opens the app's web
     * page instead and reports goAppDetail true; if nothing opens, goAppDetail is false.
     */
    public void launchAppDetail(Context context, String pkg, String marketPkg, OnLaunchAppResult result) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.setPackage(marketPkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean goAppDetail = true;
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                goAppDetail = false;
            }
            if (result != null) {
                result.onLaunchAppError(e, goAppDetail);
            }
        }
    }
}
