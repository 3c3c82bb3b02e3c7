/*
 * Receives one request outcome: the parsed body, or error text plus detail strings.
 */
package com.selnedor.lib.api;

public interface ApiCallback<T> {
    //called after success
    void onSuccess(T model);
    void onError(String message, String[] messages);
}
