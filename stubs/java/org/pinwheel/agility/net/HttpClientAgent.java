// Replaces org.pinwheel.agility.net.HttpClientAgent (agility library, not served by any registry).
package org.pinwheel.agility.net;

public abstract class HttpClientAgent {

    public abstract void enqueue(Request request);

    public abstract void cancel(Object tag);

    public abstract void release();

    /**
     * Callbacks of one request. onRequestPrepare runs on a worker thread before the network call;
     * the deliveries arrive on the main thread.
     */
    public static abstract class OnRequestAdapter<T> {

        /**
         * @return true to skip the network call
         */
        public boolean onRequestPrepare(Request request) {
            return false;
        }

        public abstract void onDeliverSuccess(T obj);

        public abstract void onDeliverError(Exception e);
    }
}
