package com.dalnorix.apstar.phone.play.bean;

/**
 * Kinds of tip the player can show; each constant carries its own note.
 */
public enum PlayTipsType {
    /**
     * 错误提示
     */
    ERROR,
    /**
     * 加载中
     */
    LOAD,
    /**
     * 登录提示
     */
    LOGIN,
    /**
     * VIP提示
     */
    VIP,
    /**
     * 分享
     */
    SHARE,
    /**
     * 完成
     */
    COMPLETE,
    /**
     * 预播放完成
     */
    PRECOMPLETE,
    /**
     * 网络状态
     */
    NETWORK
}
