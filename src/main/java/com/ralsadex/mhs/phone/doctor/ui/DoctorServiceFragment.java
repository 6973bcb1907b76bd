/*
 * Adds order deletion to the inherited service-order list. A long press maps the touched row to an
 * order and asks for confirmation. On OK the delete goes to the server with a callback bound to
 * this fragment.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.user.ui.ServiceOrderListFragment;


/**
 * The user's doctor-service orders (the list of ServiceOrderListFragment); a long press deletes an
 * order once confirmed, and DeleteResultCallback then loads the list again.
 */
public class DoctorServiceFragment extends ServiceOrderListFragment implements AdapterView.OnItemLongClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts header rows too, so with one header, position 3 is items index 2.
		// Presses on a header or past the items fall outside the range and show no dialog.
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && index < items.size()) {
			showConfirmRes(R.string.doctor_tip_info_delete_order, new DeleteOrderConfirmListener(this, items.get(index)));
		}
		// Returning true consumes every long press, so no ordinary click follows it, even on a
		// header row.
		return true;
	}

	final void deleteOrder(AppointmentInfo order) {
		new HttpDoctorListApi(context).deleteOrder(order.id, new DeleteResultCallback(this));
	}
}
