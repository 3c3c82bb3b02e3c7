/*
 * Turns Retrofit callbacks into ApiCallback calls, so every outcome ends in exactly one onSuccess
 * or onError call.
 */
package com.selnedor.lib.api;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class ApiResponseHandler<T> implements Callback<T> {
    private ApiCallback<T> callback;
    private String errorCode = "1001";

    void setCallback(ApiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {

        // Bodies that are ListResponse envelopes are routed by their success flag, while bodies of
        // any other type go straight to onSuccess.
        if(response != null && response.body() != null) {
            if(response.body() instanceof ListResponse) {
                ListResponse res = (ListResponse) response.body();
                if(res.isSuccess()) {
                    callback.onSuccess(response.body());
                } else {
                    // The messages array is passed unchanged from the envelope and may be null.
                    if(res.getMessage() != null){
                        callback.onError(res.getMessage(),res.getMessages());
                    }else{
                        callback.onError("Get Message By Code",res.getMessages());
                    }
                }
            } else {
                callback.onSuccess(response.body());
            }
        } else if(response != null && response.raw() != null) {
            callback.onError("Message Code here", new String[]{errorCode});
        } else {
            callback.onError("Response Null", new String[]{errorCode});
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Transport failures such as timeouts or refused connections arrive here, not in
        // onResponse.
        callback.onError(getErrorMessage(t), new String[]{errorCode});
    }

    public static String getErrorMessage(Throwable t) {
        // Only SocketTimeoutException gets its own text, and every other throwable, null included,
        // gets the generic retry message.
        if(t != null && t instanceof SocketTimeoutException){
            return "MEssage SocketTimeout Here";
        } else {
            return "Error occurs. Please try again later!";
        }
    }
}
