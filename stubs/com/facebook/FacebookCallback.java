package com.facebook;

/** Stand-in for the Facebook SDK's login callback. */
public interface FacebookCallback<T> {

    void onSuccess(T result);

    /**
     * No onError here, unlike the SDK's callback.
     */
    void onCancel();
}
