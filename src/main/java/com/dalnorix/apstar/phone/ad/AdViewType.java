/*
 * Names the content kinds an ad can carry, with NONE as its own value.
 */
package com.dalnorix.apstar.phone.ad;

public enum AdViewType {
    Text,
    Image,
    Gif,
    Video,
    NONE,
}
