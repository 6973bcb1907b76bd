/*
 * Validates and stores the reading entered in ItemPickerDialog when save is pressed. It first
 * builds a createTime string from the picked date and time plus the current second and parses it
 * into a millisecond timestamp. It then branches on the dialog's type to check the inputs, fill
 * the matching record and hand it to its store or DAO. A failed check shows a toast and returns,
 * leaving the dialog open. Every successful branch calls the dialog's listener, reloads its
 * primary data and then pops the fragment; an unmatched type saves nothing and just closes.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;
import com.ralsadex.mhs.phone.healthcenter.util.DateFormatUtil;
import com.ralsadex.mhs.phone.http.UserHttpService;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

class SaveClickListener implements View.OnClickListener {

	final ItemPickerDialog owner ;
	
	SaveClickListener(ItemPickerDialog view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		
		// Stays -1 if parsing fails; the record is still saved with that value and with the
		// unparsed createTime.
		long timeStamp = -1;
		Calendar calendar = Calendar.getInstance();
		// Example: date text plus "08:30" at second 7 gives "<date> 08:30:7", because the second
		// is not zero-padded.
		String createTime = owner.dateText.getText().toString()+ " " +  owner.timeText.getText().toString() + ":" + calendar.get(Calendar.SECOND);
		try {
			Date date = DateFormatUtil.DateFormats.parse(createTime);
			timeStamp = date.getTime();
		} catch (ParseException e) {
			// 解析失败时时间戳保持 -1
		}
		
		// 根据传入的类型，保存输入的数据
		switch (owner.type) {
		case 4: // 体重
		{
			// The empty check runs first so Float.parseFloat below never receives an empty string.
			if (owner.input1.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			// Bounds are exclusive: weight must be above 0 and below 200, so 0 and 200 are both
			// rejected.
			if ((Float.parseFloat(owner.input1.getText().toString())  <= 0)|| (Float.parseFloat(owner.input1.getText().toString())  >= 200)) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			
			final UserInfo user = UserMgr.getCurrentUser(owner.context);
			final float weight = Float.parseFloat(owner.input1.getText().toString());
			String weightStr = owner.input1.getText().toString();
			int index = weightStr.indexOf(".");
			// Allows at most one digit after the point: for "65.25" the tail ".25" has length 3
			// and is rejected, while ".5" in "65.5" passes.
			if(weightStr.contains(".") && weightStr.substring(index).length()>2){
				Toast.makeText(owner.getActivity(), "\u53ea\u80fd\u4fdd\u7559\u4e00\u4f4d\u5c0f\u6570\u70b9", Toast.LENGTH_SHORT).show();
				return;
			}

			// Gender is sent as "0" for male and "1" otherwise, and the other profile fields are
			// resent from the current user. The local weight record below is written whether or
			// not SaveResultCallback later reports success.
			UserHttpService httpService = new UserHttpService(owner.getActivity());
			httpService.saveProfile(
					user.userId, 
					""+(user.male ? 0 : 1), 
					user.birthday, 
					user.height, 
					weight, //体重 
					null,
					new SaveResultCallback(this, user, weight)
			);
			WeightDao.getInstance(owner.getActivity()).saveWeightRecord(Float.parseFloat(owner.input1.getText().toString()),createTime, timeStamp);
			// The listener must be set on the dialog beforehand; onPicked runs before
			// loadPrimaryData and before the final pop.
			owner.listener.onPicked();
			owner.loadPrimaryData();
		}
			break;
		case 2: // 血压心率
		{
			if (owner.input1.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			if (owner.input2.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (owner.input3.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "\u8bf7\u8f93\u5165\u5fc3\u7387\u503c", Toast.LENGTH_SHORT).show();
				return;
			}

			// Systolic, diastolic and heart rate must each lie strictly between 0 and 200; all
			// three empty checks run first, so parseInt never sees an empty string.
			if ((Integer.parseInt(owner.input1.getText().toString()) <= 0)||(Integer.parseInt(owner.input1.getText().toString()) >= 200)) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if ((Integer.parseInt(owner.input2.getText().toString()) <= 0)||(Integer.parseInt(owner.input2.getText().toString()) >= 200)) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			
			if ((Integer.parseInt(owner.input3.getText().toString()) <= 0)||(Integer.parseInt(owner.input3.getText().toString()) >= 200)) {
				Toast.makeText(owner.getActivity(), "\u8bf7\u8f93\u5165\u5408\u9002\u7684\u5fc3\u7387\u503c", Toast.LENGTH_SHORT).show();
				return;
			}
			
			BpHeartStore store = BpHeartStore.getInstance(owner.getActivity());
			BpHeart bh = new BpHeart();
			bh.sbp = Integer.parseInt(owner.input1.getText().toString());
			bh.dbp = Integer.parseInt(owner.input2.getText().toString());
			bh.heartRate = Integer.parseInt(owner.input3.getText().toString());
			bh.createTime = createTime;
			bh.updateTime = timeStamp;
			store.save(bh);
			owner.listener.onPicked();
			owner.loadPrimaryData();
		}
			break;
		case 5: // 血糖
		{
			// Radio choices are mapped before the value check. limosis takes 0, 1 or 2 for rbK,
			// rbF and rbO, and diabetes takes 0 for rbYes and 1 for both rbNo and rbNotKnow. With
			// nothing checked, the fields keep the Glucose defaults.
			Glucose glucoseDatas = new Glucose();
			
			if(owner.radioLimosis.getCheckedRadioButtonId()==R.id.rbK)
				glucoseDatas.limosis =0;
			else if(owner.radioLimosis.getCheckedRadioButtonId()==R.id.rbF){
				glucoseDatas.limosis = 1;
			}
			else if(owner.radioLimosis.getCheckedRadioButtonId()==R.id.rbO){
				glucoseDatas.limosis = 2;
			}
			
			if(owner.radioDiabetes.getCheckedRadioButtonId()==R.id.rbYes)
				glucoseDatas.diabetes =0;
			else if(owner.radioDiabetes.getCheckedRadioButtonId()==R.id.rbNo){
				glucoseDatas.diabetes = 1;
			}
			else if(owner.radioDiabetes.getCheckedRadioButtonId()==R.id.rbNotKnow){
				glucoseDatas.diabetes = 1;
			}
			
			
			if (owner.input1.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			// The accepted range is exclusive: above 0 and below 20.
			if ((Float.parseFloat(owner.input1.getText().toString()) <= 0)||(Float.parseFloat(owner.input1.getText().toString()) >= 20)) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			GlucoseStore glucoseStore = GlucoseStore.getInstance(owner.getActivity());
			
			glucoseDatas.glucose= Float.parseFloat(owner.input1.getText().toString());
			glucoseDatas.createTime = createTime;
			glucoseDatas.updateTime = timeStamp;
			glucoseStore.save(glucoseDatas);
			owner.listener.onPicked();
			owner.loadPrimaryData();
		}
			break;
		case 1: // 运动
		{
			if (owner.input1.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "\u8bf7\u8f93\u5165\u8fd0\u52a8\u9879\u76ee", Toast.LENGTH_SHORT).show();
				return;
			}

			if (owner.input2.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "\u8bf7\u8f93\u5165\u8fd0\u52a8\u65f6\u95f4", Toast.LENGTH_SHORT).show();
				return;
			}
			CaloriesStore store = CaloriesStore.getInstance(owner.getActivity());
			Exercise calory = new Exercise();
			
			// Duration is parsed before the upper check, so 480 is accepted and 481 rejected.
			int duration = Integer.parseInt(owner.input2.getText().toString());
			// The picked sport is one of R.array.sport_type_text_list, in exerciseType order.
			String[] sports = owner.getActivity().getResources().getStringArray(R.array.sport_type_text_list);
			
			if(duration > 480)
			{
				Toast.makeText(owner.getActivity(), "\u8bf7\u8f93\u5165\u5408\u9002\u7684\u8fd0\u52a8\u65f6\u95f4", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Each sport has its own factor per unit of duration, truncated by the int cast: for
			// sports[1] and a duration of 30, 6.7*30 gives 201 calories. If input1 matches no
			// entry, exerciseType and calories keep their Exercise defaults.
			if(sports[0].equals(owner.input1.getText().toString())){
				calory.exerciseType = 0;
				calory.calories = (int) (1.45*duration);
			}
			if(sports[1].equals(owner.input1.getText().toString())){
				calory.exerciseType = 1;
				calory.calories = (int) (6.7*duration);
			}
			if(sports[2].equals(owner.input1.getText().toString())){
				calory.exerciseType = 2;
				calory.calories = (int) (9.1*duration);
			}
			if(sports[3].equals(owner.input1.getText().toString())){
				calory.exerciseType = 3;
				calory.calories = (int) (4.6*duration);
			}
			if(sports[4].equals(owner.input1.getText().toString())){
				calory.exerciseType = 4;
				calory.calories = (int) (11*duration);
			}
			
			if(calory.calories > 8000)
			{
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			calory.duration = duration;
			calory.createTime = createTime;
			calory.updateTime = timeStamp;
			store.saveExercise(calory);
			owner.listener.onPicked();
			owner.loadPrimaryData();
		}
			break;
		case 3: { // 体温
			if (owner.input1.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			// Temperature must be above 0 and below 40, with both bounds exclusive.
			if ((Float.parseFloat(owner.input1.getText().toString()) <= 0)
					|| (Float.parseFloat(owner.input1.getText().toString()) >= 40)) {
				Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			TemperatureDao.getInstance(owner.getActivity()).saveTemperature(Float.parseFloat(owner.input1.getText().toString()),createTime,timeStamp);
			owner.listener.onPicked();
			owner.loadPrimaryData();
		}
		
			break;
		case 6: { // 心率
			if (owner.input1.getText().toString().equals("")) {
				Toast.makeText(owner.getActivity(), "\u8bf7\u8f93\u5165\u5fc3\u7387\u503c", Toast.LENGTH_SHORT).show();
				return;
			}

			if ((Integer.parseInt(owner.input1.getText().toString()) <= 0)||(Integer.parseInt(owner.input1.getText().toString()) >= 200)) {
				Toast.makeText(owner.getActivity(), "\u8bf7\u8f93\u5165\u5408\u9002\u7684\u5fc3\u7387\u503c", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Heart-rate-only readings reuse BpHeart, with sbp and dbp left at their defaults.
			BpHeartStore store = BpHeartStore.getInstance(owner.getActivity());
			BpHeart bh = new BpHeart();
			bh.heartRate= Integer.parseInt(owner.input1.getText().toString());
			bh.createTime = createTime;
			bh.updateTime = timeStamp;
			store.save(bh);
			owner.listener.onPicked();
			owner.loadPrimaryData();

		}
			break;
		}
		// 操作结束，关闭当前添加数据的界面
		FragmentHelper.popFragment(owner.getActivity());
	}

}
