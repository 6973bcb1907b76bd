/*
 * Builds the online registration page from the order passed in the intent. When the order brings
 * no booking persons, the logged-in user becomes the only one. A tap stores the chosen subscriber
 * on the same OrderInfo and hands that object to the confirmation page. showOrder is static and
 * shared with OrderDetailFragment, so both pages render the order rows the same way.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.doctor.adapter.OnlineOrderUserAdapter;
import com.ralsadex.mhs.phone.http.bean.hospital.OrderInfo;
import com.ralsadex.mhs.phone.http.bean.hospital.Subscriber;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;

/**
 * Online registration: shows the order under the extra "order_info" (hospital, department, doctor,
 * time, fee) and the people it can be booked for; the logged-in user is one when the order names
 * none. Picking one opens the order confirmation (OrderDetailFragment).
 */
public class OnlineOrderFragment extends PhoneFragment implements AdapterView.OnItemClickListener {

	OrderInfo order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_doctor_online_order, container, false);
		TitleBarHelper.setTitle(view, R.string.doctor_online_order);
		TitleBarHelper.setBackListener(view, new OrderPageBackListener(this));

		// A missing extra yields an empty OrderInfo, so the page still opens with blank fields
		// instead of failing on null.
		order = (OrderInfo) getActivity().getIntent().getSerializableExtra("order_info");
		if (order == null) {
			order = new OrderInfo();
		}
		// Null and empty lists are both replaced, so the adapter always gets a list. With no
		// logged-in user it stays empty and nothing can be picked.
		if (order.subscribers == null || order.subscribers.isEmpty()) {
			order.subscribers = new ArrayList<Subscriber>();
			UserInfo user = UserMgr.getCurrentUser(getActivity());
			if (user != null) {
				Subscriber me = new Subscriber();
				// A null user id becomes 0. The nickname is preferred, and the real name is used
				// when the nickname is empty.
				me.id = user.userId == null ? 0 : user.userId;
				me.subscriberName = TextUtils.isEmpty(user.nickname) ? user.name : user.nickname;
				order.subscribers.add(me);
			}
		}
		showOrder(view, order);

		ListView list = (ListView) view.findViewById(R.id.vSubscriberList);
		list.setAdapter(new OnlineOrderUserAdapter(getActivity(), order.subscribers));
		list.setOnItemClickListener(this);
		return view;
	}

	/** Fills the order rows of include_doctor_order_info. */
	static void showOrder(View view, OrderInfo order) {
		((TextView) view.findViewById(R.id.vHospital)).setText(order.unitName);
		((TextView) view.findViewById(R.id.vSection)).setText(order.depName);
		((TextView) view.findViewById(R.id.vDoctors)).setText(order.doctorName);
		((TextView) view.findViewById(R.id.vTime)).setText(TextUtils.isEmpty(order.toDate) ? ""
				: order.toDate + "  " + order.beginTime + "-" + order.endTime);
		((TextView) view.findViewById(R.id.vOrderFee)).setText(TextUtils.isEmpty(order.guahaoAmt) ? "" : order.guahaoAmt + "元");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes order.subscribers directly, as no header views are added to this list.
		order.subscriber = order.subscribers.get(position);
		OrderNavigator.openOrderConfirm(getActivity(), order);
	}
}
