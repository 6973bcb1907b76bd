/*
 * Wizard step that collects a new member's allergy, vaccine and medicine history into the shared
 * draft from NewMemberWizardAct.getInstance(). refreshForm copies the draft into the three lists
 * and their adapters. saveForm runs on every pause and copies the lists back. The package's small
 * listener classes reach the package-private fields directly: add icons open the record panels,
 * and a long press stores selectedEntry and shows confirmDialog, whose OK button removes that
 * entry. Adapters are built in onCreate, and the panels and dialog in onCreateView, before
 * initViews wires them to the views.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.MedicalHistoryAdapter;
import com.ralsadex.mhs.phone.emr.adapter.SelectableListAdapter;
import com.ralsadex.mhs.phone.emr.dialog.AllergyListDialog;
import com.ralsadex.mhs.phone.emr.dialog.MedicineRecordDialog;
import com.ralsadex.mhs.phone.emr.dialog.VaccineRecordDialog;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;
import com.ralsadex.mhs.phone.emr.view.PlainListView;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class HealthHistoryFragment extends BaseWizardFragment implements View.OnClickListener {
	private static final String ALLERGY_TYPE = "allergy";
	private static final String VACCINE_TYPE = "vaccine";
	private static final String MEDICINE_TYPE = "medicine";
	
	// Member Variables ////////////////////////////////////////////////////////////
	TextView noneAllergyText;
	TextView noneVaccineText;
	TextView noneMedicineText;
	PlainListView allergyList;
	PlainListView vaccineList;
	PlainListView medicineList;
	
	SelectableListAdapter allergyAdapter;
	SelectableListAdapter vaccineAdapter;
	MedicalHistoryAdapter medicineAdapter;
	AllergyListDialog allergyPanel;
	VaccineRecordDialog vaccinePanel;
	MedicineRecordDialog medicinePanel;
	
	/**
	 * Shared by reference with the listener classes in this package, which read and change these
	 * lists in place.
	 */
	List<RecordEntry> allergies;
	List<RecordEntry> vaccines;
	/**
	 * Holds EMR.Allergy objects, the type the medicine panel saves and the draft's vaccines field
	 * stores.
	 */
	List<EMR.Allergy> medicines;
	/**
	 * Entry picked by the last long press; ItemDeleteListener reads its note and id.
	 */
	RecordEntry selectedEntry;
	/**
	 * Built once in onCreateView and reused for every delete confirmation.
	 */
	BaseDialog confirmDialog;
	
	/**
	 * These listeners are created with the fragment, before onCreate, so the adapters and panels
	 * can be given them right away.
	 */
	private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	private View.OnClickListener deleteClickListener = new ItemDeleteListener(this);
	private AllergyListDialog.OnSelectListener allergyPanelCallback = new AllergyLoadCallback(this);
	private VaccineRecordDialog.OnVaccinesSelectedListener vaccinePanelCallback = new VaccineLoadCallback(this);
	private MedicineRecordDialog.OnRecordSavedListener medicinePanelCallback= new HistoryDialogCallback(this);

	// Overrides ////////////////////////////////////////////////////////////
	@Override
    public void onAttach(Activity activity) {
		// tag is set before super.onAttach so it is already in place for any base-class code that
		// runs there.
		tag = HealthHistoryFragment.class.getSimpleName();
        super.onAttach(activity);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getActivity() is non-null from onAttach onward, so the host is cached here for the
		// adapters and later for the panels in onCreateView.
		hostActivity  = getActivity();
		
		allergyAdapter = new SelectableListAdapter(hostActivity);
		allergyAdapter.setMode(3);
		allergyAdapter.setLongClickListener(itemLongClickListener);
		vaccineAdapter = new SelectableListAdapter(hostActivity);
		vaccineAdapter.setMode(3);
		vaccineAdapter.setLongClickListener(itemLongClickListener);
		medicineAdapter = new MedicalHistoryAdapter(hostActivity);
		// All three adapters share one long-click listener, which tells the lists apart by the
		// view holder type on the pressed row.
		medicineAdapter.setLongClickListener(itemLongClickListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container, because the fragment framework adds the
		// returned view itself.
		rootView = inflater.inflate(R.layout.frg_add_health_history, container, false);
		
		// Each panel gets its result callback here, before any add icon wired in initViews can
		// open it.
		allergyPanel = new AllergyListDialog(hostActivity, rootView);
		allergyPanel.setOnSelectListener(allergyPanelCallback);
		vaccinePanel = new VaccineRecordDialog(hostActivity, rootView);
		vaccinePanel.setListener(vaccinePanelCallback);
		medicinePanel = new MedicineRecordDialog(hostActivity, rootView);
		medicinePanel.setListener(medicinePanelCallback);
		
		BaseDialog.Builder builder = new BaseDialog.Builder(hostActivity, rootView);
		builder.setTitle(R.string.dlg_title_confirm_to_delete);
		builder.setMessage(R.string.dlg_msg_confirm_to_delete);
		// OK runs ItemDeleteListener, which deletes selectedEntry and then dismisses the dialog;
		// Cancel has no listener.
		builder.setPositiveButton(R.string.btn_ok, deleteClickListener);
		builder.setNegativeButton(R.string.btn_cancel, null);
		confirmDialog = builder.create();

		// Must run after onCreate has built the adapters, since it attaches them to the three
		// lists.
		initViews();
		
		return rootView;
	}
	
	private void initViews() {
		// The three blocks reuse the same child ids, so each lookup is scoped to its block's
		// layout rather than to rootView.
		ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.lay_block_history_allergy);
		TextView txtTitle = (TextView) layout.findViewById(R.id.txt_title);
		txtTitle.setText(hostActivity.getString(R.string.title_history_allergy));
		
		ImageView addIcon = (ImageView) layout.findViewById(R.id.icon_add_new);
		addIcon.setVisibility(View.VISIBLE);
		addIcon.setOnClickListener(new AllergyAddListener(this));
		

		layout = (ViewGroup) rootView.findViewById(R.id.lay_block_history_vaccine);
		txtTitle = (TextView) layout.findViewById(R.id.txt_title);
		txtTitle.setText(hostActivity.getString(R.string.title_history_vaccine));
		addIcon = (ImageView) layout.findViewById(R.id.icon_add_new);
		addIcon.setVisibility(View.VISIBLE);
		addIcon.setOnClickListener(new VaccineAddListener(this));

		layout = (ViewGroup) rootView.findViewById(R.id.lay_block_history_medicine);
		txtTitle = (TextView) layout.findViewById(R.id.txt_title);
		txtTitle.setText(hostActivity.getString(R.string.title_history_medicine));
		addIcon = (ImageView) layout.findViewById(R.id.icon_add_new);
		addIcon.setVisibility(View.VISIBLE);
		addIcon.setOnClickListener(new MedicineAddListener(this));
		
		noneAllergyText = (TextView) rootView.findViewById(R.id.txt_history_allergy_none);
		allergyList = (PlainListView) rootView.findViewById(R.id.lay_allergy_container);
		allergyList.setAdapter(allergyAdapter);
		
		noneVaccineText = (TextView) rootView.findViewById(R.id.txt_history_vaccine_none);
		vaccineList = (PlainListView) rootView.findViewById(R.id.lay_vaccine_container);
		vaccineList.setAdapter(vaccineAdapter);
		
		noneMedicineText = (TextView) rootView.findViewById(R.id.txt_history_medicine_none);
		medicineList = (PlainListView) rootView.findViewById(R.id.lay_medicine_container);
		medicineList.setAdapter(medicineAdapter);
	}
	
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		// Saving before super.onPause writes the lists into the draft each time this step leaves
		// the foreground.
		saveForm();
		super.onPause();
	}

	private void confirmDeleteAllergy(int id) {
		BaseDialog.Builder builder = new BaseDialog.Builder(hostActivity, getView());

		builder.setMessage(R.string.dlg_msg_confirm_to_delete);
		builder.setTitle(R.string.dlg_title_confirm_to_delete);

		builder.setPositiveButton(R.string.ok, new RemoveVaccineClickListener(this, builder, id));

		builder.setNegativeButton(R.string.cancel, null);

		builder.create().show();
	}
	
	private void confirmDeleteVaccine(int id) {
		BaseDialog.Builder builder = new BaseDialog.Builder(hostActivity, getView());

		builder.setMessage(R.string.dlg_msg_confirm_to_delete);
		builder.setTitle(R.string.dlg_title_confirm_to_delete);

		builder.setPositiveButton(R.string.ok, new RemoveAllergyClickListener(this, builder, id));

		builder.setNegativeButton(R.string.cancel, null);

		builder.create().show();
	}

	@Override
	protected void saveForm() {
		NewMemberWizardAct hostActivity = (NewMemberWizardAct)getActivity();
		// Writes go to the same draft instance that refreshForm reads from.
		NewMemberWizardAct.MemberDraft addData = NewMemberWizardAct.getInstance();
		// A null or empty list leaves the draft field as it was; otherwise the field is replaced
		// with new EMR.Allergy objects built from each entry's id and name.
		if (allergies != null && allergies.size() > 0) {
			addData.histories = new ArrayList<EMR.Allergy>();
			for (RecordEntry e : allergies) {
				EMR.Allergy a = new EMR.Allergy();
				a.allergenId = e.getId();
				a.name = e.getName();
				addData.histories.add(a);
			}
		}
		// Vaccine entries are written to the draft's allergies field as EMR.VaccineRecord objects.
		if (vaccines != null && vaccines.size() > 0) {
			addData.allergies = new ArrayList<EMR.VaccineRecord>();
			for (RecordEntry e : vaccines) {
				EMR.VaccineRecord v = new EMR.VaccineRecord();
				v.vaccineId = e.getId();
				v.name = e.getName();
				addData.allergies.add(v);
			}
		}
		// Medicines are stored as the same list object, not a copy, and this assignment runs even
		// when the list is null.
		addData.vaccines = medicines;
	}
	
	@Override
	protected void refreshForm() {
		NewMemberWizardAct hostActivity = (NewMemberWizardAct)getActivity();
		
		NewMemberWizardAct.MemberDraft addData = NewMemberWizardAct.getInstance();
		// Each block shows its list only when the draft list has items; otherwise the list is
		// hidden and the block's none text is shown.
		if (addData.histories != null && addData.histories.size() > 0) {
			Logger.d(tag, "addData.allergys.size="+addData.histories.size());
			allergies = new ArrayList<RecordEntry>();
			// Entries are rebuilt with only id and name, which are the fields saveForm writes.
			for (EMR.Allergy a : addData.histories) {
				RecordEntry e = new RecordEntry();
				e.setId(a.allergenId);
				e.setName(a.name);
				allergies.add(e);
			}
			allergyAdapter.setItems(allergies);
			allergyAdapter.notifyDataSetChanged();
			allergyList.setVisibility(View.VISIBLE);
			noneAllergyText.setVisibility(View.GONE);
		} else {
			allergyList.setVisibility(View.GONE);
			noneAllergyText.setVisibility(View.VISIBLE);
		}
		
		if (addData.allergies != null && addData.allergies.size() > 0) {
			Logger.d(tag, "addData.vaccines.size="+addData.allergies.size());
			vaccines = new ArrayList<RecordEntry>();
			// The draft's allergies field is read back as vaccine records, mirroring how saveForm
			// stores them.
			for (EMR.VaccineRecord a : addData.allergies) {
				RecordEntry e = new RecordEntry();
				e.setId(a.vaccineId);
				e.setName(a.name);
				vaccines.add(e);
			}
			vaccineAdapter.setItems(vaccines);
			vaccineAdapter.notifyDataSetChanged();
			vaccineList.setVisibility(View.VISIBLE);
			noneVaccineText.setVisibility(View.GONE);
		} else {
			vaccineList.setVisibility(View.GONE);
			noneVaccineText.setVisibility(View.VISIBLE);
		}
		
		if (addData.vaccines != null && addData.vaccines.size() > 0) {
			Logger.d(tag, "addData.drugs.size="+addData.vaccines.size());
			// The draft's list itself becomes medicines, so later additions and deletions change
			// the draft directly.
			medicines = addData.vaccines;
			medicineAdapter.setItems(medicines);
			medicineAdapter.notifyDataSetChanged();
			medicineList.setVisibility(View.VISIBLE);
			noneMedicineText.setVisibility(View.GONE);
		} else {
			medicineList.setVisibility(View.GONE);
			noneMedicineText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean validateForm() {
		// This step never blocks the wizard from moving on.
		return true;
	}

	@Override
	public void bindView2() {
		//标题栏颜色
		int color = ThemeManager.getThemeColor(hostActivity, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
		
		ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.lay_block_history_allergy);
		TextView txtTitle = (TextView) layout.findViewById(R.id.txt_title);
		txtTitle.setTextColor(color);
		layout.findViewById(R.id.decoratedLine).setBackgroundColor(color);
		
		layout = (ViewGroup) rootView.findViewById(R.id.lay_block_history_vaccine);
		txtTitle = (TextView) layout.findViewById(R.id.txt_title);
		txtTitle.setTextColor(color);
		layout.findViewById(R.id.decoratedLine).setBackgroundColor(color);
		
		layout = (ViewGroup) rootView.findViewById(R.id.lay_block_history_medicine);
		txtTitle = (TextView) layout.findViewById(R.id.txt_title);
		txtTitle.setTextColor(color);
		layout.findViewById(R.id.decoratedLine).setBackgroundColor(color);

		// The three blocks are coloured before the base class's bindView2 runs.
		super.bindView2();
	}
}
