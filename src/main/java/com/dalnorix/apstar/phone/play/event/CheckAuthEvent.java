/*
 * Carries one N51A7CheckAuthByMedia.Response to receivers; the constructor stores it as given,
 * with no null check.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.api.entity.N51A7CheckAuthByMedia;

public class CheckAuthEvent {
	private N51A7CheckAuthByMedia.Response response;

	public CheckAuthEvent(N51A7CheckAuthByMedia.Response response) {
		this.response = response;
	}

	public N51A7CheckAuthByMedia.Response getResponse() {
		return response;
	}
}
