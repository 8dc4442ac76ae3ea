package com.dalnorix.apstar.phone.play.event;

/**
 * 暂停窗
 */
public class PauseAdShowEvent {
}
