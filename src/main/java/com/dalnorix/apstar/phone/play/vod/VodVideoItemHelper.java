/*
 * Holds a public, field-only VideoBean describing one video item, and a static setupItemView that
 * takes a view and such a bean.
 */
package com.dalnorix.apstar.phone.play.vod;

import android.view.View;

public class VodVideoItemHelper {

    public static class VideoBean {
        public String videoId;
        public String name;
        public String imgUrl;
        public String watchFocus;
        public String cornerMarkImg1;
        public String mediaAssetId;
        public String categoryId;
    }

    public static void setupItemView(View view, VideoBean bean) {
    }
}
