/*
 * Lists the user's recent orders as one flat ListView. Each resume asks SellDrugService for orders
 * from seven days ago up to tomorrow. OrderLoadCallback passes the result to showOrders, which
 * flattens each order into a header row, one row per goods line, a footer row and, between orders,
 * a splitter row. OrderListAdapter inflates one shared item layout for every row, shows the
 * sections that fit the row type, and fills in text, prices and images. Taps go to
 * OrderItemClickListener, which opens the detail page for header rows.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.selldrug.OrderListFragment.OrderRow.OrderRowType;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderListFragment extends PhoneFragment {

	private SellDrugService service;
	/**
	 * Shared with showOrders, which swaps in new rows after each load.
	 */
	private OrderListAdapter orderAdapter;
	private ListView listView;
	/**
	 * Kept so that loadOrders can place the loading overlay over this fragment's own content.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.SELL_DRUG;
		rootView = inflater.inflate(R.layout.frg_sell_drug_order_list, container, false);
		initViews(rootView);
		initService();

		return rootView;
	}

	private void initService() {
		service = new SellDrugService(getActivity());
	}

	private void initViews(View v) {
		orderAdapter = new OrderListAdapter(getActivity());
		listView = (ListView) v.findViewById(R.id.vList);
		// List dividers are off because the item layout draws its own lines, which are turned on
		// or off for each row.
		listView.setDivider(null);
		listView.setAdapter(orderAdapter);
		// itemClickListener is set by a field initializer, so it already exists when onCreateView
		// calls this method.
		listView.setOnItemClickListener(itemClickListener);
	}

	@SuppressWarnings("unused")
	private void initTitleBar(View v) {
		TitleBarHelper.setTitle(v, R.string.user_center_order);
		TitleBarHelper.setBackListener(v, new OrderBackListener(this));
	}

	@SuppressWarnings("unused")
	private SellDrugService.OrderListResult.Order[] mockOrders() {
		SellDrugService.OrderListResult.Order[] ods = new SellDrugService.OrderListResult.Order[10];

		for (int i = 0; i < 10; i++) {
			SellDrugService.OrderListResult.Order od = new SellDrugService.OrderListResult.Order();
			od.orderSn = "1234567890";
			od.addTimeStr = "2015-01-02 01:02:03";
			od.status = "20";
			od.orderCount = i + 1;
			od.orderAmount = 123.45;
			od.orderGoodsBean = new SellDrugService.OrderListResult.Order.OrderGoods[i + 1];
			for (int j = 0; j < i + 1; j++) {
				SellDrugService.OrderListResult.Order.OrderGoods dg = new SellDrugService.OrderListResult.Order.OrderGoods();
				dg.goodsName = "脑残胶囊";
				dg.mealNormName = "1sX2pX3版";
				dg.brandName = "哈药十二厂";
				dg.price = 123.0;
				dg.quantity = 1;
				od.orderGoodsBean[j] = dg;
			}
			ods[i] = od;
		}

		return ods;
	}

	/**
	 * The date window ends one day after now and starts eight days before that end. With today as
	 * the 10th, the request covers the 3rd to the 11th, both formatted as yyyy-MM-dd. It asks for
	 * page 1 with a page size of 100.
	 */
	public void loadOrders() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date endDate = calendar.getTime();
		calendar.add(Calendar.DAY_OF_YEAR, -8);
		Date startDate = calendar.getTime();

		// Removes any no-order message left by an earlier result before the loading overlay goes
		// over vContentBody.
		dismissProgressOverlay();
		showOverlay(rootView, R.id.vContentBody, true);
		service.loadOrders(fmt.format(startDate), fmt.format(endDate), 1, 100, new OrderLoadCallback(this));
	}

	@Override
	public void onResume() {
		Intent intent = getActivity().getIntent();
		loadOrders();

		super.onResume();
	}

	/**
	 * For two orders with 2 goods and 1 goods, the rows are top, drug0, drug1, bot, spliter, top,
	 * drug0, bot: eight rows in all. A null array gives the adapter null items, which getCount
	 * reports as an empty list.
	 */
	void showOrders(SellDrugService.OrderListResult.Order[] ods) {
		ArrayList<OrderRow> rows = null;
		if (ods != null) {
			rows = new ArrayList<OrderRow>();
			for (int i = 0; i < ods.length; i++) {
				OrderRow or = new OrderRow();
				or.type = OrderRowType.top;
				or.order = ods[i];
				rows.add(or);
				// Each order's orderGoodsBean must be non-null here. An empty array puts the
				// header directly above the footer.
				for (int j = 0; j < ods[i].orderGoodsBean.length; j++) {
					OrderRow or2 = new OrderRow();
					or2.type = OrderRowType.drug;
					or2.order = ods[i];
					or2.goodsIndex = j;
					rows.add(or2);
				}
				OrderRow or3 = new OrderRow();
				or3.type = OrderRowType.bot;
				or3.order = ods[i];
				rows.add(or3);
				// Splitters go only between orders, never after the last one.
				if (i < ods.length - 1) {
					OrderRow or4 = new OrderRow();
					or4.type = OrderRowType.spliter;
					rows.add(or4);
				}
			}
		}
		orderAdapter.setItems(rows);
		orderAdapter.notifyDataSetChanged();
	}

	/**
	 * One visible list entry. type picks the section to show, order points to the owning order (it
	 * stays null for splitter rows), and goodsIndex picks the goods line for drug rows.
	 */
	public static class OrderRow {
		public enum OrderRowType {
			top, bot, spliter, drug
		}

		public OrderRowType type;
		public SellDrugService.OrderListResult.Order order;
		public int goodsIndex;
	};

	/**
	 * Adapter over the flattened OrderRow list. Every position uses the same inflated layout,
	 * together with a holder that caches all of its subviews.
	 */
	class OrderListAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		/**
		 * Null until the first showOrders call; getCount reports zero until then.
		 */
		ArrayList<OrderRow> items = null;
		ImageLoader imageLoader;

		public OrderListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader();
		}

		public ArrayList<OrderRow> getItems() {
			return items;
		}

		public void setItems(ArrayList<OrderRow> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items == null ? 0 : items.size());
		}

		@Override
		public Object getItem(int p) {
			return items.get(p);
		}

		@Override
		public long getItemId(int p) {
			// Row ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int p, View convertView, ViewGroup container) {
			View v;
			OrderViewHolder holder;

			// A fresh view is inflated once and its subviews are looked up once. Recycled views
			// reuse the holder stored in their tag, so every section has to be set again on each
			// bind.
			if (convertView == null) {
				v = inflater.inflate(R.layout.item_sell_drug_order_list, null);

				holder = new OrderViewHolder();

				holder.topView = v.findViewById(R.id.vOrderTop);
				holder.orderIdView = (TextView) v.findViewById(R.id.vOrderID);
				holder.dateTimeView = (TextView) v.findViewById(R.id.vOrderDateTime);
				holder.statusView = (TextView) v.findViewById(R.id.vOrderStatus);
				holder.topLineView = v.findViewById(R.id.vOrderTopLine);
				holder.botLineView = v.findViewById(R.id.vOrderBotLine);
				holder.botView = v.findViewById(R.id.vOrderBot);
				holder.countView = (TextView) v.findViewById(R.id.vOrderCount);
				holder.orderPriceView = (TextView) v.findViewById(R.id.vOrderPrice);
				holder.splitView = v.findViewById(R.id.vSpliter);

				holder.drugView = v.findViewById(R.id.vDrug);
				holder.drugImageView = (ImageView) v.findViewById(R.id.vDrugImage);
				holder.drugNameView = (TextView) v.findViewById(R.id.vDrugName);
				holder.drugSpecView = (TextView) v.findViewById(R.id.vDrugSpec);
				holder.drugVendorView = (TextView) v.findViewById(R.id.vDrugVendor);
				holder.drugPriceView = (TextView) v.findViewById(R.id.vDrugPrice);
				holder.drugCountView = (TextView) v.findViewById(R.id.vDrugCount);
				holder.drugLineView = v.findViewById(R.id.vDrugLine);

				v.setTag(holder);
			} else {
				v = convertView;
				holder = (OrderViewHolder) v.getTag();
			}

			OrderRow row = (OrderRow) this.getItem(p);

			// Visibility is set before content because a recycled view may still show the sections
			// of a row of another type.
			bindRowVisibility(row, holder);
			bindRowContent(row, holder);

			return v;
		}

		/**
		 * Each branch sets all seven section views, so a recycled view never keeps a section from
		 * the row it showed before.
		 */
		private void bindRowVisibility(OrderRow row, OrderViewHolder holder) {
			if (row.type == OrderRowType.top) {
				holder.topView.setVisibility(View.VISIBLE);
				holder.topLineView.setVisibility(View.VISIBLE);

				holder.drugView.setVisibility(View.GONE);
				holder.drugLineView.setVisibility(View.GONE);

				holder.botLineView.setVisibility(View.GONE);
				holder.botView.setVisibility(View.GONE);
				holder.splitView.setVisibility(View.GONE);
			} else if (row.type == OrderRowType.drug) {
				holder.topView.setVisibility(View.GONE);
				holder.topLineView.setVisibility(View.GONE);

				holder.drugView.setVisibility(View.VISIBLE);
				// The line under a goods row appears only when another goods row of the same order
				// follows it. With three goods, indices 0 and 1 get the line and index 2 does not.
				if (row.order.orderGoodsBean.length - 1 > row.goodsIndex) {
					holder.drugLineView.setVisibility(View.VISIBLE);
				} else {
					holder.drugLineView.setVisibility(View.GONE);
				}

				holder.botLineView.setVisibility(View.GONE);
				holder.botView.setVisibility(View.GONE);
				holder.splitView.setVisibility(View.GONE);
			} else if (row.type == OrderRowType.bot) {
				holder.topView.setVisibility(View.GONE);
				holder.topLineView.setVisibility(View.GONE);

				holder.drugView.setVisibility(View.GONE);
				holder.drugLineView.setVisibility(View.GONE);

				holder.botLineView.setVisibility(View.VISIBLE);
				holder.botView.setVisibility(View.VISIBLE);
				holder.splitView.setVisibility(View.GONE);
			} else if (row.type == OrderRowType.spliter) {
				holder.topView.setVisibility(View.GONE);
				holder.topLineView.setVisibility(View.GONE);

				holder.drugView.setVisibility(View.GONE);
				holder.drugLineView.setVisibility(View.GONE);

				holder.botLineView.setVisibility(View.GONE);
				holder.botView.setVisibility(View.GONE);
				holder.splitView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Missing values are replaced on the shared order and goods objects themselves, so later
		 * binds of the same rows already see the defaults.
		 */
		private void bindRowContent(OrderRow row, OrderViewHolder holder) {
			if (row.type == OrderRowType.top) {
				if (row.order.status == null) {
					// "-1" matches none of the known codes, so statusText returns its default
					// label for it.
					row.order.status = "-1";
				}
				// String concatenation turns a null orderSn into the text "null" instead of
				// throwing.
				holder.orderIdView.setText("" + row.order.orderSn);
				holder.dateTimeView.setText(row.order.addTimeStr);
				holder.statusView.setText(statusText(row.order.status));
			} else if (row.type == OrderRowType.drug) {
				SellDrugService.OrderListResult.Order.OrderGoods goods = row.order.orderGoodsBean[row.goodsIndex];
				if (goods.price == null) {
					goods.price = 0.0;
				}
				if (goods.quantity == null) {
					goods.quantity = 0;
				}
				holder.drugNameView.setText(goods.goodsName);
				holder.drugSpecView.setText(goods.mealNormName);
				holder.drugVendorView.setText(goods.brandName);
				// The price is formatted with two decimals after the sign, so 123.4 shows as
				// ￥123.40.
				holder.drugPriceView.setText(String.format("￥%.2f", goods.price));
				holder.drugCountView.setText(String.format("x%d", goods.quantity));
				// The loader is asked only when an image url exists. The placeholder is set both
				// when the url is empty and when loadBitmap returns null.
				if (!TextUtils.isEmpty(goods.imageUrl)) {
					Bitmap bmp = imageLoader.loadBitmap(holder.drugImageView, goods.imageUrl);
					if (bmp == null) {
						holder.drugImageView.setImageResource(R.drawable.bg_add_pic_rect);
					}
				} else {
					holder.drugImageView.setImageResource(R.drawable.bg_add_pic_rect);
				}
			} else if (row.type == OrderRowType.bot) {
				if (row.order.orderCount == null) {
					row.order.orderCount = 0;
				}
				if (row.order.orderAmount == null) {
					row.order.orderAmount = 0.0;
				}
				// orderCount fills the %d in the footer label, so an order with 3 items shows the
				// number 3 there.
				holder.countView.setText(String.format("共%d件商品", row.order.orderCount));
				holder.orderPriceView.setText(String.format("￥%.2f", row.order.orderAmount));
			}
		}

		/**
		 * Maps the status strings 0, 20, 30, 40, 45, 46 and 50 to fixed labels; any other value
		 * keeps the default label. value must be non-null, which bindRowContent makes sure of
		 * before calling.
		 */
		private String statusText(String value) {
			String text = "未知状态";

			if (value.equals("0")) {
				text = "未付款";
			} else if (value.equals("20")) {
				text = "待发货";
			} else if (value.equals("30")) {
				text = "已发货";
			} else if (value.equals("40")) {
				text = "已完成";
			} else if (value.equals("50")) {
				text = "已取消";
			} else if (value.equals("45")) {
				text = "取消申请核查中";
			} else if (value.equals("46")) {
				text = "退款中";
			}

			return text;
		}

		/**
		 * Caches every subview of the shared item layout so that recycled rows skip the
		 * findViewById lookups.
		 */
		private class OrderViewHolder {
			public TextView orderIdView;
			public TextView dateTimeView;
			public TextView statusView;
			public View topLineView;
			public View botView;
			public TextView countView;
			public TextView orderPriceView;
			public View botLineView;
			public View splitView;

			public View drugView;
			public ImageView drugImageView;
			public TextView drugNameView;
			public TextView drugSpecView;
			public TextView drugVendorView;
			public TextView drugPriceView;
			public TextView drugCountView;
			public View drugLineView;

			public View topView;
		}

	}

	/**
	 * Created during field initialization with this fragment, before initViews attaches it to the
	 * list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new OrderItemClickListener(this);

}
