/*
 * Results of AppLoadTask, delivered on the main thread under the request's key.
 */
package com.selnedor.lib.task;

public interface AppLoadCallback {
    void onTaskProgress(int what, Object result);

    void onTaskSuccess(int key, Object value);

    void onTaskFailure(int what, Throwable throwable);
}
