/*
 * Carries one N39A24GetVideoInfo.Response.Info plus an isRetry flag. Both are fixed at
 * construction and exposed only through getters. The constructor takes the flag first and the info
 * second.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.api.entity.N39A24GetVideoInfo;

public class VodVideoInfoEvent {
	private N39A24GetVideoInfo.Response.Info response;
    private boolean isRetry;

	public VodVideoInfoEvent(boolean isRetry, N39A24GetVideoInfo.Response.Info response) {
        this.isRetry = isRetry;
        this.response = response;
	}

    public boolean isRetry() {
        return isRetry;
    }

    public N39A24GetVideoInfo.Response.Info getResponse() {
		return response;
	}
}
