/*
 * Supplies the five order tabs of UserOrderListV2. For each position it gives a title string and a
 * new fragment, and it lays out each tab with wrap-content width, full height and 10 dp side
 * margins. Titles and fragments come from two parallel switches, so a tab's title and content stay
 * matched only while both switches use the same position numbers.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.doctor.ui.DoctorOrderListFragment;
import com.ralsadex.mhs.phone.drug.DrugOrderListFragment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.tab.adapter.FragmentTabAdapter;

class OrderTabsAdapter extends FragmentTabAdapter {

    final UserOrderListV2 activity;

    OrderTabsAdapter(UserOrderListV2 activity) {
        this.activity = activity;
    }

    @Override
    protected View createTabView(Context context, String s) {
        return super.createTabView(context, s);
    }

    @Override
    public int getCount() {
        // Must agree with the switches below: positions 1 to 4 have their own cases, and position
        // 0 takes the default branch.
        return 5;
    }

    @Override
    public String getTabTitle(int position) {
        String text;
        switch (position) {
            case 1:
                text = activity.getString(R.string.user_center_order_tab_family);
                break;
            case 2:// 购买的套餐
                text = activity.getString(R.string.user_center_order_tab_combopks);
                break;
            case 3:// 购药订单
                text = activity.getString(R.string.user_center_order_tab_drug);
                break;
            case 4:// 挂号预约单
                text = activity.getString(R.string.user_center_order_tab_booking_hosp);
                break;
            // Position 0, and any position outside 1 to 4, gets the consultation title.
            default:
                text = activity.getString(R.string.user_center_order_tab_consulation);
                break;
        }

        return text;
    }

    @Override
    public Fragment createFragment(Context context, int position) {
        PhoneFragment item;
        switch (position) {
            case 1:
                item = new ServiceOrderListFragment();
                break;
            case 2:// 购买的套餐
                item = new FavoritesPageLoader();
                break;
            case 3:// 购药订单
                item = new DrugOrderListFragment();
                break;
            case 4:// 挂号预约单
                item = new DoctorOrderListFragment();
                break;
            // Position 0 and any unmatched position get OrderListFragment, which pairs with the
            // consultation title.
            default:
                item = new com.ralsadex.mhs.phone.user.ui.OrderListFragment();
                break;
        }

        return item;
    }

    @Override
    public LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Margins are given in dp and converted to pixels with DensityUtils.dip2px, so the gap
        // between tabs scales with screen density.
        layoutParams.leftMargin = DensityUtils.dip2px(activity, 10.0F);
        layoutParams.rightMargin = DensityUtils.dip2px(activity, 10.0F);
        return layoutParams;
    }
}
