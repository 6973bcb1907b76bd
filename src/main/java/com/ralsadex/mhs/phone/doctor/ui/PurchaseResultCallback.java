/*
 * Completes a consult purchase once the appointment has been created. It stores the appointment on
 * the activity and moves each compressed image into a folder named after the first consult ID. For
 * type 0 it sends the question with the image paths. An unpaid appointment then goes to payment,
 * and any other status finishes at once. A non-200 code only hides loading and shows the error.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;

import com.ralsadex.mhs.android.service.ServiceCallback;
import com.ralsadex.mhs.android.service.model.ServiceResponse;
import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.FileUtils;
import com.ralsadex.mhs.phone.http.bean.consult.AppointmentData1;
import com.ralsadex.mhs.phone.payment.PaymentActivity;
import com.ralsadex.mhs.phone.storage.StoragePaths;

import java.io.File;

class PurchaseResultCallback implements ServiceCallback
{
	final VOIPBusPurchaseAct	activity;
	final String				question;

	PurchaseResultCallback(VOIPBusPurchaseAct activity, String question)
	{
		this.activity = activity;
		this.question = question;
	}

	@Override
	public void onResult(int rspCode, ServiceResponse response)
	{
		if( rspCode == 200 )
		{
			activity.appointment = (AppointmentData1)response;

			// Only the first consultAppointments entry names the folder and files, so the response
			// must hold at least one.
			String path = StoragePaths.getConsultDir() + "/" + activity.appointment.consultAppointments.get(0).consultId + "/";

			File dir = new File(path);

			if( !dir.exists() )
			{
				dir.mkdirs();
			}

			String filePath = path + activity.appointment.consultAppointments.get(0).consultId;

			StringBuilder imgUrls = null;
			int i = 0;

			for( String compressedPath : activity.compressedPaths )
			{
				String imgUrl = filePath;

				// The first image takes the bare consult ID and later ones add _1, _2 and so on;
				// e.g. three images give ID, ID_1 and ID_2, joined with commas into imgUrls.
				if( i > 0 )
				{
					imgUrl = filePath + "_" + i;
				}

				if( imgUrls == null )
				{
					imgUrls = new StringBuilder(imgUrl);
				}
				else
				{
					imgUrls.append(",").append(imgUrl);
				}

				FileUtils.copyFile(compressedPath, imgUrl);
				// Each compressed source is deleted after copying, so compressedPaths name removed
				// files from here on.
				FileUtils.deleteFile(compressedPath);
				i++;
			}

			if( activity.appointment.type == 0 )
			{
				// imgUrls stays null when there are no images, so the message is sent without
				// paths.
				activity.sendConsultMessage(question, imgUrls != null ? imgUrls.toString() : null);
			}

			activity.hideLoading();

			// 预约状态 0: 待支付
			if( activity.appointment.status == 0 )
			{
				Intent intent = new Intent(activity, PaymentActivity.class);
				intent.putExtra("order", activity.appointment);

				// REQUEST_PAY marks the payment result when it returns to the activity.
				activity.startActivityForResult(intent, VOIPBusPurchaseAct.REQUEST_PAY);
			}
			else
			{
				// Any status other than 0 skips the payment screen.
				activity.onPayFinished();
			}
		}
		else
		{
			activity.hideLoading();
			ErrorHandler.showError(activity, rspCode);
		}
	}
}
