/*
 * Carries one EpisodeList to receivers, keeping the passed reference rather than a copy.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.play.bean.EpisodeList;

public class VodIndexListEvent {
	private EpisodeList response;

	public VodIndexListEvent(EpisodeList response) {
		this.response = response;
	}

	public EpisodeList getResponse() {
		return response;
	}
}
