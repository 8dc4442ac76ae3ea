package com.dalnorix.apstar.phone.view;

import android.content.Context;

/**
 * Pull-up "load more" indicator. It looks and behaves like the header's.
 */
public class FooterIndicator extends CustomIndicator {

    public FooterIndicator(Context context) {
        super(context);
    }
}
