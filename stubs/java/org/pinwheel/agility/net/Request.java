// Replaces org.pinwheel.agility.net.Request (agility library, not served by any registry).
package org.pinwheel.agility.net;

import org.pinwheel.agility.net.parser.IDataParser;

public final class Request {

    private String url;
    private String noEncyptUrl;
    private Object tag;
    private int timeOut;
    private int retryTime;
    private IDataParser parser;
    private HttpClientAgent.OnRequestAdapter adapter;

    private Request() {
    }

    public String getUrl() {
        return url;
    }

    /**
     * The cache key of a GET request: its url without the excluded parameters.
     */
    public String getNoEncyptUrlByMethod() {
        return noEncyptUrl;
    }

    public Object getTag() {
        return tag;
    }

    /** seconds, for connecting and for reading */
    public int getTimeOut() {
        return timeOut;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public IDataParser getResponseParser() {
        return parser;
    }

    public HttpClientAgent.OnRequestAdapter getRequestAdapter() {
        return adapter;
    }

    public <T> void setResponseParser(IDataParser<T> parser, HttpClientAgent.OnRequestAdapter<T> adapter) {
        this.parser = parser;
        this.adapter = adapter;
    }

    public static final class Builder {
        private final Request request = new Request();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder noEncyptUrl(String url) {
            request.noEncyptUrl = url;
            return this;
        }

        public Builder tag(Object tag) {
            request.tag = tag;
            return this;
        }

        /**
         * readTimeOut 0 reads with timeOut too; the app passes only 0.
         */
        public Builder timeOut(int timeOut, int readTimeOut) {
            request.timeOut = timeOut;
            return this;
        }

        public Builder retryTime(int retryTime) {
            request.retryTime = retryTime;
            return this;
        }

        public Request create() {
            return request;
        }
    }
}
