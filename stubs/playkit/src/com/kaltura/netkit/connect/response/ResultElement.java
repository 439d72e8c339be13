/*
 * Stand-in for the video player library.
 */
package com.kaltura.netkit.connect.response;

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
