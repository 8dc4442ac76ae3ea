/*
 * Carries a single image URL string, stored exactly as passed with no check.
 */
package com.dalnorix.apstar.phone.play.event;

public class PublicImageEvent {
	private String imageUrl;

	public PublicImageEvent(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
