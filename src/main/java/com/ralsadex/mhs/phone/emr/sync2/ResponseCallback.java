/*
 * Adapts the untyped ResultListener call to a typed one by casting the first argument to T and
 * forwarding it.
 */
package com.ralsadex.mhs.phone.emr.sync2;

/**
 * 请求结果的回调. 
 */
public abstract class ResponseCallback<T> implements EmrAsyncTask.ResultListener {

	/**
	 * 当服务器的请求结果返回时该方法会被触发. 
	 */
	public abstract void onResult(Integer status, T result);

	/**
	 * 取第一个结果参数作为 T 转发. 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Integer status, Object... args) {
		onResult(status, (T) args[0]);
	}
}
