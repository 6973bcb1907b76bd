package com.ralsadex.mhs.phone.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.pay.PayGateway;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.modules.R;

/**
 * 支付页面: shows the order in the "order" extra and pays it through the payment service. A paid
 * order comes back as RESULT_OK with the order (status 2, paid) in "order"; otherwise the screen
 * stays, and leaving it answers RESULT_CANCELED.
 */
public class PaymentActivity extends BaseModulesActivity {

	AppointmentInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment);
		order = (AppointmentInfo) getIntent().getSerializableExtra("order");
		setResult(Activity.RESULT_CANCELED);
		TextView summary = (TextView) findViewById(R.id.vPayOrder);
		if (order != null) {
			summary.setText(order.id + "  " + order.totalPrice + getString(R.string.coin_unit_yuan));
		}
		Button pay = (Button) findViewById(R.id.vPayBtn);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	void pay() {
		if (order == null) {
			finish();
			return;
		}
		if (PayGateway.pay(order.id, order.totalPrice)) {
			order.status = 2;
			Intent data = new Intent();
			data.putExtra("order", order);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			Toast.makeText(this, R.string.pay_unpaid, Toast.LENGTH_SHORT).show();
		}
	}
}
