/*
 * Shows the order received from the intent, reusing OnlineOrderFragment.showOrder for the shared
 * rows and adding the chosen subscriber. Confirming sends the whole OrderInfo to the server. A
 * loading dialog covers the request until OrderSubmitResultCallback hides it.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.OrderInfo;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * Order confirmation: the order under the extra "order_info" with the person it is booked for;
 * confirming books it on the server, and the page closes once it is booked.
 */
public class OrderDetailFragment extends PhoneFragment implements View.OnClickListener {

	OrderInfo order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_doctor_order_confirm, container, false);
		TitleBarHelper.setTitle(view, R.string.doctor_order_confirm);
		TitleBarHelper.setBackListener(view, new OrderPageBackListener(this));

		order = (OrderInfo) getActivity().getIntent().getSerializableExtra("order_info");
		// An absent extra gives an empty order, so the rows and the subscriber show blank.
		if (order == null) {
			order = new OrderInfo();
		}
		OnlineOrderFragment.showOrder(view, order);
		((TextView) view.findViewById(R.id.vOrderSubscriber)).setText(order.subscriber == null ? "" : order.subscriber.subscriberName);
		view.findViewById(R.id.vOrderConfirm).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Shown before the request starts; the callback hides it whatever status comes back.
		showLoadingDialog();
		new HttpDoctorListApi(getActivity()).submitOrder(order, new OrderSubmitResultCallback(this));
	}
}
