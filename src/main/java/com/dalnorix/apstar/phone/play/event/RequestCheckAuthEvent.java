/*
 * Carries an int source code that says why a check is requested; SOURCE_PAY_SUCCESS is the only
 * code defined here.
 */
package com.dalnorix.apstar.phone.play.event;

/**
 * 发送该事件请求鉴权接口
 */
public class RequestCheckAuthEvent {

	public static final int SOURCE_PAY_SUCCESS = 101;   // 支付成功回调后需要进行鉴权

	private int source = SOURCE_PAY_SUCCESS;

	public RequestCheckAuthEvent(int source) {
		this.source = source;
	}

	public int getSource() {
		return source;
	}
}
