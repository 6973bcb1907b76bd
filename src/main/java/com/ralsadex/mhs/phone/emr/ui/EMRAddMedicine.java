/*
 * Screen for choosing a medicine and recording how it worked, returned to the caller as an
 * activity result. The drug is chosen through MedicineSelectDialog, whose listener,
 * MedicineLoadCallback, is built with this activity. drugId starts at -1, and the confirm button
 * refuses to finish until it holds 0 or more. Confirm packs every field into the result intent
 * with RESULT_OK, and back returns RESULT_CANCELED with no data.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.dialog.MedicineSelectDialog;
import com.ralsadex.mhs.phone.theme.ThemeManager;

public class EMRAddMedicine extends BaseModulesActivity implements View.OnClickListener
{
	private ViewGroup selectLayout;
	private ViewGroup historyLayout;
	private ViewGroup treatmentLayout;
	TextView medicineNameView;
	TextView vendorNameView;
	private EditText descriptionInput;
	private RadioGroup effectGroup;
	private EditText frequencyInput;
	private EditText dosageInput;

	private Spinner formSpinner;
	private View confirmButton;

	private int requestCode = 0;
	private Toast toast;
	/**
	 * -1 means no medicine has been chosen; the confirm branch tests drugId < 0, so any
	 * non-negative id counts as chosen.
	 */
	long drugId = -1;

	MedicineSelectDialog presenter;
	/**
	 * Built during field initialization, before onCreate runs; it is attached to the dialog only
	 * after the dialog exists in onCreate.
	 */
	private MedicineSelectDialog.OnMedicineSelectedListener selectListener = new MedicineLoadCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		tag = EMRAddMedicine.class.getSimpleName();
		// ADJUST_PAN pans the window to keep the focused input visible instead of resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		rootView = View.inflate(this, R.layout.activity_emr_add_medicine, null);
		setContentView(rootView);
		// The dialog takes rootView, so it can only be created after the layout is inflated and
		// set as content.
		presenter = new MedicineSelectDialog(this, rootView);
		presenter.setListener(selectListener);

		initViews();
	}

	protected void initViews()
	{
		TextView titleText = (TextView)findViewById(R.id.txt_title);
		titleText.setText(getResources().getString(R.string.title_add_medicine));

		selectLayout = (ViewGroup)findViewById(R.id.lay_select_medicine);
		selectLayout.setOnClickListener(this);

		historyLayout = (ViewGroup)findViewById(R.id.lay_edit_med_history);
		treatmentLayout = (ViewGroup)findViewById(R.id.lay_edit_treatment_med);

		// Only the history editing section is shown on this screen; the treatment section stays
		// gone.
		historyLayout.setVisibility(View.VISIBLE);
		treatmentLayout.setVisibility(View.GONE);

		medicineNameView = (TextView)findViewById(R.id.txt_medicine_name);
		vendorNameView = (TextView)findViewById(R.id.txt_vendor_name);
		descriptionInput = (EditText)findViewById(R.id.edit_description);
		effectGroup = (RadioGroup)findViewById(R.id.opt_efficiency);
		frequencyInput = (EditText)findViewById(R.id.edit_frequency);
		dosageInput = (EditText)findViewById(R.id.edit_dosage);
		dosageInput.addTextChangedListener(new DecimalInputWatcher(this));
		formSpinner = (Spinner)findViewById(R.id.opt_form);

		ImageButton backBtn = (ImageButton)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);

		// The cast means btn_ok in this layout must be a ViewGroup, otherwise a ClassCastException
		// is thrown here.
		confirmButton = (ViewGroup)findViewById(R.id.btn_ok);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Intent intent = getIntent();
		// Read in onResume, so it is taken from the launching intent again on every resume; -1
		// when the caller set no such extra.
		requestCode = intent.getIntExtra("requestCode", -1);
		Logger.d(tag, "requestCode=" + requestCode);

	}

	@Override
	public void onClick(View view)
	{

		int id = view.getId();
		if (id == R.id.btn_ok)
		{
			// 必须先选择药品
			if (drugId < 0)
			{
				toast = Toast.makeText(this, getText(R.string.label_select_medicine), Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

			// Defaults to 0, so when no button is checked (getCheckedRadioButtonId returns -1) the
			// result is the same as ineffective.
			int effect = 0;
			int checkId = effectGroup.getCheckedRadioButtonId();
			if (checkId == R.id.radio_ineffective)
			{
				effect = 0;
			}
			else if (checkId == R.id.radio_effective)
			{
				effect = 1;
			}
			else if (checkId == R.id.radio_sideeffect)
			{
				effect = 2;
			}

			Intent retIntent = new Intent();
			retIntent.putExtra("drugId", drugId);
			retIntent.putExtra("drugName", medicineNameView.getText().toString());
			retIntent.putExtra("drugVendor", vendorNameView.getText().toString());
			retIntent.putExtra("drugEffect", effect);
			retIntent.putExtra("drugDescription", descriptionInput.getText().toString());
			retIntent.putExtra("drugFrequency", frequencyInput.getText().toString());
			retIntent.putExtra("drugDosage", dosageInput.getText().toString());
			// The form is sent as the spinner position, not its text, so the caller must read it
			// against the same item order.
			retIntent.putExtra("drugForm", formSpinner.getSelectedItemPosition());

			setResult(RESULT_OK, retIntent);
			finish();
		}
		else if (id == R.id.lay_select_medicine)
		{
			presenter.setMode(0);
			presenter.show();
		}
		else if (id == R.id.btn_back)
		{
			// 返回
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	@Override
	public void applyTheme()
	{
		super.applyTheme();

		// Only the select layout, the description field and the confirm button get theme styling;
		// the other inputs keep their layout styles.
		ThemeManager.applyLayoutTheme(this, selectLayout);
		ThemeManager.applyEditTextTheme(this, descriptionInput);

		ThemeManager.applyButtonTheme(this, confirmButton);

	}

}
