/*
 * Carries one order from a long press into the delete confirmation; OK hands that order back to
 * the fragment to delete.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;

/**
 * OK in the delete confirmation of DoctorServiceFragment deletes the order.
 */
class DeleteOrderConfirmListener implements DialogInterface.OnClickListener {
	final DoctorServiceFragment fragment;
	/**
	 * The order picked by the long press, fixed when the dialog is built.
	 */
	final AppointmentInfo order;

	DeleteOrderConfirmListener(DoctorServiceFragment fragment, AppointmentInfo order) {
		this.fragment = fragment;
		this.order = order;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.deleteOrder(order);
	}
}
