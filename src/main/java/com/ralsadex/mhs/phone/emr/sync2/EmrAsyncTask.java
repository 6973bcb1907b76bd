/*
 * Serves as the base for background tasks that report back through a ResultListener. Subclasses
 * wrap a result in CallbackRunnable, and running it forwards the code and values to the listener
 * if one was set.
 */
package com.ralsadex.mhs.phone.emr.sync2;

import com.ralsadex.mhs.android.service.BackgroundTask;

/**
 * <p>在医疗资料管理模块中所有的异步操作基类，该类负责处理结果监听</p>
 */
public abstract class EmrAsyncTask extends BackgroundTask {

	private ResultListener listener;

	public EmrAsyncTask(ResultListener listener, Object... extras) {
		super(extras);
		this.listener = listener;

	}

	/**
	 * <p>负责提供一个将结果回调给监听器的Runnable对象</p>
	 */
	protected class CallbackRunnable implements Runnable {

		private Integer what;
		private Object[] args;

		public CallbackRunnable(Integer what, Object... args) {
			this.what = what;
			this.args = args;

		}

		@Override
		public void run() {
			if (listener!=null) {
				// args is already an Object[], so Java passes it through as the varargs array
				// rather than wrapping it in another one.
				listener.onResult(what, args);
				
			}

		}

	}

	/**
	 * <p>监听异步操作的执行结果，并进行相应的处理</p>
	 */
	public interface ResultListener {

		/**
		 * 当获取到一个结果时触发
		 */
		void onResult(Integer what, Object... result);
	}

}
