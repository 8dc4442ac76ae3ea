// Stand-in for AutoLayout's config class (the library's own spelling; not served by any registry):
// only the call the app makes.
package com.zhy.autolayout.config;

public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /**
     * Asks to scale against the whole device screen. The Auto* layouts here scale nothing, so there
     * is nothing to change.
     */
    public AutoLayoutConifg useDeviceSize() {
        return this;
    }
}
