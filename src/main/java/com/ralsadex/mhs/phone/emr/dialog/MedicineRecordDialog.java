/*
 * Records a medicine either as a medication-history entry or as a treatment entry. Nothing loads
 * until setMode is called: it resets the dialog to the drug list and starts a MedicineRecordLoader
 * thread. That thread fills cursor and the shared child counts, then posts MSG_DATA_LOADED to
 * MedicineRecordHandler, which binds them to the adapter. Tapping a drug starts
 * LoadMedicineInfoTask, which reads the name and vendor off the UI thread and then swaps the list
 * for the edit form of the current mode. The positive button builds an EMR.Allergy or an
 * EMR.DiseaseRecord from that form and hands it to OnRecordSavedListener.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;
import com.ralsadex.mhs.phone.view.sortlistview.SortExpandableListAdapter;
import com.ralsadex.mhs.phone.view.sortlistview.SortExpandableListView;

import java.util.Date;
import java.util.HashMap;

/**
 * 为EMR记录实际的操作对话框
 */
public class MedicineRecordDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * These are the mode values for setMode; any other value leaves the title unchanged, and
	 * saving then builds no record.
	 */
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_TREATMENT = 1;

	/**
	 * MedicineRecordLoader posts this what code to handler once cursor and medicineCounts are
	 * ready.
	 */
	static final int MSG_DATA_LOADED = 100;

	private OnRecordSavedListener listener;

	private TextView titleView = null;
	// 药品列表视图，提供滑动列表的展开列表布局
	SortExpandableListView medicineListView;
	SortExpandableListAdapter medicineAdapter;
	private ViewGroup historyLayout;
	private ViewGroup treatmentLayout;
	private ViewGroup positiveButtonLayout;
	private EditText descriptionEdit;
	private RadioGroup efficiencyGroup;
	
	private EditText frequencyEdit;
	private EditText dosageEdit;

	private Spinner formSpinner;
	/**
	 * Per-group child counts are shared by every instance of this class and cached;
	 * loadMedicineCounts queries them only while this is null.
	 */
	static HashMap<Integer, Integer> medicineCounts = null;

	DrugDao medicineDao = null;
	/**
	 * The loader thread writes this, and MedicineRecordHandler reads it after MSG_DATA_LOADED
	 * arrives.
	 */
	Cursor cursor = null;
	/**
	 * LoadMedicineInfoTask sets the picked drug here; onClick reads its id, name and vendor when
	 * saving, so a save needs a pick first.
	 */
	private MedicineInfo medicineInfo = null;

	/**
	 * The mode decides which edit form is shown and which record type the positive button builds.
	 */
	private int mode = TYPE_HISTORY;

	/**
	 * 处理列表单击点击
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new MedicineRecordChildClickListener(this);


	/**
	 * The handler is created with the dialog, so it handles messages on the thread that
	 * constructed it, and that thread needs a Looper.
	 */
	Handler handler = new MedicineRecordHandler(this);

	/**
	 * Holds the picked drug's row id, name and vendor, filled by
	 * LoadMedicineInfoTask.loadMedicine.
	 */
	class MedicineInfo {
		public int id = 0;//database id for medicine
		public String name = ""; // 药品名称
		public String vendor = "";  // 生产厂家
	}

	public MedicineRecordDialog(Context context, View view) {
		super(context, view);
		contentView = View.inflate(this.context, R.layout.dlg_popup_window, null);

		medicineDao = new DrugDao(this.context);
		initViews();
	}

	public void setListener(OnRecordSavedListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		LinearLayout bodyLayout = (LinearLayout) contentView.findViewById(R.id.layDlgBody);
		// The medicine form is inflated into the shared popup body, so the list, both edit layouts
		// and the buttons are all found in these two layouts.
		LayoutInflater.from(context).inflate(R.layout.dlg_history_medicine, bodyLayout, true);

		titleView = (TextView) contentView.findViewById(R.id.txtDlgTitle);
		titleView.setText(context.getResources().getString(R.string.title_history_medicine));

		descriptionEdit = (EditText) contentView.findViewById(R.id.edit_description);

		historyLayout = (ViewGroup) contentView.findViewById(R.id.lay_edit_med_history);
		treatmentLayout = (ViewGroup) contentView.findViewById(R.id.lay_edit_treatment_med);


		// 初始化药品列表适配器，数据稍后由线程加载
		medicineAdapter = new SortExpandableListAdapter(null,
				context,
				R.layout.drug_listview_group_item,
				R.layout.drug_listview_child_item,
				new String[]{"name"},
				new int[]{R.id.text},
				new String[]{"vendor"},
				new int[]{R.id.text});

		medicineListView = (SortExpandableListView) contentView.findViewById(R.id.drugSortListView);
		// Child taps reach MedicineRecordChildClickListener, which starts the detail load for the
		// tapped drug.
		medicineListView.setOnItemClickListener(childClickListener);
		medicineListView.setAdapter(medicineAdapter);
		
		Button btnNegative = (Button) contentView.findViewById(R.id.btnNegative);
		btnNegative.setOnClickListener(this);
		
		Button btnPositive = (Button) contentView.findViewById(R.id.btnPositive);
		btnPositive.setOnClickListener(this);
		positiveButtonLayout = (ViewGroup) contentView.findViewById(R.id.btnPositiveView);
		// The button row is visible here, but setMode hides it again until a drug has been picked.
		positiveButtonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the form with today's date and the drug's name and vendor, leaving those labels
	 * untouched when info is null. It also caches the efficiency, frequency, dosage and form
	 * widgets that onClick reads, and those fields stay null until this method has run.
	 */
	private void showMedicineInfo(MedicineInfo medicineInfo) {
		TextView txtDate = (TextView) contentView.findViewById(R.id.txt_date_label);
	
		txtDate.setText(DateFormats.DATE_FORMAT_SHORT.format(new Date()));

		TextView txtMedicineName = (TextView) contentView.findViewById(R.id.txt_medicine_name);
		if(medicineInfo != null)
		txtMedicineName.setText(medicineInfo.name);
		
		TextView txtVendorName = (TextView) contentView.findViewById(R.id.txt_vendor_name);
		if(medicineInfo != null)
		txtVendorName.setText(medicineInfo.vendor);

		
		efficiencyGroup = (RadioGroup) contentView.findViewById(R.id.opt_efficiency);
		
		frequencyEdit = (EditText)contentView.findViewById(R.id.edit_frequency);
		dosageEdit = (EditText) contentView.findViewById(R.id.edit_dosage);
		formSpinner = (Spinner) contentView.findViewById(R.id.opt_form);
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnNegative) {
			dismiss();
		} else if (id == R.id.btnPositive) {
			// Without a listener, pressing the positive button builds nothing; in either case the
			// dialog stays open.
			if(listener != null){
				if (mode == TYPE_HISTORY) {
					EMR.Allergy newAllergy = new EMR.Allergy();
					// History entries keep the drug row id in type and the vendor in both
					// description and vendorName.
					newAllergy.type = medicineInfo.id;
					newAllergy.name = medicineInfo.name;
					newAllergy.description = medicineInfo.vendor;
					newAllergy.medicineName = medicineInfo.name;
					newAllergy.vendorName = medicineInfo.vendor;
					newAllergy.detail = descriptionEdit.getText().toString();
					
					// The checked radio button maps to a level: ineffective gives 0, effective
					// gives 1 and side effect gives 2. With no button checked, level is not
					// assigned.
					int efficiency = efficiencyGroup.getCheckedRadioButtonId();
					if(efficiency == R.id.radio_ineffective){
						newAllergy.level = 0;
					}else if(efficiency == R.id.radio_effective){
						newAllergy.level = 1;
					}else if(efficiency == R.id.radio_sideeffect){
						newAllergy.level = 2;
					}
					
					listener.onHistorySaved(newAllergy);
				} else if (mode == TYPE_TREATMENT) {
					EMR.DiseaseRecord newRecord = new EMR.DiseaseRecord();
					// Treatment records reuse generic fields: status holds the drug row id, code
					// holds the name and name holds the vendor.
					newRecord.status = medicineInfo.id;
					newRecord.code = medicineInfo.name;
					newRecord.name = medicineInfo.vendor;
					newRecord.summary = descriptionEdit.getText().toString();
					
					newRecord.extra = frequencyEdit.getText().toString();	//frequency
					newRecord.notes = dosageEdit.getText().toString();		//dosage
					// content takes the medication_form entry at the spinner's selected position.
					newRecord.content = context.getResources().getStringArray(R.array.medication_form)[formSpinner.getSelectedItemPosition()];		//form
					// For example, dosage "10 mg" with form "tablet" gives notes "10 mg tablet",
					// while content keeps just "tablet".
					newRecord.notes += " " + newRecord.content; // here combine dosage with treatment form for display
					
					listener.onTreatmentSaved(newRecord);
				}

			}
		}
	}

	/**
	 * Sets the title, then returns the dialog to the list view with the save row and both forms
	 * hidden and the description cleared. Every call then reloads the drug list on a new thread.
	 */
	public void setMode(int mode){
		this.mode = mode;
		if(this.mode == TYPE_HISTORY){
			titleView.setText(context.getResources().getString(R.string.title_history_medicine));
		}else if(this.mode == TYPE_TREATMENT){
			titleView.setText(context.getResources().getString(R.string.title_disease_treatment_med));
		}

		// INVISIBLE rather than GONE keeps the space of the button row.
		positiveButtonLayout.setVisibility(View.INVISIBLE);
		historyLayout.setVisibility(View.GONE);
		treatmentLayout.setVisibility(View.GONE);
		medicineListView.setVisibility(View.VISIBLE);
		
		descriptionEdit.setText("");
		
		loadData();
	}

	/**
	 * 读取药品子项数
	 */
	public static HashMap<Integer, Integer> loadMedicineCounts(Context context) {
		// The counts are queried only once and then served from the static cache to all dialogs of
		// this class; nothing here clears the cache.
		if (medicineCounts == null) {
			DrugDao dao = new DrugDao(context);
			medicineCounts = dao.queryChildCounts();
		}
		return medicineCounts;
	}

	/**
	 * 启动线程读取药品分组列表和子项列表
	 */
	private void loadData() {
		// A new plain thread runs MedicineRecordLoader, and its results come back only through
		// handler.
		new Thread(new MedicineRecordLoader(this)).start();
	}

	/**
	 * Loads one drug's details off the UI thread, then switches the dialog from the list to the
	 * edit form.
	 */
	class LoadMedicineInfoTask extends AsyncTask<Integer, Void, MedicineInfo>{
		@Override
		protected MedicineInfo doInBackground(Integer... params) {
			return loadMedicine(params);
		}

		@Override
		protected void onPostExecute(MedicineInfo result) {
			onMedicineInfoLoaded(result);
		}

		/**
		 * The result of queryNameAndVendor is read as the name at index 0 and the vendor at index
		 * 1.
		 */
		protected MedicineInfo loadMedicine(Integer... params){
			MedicineInfo info = new MedicineInfo();

			info.id = params[0];
			String[] names = medicineDao.queryNameAndVendor(Long.valueOf(info.id));
			info.name = names[0];
			info.vendor = names[1];

			return info;
		}

		/**
		 * Runs on the UI thread after the load. It hides the list, shows the save row and the form
		 * for the current mode, then fills that form.
		 */
		protected void onMedicineInfoLoaded(MedicineInfo result){
			medicineInfo = result;
			medicineListView.setVisibility(View.GONE);
			positiveButtonLayout.setVisibility(View.VISIBLE);
			if (mode == TYPE_HISTORY) {
				historyLayout.setVisibility(View.VISIBLE);
			} else if (mode == TYPE_TREATMENT) {
				treatmentLayout.setVisibility(View.VISIBLE);
			}
			showMedicineInfo(medicineInfo);
		}
	}

	/**
	 * Receives the built record; the dialog does not dismiss itself after either call.
	 */
	public interface OnRecordSavedListener{
		void onHistorySaved(EMR.Allergy record);
		void onTreatmentSaved(EMR.DiseaseRecord record);
	}
}
