/*
 * Drives a form for rating a doctor: the user fills city, hospital, room and doctor through
 * autocomplete fields or picker screens, then sets three ratings and writes a comment before
 * submitting. A single Selection object holds the chosen names and ids. The text watchers,
 * item-click listeners, onActivityResult and ButtonClickListener all read and write it. Views are
 * built in onCreateView. onActivityCreated then loads the selection and attaches the watchers, and
 * onResume fills the fields from any preset values. Each level's search is keyed on the id chosen
 * one level up: hospitals by cityId, rooms by hospitalId, doctors by roomId.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.DiagnosisModels;
import com.ralsadex.mhs.phone.http.bean.doctor.Selection;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.ZeroAutoCompleteTextView;

public class AppraiseDoctorFragment extends PhoneFragment {
	/**
	 * Request codes ButtonClickListener passes to the ActivityLauncher pickers.
	 */
	static final int REQUEST_CITY = 1;
	static final int REQUEST_HOSPITAL = 2;
	static final int REQUEST_ROOM = 3;
	static final int REQUEST_DOCTOR = 4;

	private Button cityButton;
	private Button hospitalButton;
	private Button roomButton;
	private Button doctorButton;
	private Button submitButton;

	/**
	 * Each bar is given a maximum of 10 and a starting progress of 8 in initViews; on submit their
	 * raw progress values, 0 to 10, are sent as the three scores.
	 */
	RatingBar ratingBar1;
	RatingBar ratingBar2;
	RatingBar ratingBar3;

	/**
	 * Each field has a matching adapter for its suggestions and a matching watcher that keeps the
	 * selection in step with its text.
	 */
	ZeroAutoCompleteTextView cityView;
	ZeroAutoCompleteTextView hospitalView;
	ZeroAutoCompleteTextView roomView;
	ZeroAutoCompleteTextView doctorView;

	EditText commentEdit;

	/**
	 * Created empty in initViews. The city list is refilled from the local cityDao search, and the
	 * other three from ApiClient result callbacks.
	 */
	ArrayAdapter<String>			cityAdapter;
	ArrayAdapter<String>			hospitalAdapter;
	ArrayAdapter<String>			roomAdapter;
	ArrayAdapter<String>			doctorAdapter;

	/**
	 * Shared by every listener and callback. loadSelection makes it non-null before any watcher is
	 * attached, and the handlers rely on that order.
	 */
	Selection						selection	= null;

	/**
	 * Created together with api in loadSelection, only while cityDao is still null, so both exist
	 * once per fragment instance.
	 */
	DrugDao							cityDao;

	ApiClient						api;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.APPRAISE_DOCTOR;
		View view = inflater.inflate(R.layout.frg_main_appraise_doctor, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The selection must exist before the watchers are bound, because every text change,
		// including the programmatic ones in onResume, writes into it.
		loadSelection();
		bindTextWatchers();
		super.onActivityCreated(savedInstanceState);
	}

	private void bindTextWatchers() {
		cityView.addTextChangedListener(cityWatcher);
		hospitalView.addTextChangedListener(hospitalWatcher);
		roomView.addTextChangedListener(roomWatcher);
		doctorView.addTextChangedListener(doctorWatcher);
	}

	/**
	 * One instance serves all five buttons and branches on the clicked view's id.
	 */
	private View.OnClickListener	clickListener	= new ButtonClickListener(this);

	private void initViews(View view) {
		initTitleBar(view);

		cityButton = (Button) view.findViewById(R.id.vCityBtn);
		cityButton.setOnClickListener(clickListener);

		hospitalButton = (Button) view.findViewById(R.id.vHospitalBtn);
		hospitalButton.setOnClickListener(clickListener);

		roomButton = (Button) view.findViewById(R.id.vRoomBtn);
		roomButton.setOnClickListener(clickListener);

		doctorButton = (Button) view.findViewById(R.id.vDoctorBtn);
		doctorButton.setOnClickListener(clickListener);

		commentEdit = (EditText) view.findViewById(R.id.commentEditText);

		submitButton = (Button) view.findViewById(R.id.vSubmit);
		submitButton.setOnClickListener(clickListener);

		cityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dropdown_simple_1line_text);
		hospitalAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dropdown_simple_1line_text);
		roomAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dropdown_simple_1line_text);
		doctorAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_dropdown_simple_1line_text);

		// A progress of 8 out of a maximum of 10 is the preset score on each bar; getProgress
		// later returns the current 0 to 10 value.
		ratingBar1 = (RatingBar) view.findViewById(R.id.vRating1);
		ratingBar1.setMax(10);
		ratingBar1.setProgress(8);

		ratingBar2 = (RatingBar) view.findViewById(R.id.vRating2);
		ratingBar2.setMax(10);
		ratingBar2.setProgress(8);

		ratingBar3 = (RatingBar) view.findViewById(R.id.vRating3);
		ratingBar3.setMax(10);
		ratingBar3.setProgress(8);

		cityView = (ZeroAutoCompleteTextView) view.findViewById(R.id.vCity);
		cityView.setAdapter(cityAdapter);

		hospitalView = (ZeroAutoCompleteTextView) view.findViewById(R.id.vHospital);
		hospitalView.setAdapter(hospitalAdapter);

		roomView = (ZeroAutoCompleteTextView) view.findViewById(R.id.vRoom);
		roomView.setAdapter(roomAdapter);
		// Only the room and doctor fields get item-click listeners. City and hospital ids are
		// resolved only by their watchers' exact-name matching.
		roomView.setOnItemClickListener(new RegionItemClickListener(this));

		doctorView = (ZeroAutoCompleteTextView) view.findViewById(R.id.vDoctor);
		doctorView.setAdapter(doctorAdapter);
		doctorView.setOnItemClickListener(new DoctorItemClickListener(this));
	}

	private void initTitleBar(View view) {
		TitleBarHelper.setTitle(view, R.string.main_appraise_doctor_appraise);
		TitleBarHelper.setBackListener(view, new FinishClickListener3(this));
	}

	private void loadSelection() {
		if (cityDao == null) {
			cityDao = new DrugDao(getActivity());
			api = new ApiClient(getActivity());
		}

		// The preset selection comes from the hosting activity's intent extras under
		// ExtraKeys.doctorInfoKey.
		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {
			selection = (Selection) b.get(ExtraKeys.doctorInfoKey);
		}

		// Without an extra, a new Selection is built from five 0 longs, so later code can
		// dereference it.
		if (selection == null) {
			selection = new Selection(0l, 0l, 0l, 0l, 0l);
		}

	}

	@Override
	public void onResume() {
		// The fields are filled only in nesting order: hospital only when city is set, and room
		// only when hospital is set. The doctor field is never prefilled. Each setText fires that
		// field's watcher, which searches again and may rewrite the selection.
		if (selection != null && !TextUtils.isEmpty(selection.city)) {
			cityView.setText(selection.city);
			// Puts the cursor at the end of the restored city text.
			cityView.setSelection(cityView.getText().toString().length());
			if (!TextUtils.isEmpty(selection.hospital)) {
				hospitalView.setText(selection.hospital);
				if (!TextUtils.isEmpty(selection.room)) {
					roomView.setText(selection.room);
				}
			}
			// The text set above passes through the watchers and adapters, so any suggestion list
			// that opened is closed.
			dismissDropDowns();
		}
		super.onResume();
	}

	private void dismissDropDowns() {
		// Each view is null-checked before its dropdown is dismissed.
		if (cityView != null) {
			cityView.dismissDropDown();
		}
		if (hospitalView != null) {
			hospitalView.dismissDropDown();
		}
		if (roomView != null) {
			roomView.dismissDropDown();
		}
		if (doctorView != null) {
			doctorView.dismissDropDown();
		}
	}

	/**
	 * Called after a successful submit. It clears only the doctor and the comment; city, hospital,
	 * room and the three ratings stay as they were for the next appraisal.
	 */
	final void resetForm() {
		doctorView.setText("");
		commentEdit.setText("");
		selection.doctor = "";
		selection.doctorId = 0l;
		doctorAdapter.clear();
		dismissDropDowns();
	}

	/**
	 * A linear scan for the first option whose name equals name exactly, case-sensitive. It
	 * returns null when items is null or nothing matches, and name must be non-null.
	 */
	DiagnosisModels.Option findItemByName(DiagnosisModels.Option[] items, String name) {
		if (items == null) {
			return null;
		}
		for (int i = 0; i < items.length; i++) {
			if (name.equals(items[i].name)) {
				return items[i];
			}
		}
		return null;
	}

	/**
	 * Checks city, hospital, room, doctor and comment in that order, and stops at the first empty
	 * one with its hint toast. Only the text is checked, not the ids, so a typed doctor name with
	 * doctorId 0 passes.
	 */
	protected boolean validateInput() {
		if (StringUtils.isEmpty(cityView.getText().toString())) {
			showLongToast(getString(R.string.main_city_choose_hint));
			return false;
		}

		if (StringUtils.isEmpty(hospitalView.getText().toString())) {
			showLongToast(getString(R.string.main_hospital_choose_hint));
			return false;
		}

		if (StringUtils.isEmpty(roomView.getText().toString())) {
			showLongToast(getString(R.string.main_room_choose_hint));
			return false;
		}

		if (StringUtils.isEmpty(doctorView.getText().toString())) {
			showLongToast(getString(R.string.main_doctor_choose_hint));
			return false;
		}

		if (TextUtils.isEmpty(commentEdit.getText().toString())) {
			showLongToast(getString(R.string.main_appraise_content_hint));
			return false;
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results with data are used. The name is applied only if it is non-empty,
		// and the id only if it is above 0 (the default is 0), so a result without an id keeps the
		// previous one.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				long id = data.getLongExtra("id", 0l);
				String name = data.getStringExtra("name");

				// setText first runs the doctor watcher, which sets doctorId to 0 when the name is
				// not in its suggestions. The id assignment after it is what restores the picked
				// id; swapping the two would lose it.
				if (REQUEST_DOCTOR == requestCode) {
					if (StringUtils.isNotEmpty(name)) {
						doctorView.setText(name);
						selection.doctor = name;
					}
					if (id > 0) {
						selection.doctorId = id;
					}
				}

				// Here setText can set hospitalId to null in HospitalTextWatcher when the name
				// differs from the stored hospital, and the picked id then overwrites it.
				if (REQUEST_HOSPITAL == requestCode) {
					if (StringUtils.isNotEmpty(name)) {
						hospitalView.setText(name);
						selection.hospital = name;
					}
					if (id > 0) {
						selection.hospitalId = id;
					}
				}

				if (REQUEST_ROOM == requestCode) {
					if (StringUtils.isNotEmpty(name)) {
						roomView.setText(name);
						selection.room = name;
					}
					if (id > 0) {
						selection.roomId = id;
					}
				}

				if (REQUEST_CITY == requestCode) {
					if (StringUtils.isNotEmpty(name)) {
						cityView.setText(name);
						selection.city = name;
					}
					if (id > 0) {
						selection.cityId = id;
					}
				}

				dismissDropDowns();
			}
		}
	}

	/**
	 * Returns true for every pair, so each watcher queries on every text change; the lastText
	 * values passed in are not consulted.
	 */
	boolean shouldQuery(String oldText, String newText) {
		return true;
	}

	/**
	 * Built when the fragment is constructed. City and hospital watchers are top-level classes
	 * given this fragment; room and doctor watchers are inner classes.
	 */
	private TextWatcher			cityWatcher			= new CityTextWatcher(this);
	private TextWatcher			hospitalWatcher		= new HospitalTextWatcher(this);
	RoomTextWatcher				roomWatcher			= new RoomTextWatcher();
	DoctorTextWatcher			doctorWatcher		= new DoctorTextWatcher();

	class DoctorTextWatcher implements TextWatcher {
		/**
		 * Exposes the fragment to DoctorListCallback2, which reaches doctorAdapter through the
		 * watcher.
		 */
		final AppraiseDoctorFragment	fragment	= AppraiseDoctorFragment.this;
		/**
		 * Latest doctor search results, written by DoctorListCallback2 and read by
		 * afterTextChanged and DoctorItemClickListener.
		 */
		DiagnosisModels.Option[]	items;
		private String	lastText			= "";

		private DoctorTextWatcher() {
		}

		/**
		 * @return the items
		 */
		public DiagnosisModels.Option[] getItems() {
			return items;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if (shouldQuery(lastText, text)) {
				// Empty text skips the search, unlike the room watcher, so clearing the field
				// keeps the old suggestions until resetForm clears them.
				if (!TextUtils.isEmpty(text)) {
					// Search type 3, keyed on selection.roomId; the results arrive in
					// DoctorListCallback2.
					api.searchItems(3, selection.roomId, text, new DoctorListCallback2(this));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Unlike the room and hospital watchers, this one always stores the text as the doctor
			// name, even when it equals the current doctor.
			lastText = s.toString();
			DiagnosisModels.Option item = findItemByName(items, lastText);

			// Text that matches no suggestion clears the doctorId.
			selection.doctor = lastText;
			if (item != null) {
				selection.doctorId = item.id;
			} else {
				selection.doctorId = 0l;
			}
		}
	}

	class RoomTextWatcher implements TextWatcher {
		final AppraiseDoctorFragment	fragment	= AppraiseDoctorFragment.this;
		DiagnosisModels.Option[]	items;
		private String lastText = "";

		private RoomTextWatcher() {
		}

		/**
		 * @return the items
		 */
		public DiagnosisModels.Option[] getItems() {
			return items;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if (shouldQuery(lastText, text)) {
				// A null hospitalId, set by HospitalTextWatcher when the hospital text stops
				// matching, skips the type-2 room search. Empty text is still queried.
				if (selection.hospitalId != null) {
					api.searchItems(2, selection.hospitalId, text, new RoomListCallback(this));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			lastText = s.toString();
			DiagnosisModels.Option item = findItemByName(items, lastText);
			// Text that matches no suggestion and differs from the current room clears the roomId.
			if (item != null) {
				selection.roomId = item.id;
			} else if (!lastText.equals(selection.room)) {
				selection.roomId = 0l;
			}

			// The name is stored only after the id decision, because the comparison above needs
			// the previous room name.
			selection.room = lastText;
		}
	}

	@Override
	public void bindView2() {
		// The four text fields are themed first. The four picker buttons share one background
		// drawable, and submit gets a different one.
		ThemeManager.bindView(context, cityView);
		ThemeManager.bindView(context, hospitalView);
		ThemeManager.bindView(context, roomView);
		ThemeManager.bindView(context, doctorView);
		ThemeManager.bindView(context, commentEdit);
		cityButton.setBackgroundDrawable(ThemeManager.getTheme(context).getDrawable(context, "slc_master_color_btn_bg"));
		hospitalButton.setBackgroundDrawable(ThemeManager.getTheme(context).getDrawable(context, "slc_master_color_btn_bg"));
		roomButton.setBackgroundDrawable(ThemeManager.getTheme(context).getDrawable(context, "slc_master_color_btn_bg"));
		doctorButton.setBackgroundDrawable(ThemeManager.getTheme(context).getDrawable(context, "slc_master_color_btn_bg"));
		submitButton.setBackgroundDrawable(ThemeManager.getTheme(context).getDrawable(context, "slc_master_color_btn_sd_bg"));
		super.bindView2();
	}
}
