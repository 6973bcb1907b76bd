/*
 * Handles every button on the walk settings form, switching on the clicked view's id. The buttons
 * cover the birth date picker, the height and weight panels with their Ok and Cancel, save, manual
 * upload and the WeChat link. Each Ok button copies a wheel value into walkConfig and then calls
 * refreshTargets. Uploads use the fragment's loader field as an in-progress marker.
 * UploadResultCallback posts the outcome to loader, and UploadHandler clears it. For the WeChat
 * link, TicketCallback gets the ticket and opens the profile.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ralsadex.mhs.phone.dailyhealth.DailyHealthAlarm;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.ui.DatePicker2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ProfileFormClickListener implements View.OnClickListener {
    final WalkConfigFragment fragment;

    ProfileFormClickListener(WalkConfigFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
    	int viewId = v.getId();
    	if (viewId == R.id.vBirthBtn) {
			// The picker gets itemType 0 and the current birthDate. It is added to R.id.container
			// on the back stack, so Back removes it.
			DatePicker2 picker = new DatePicker2();
			picker.setOnDateSelectListener(new BirthDateSelectListener(this));
			FragmentTransaction transaction = fragment.getActivity().getFragmentManager().beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putInt("itemType", 0);
            arguments.putString("date", fragment.birthDate);
            picker.setArguments(arguments);
            transaction.add(R.id.container, picker);
            transaction.addToBackStack(null);
            transaction.commit();
		}
		else if (viewId == R.id.vACancel) {
			fragment.agePanel.setVisibility(View.GONE);
		}
		else if (viewId == R.id.vAOk) {
			fragment.agePanel.setVisibility(View.GONE);
			fragment.ageText.setText(fragment.birthDate);
			// getYear counts from 1900, so 1900 is added back. Age counts whole calendar years: a
			// birthYear 30 below the current year gives 30.
			int year = new Date().getYear() + 1900 - fragment.birthYear;
			fragment.walkConfig.age = year;
			fragment.refreshTargets();
		}
		else if (viewId == R.id.vHeightBtn) {
			// Tapping the height button toggles the panel. Cancel only hides it and keeps the
			// earlier value.
			if ( fragment.heightPanel.getVisibility() == View.VISIBLE ) {
				fragment.heightPanel.setVisibility(View.GONE);
			} 
			else {
				fragment.heightPanel.setVisibility(View.VISIBLE);
			}
		}
		else if (viewId == R.id.vHCancel) {
			fragment.heightPanel.setVisibility(View.GONE);
		}
		else if (viewId == R.id.vHOk) {
			fragment.heightPanel.setVisibility(View.GONE);
			fragment.heightText.setText(fragment.height + "cm");
			// The fragment's height is converted to int through Long before it is stored.
			fragment.walkConfig.height = Long.valueOf(fragment.height).intValue();
			fragment.refreshTargets();
		}
		else if (viewId == R.id.vWeightBtn) {
			// Same toggle as the height panel.
			if ( fragment.weightPanel.getVisibility() == View.VISIBLE ) {
				fragment.weightPanel.setVisibility(View.GONE);
			} 
			else {
				fragment.weightPanel.setVisibility(View.VISIBLE);
			}
		}
		else if (viewId == R.id.vWCancel) {
			fragment.weightPanel.setVisibility(View.GONE);
		}
		else if (viewId == R.id.vWOk) {
			fragment.weightPanel.setVisibility(View.GONE);
			// The label is built from weightInt and weightDecimal. For example, 62 and 5 show
			// "62.5kg". walkConfig.weight takes the int value of the weight field instead.
			fragment.weightText.setText(fragment.weightInt+"."+fragment.weightDecimal+"kg");
			fragment.walkConfig.weight = Long.valueOf(fragment.weight).intValue();
			fragment.refreshTargets();
		}
		else if (viewId == R.id.vSaveBtn) {
			// Saves the profile (with the form's values) and the step settings, and tells the
			// score card.
			fragment.saveSedentarySwitch();
			fragment.saveAndNotify();
		}
		else if (viewId == R.id.vUpI1) {
			// A non-null loader means an upload is still running, so further clicks are ignored
			// until UploadHandler sets it back to null.
			if ( fragment.loader == null ) {
				fragment.loader = new UploadHandler(this, this);
				// Spins the icon about its centre, one full turn per second, repeating until
				// UploadHandler clears the animation.
				Animation operatingAnim = new RotateAnimation(0, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setDuration(1000);
				operatingAnim.setFillAfter(false);
				operatingAnim.setRepeatCount(Animation.INFINITE);
				fragment.uploadImage1.startAnimation(operatingAnim);
				List<Walk> walks = WalkDao.getInstance(fragment.context).queryAll();
				// With no walks stored, message 100 is sent at once. That is the code
				// UploadResultCallback uses for success, and it stops the spinner.
				if ( walks == null || walks.size() < 1 ) {
					if ( fragment.loader != null ) {
						fragment.loader.sendEmptyMessage(100);
					}
					return;
				}
				List<Walk> ws = new ArrayList<Walk>();
				// Only the last walk in the list is uploaded.
				ws.add(walks.get(walks.size()-1));
				DailyHealthAlarm.uploadWalks(fragment.context, ws, new UploadResultCallback(this));
			}
		}
		else if (viewId == R.id.vUpI2) {
			// When wxStatus equals 0x10, the profile opens directly with no ticket. Otherwise a
			// ticket is requested, with a loading dialog shown until TicketCallback hides it.
			if (fragment.user.profile.wxStatus == 0x10) {
                fragment.openWeChatProfile(null);
            } 
			else {
                // 申请微信授权
            	fragment.showLoadingDialog();
                UserHttpService service = new UserHttpService(fragment.context);
                service.loadWechatTicket(new TicketCallback(this));
            }
		}
    }
}
