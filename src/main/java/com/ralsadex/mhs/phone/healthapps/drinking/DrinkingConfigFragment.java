/*
 * Shows a settings panel for gender, age, weight and season, filled from the current user's stored
 * drink config, with a reference daily volume computed from those values. Each control has a small
 * listener class that writes into mConfig and calls updateVolumeText, so the target follows every
 * change. The OK, cancel and outside-touch listeners all end by calling finishListener, which the
 * caller sets through showDatePicker; until then OK and cancel do nothing and outside touches are
 * only consumed. bindViews reads mConfig, which onCreate loads.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthapps.bean.DrinkConfig;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.view.RulerView;
import com.ralsadex.mhs.phone.view.SegmentedRadioGroup;
import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;

/**
 * 喝水配置界面
 *
 */
public class DrinkingConfigFragment extends PhoneFragment
{
    private static final String LOG_TAG = "DrinkingConfigFragment";
    
	/**
	 * Current user read in onCreate; OkClickListener applies mConfig to it and saves the result.
	 */
	UserInfo 	mCurrentUser = null;
	/**
	 * Working copy edited by the control listeners; OkClickListener is what persists it.
	 */
	DrinkConfig mConfig = null;
	
	/**
	 * Null until showDatePicker is called; every close path checks it before calling.
	 */
	OnFinishListener finishListener = null;
	/**
	 * Only stores the listener; it shows nothing by itself.
	 */
	public void showDatePicker(OnFinishListener parListener) {
		finishListener = parListener;
	}

	public interface OnFinishListener {
		public void onFinished();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentUser = UserMgr.getCurrentUser(context);
		Logger.log(LOG_TAG, "mCurrentUser=" + mCurrentUser.weight + ", " + mCurrentUser.male);
		// DrinkConfig.load takes the user, so the config is read only after the user lookup above.
		mConfig = DrinkConfig.load(getActivity(), mCurrentUser);
		Logger.log(LOG_TAG, "read mConfig=" + mConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_apps_drinking_config, container, false);
		
		// Touching outside the panel closes it.
		view.setOnTouchListener(new RootTouchListener(this));
		
		// Touches inside the panel are consumed.
		View allLayout = view.findViewById(R.id.all_layout);
		allLayout.setOnTouchListener(new AllLayoutTouchListener(this));
		
		bindViews(view);
		return view;
	}

	/**
	 * Attaches each listener before setting the control's starting value from mConfig, so setting
	 * those values may already run the listeners and write the same values back; updateVolumeText
	 * skips those early calls because targetVolumeView is still null.
	 */
	private void bindViews(View view) {
		// Yes button.
		View yesBtn = view.findViewById(R.id.ok);
		yesBtn.setOnClickListener(new OkClickListener(this));
		
		// No button.
		View noBtn = view.findViewById(R.id.cancel);
		noBtn.setOnClickListener(new CancelClickListener2(this));
		
		// Gender.
		SegmentedRadioGroup radioGroup = (SegmentedRadioGroup)view.findViewById(R.id.segment_text);
		radioGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
		// true checks the male button, false the female one.
		radioGroup.check(mConfig.male ? R.id.button_male : R.id.button_female);
		
		// Age wheel.
		AbstractWheel ageWheel = (AbstractWheel) view.findViewById(R.id.age_horizontal);
        // Ages 1 to 120 map to wheel items 0 to 119, so age 30 sits at item 29.
        // AgeWheelListener adds the 1 back.
        NumericWheelAdapter numericWheelAdapter =  new NumericWheelAdapter(getActivity(), 1, 120, "%d");
        numericWheelAdapter.setItemResource(R.layout.wheel_text_centered_hor);
        numericWheelAdapter.setItemTextResource(R.id.text);
        ageWheel.setViewAdapter(numericWheelAdapter);
        ageWheel.addChangingListener(new AgeWheelListener(this));
        ageWheel.setCurrentItem(mConfig.age - 1);
        
        // Weight wheel.
        AbstractWheel weightWheel = (AbstractWheel) view.findViewById(R.id.weight_horizontal);
        // Weights 3 to 250 map to items 0 to 247, so weight 60 sits at item 57.
        // WeightWheelListener adds the 3 back.
        NumericWheelAdapter numericWheelAdapter2 =  new NumericWheelAdapter(getActivity(), 3, 250, "%d");
        numericWheelAdapter2.setItemResource(R.layout.wheel_text_centered_hor);
        numericWheelAdapter2.setItemTextResource(R.id.text);
        weightWheel.setViewAdapter(numericWheelAdapter2);
        weightWheel.addChangingListener(new WeightWheelListener(this));
        weightWheel.setCurrentItem(mConfig.weight - 3);
        
        // Ruler view.
        RulerView rulerView = (RulerView) view.findViewById(R.id.weight_ruler_view);
        rulerView.setRange(3, 250);
        rulerView.setOnValueChangedListener(new RulerListener(this));
        
        rulerView.setCurrentValue(mConfig.weight - 3);
        
        // Season.
		SegmentedRadioGroup radioGroupSeason = (SegmentedRadioGroup) view.findViewById(R.id.season_text);
		radioGroupSeason.setOnCheckedChangeListener(new SeasonCheckListener(this));
		// A stored season outside 0 to 3 falls back to the spring button.
		radioGroupSeason.check(seasonToRadioId(mConfig.season));
		
		// Target
		
		
		targetVolumeView = (TextView)view.findViewById(R.id.target_volume);
		// The first target text is set here, since updateVolumeText skipped until targetVolumeView
		// was assigned just above.
		String message = String.format(getResources().getString(R.string.reference_volume), CommonUtils.computeDailyTarget(mConfig) + getString(R.string.ml));
		targetVolumeView.setText(message);
	}
    
    /**
     * Null until bindViews finds it; updateVolumeText relies on that to ignore calls made during
     * setup.
     */
    private TextView targetVolumeView = null;
    
    /**
     * Recomputes the target from the current mConfig and formats it into the reference string with
     * the ml text appended, so a target of 2000 is shown as 2000 followed by that unit.
     */
    final void updateVolumeText() {
    	if (targetVolumeView != null) {
    		String message = String.format(getResources().getString(R.string.reference_volume), CommonUtils.computeDailyTarget(mConfig) + getString(R.string.ml));
    		targetVolumeView.setText(message);
    	}
    }
    
    /**
     * Maps a season button id to 0 for spring through 3 for winter; any other id gives -1, which
     * SeasonCheckListener stores as it is.
     */
    final int radioIdToSeason(int parRadioId) {
    	int intSeason = -1;
    	if (parRadioId == R.id.button_spring) {
    		intSeason = 0;
    	} else if (parRadioId == R.id.button_summer) {
    		intSeason = 1;
    	} else if (parRadioId == R.id.button_autumn) {
    		intSeason = 2;
    	} else if (parRadioId == R.id.button_winter) {
    		intSeason = 3;
    	}
    	return intSeason;
    }
    
    /**
     * Reverse of radioIdToSeason, except that an unknown season, including -1, selects the spring
     * button.
     */
    private int seasonToRadioId(int parSeason) {
    	int intRadioId = R.id.button_spring;
    	switch (parSeason) {
    	case 0:
    		intRadioId = R.id.button_spring;
    		break;
    	case 1:
    		intRadioId = R.id.button_summer;
    		break;
    	case 2:
    		intRadioId = R.id.button_autumn;
    		break;
    	case 3:
    		intRadioId = R.id.button_winter;
    		break;
    	}
    	return intRadioId;
    }
    
	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
}
