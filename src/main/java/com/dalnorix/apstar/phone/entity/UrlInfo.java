/*
 * Wraps one url; toString returns the url, or "" when it is null.
 */
package com.dalnorix.apstar.phone.entity;

import java.io.Serializable;

public final class UrlInfo implements Serializable {
	public String url;

	@Override
	public String toString() {
		return url == null ? "" : url;
	}
}
