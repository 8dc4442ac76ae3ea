/*
 * Base for user-service request objects, fixed to the name "user_default" with no parent API and a
 * settable prefix.
 */
package com.dalnorix.apstar.phone.api;

import org.pinwheel.agility.field.Ignore;

public abstract class APIParamsUser<T> extends APIParams {

    @Ignore
    private String prefix = "http://";

    @Override
    public String getApiName() {
        return "user_default";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return null;
    }

    protected String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
