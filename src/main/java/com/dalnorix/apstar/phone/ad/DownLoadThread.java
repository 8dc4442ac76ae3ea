/*
 * Downloads each ad's url through Glide on this thread and saves the results as one list in
 * DataCacheManager under SPLASH_AD_CONTENT_ALL_LIST_KEY. The static getters read that cached list
 * back by index or by size. Each input ad adds one SplashAdInfo in order, with an empty
 * placeholder when a download fails. When the list reaches the input's length, it is filtered and
 * then written to the cache.
 */
package com.dalnorix.apstar.phone.ad;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dalnorix.apstar.phone.App;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.pinwheel.agility.cache.DataCacheManager;
import org.pinwheel.agility.util2.service.LogUtils;

public class DownLoadThread extends Thread implements Serializable {

  private ArrayList<AdInfoBean> adInfoBeanArrayList;
  public static final String SPLASH_AD_CONTENT_ALL_LIST_KEY = "all_ad_content_list";
  private ArrayList<SplashAdInfo> splashAdInfoList = new ArrayList<>();

  public DownLoadThread(ArrayList<AdInfoBean> adInfoBeanArrayList) {
    this.adInfoBeanArrayList = adInfoBeanArrayList;
  }

  @Override
  public void run() {
    LogUtils.d("APIM", "开始下载");
    // Each blocking get() waits for one download before the next begins, which is why this work
    // runs in its own thread.
    for (int i = 0; i < adInfoBeanArrayList.size(); i++) {
      boolean isCanCacheLocal = false;
      File file = null;
      try {
        file = Glide.with(App.instance)
                .load(adInfoBeanArrayList.get(i).url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        isCanCacheLocal = file != null;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        LogUtils.d("APIM", "下载结束：" + adInfoBeanArrayList.get(i).url);

        // A placeholder with a null bean keeps one entry per input index, so the size check below
        // still fires after failures.
        if (isCanCacheLocal) {
          SplashAdInfo splashAdInfo = new SplashAdInfo(i, file.getAbsolutePath(), adInfoBeanArrayList.get(i).aLiveTime, adInfoBeanArrayList.get(i));
          splashAdInfoList.add(splashAdInfo);
        } else {
          splashAdInfoList.add(new SplashAdInfo(i, "", 0, null));
        }

        // Since one entry is added per item, this is true only on the last iteration. An empty
        // input never writes, so the previously cached list stays.
        if (splashAdInfoList.size() >= adInfoBeanArrayList.size()) {
          filterList();
          DataCacheManager.getInstance(App.instance).setObject(SPLASH_AD_CONTENT_ALL_LIST_KEY, splashAdInfoList);
        }

      }
    }
  }

  static class SplashAdInfo implements Serializable {
    int position;
    String localPath;
    int time;
    AdInfoBean adInfoBean;

    public SplashAdInfo(int position, String localPath, int time, AdInfoBean adInfoBean) {
      this.position = position;
      this.localPath = localPath;
      this.time = time;
      this.adInfoBean = adInfoBean;
    }
  }

  /**
   * Indexes the filtered list, so after a failed download the ads that follow it shift down one
   * place. Returns null when nothing is cached, when the cast fails, or when the index is out of
   * range; a negative index throws inside the try and also yields null.
   */
  public static SplashAdInfo getSplashAd(int position) {
    Object o = DataCacheManager.getInstance(App.instance).getObject(SPLASH_AD_CONTENT_ALL_LIST_KEY);
    if (o != null) {
      try {
        ArrayList<SplashAdInfo> list = (ArrayList<SplashAdInfo>) o;
        if (list.size() > position) {
          return list.get(position);
        }
      } catch (Exception e) {

      }
    }
    return null;
  }

  /**
   * Returns 0 when nothing is cached or the cached object is not the expected list.
   */
  public static int getSplashAdSize() {
    Object o = DataCacheManager.getInstance(App.instance).getObject(SPLASH_AD_CONTENT_ALL_LIST_KEY);
    if (o != null) {
      try {
        ArrayList<SplashAdInfo> list = (ArrayList<SplashAdInfo>) o;
        return list.size();
      } catch (Exception e) {

      }
    }
    return 0;
  }

  /**
   * 只保留position与下标一致的项，再去掉adInfoBean为null（下载失败）的项
   */
  private void filterList() {
    // Because run appends exactly one entry per index in order, every entry's position equals its
    // index and passes this first loop.
    ArrayList<SplashAdInfo> filteredList = new ArrayList<>();
    for (int i = 0; i < splashAdInfoList.size(); i++) {
      SplashAdInfo splashAdInfo = splashAdInfoList.get(i);
      if (splashAdInfo.position == i) {
        filteredList.add(splashAdInfo);
      }
    }
    // Walks backward so that removals do not shift entries not yet visited. remove(Object) matches
    // by identity here, because SplashAdInfo does not override equals.
    for (int j = filteredList.size() - 1; j >= 0; j--) {
      SplashAdInfo splashAdInfo = filteredList.get(j);
      if (splashAdInfo.adInfoBean == null) {
        filteredList.remove(splashAdInfo);
      }
    }

    splashAdInfoList = filteredList;
  }

}
