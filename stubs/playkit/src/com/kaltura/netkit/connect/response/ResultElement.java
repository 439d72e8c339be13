/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.netkit.connect.response;

/**
 * The answer of a request: its response, or none when the request failed.
 */
public class ResultElement<T> {
    private final T mResponse;

    public ResultElement(T response) {
        mResponse = response;
    }

    public T getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse != null;
    }
}
