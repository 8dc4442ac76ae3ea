/*
 * Configures Glide for the app and wraps common image-loading calls. Because the class carries
 * @GlideModule and extends AppGlideModule, Glide applies applyOptions and registerComponents when
 * it builds its singleton, and the generated GlideApp used below picks up those defaults. The
 * setImage, setRoundImage and getBitmap helpers build a request from a path and hand it to a view
 * or target. Requests started from App.instance follow the application's lifetime, while the
 * Context and Fragment overloads follow the lifecycle passed in. The cache helpers act on the same
 * Glide singleton.
 */
package com.dalnorix.apstar.phone.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.pinwheel.agility.util2.UIUtils;

@GlideModule
public class ImageGlideLoader extends AppGlideModule {

    private static ImageGlideLoader instance = null;

    /**
     * Lazily creates one shared helper; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized ImageGlideLoader getInstance() {
        if (instance == null) {
            instance = new ImageGlideLoader();
        }
        return instance;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // These defaults apply to every request unless a call overrides them. RGB_565 decoding
        // uses two bytes per pixel instead of four, and the poster drawable is shown while loading
        // and after a failure.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.ic_poster_default)
                .error(R.drawable.ic_poster_default);
        builder.setDefaultRequestOptions(requestOptions);
        // The memory cache limit is 10 * 1024 * 1024 = 10,485,760 bytes.
        builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 通过okhttp,将下载请求转到okhttp库处理
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Replacing the GlideUrl-to-InputStream loader routes network fetches through this OkHttp
        // client, so its 30-second connect, read and write timeouts govern downloads.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public void setImage(ImageView targetView, String path) {
        // Relies only on the module defaults for the placeholder and error drawables.
        GlideApp.with(App.instance)
                .load(path)
                .into(targetView);

    }

    /**
     * error and place are drawable resource ids that override the poster default for this request
     * only.
     */
    public void setImage(ImageView targetView, String path, int error, int place) {
        GlideApp.with(App.instance)
                .load(path)
                .error(error)
                .placeholder(place)
                .into(targetView);

    }

    public void setImage(Context context, ImageView imageView, String path) {
        // Supplies the poster drawable for both error and placeholder, which matches the module
        // default.
        setImage(context,imageView,path,R.drawable.ic_poster_default,R.drawable.ic_poster_default);
    }

    public void setImage(Context context, ImageView imageView, String path, int error, int place) {
        GlideApp.with(context)
                .load(path)
                .error(error)
                .placeholder(place)
                .into(imageView);
    }

    public void setImage(Fragment fragment, ImageView imageView, String path) {
        setImage(fragment, imageView, path, R.drawable.ic_poster_default, R.drawable.ic_poster_default);
    }

    public void setImage(Fragment fragment, ImageView imageView, String path, int error, int place) {
        // Binding the request to the fragment lets Glide pause and cancel it along with the
        // fragment's lifecycle.
        GlideApp.with(fragment)
                .load(path)
                .error(error)
                .placeholder(place)
                .into(imageView);
    }

    /**
     * The corner radius is 6 dp, converted to pixels by UIUtils.dp2px. defaultImage is used both
     * while loading and on failure.
     */
    public void setRoundImage(int defaultImage, ImageView targetView,String imageUrl) {
        GlideApp.with(App.instance)
                .load(imageUrl)
                .transform(new RoundedCorners(UIUtils.dp2px(App.instance, 6f)))
                .placeholder(defaultImage)
                .error(defaultImage)
                .into(targetView);
    }


    /**
     * The target receives the decoded Bitmap. defaultImage is handed to it as both the placeholder
     * and the error drawable.
     */
    public void getBitmap(SimpleTarget<Bitmap> simpleTarget, int defaultImage, String path) {
        GlideApp.with(App.instance)
                .asBitmap()
                .load(path)
                .placeholder(defaultImage)
                .error(defaultImage)
                .into(simpleTarget);
    }

    public void pauseRequest() {
        // Pauses only requests made through the application-level request manager; requests bound
        // to an activity or fragment are managed separately.
        GlideApp.with(App.instance).pauseRequests();
    }

    public void resumeRequest() {
        GlideApp.with(App.instance).resumeRequests();
    }

    public void clearCache() {
        // Clears memory first, then disk; the disk part may finish later on a background thread.
        clearMemory();
        clearDiskCache();
    }

    public void clearMemory(){
        try {
            // Glide requires this call on the main thread; any exception is printed and swallowed.
            GlideApp.get(App.instance).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearDiskCache(){
        try {
            // 磁盘缓存不能在主线程清理
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.get(App.instance).clearDiskCache();
                    }
                }).start();
            } else {
                GlideApp.get(App.instance).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
