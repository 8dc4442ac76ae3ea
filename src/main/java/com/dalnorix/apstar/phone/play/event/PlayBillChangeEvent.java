package com.dalnorix.apstar.phone.play.event;

/**
 * 直播点播信息改变事件
 */
public class PlayBillChangeEvent {
}
