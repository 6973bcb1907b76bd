package com.ralsadex.mhs.phone.drug;

import com.ralsadex.mhs.phone.selldrug.OrderListFragment;

/**
 * The drug orders tab of the user's orders: the drug shop's order list.
 */
public class DrugOrderListFragment extends OrderListFragment {
}
