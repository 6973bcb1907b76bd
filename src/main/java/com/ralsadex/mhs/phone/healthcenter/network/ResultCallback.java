/*
 * Types a TaskCallback by casting its first result to T; every task here passes exactly one.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

public abstract class ResultCallback<T> implements HealthTask.TaskCallback {

    @Override
    public void onResult(Integer status, Object... res) {
        onResult(status, (T) res[0]);
    }

    public abstract void onResult(Integer status, T result);
}
