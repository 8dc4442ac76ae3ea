/*
 * Carries one N51A8ApplyPlay.Response, stored unchanged by the constructor and returned as is by
 * getResponse.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;

public class GetUrlEvent {
	private N51A8ApplyPlay.Response response;

	public GetUrlEvent(N51A8ApplyPlay.Response response) {
		this.response = response;
	}

	public N51A8ApplyPlay.Response getResponse() {
		return response;
	}
}
