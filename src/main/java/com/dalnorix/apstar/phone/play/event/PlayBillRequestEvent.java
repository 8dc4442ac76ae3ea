/*
 * Carries one N39A12GetPlayBill.Response to receivers; the constructor stores it as given, with no
 * null check.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.api.entity.N39A12GetPlayBill;

public class PlayBillRequestEvent {
	private N39A12GetPlayBill.Response response;

	public PlayBillRequestEvent(N39A12GetPlayBill.Response response) {
		this.response = response;
	}

	public N39A12GetPlayBill.Response getResponse() {
		return response;
	}
}
