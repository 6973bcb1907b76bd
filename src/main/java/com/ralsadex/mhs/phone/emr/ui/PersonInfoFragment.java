/*
 * Shows one member's personal details, latest body metrics, glucose and blood pressure, plus three
 * habit checkboxes, and writes habit changes straight to the database. onResume starts a chain of
 * AsyncTasks in the order habits, person, body metrics, glucose, blood pressure. In each task the
 * query runs in the background, and onPostExecute stores the result in a field, redraws it and
 * starts the next task. The record fields, DAOs and both dialogs are package-private because
 * PersonAddListener, PersonSaveListener, HealthAddListener and HealthSaveListener read and replace
 * them. onCreate must run before onCreateView, which needs activity and relationList.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.BmiDao;
import com.ralsadex.mhs.phone.emr.db.BpDao;
import com.ralsadex.mhs.phone.emr.db.GlucoseDao;
import com.ralsadex.mhs.phone.emr.db.HabitDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.dialog.HealthInfoDialog;
import com.ralsadex.mhs.phone.emr.dialog.PersonInfoDialog;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.emr.view.BodyMassIndexMeter;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonInfoFragment extends PhoneFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Each DAO is opened right before a query or write and closed afterwards, by this class and by
	 * the listeners.
	 */
	MemberDao personDao;
	BmiDao bodyMetricsDao;
	BpDao bloodPressureDao;
	GlucoseDao glucoseDao;
	private HabitDao habitDao;
	
	PersonInfoDialog personPanel;
	/**
	 * The member last loaded or saved; null until PersonLoadTask finishes.
	 */
	EMR.Member person;
	
	HealthInfoDialog healthPanel;
	/**
	 * The records currently shown; each stays null until its load task ends or the health dialog
	 * saves.
	 */
	EMR.BodyMetric bodyMetrics;
	EMR.Pressure bloodPressure;
	EMR.Height glucose;
	
	/**
	 * -1 until onResume reads the "personId" argument, which also falls back to -1 when absent.
	 */
	int personId = -1;
	private ArrayList<EMR.Relation> relationList=null;
	
	private CheckBox smokeCheck;
	private CheckBox drinkCheck;
	private CheckBox vegetarianCheck;
	
	private ImageView addPersonIcon;
	private ImageView addHealthIcon;
	private ScrollView scrollView;
	
	public PersonInfoFragment()
	{
		super();
		// tag labels the log line written in onResume.
		tag=PersonInfoFragment.class.getSimpleName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is set first because every DAO constructor below takes it.
		activity = getActivity();
		
		personDao = new MemberDao(activity);
		bodyMetricsDao = new BmiDao(activity);
		bloodPressureDao = new BpDao(activity);
		glucoseDao = new GlucoseDao(activity);
		habitDao = new HabitDao(activity);
		
		// The cast assumes the host is EMRMemberDetailsAct and throws ClassCastException
		// otherwise; relations are read here so onCreateView can pass them to the person dialog.
		relationList = ((EMRMemberDetailsAct)getActivity()).relations;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_detail_person_info, container, false);
		
		// personListener and healthListener are field initializers that run at construction, so
		// they are already set when the dialogs receive them here.
		personPanel = new PersonInfoDialog(activity, rootView);
		personPanel.setListener(personListener);
		personPanel.setRelations(relationList);
		
		healthPanel = new HealthInfoDialog(activity, rootView); 
		healthPanel.setListener(healthListener);
		
		initViews();
		
		return rootView;
	}

	private void initViews() {
		ViewGroup parent = null;
		
		// Init panel - personal information
		parent = (ViewGroup)rootView.findViewById(R.id.lay_block_person_info);
		((TextView)parent.findViewById(R.id.txt_title)).setText(activity.getString(R.string.title_person_info));
		
		scrollView = (ScrollView)rootView.findViewById(R.id.vScrollView);
		addPersonIcon = (ImageView)parent.findViewById(R.id.icon_add_new);
		addPersonIcon.setVisibility(View.VISIBLE);
		// Listeners receive the fragment itself so they can reach its dialogs, DAOs and record
		// fields.
		addPersonIcon.setOnClickListener(new PersonAddListener(this));
		
		// Init panel - health information
		parent = (ViewGroup)rootView.findViewById(R.id.lay_block_health_info);
		((TextView)parent.findViewById(R.id.txt_title)).setText(activity.getString(R.string.title_health_info));
		
		addHealthIcon = (ImageView)parent.findViewById(R.id.icon_add_new);
		addHealthIcon.setVisibility(View.VISIBLE);
		addHealthIcon.setOnClickListener(new HealthAddListener(this));
		
		// Init panel - habits
		parent = (ViewGroup)rootView.findViewById(R.id.lay_block_habits);
		((TextView)parent.findViewById(R.id.txt_title)).setText(activity.getString(R.string.title_habit_info));
		
		// No checked-change listener is set here; HabitLoadTask attaches it, so toggles made
		// before habits load write nothing.
		smokeCheck = (CheckBox)rootView.findViewById(R.id.chk_habit_smoke);
		drinkCheck = (CheckBox)rootView.findViewById(R.id.chk_habit_drink);
		vegetarianCheck = (CheckBox)rootView.findViewById(R.id.chk_habit_vegetarian);
	}
	
	void showPerson(EMR.Member person)
	{
		// A null person leaves the earlier text on screen.
		if( person==null ) return;
		
		((TextView)rootView.findViewById(R.id.txt_birthdate)).setText(person.birthdate);
		((TextView)rootView.findViewById(R.id.txt_age)).setText(String.valueOf(AgeUtil.getAge(person.birthdate)));
		// sex 0 shows male and any other value female; likewise, marry 0 shows no and any other
		// value yes.
		if( person.sex == 0 )
			((TextView)rootView.findViewById(R.id.txt_gender)).setText(R.string.label_gender_male);
		else 
			((TextView)rootView.findViewById(R.id.txt_gender)).setText(R.string.label_gender_female);
		if( person.marry == 0 )
			((TextView)rootView.findViewById(R.id.txt_marriage)).setText(R.string.label_marriage_no);
		else 
			((TextView)rootView.findViewById(R.id.txt_marriage)).setText(R.string.label_marriage_yes);
		
		final String[] relations = activity.getResources().getStringArray(R.array.member_relationship);
		TextView etRelation = (TextView) rootView.findViewById(R.id.txt_relation);
		// The array lookup happens only for an in-range index, so relation 7 with a 5-entry array
		// keeps the previous text; relation 0 is then overwritten with the "myself" label whatever
		// the array holds.
		if( person.relation < relations.length )
		{
			etRelation.setText(relations[person.relation]);
		}
		if( person.relation == 0 )
		{
			etRelation.setText(R.string.label_relation_myself);
		}

		// A null blood type, or the literal text "null" in any case, becomes empty before
		// uppercasing.
		String blood = ( person.blood==null || "null".equalsIgnoreCase(person.blood) ) ? "" : person.blood;
		((TextView)rootView.findViewById(R.id.txt_blood_type)).setText(blood.toUpperCase());
		
		// Unlike blood, a null phone passes through to setText and only the literal text "null" is
		// blanked; the address below follows the same rule.
		String phone = ( person.phone!=null && "null".equalsIgnoreCase(person.phone) ) ? "" : person.phone;
		((TextView)rootView.findViewById(R.id.txt_contact_phone)).setText(phone);
		
		String address = ( person.address!=null && "null".equalsIgnoreCase(person.address) ) ? "" : person.address;
		((TextView)rootView.findViewById(R.id.txt_contact_address)).setText(address);
	}
	
	void showBodyMetrics(EMR.BodyMetric body)
	{
		// A null body leaves the earlier values; a null width or ratio is shown as the text "null"
		// by String.valueOf.
		if( body==null ) return;
		
		((TextView)rootView.findViewById(R.id.txt_height)).setText(String.valueOf(body.width));
		((TextView)rootView.findViewById(R.id.txt_weight)).setText(String.valueOf(body.ratio));
    	((BodyMassIndexMeter)rootView.findViewById(R.id.bmiMeter)).setProgress(body.score);
	}
	
	void showBloodPressure(EMR.Pressure pressure)
	{
		if( pressure==null ) return;
		
		((TextView)rootView.findViewById(R.id.txt_blood_pressure)).setText(String.format(activity.getString(R.string.label_bp_value), pressure.second, pressure.third));
	}
	
	void showGlucose(EMR.Height glucose)
	{
		if( glucose==null ) return;
		
		((TextView)rootView.findViewById(R.id.txt_glucose)).setText(String.valueOf(glucose.weight));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The argument is read on every resume, so returning to the fragment reloads everything
		// for the current argument.
		this.personId = getArguments().getInt("personId", -1);
		
		Logger.d(tag, "personId=" + this.personId);
		
		// Starts the load chain; the tasks run one after another because each starts the next only
		// in onPostExecute.
		new HabitLoadTask().execute(personId);

	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Habit codes are 0 for smoke, 1 for drink and 2 for vegetarian; any other view leaves -1.
		int habit = -1;
		int id = buttonView.getId(); 
		if( id == R.id.chk_habit_smoke ) 
			habit = 0;
		else if( id == R.id.chk_habit_drink )
			habit = 1;
		else if( id == R.id.chk_habit_vegetarian )
			habit = 2;
		
		habitDao.open();
		try
		{
			// An existing counter for this member and habit is updated; otherwise a new one is
			// inserted.
			EMR.Counter c = habitDao.findByMemberAndHabit(personId, habit);
			if( c == null )
			{
				c = new EMR.Counter();
				// min holds the member id and max the habit code. average is 0 when checked and 1
				// when unchecked, the same mapping HabitLoadTask reads back, so checking smoke
				// stores max 0 and average 0.
				c.min = personId;
				c.max = habit;
				c.average = isChecked ? 0 : 1;
				c.sync = 0;
				c.createDate = DateFormats.DATE_FORMAT_LONG.format(new Date());
				c.updateTime = System.currentTimeMillis();
				habitDao.insert(c);
			}
			else
			{
				c.average = isChecked ? 0 : 1;
				c.sync = 0;
				c.updateTime = System.currentTimeMillis();
				habitDao.update(c);
			}
		}
		catch(Exception e)
		{}
		finally
		{
			habitDao.close();
		}
	}

	/**
	 * Runs after habits load: reads the member by id off the main thread, then stores and shows it
	 * and starts BodyMetricsLoadTask.
	 */
	class PersonLoadTask extends AsyncTask<Integer, Void, EMR.Member>
	{
		@Override
		protected EMR.Member doInBackground(Integer... personId) 
		{
			EMR.Member person = null;
			personDao.open();
			try
			{
				// The parameter personId shadows the fragment field inside this method; an
				// exception leaves person null, which showPerson ignores.
				person = personDao.queryByPersonId(personId[0]);
			}
			catch(Exception e)
			{}
			finally
			{
				personDao.close();
			}
			return person;
		}
		
		@Override
		protected void onPostExecute(EMR.Member result)
		{
			person = result;
			
			showPerson(person);
			
			// Here personId is the fragment's field again, since onPostExecute has no parameter of
			// that name.
			new BodyMetricsLoadTask().execute(personId);
		}

	}
	
	/**
	 * Loads the member's latest body metrics, then hands off to GlucoseLoadTask.
	 */
	class BodyMetricsLoadTask extends AsyncTask<Integer,Void,EMR.BodyMetric>
	{
		@Override
		protected EMR.BodyMetric doInBackground(Integer... memberId) {
			EMR.BodyMetric metrics = null;
			bodyMetricsDao.open();
			try
			{
				metrics = bodyMetricsDao.findLatestByMember(memberId[0]);
			}
			catch(Exception e)
			{}
			finally
			{
				bodyMetricsDao.close();
			}
			return metrics;
		}
		
		@Override
		protected void onPostExecute(EMR.BodyMetric result)
		{
			bodyMetrics = result;
			
			showBodyMetrics(bodyMetrics);
			
			new GlucoseLoadTask().execute(personId);
		}
	}
	
	/**
	 * The last task in the chain; it starts nothing after showing the latest blood pressure.
	 */
	class BloodPressureLoadTask extends AsyncTask<Integer,Void,EMR.Pressure>
	{
		@Override
		protected EMR.Pressure doInBackground(Integer... params) {
			EMR.Pressure bp = null;
			bloodPressureDao.open();
			try
			{
				bp = bloodPressureDao.findLatestByMember(params[0]);
			}
			catch(Exception e)
			{}
			finally
			{
				bloodPressureDao.close();
			}
			return bp;
		}
		
		@Override
		protected void onPostExecute(EMR.Pressure result)
		{
			bloodPressure = result;
			
			showBloodPressure(bloodPressure);
		}
	}
	
	/**
	 * Reads glucose with findByMemberId, then starts BloodPressureLoadTask.
	 */
	class GlucoseLoadTask extends AsyncTask<Integer,Void,EMR.Height>
	{
		@Override
		protected EMR.Height doInBackground(Integer... params) {
			EMR.Height glucose = null;
			glucoseDao.open();
			try
			{
				glucose = glucoseDao.findByMemberId(params[0]);
			}
			catch(Exception e)
			{}
			finally
			{
				glucoseDao.close();
			}
			return glucose;
		}
		
		@Override
		protected void onPostExecute(EMR.Height result)
		{
			glucose = result;
			
			showGlucose(glucose);
			
			new BloodPressureLoadTask().execute(personId);
		}
	}
	
	/**
	 * Head of the chain: sets the checkboxes from stored habit counters, then starts
	 * PersonLoadTask.
	 */
	class HabitLoadTask extends AsyncTask<Integer, Void, List<EMR.Counter>>
	{
		@Override
		protected List<EMR.Counter> doInBackground(Integer... memberId) {
			List<EMR.Counter> list = null;
			habitDao.open();
			try
			{
				list = habitDao.listByMember(memberId[0]);
			}
			catch(Exception e)
			{}
			finally
			{
				habitDao.close();
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<EMR.Counter> result)
		{
			// Listeners are removed so the setChecked calls below do not reach onCheckedChanged
			// and write the loaded values back to the database.
			smokeCheck.setOnCheckedChangeListener(null);
			drinkCheck.setOnCheckedChangeListener(null);
			vegetarianCheck.setOnCheckedChangeListener(null);
			// A null list leaves the boxes as they were; counters whose max is not 0, 1 or 2 are
			// skipped.
			if( result != null )
			for(EMR.Counter c: result)
			{
				if( c.max == 0 )
					smokeCheck.setChecked( c.average==0 );
				else if( c.max == 1 )
					drinkCheck.setChecked( c.average==0 );
				else if( c.max == 2 )
					vegetarianCheck.setChecked( c.average==0 );
			}
			smokeCheck.setOnCheckedChangeListener(PersonInfoFragment.this);
			drinkCheck.setOnCheckedChangeListener(PersonInfoFragment.this);
			vegetarianCheck.setOnCheckedChangeListener(PersonInfoFragment.this);
			
			new PersonLoadTask().execute(personId);
		}
	}
	

	// event listeners of person panel
	
	private PersonInfoDialog.PersonInfoListener personListener = new PersonSaveListener(this);
	
	// event listeners of health panel
	
	private HealthInfoDialog.HealthInfoListener healthListener = new HealthSaveListener(this);
	
	@Override
	public void bindView2() {
		super.bindView2();
		
		// The theme color, falling back to the title_bar_bg resource color, tints the title and
		// divider of all three blocks.
		int titleColor = ThemeManager.getColor(activity, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
		ViewGroup titleBar = (ViewGroup) rootView.findViewById(R.id.lay_block_person_info);
		((TextView)titleBar.findViewById(R.id.txt_title)).setTextColor(titleColor);
		titleBar.findViewById(R.id.decoratedLine).setBackgroundColor(titleColor);
		
		titleBar = (ViewGroup) rootView.findViewById(R.id.lay_block_habits);
		((TextView)titleBar.findViewById(R.id.txt_title)).setTextColor(titleColor);
		titleBar.findViewById(R.id.decoratedLine).setBackgroundColor(titleColor);
		
		titleBar = (ViewGroup) rootView.findViewById(R.id.lay_block_health_info);
		((TextView)titleBar.findViewById(R.id.txt_title)).setTextColor(titleColor);
		titleBar.findViewById(R.id.decoratedLine).setBackgroundColor(titleColor);
		
		// Both add icons use the same edit drawable.
		addPersonIcon.setImageDrawable(ThemeManager.getDrawable(activity, "ic_emr_edit", R.drawable.icon_edit));
		addHealthIcon.setImageDrawable(ThemeManager.getDrawable(activity, "ic_emr_edit", R.drawable.icon_edit));
		
		// Themed selectors go on top of each checkbox as compound drawables.
		Drawable d = ThemeManager.getDrawable(activity, "habit_smoke_selector", R.drawable.habit_smoke_selector);
		smokeCheck.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		d = ThemeManager.getDrawable(activity, "habit_drink_selector", R.drawable.habit_drink_selector);
		drinkCheck.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		d = ThemeManager.getDrawable(activity, "habit_vegan_selector", R.drawable.habit_vegan_selector);
		vegetarianCheck.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		
	}
}
