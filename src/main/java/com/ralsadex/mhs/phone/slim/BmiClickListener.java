/*
 * Routes taps on the BMI home screen by view id, reading the owning fragment's isMale flag at tap
 * time so each choice follows whatever the latest onResume set. The four content tiles open news
 * lists through the fragment's openWebPage, with a male and a female type and title for each. The
 * consult and doctor tiles start a chat or a doctor search keyed by sex, while the scale, record
 * and BMI views act the same for both.
 */
package com.ralsadex.mhs.phone.slim;

import android.view.View;

import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.modules.R;

class BmiClickListener implements View.OnClickListener {
	final BmiHomeFragment fragment;

	BmiClickListener(BmiHomeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A view whose id matches no branch is ignored; this one instance serves all nine views wired
	 * in the fragment's initViews.
	 */
	@Override public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.consLay) {
			if (fragment.isMale){
				ChatLauncher.startChat(fragment.context, 46L);
			}else{
				ChatLauncher.startChat(fragment.context, 38L);
			}

		} else if (id == R.id.dcLay) {
			if (fragment.isMale){
				// The search gets 0 for a male user and 1 otherwise, so a missing user gets 1,
				// since onResume sets isMale false in that case.
				DoctorIntents.openDoctorSearchBySex(fragment.context,0);
			}else{
				DoctorIntents.openDoctorSearchBySex(fragment.context,1);
			}
			
		}else if (id == R.id.firstlLay) {//女生-享瘦妙招/男生-增肌减脂
			if (fragment.isMale){
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=muscle_fat", "增肌减脂");
			}else{
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=slimming_tips", "享瘦妙招");
			}
		} else if (id == R.id.secondLay) {//女生-享瘦运动/男生-有氧运动
			if (fragment.isMale){
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=aerobic_exercise", "有氧运动");
			}else{
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=exercise_weight_loss", "享瘦运动");
			}
		} else if (id == R.id.thirdLayout) {//女生-享瘦饮食/男生-营养膳食
			if (fragment.isMale){
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=nutritional_conditioning", "营养膳食");
			}else{
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=diet_weight_loss", "享瘦饮食");
			}
		} else if (id == R.id.fourLayout) {//女生-局部减肥/男生-无氧运动
			if (fragment.isMale){
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=anaerobic_exercise", "无氧运动");
			}else{
				fragment.openWebPage("http://api.fortunedr.com:80/1/news/by_type?type=partial_weight_loss", "局部减肥");		
			}
		} 
		else if (id == R.id.scaleView) {//看图
			ActivityLauncher.startFatScale(fragment.context);
		} else if (id == R.id.recodeWBtn) {//记录
			ActivityLauncher.startRecordWeight(fragment.context);

		} else if (id == R.id.bmiLayout) {
			fragment.openWebPage("file:///android_asset/bmi.html", "关于BMI");
		}
	}
}
