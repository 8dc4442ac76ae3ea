/*
 * Carries a list of N39A32GetVideoRecomVideo.Response.Il entries. The list reference is kept, not
 * copied, so later changes by the sender show through to receivers.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.api.entity.N39A32GetVideoRecomVideo;

import java.util.ArrayList;

public class RelateRecommendEvent {
	private ArrayList<N39A32GetVideoRecomVideo.Response.Il> response;

	public RelateRecommendEvent(ArrayList<N39A32GetVideoRecomVideo.Response.Il> response) {
		this.response = response;
	}

	public ArrayList<N39A32GetVideoRecomVideo.Response.Il> getResponse() {
		return response;
	}
}
