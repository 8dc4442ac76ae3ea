/*
 * Builds a Context whose resources resolve strings and layouts for a locale parsed from a language
 * code.
 */
package com.dalnorix.apstar.phone.module;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Context whose resources use a chosen language.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    /**
     * lang is language_COUNTRY, e.g. "zh_CN" or "en_US".
     */
    public static ContextWrapper wrap(Context base, String lang) {
        // "zh_CN" splits into zh and CN for a language-and-country Locale; "en" alone gives a
        // language-only Locale, and any third part is ignored.
        String[] parts = lang.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return new MyContextWrapper(base.createConfigurationContext(config));
    }
}
