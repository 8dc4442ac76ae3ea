/*
 * Names the placements that AdInfoBean.adType can hold.
 */
package com.dalnorix.apstar.phone.ad;

public enum AdType {
  SPLASH,
  PRELOAD,
  PAUSE,
  INSERT,
  OVERFLOW,
  END,
}
