/*
 * Starts asynchronous backend requests. Each method gets a freshly built APIInterface from
 * ApiClient, creates the Retrofit call for its endpoint and wraps the caller's ApiCallback in an
 * ApiResponseHandler. It then enqueues the call, so the method returns at once and the result
 * later arrives through onSuccess or onError.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.api.list.AppListResponse;
import com.selnedor.lib.api.list.ThemeListResponse;
import com.selnedor.lib.api.list.ToolListResponse;

import retrofit.Call;

public class ApiService {
    public static void getLatestApps(int page_id,ApiCallback<ToolListResponse> callback) {
        Call<ToolListResponse> call;
        APIInterface apiInterface = ApiClient.getApiInterface();
        call = apiInterface.getAppLatest(page_id);
        ApiResponseHandler<ToolListResponse> callbackHandler = new ApiResponseHandler<>();
        // The handler must hold the callback before enqueue, because it calls the callback from
        // every response and failure path.
        callbackHandler.setCallback(callback);
        call.enqueue(callbackHandler);
    }
    public static void getAppDetail(String app_sys_id,ApiCallback<AppListResponse> callback) {
        Call<AppListResponse> call;
        APIInterface apiInterface = ApiClient.getApiInterface();
        call = apiInterface.getAppDetail(app_sys_id);
        ApiResponseHandler<AppListResponse> callbackHandler = new ApiResponseHandler<>();
        callbackHandler.setCallback(callback);
        call.enqueue(callbackHandler);
    }

        public static void getExchangeApps(String request,int page_id,ApiCallback<ThemeListResponse> callback) {
        Call<ThemeListResponse> call;
        APIInterface apiInterface = ApiClient.getApiInterface();

        // Both the request string and the page number are passed unchanged to the exchange
        // endpoint.
        call = apiInterface.getAppExchange(request,page_id);
        ApiResponseHandler<ThemeListResponse> callbackHandler = new ApiResponseHandler<>();
        callbackHandler.setCallback(callback);
        call.enqueue(callbackHandler);
    }
}
