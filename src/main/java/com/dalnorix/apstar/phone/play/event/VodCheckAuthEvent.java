/*
 * Holds the same payload as CheckAuthEvent, one N51A7CheckAuthByMedia.Response stored as given. As
 * a separate type, it lets receivers tell the two apart.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.api.entity.N51A7CheckAuthByMedia;

public class VodCheckAuthEvent {
	private N51A7CheckAuthByMedia.Response response;

	public VodCheckAuthEvent(N51A7CheckAuthByMedia.Response response) {
		this.response = response;
	}

	public N51A7CheckAuthByMedia.Response getResponse() {
		return response;
	}
}
