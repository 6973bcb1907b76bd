/*
 * Lists the current user's registration orders. The first page loads when the activity is created
 * or when needRefresh is set, and further pages load when the list is scrolled to its end.
 * OrderListResponseCallback installs a new adapter for the first page, and
 * OrderPageResponseCallback appends later pages to the same orders list. The canLoadMore and
 * noMoreData flags they share with the scroll listener keep one page request in flight and stop
 * requests at the end. The title bar with its back button is set up only when the starting intent
 * passes navBar 1.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.doctor.adapter.RegisterOrderAdapter;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DoctorOrderListFragment extends PhoneFragment
{
	RefreshListView							listView;

	RegisterOrderAdapter					adapter;
	/**
	 * Shown when the first page fails or comes back empty; hidden before a first load starts.
	 */
	LinearLayout							loadingFailView;
	/**
	 * Added below the list while a next page loads and removed by OrderPageResponseCallback.
	 */
	View									footerView;

	private View							rootView;

	/** 登陆用户 */
	private UserInfo						currentUser;

	private LinearLayout					titleLayout;

	/**
	 * Created empty in onCreateView, replaced by the first page's list, then appended to by later
	 * pages.
	 */
	List<com.ralsadex.mhs.phone.http.bean.register.RegisterOrder>	orders;

	private UserHttpService					orderService;

	/** 刷新列表标记 */
	public static boolean					needRefresh	= false;

	/** 单页显示数目 */
	int										pageSize	= 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frg_register_order_list, container, false);
		initViews(rootView);
		// The list exists before onActivityCreated starts any load.
		orders = new ArrayList<com.ralsadex.mhs.phone.http.bean.register.RegisterOrder>();

		orderService = new UserHttpService(getActivity());

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		initData();

		setupListeners();
	}

	/** 是否需要加载数据 */
	boolean				canLoadMore	= true;
	/** 是否数据全部加载 */
	boolean				noMoreData	= false;

	/** 导航栏作用区分 */
	private int			navBarType	= 0;

	/** 订单详情 */
	private com.ralsadex.mhs.phone.http.bean.register.RegisterOrder	currentOrder;

	private void initData()
	{
		// Its name is passed as the phone argument of each order request in this fragment.
		currentUser = UserMgr.getCurrentUser(hostActivity);

		loadingFailView.setVisibility(View.GONE);

		// 获取传递数据
		Bundle bundle = getActivity().getIntent().getExtras();
		if( null != bundle )
		{
			// Bundle.getInt gives 0 for a missing key, so without navBar the title bar setup is
			// skipped.
			navBarType = bundle.getInt("navBar");
		}

		// 显示顶部导航栏
		if( navBarType == 1 )
		{
			titleLayout.setVisibility(View.VISIBLE);
			TitleBarHelper.setTitle(rootView, R.string.doctor_old_order_register);
		}

		// 获取订单列表
		loadOrders(currentUser.name, 1, pageSize);
	}

	private void initViews(View rootView)
	{
		loadingFailView = (LinearLayout)rootView.findViewById(R.id.loadingFail);
		listView = (RefreshListView)rootView.findViewById(R.id.registerOrderListView);
		// Inflated once here and reused for every next-page request.
		footerView = getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
		titleLayout = (LinearLayout)rootView.findViewById(R.id.titleLayout);
	}

	private void setupListeners()
	{
		// Scrolling drives paging; there is no pull-to-refresh handler here.
		listView.setOnScrollListener(new OrderListScrollListener());

		if( navBarType == 1 )
		{
			TitleBarHelper.setBackClickListener(rootView, new CloseFragmentClickListener(this));
		}
	}

	private void loadOrders(String phone, int pageIndex, int pageSize)
	{
		// The overlay covers the content area until OrderListResponseCallback removes it.
		showOverlay(rootView, R.id.vContentBodyView, true);
		orderService.getRegisterOrders(phone, 1, pageSize, new OrderListResponseCallback(this));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// needRefresh is static, so other screens can set it. When it is set, both views are
		// hidden, the first page is loaded again and the flag is cleared so this runs once.
		if( needRefresh )
		{
			needRefresh = false;
			loadingFailView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadOrders(currentUser.name, 1, pageSize);
		}
	}

	/**
	 * Requests the next page when the last row comes into view.
	 */
	final class OrderListScrollListener implements AbsListView.OnScrollListener
	{
		/** 所属的列表页面 */
		final DoctorOrderListFragment	outer	= DoctorOrderListFragment.this;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			listView.setOnScroll(firstVisibleItem);
			int lastVisibleItem = listView.getLastVisiblePosition();
			int lastItem = totalItemCount - 1;
			// Lists with fewer than two rows never trigger paging.
			if( lastItem > 0 )
			{
				if( lastVisibleItem >= lastItem )
				{
					// Counts the pages already shown from lastItem, rounding up, then adds 1; e.g.
					// totalItemCount 11 gives lastItem 10, 10 / 10 = 1, so page 2 is requested,
					// while totalItemCount 25 gives lastItem 24, rounded up to 3, so page 4.
					int currentPage = lastItem % pageSize == 0 ? lastItem / pageSize : lastItem / pageSize + 1;
					currentPage += 1;

					if( !noMoreData && canLoadMore )
					{
						// canLoadMore is cleared before the request, so further scroll events
						// cannot start a second request; OrderPageResponseCallback sets it back.
						canLoadMore = false;
						listView.addFooterView(footerView);

						orderService.getRegisterOrders(currentUser.name, currentPage, pageSize, new OrderPageResponseCallback(this));
					}
				}
			}
		}
	}
}
