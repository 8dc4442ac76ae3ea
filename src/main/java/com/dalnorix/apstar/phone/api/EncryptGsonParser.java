/*
 * Parses a response body with Gson into the type given by the attached APIParams, after stripping
 * byte order marks. setApiParams must be called before parse; without it, parse does nothing and
 * getResult returns null.
 */
package com.dalnorix.apstar.phone.api;

import java.io.InputStream;

import org.pinwheel.agility.field.FieldUtils;
import org.pinwheel.agility.net.parser.DataParserAdapter;
import org.pinwheel.agility.net.parser.GsonParser;
import org.pinwheel.agility.util.IOUtils;

public class EncryptGsonParser<T> extends DataParserAdapter<T> {
    protected APIParams apiParams;

    protected void setApiParams(APIParams apiParams) {
        this.apiParams = apiParams;
        // Reset first, so passing null leaves no parser from an earlier request.
        gson = null;
        if (apiParams != null) {
            gson = new GsonParser<>(FieldUtils.getGenericClass(apiParams));
        }
    }

    protected GsonParser<T> gson;

    @Override
    public void parse(InputStream in) throws Exception {
        String result = IOUtils.stream2String(in);
        parse(result);
    }

    protected void parse(String data) throws Exception {
        // strip byte order marks
        data = data.replace("\ufeff", "");

        if (gson != null) {
            gson.parse(data.getBytes());
        }
    }

    @Override
    public T getResult() {
        return gson == null ? null : gson.getResult();
    }
}
