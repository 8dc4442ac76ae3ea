/*
 * Holds one ad's placement, content kind, timing and links as public mutable fields, plus an
 * optional display schedule of show mode, date and time strings. The class is Serializable, so
 * whole beans can be cached, as DownLoadThread does inside its SplashAdInfo entries. Equality and
 * hashing are value-based and use the same fourteen fields, leaving out type and the three
 * schedule strings.
 */
package com.dalnorix.apstar.phone.ad;

import java.io.Serializable;

public class AdInfoBean implements Serializable {
  public AdType adType;                 //广告位置
  public AdViewType viewType;           //广告内容类型
  public int beginTime;                 //此广告开始播放时间
  public int aLiveTime;                  //广告的时长
  public String url;
  public String videoId;
  public String name;
  public String posId;
  public int posLength;                 //广告位的总时长
  public int positionInPos;             //此广告在依赖的广告位中的位置（广告播放时间由逗号分隔）
  public int posAliveTime;              //此广告位生命周期
  public String linkUrl;
  public String adId;

  /**
   * A layout choice kept apart from AdViewType; it plays no part in equals or hashCode, so two ads
   * that differ only here compare equal.
   */
  public enum Type {
    STATIC,
    SLIDE
  }

  public Type type;

  public String show_mode;
  public String show_date;
  public String show_time;

  /**
   * No constructor sets this, so it starts false. It does count in equals and hashCode, so
   * changing it on a bean already used as a HashMap key or HashSet member leaves that bean under
   * its old hash.
   */
  public boolean isCanPlay;

  /**
   * Leaves show_mode, show_date and show_time null and isCanPlay false.
   */
  public AdInfoBean(AdType adType, AdViewType viewType, int beginTime, int aLiveTime, String url, String videoId, String name, String posId, int posLength, int positionInPos, int posAliveTime, String linkUrl, String adId, Type type) {
    this.adType = adType;
    this.viewType = viewType;
    this.beginTime = beginTime;
    this.aLiveTime = aLiveTime;
    this.url = url;
    this.videoId = videoId;
    this.name = name;
    this.posId = posId;
    this.posLength = posLength;
    this.positionInPos = positionInPos;
    this.posAliveTime = posAliveTime;
    this.linkUrl = linkUrl;
    this.adId = adId;
    this.type = type;

  }

  /**
   * Same as the first constructor plus the three schedule strings, which are stored exactly as
   * given, without parsing.
   */
  public AdInfoBean(AdType adType, AdViewType viewType, int beginTime, int aLiveTime, String url, String videoId, String name, String posId, int posLength, int positionInPos, int posAliveTime, String linkUrl, String adId, Type type, String show_mode, String show_date, String show_time) {
    this.adType = adType;
    this.viewType = viewType;
    this.beginTime = beginTime;
    this.aLiveTime = aLiveTime;
    this.url = url;
    this.videoId = videoId;
    this.name = name;
    this.posId = posId;
    this.posLength = posLength;
    this.positionInPos = positionInPos;
    this.posAliveTime = posAliveTime;
    this.linkUrl = linkUrl;
    this.adId = adId;
    this.type = type;
    this.show_mode = show_mode;
    this.show_date = show_date;
    this.show_time = show_time;
  }

  /**
   * Requires an exact class match, so an instance of a subclass never equals a plain AdInfoBean.
   * Enum fields compare by identity, and strings are null-safe, so two nulls count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AdInfoBean that = (AdInfoBean) o;

    if (beginTime != that.beginTime) return false;
    if (aLiveTime != that.aLiveTime) return false;
    if (posLength != that.posLength) return false;
    if (positionInPos != that.positionInPos) return false;
    if (posAliveTime != that.posAliveTime) return false;
    if (isCanPlay != that.isCanPlay) return false;
    if (adId != null ? !adId.equals(that.adId) : that.adId != null) return false;
    if (adType != that.adType) return false;
    if (viewType != that.viewType) return false;
    if (url != null ? !url.equals(that.url) : that.url != null) return false;
    if (videoId != null ? !videoId.equals(that.videoId) : that.videoId != null) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    if (posId != null ? !posId.equals(that.posId) : that.posId != null) return false;
    return linkUrl != null ? linkUrl.equals(that.linkUrl) : that.linkUrl == null;

  }

  /**
   * Uses the usual 31-multiplier over exactly the fields equals compares, so equal beans hash
   * alike. A null reference adds 0, and isCanPlay adds 1 or 0.
   */
  @Override
  public int hashCode() {
    int result = adId != null ? adId.hashCode() : 0;
    result = 31 * result + (adType != null ? adType.hashCode() : 0);
    result = 31 * result + (viewType != null ? viewType.hashCode() : 0);
    result = 31 * result + beginTime;
    result = 31 * result + aLiveTime;
    result = 31 * result + (url != null ? url.hashCode() : 0);
    result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (posId != null ? posId.hashCode() : 0);
    result = 31 * result + posLength;
    result = 31 * result + positionInPos;
    result = 31 * result + posAliveTime;
    result = 31 * result + (isCanPlay ? 1 : 0);
    result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
    return result;
  }
}
