/*
 * Starts the network loads behind the sell-drug screens and defines their callbacks, result codes
 * and data types. Each load method logs a method name taken from the current stack trace. It then
 * submits a worker from SellDrugService2 through BaseService.submitTask, handing over the caller's
 * callback for the result. The Serializable classes hold drugs, orders and order goods, and their
 * numeric fields are boxed and may be null.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.content.Context;

import com.ralsadex.mhs.android.service.BaseService;
import com.ralsadex.mhs.android.tools.Logger;

import java.io.Serializable;

public class SellDrugService extends BaseService {
	// stack frame of the caller whose method name is logged
	private static int stackIndex = 2;
	private String logTag = "SellDrugService";

	private Context context;

	public SellDrugService(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Callback after product list loaded.
	 */
	public interface DrugListCallback {
		void onDrugsLoaded(Integer result, Drug[] drugs);
	}

	/**
	 * The id and the callback go to a GoodsWorker. The method returns once the worker is
	 * submitted, and the result comes through onDrugsLoaded.
	 */
	public void loadDrugs(Long id, DrugListCallback callback) {
		Logger.debug(logTag, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		submitTask(new SellDrugService2.GoodsWorker(callback, id));
	}

	/**
	 * Reports the result of loading an order detail.
	 */
	public interface DetailCallback {
		void onDetailLoaded(Integer result, String url);
	}

	/**
	 * The value passed as oid, along with entrance and mealId, is handed to the worker
	 * unchanged.
	 */
	public void loadOrderDetail(String entrance, String mealId, String oid, DetailCallback callback) {
		Logger.debug(logTag, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		submitTask(new SellDrugService2.OrderDetailWorker(callback, entrance, mealId, oid));
	}

	// Data Structure -------------------------------------------------
	public static class ResultCode {
		public static final int OK = 200;
		public static final int CREATED = 201;
		public static final int NOT_FOUND = 404;
		public static final int SERVER_ERROR = 500;
	}

	/**
	 * One drug entry. groupId is the value DrugItemClickListener opens, and a null retailPrice is
	 * replaced with 0.0 when the row is shown.
	 */
	public static class Drug implements Serializable {
		private static final long serialVersionUID = -6391680156699388464L;

		public Long groupId;
		public Long id;
		public Long goodId;
		public String name;
		public String image;
		public String companyName;
		public Double retailPrice;
		public String specifications;
	}

	// ----------------------------------------------------------------
	// Order Interfaces -----------------------------------------------

	/**
	 * Callback after order list loaded.
	 */
	public interface OrderListCallback {
		void onOrdersLoaded(Integer result, OrderListResult.Order[] ordres);
	}

	/**
	 * Load orders.
	 */
	public void loadOrders(String startDate, String endDate, Integer currPage, Integer pageSize, OrderListCallback callback) {
		Logger.debug(logTag, Thread.currentThread().getStackTrace()[stackIndex].getMethodName());
		submitTask(new SellDrugService2.OrderListWorker(callback, startDate, endDate, currPage, pageSize));
	}

	//Data struct --------------------------------------------------------

	public static class OrderListResult implements Serializable {
		private static final long serialVersionUID = -8588220730013793185L;

		public Order[] dataList;

		/**
		 * Counts and amounts are boxed and may be null. OrderListAdapter writes in 0, 0.0 or "-1"
		 * before it displays them.
		 */
		public static class Order implements Serializable {
			private static final long serialVersionUID = 2740777208797985427L;

			public String orderSn;
			public Integer orderCount;
			public String addTimeStr;
			public Double shipFee;
			public Double orderAmount;
			public String status;
			public OrderGoods[] orderGoodsBean;

			/**
			 * One goods line of an order; OrderListFragment shows one drug row for each element.
			 */
			public static class OrderGoods implements Serializable {
				private static final long serialVersionUID = -1274642714335170388L;
				public String goodsName;
				public String mealNormName;
				public String brandName;
				public Double price;
				public Integer quantity;
				public String imageUrl;
			}

		}
	}
}
