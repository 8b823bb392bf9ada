package com.braderio.m9ikandian.base.net;

/**
 * Answer of a data request (proxies, remote and local sources): the value, or an error code with
 * its message. The one callback type of the app; onError is the only error method.
 */
public interface ResultCallback<T> {

    void onSuccess(T t);

    void onError(int code, String msg);
}
