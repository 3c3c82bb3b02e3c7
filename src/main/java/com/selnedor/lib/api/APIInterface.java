/*
 * The backend endpoints that ApiService calls, as a Retrofit 2.0.0-beta2 interface; ApiClient
 * resolves the paths against its base URL and Gson fills the ListResponse envelopes.
 */
package com.selnedor.lib.api;

import com.selnedor.lib.api.list.AppListResponse;
import com.selnedor.lib.api.list.ThemeListResponse;
import com.selnedor.lib.api.list.ToolListResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface APIInterface {
    @GET("apps/latest")
    Call<ToolListResponse> getAppLatest(@Query("page_id") int page_id);

    @GET("apps/detail")
    Call<AppListResponse> getAppDetail(@Query("app_sys_id") String app_sys_id);

    @GET("apps/exchange")
    Call<ThemeListResponse> getAppExchange(@Query("request") String request, @Query("page_id") int page_id);
}
