// Replaces org.pinwheel.agility.net.parser.GsonParser (agility library, not served by any registry).
package org.pinwheel.agility.net.parser;

import com.google.gson.Gson;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.pinwheel.agility.util.IOUtils;

/**
 * Parses JSON into T with Gson.fromJson, which reads leniently (unquoted keys are accepted).
 */
public class GsonParser<T> extends DataParserAdapter<T> {

    private final Class<T> cls;
    private T result;

    public GsonParser(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public void parse(InputStream in) throws Exception {
        parse(IOUtils.stream2String(in).getBytes(Charset.forName("UTF-8")));
    }

    public void parse(byte[] data) {
        result = new Gson().fromJson(new String(data, Charset.forName("UTF-8")), cls);
    }

    @Override
    public T getResult() {
        return result;
    }
}
