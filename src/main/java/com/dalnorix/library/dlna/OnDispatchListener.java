package com.dalnorix.library.dlna;

/**
 * Result of a dispatched event, called on the main thread.
 */
public interface OnDispatchListener {

    void onDispatchSuccess(String body);

    void onDispatchError(Exception e);
}
