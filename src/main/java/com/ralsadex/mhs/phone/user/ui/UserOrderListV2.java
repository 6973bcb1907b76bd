/*
 * Hosts an OrderListFragment, given an OrderTabsAdapter, in the content layout and removes it
 * again when the activity is destroyed.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.os.Bundle;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.fragment.OrderListFragment;

public class UserOrderListV2 extends BaseModulesActivity {

	private OrderListFragment orderFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_order_list_v2);
		initContent();
	}

	private void initContent() {
		TitleBarHelper.setTitle(this, R.string.user_center_order);
		TitleBarHelper.setBackClickListener(this, new OrderListBackListener(this));

		orderFragment = new OrderListFragment();
		orderFragment.setTabsAdapter(new OrderTabsAdapter(this));

		getFragmentManager().beginTransaction().replace(R.id.vContentLayout, orderFragment).commit();
	}

	@Override
	public void onDestroy() {
		if (orderFragment != null) {
			try {
				// Runs the removal immediately rather than queueing it; any exception, such as a
				// commit after state was saved, is ignored and the reference is cleared
				// regardless.
				getFragmentManager().beginTransaction().remove(orderFragment).commit();
				getFragmentManager().executePendingTransactions();
			} catch (Exception e) {
			}
			orderFragment = null;
		}
		// The base onDestroy runs last, after the fragment has been removed.
		super.onDestroy();
	}
}
