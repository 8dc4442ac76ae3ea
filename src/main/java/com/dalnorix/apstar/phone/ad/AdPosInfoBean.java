/*
 * Describes an ad position built from string data: id, name and ad type stay text, while the begin
 * time and lifetime strings become ints through BaseUtils.string2Int, with 0 as the default
 * argument. The longer constructor also keeps the show mode, date and time strings as given.
 */
package com.dalnorix.apstar.phone.ad;

import org.pinwheel.agility.util.BaseUtils;

public class AdPosInfoBean {
  public String id;
  public String name;
  public String adType;
  public int beginTime;
  public int aLiveTime;

  public AdPosInfoBean(String id, String name, String adType, String beginTime, String aLiveTime) {
    this.id = id;
    this.name = name;
    this.adType = adType;
    this.beginTime = BaseUtils.string2Int(beginTime,0);
    this.aLiveTime = BaseUtils.string2Int(aLiveTime,0);
  }

  public String show_mode;
  public String show_date;
  public String show_time;

  public AdPosInfoBean(String id, String name, String adType, String beginTime, String aLiveTime, String show_mode, String show_date, String show_time) {
    this.id = id;
    this.name = name;
    this.adType = adType;
    this.beginTime = BaseUtils.string2Int(beginTime,0);
    this.aLiveTime = BaseUtils.string2Int(aLiveTime,0);
    this.show_mode = show_mode;
    this.show_date = show_date;
    this.show_time = show_time;

  }
}
