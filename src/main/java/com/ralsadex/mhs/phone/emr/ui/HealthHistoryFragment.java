/*
 * Shows a person's allergy, vaccine and medicine history in three sections, each a list with a
 * "none" text and an add icon. On resume it reads personId from the arguments and starts
 * AllergyLoadTask. Each load task's onPostExecute starts the next, so allergies, then vaccines,
 * then medicines are read off the UI thread and shown in that order. The package-level listener
 * classes work on this fragment's fields: add icons open dialogs or an activity, and save
 * listeners insert records and reload. A long press stores selectedItem and shows confirmDialog,
 * whose OK button marks the item deleted and reloads its section.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.MedicalHistoryAdapter;
import com.ralsadex.mhs.phone.emr.adapter.SelectableListAdapter;
import com.ralsadex.mhs.phone.emr.db.AllergyDao;
import com.ralsadex.mhs.phone.emr.db.MedicineDao;
import com.ralsadex.mhs.phone.emr.db.VaccineDao;
import com.ralsadex.mhs.phone.emr.dialog.AllergyListDialog;
import com.ralsadex.mhs.phone.emr.dialog.MedicineRecordDialog;
import com.ralsadex.mhs.phone.emr.dialog.VaccineRecordDialog;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.emr.view.PlainListView;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthHistoryFragment extends PhoneFragment implements View.OnClickListener {

	/**
	 * Notes written on each RecordEntry to tell which section it came from;
	 * ItemDeleteClickListener and ItemLongClickListener compare against the same literal strings,
	 * so they must change together.
	 */
	private static final String ALLERGY_TAG = "allergy";
	private static final String VACCINE_TAG = "vaccine";
	private static final String MEDICINE_TAG = "medicine";
	
	private ImageView allergyAddIcon;
	private ImageView vaccineAddIcon;
	private ImageView medicineAddIcon;

	private TextView allergyNoneText;
	private PlainListView allergyList;
	private SelectableListAdapter allergyAdapter;

    private TextView vaccineNoneText;
    private PlainListView vaccineList;
    private SelectableListAdapter vaccineAdapter;
    
    private TextView medicineNoneText;
    private PlainListView medicineList;
    private MedicalHistoryAdapter medicineAdapter;
    
	/*
	 * 过敏信息和疫苗的对话框静态从字典读取（字符串数组）
	 */
	private Map<Integer,String> allergyNames;
	/**
	 * Like allergyNames, filled on the first vaccine load with position-in-array keys and reused
	 * for later loads.
	 */
	private Map<Integer,String> vaccineNames;
	
	/**
	 * The entry picked by the last long press; ItemDeleteClickListener reads it when the delete is
	 * confirmed, so it must be set before confirmDialog is shown.
	 */
	RecordEntry selectedItem;
	
	/**
	 * Package-private so the listener classes can show and dismiss these dialogs.
	 */
	BaseDialog confirmDialog;
	AllergyListDialog allergyView;
	VaccineRecordDialog vaccineView;
	private MedicineRecordDialog historyView;

	/**
	 * Each DAO is opened before use and closed in a finally block by every caller in these files.
	 */
	AllergyDao allergyDao;
	VaccineDao vaccineDao;
	MedicineDao medicineDao;
	/**
	 * Looks up drug and vendor names by drug id for the medicine list; unlike the three DAOs
	 * above, it is never opened or closed here.
	 */
	private DrugDao emrDatabase = null;

	/**
	 * Written by AllergyLoadTask on a background thread and read by AllergyAddClickListener to
	 * preload the picker.
	 */
	List<EMR.Allergy> allergies;
	private List<EMR.VaccineRecord> vaccines;

	/**
	 * Stays -1 until onResume reads the argument, and is also -1 when the argument is absent.
	 */
	int personId = -1;

	public HealthHistoryFragment() {
		// Sets the tag used by the Logger calls in this fragment.
		logTag = HealthHistoryFragment.class.getSimpleName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stores the host activity in the field that the adapters, DAOs, dialogs and listener
		// classes use.
		activity = getActivity();
		allergyAdapter = new SelectableListAdapter(activity);
		// Both section adapters get the same mode and listeners, so long presses on any allergy or
		// vaccine row go to ItemLongClickListener.
		allergyAdapter.setMode(3);
		allergyAdapter.setLongClickListener(longClickListener);
		allergyAdapter.setClickListener(this);
		
		vaccineAdapter = new SelectableListAdapter(activity);
		vaccineAdapter.setMode(3);
		vaccineAdapter.setLongClickListener(longClickListener);
		vaccineAdapter.setClickListener(this);
		
		medicineAdapter = new MedicalHistoryAdapter(activity);
		// The medicine adapter gets only the long-click listener.
		medicineAdapter.setLongClickListener(longClickListener);
		
		emrDatabase = new DrugDao(activity);
		
		allergyDao = new AllergyDao(activity);
		vaccineDao = new VaccineDao(activity);
		medicineDao = new MedicineDao(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_detail_health_history, container, false);
		// The dialogs are built after inflation because they take rootView.
		allergyView = new AllergyListDialog(activity, rootView);
		allergyView.setOnSelectListener(allergySaveListener);
		
		vaccineView = new VaccineRecordDialog(activity, rootView);
		vaccineView.setListener(vaccineSaveListener);
		
		BaseDialog.Builder builder = new BaseDialog.Builder(activity, rootView);
		builder.setTitle(R.string.dlg_title_confirm_to_delete);
		builder.setMessage(R.string.dlg_msg_confirm_to_delete);
		builder.setPositiveButton(R.string.btn_ok, deleteClickListener);
		builder.setNegativeButton(R.string.btn_cancel, null);
		// The negative button has no listener; only OK leads to deleteClickListener.
		confirmDialog = builder.create();
		
		// initSections needs rootView and the adapters from onCreate, so it runs last.
		initSections();
		
		return rootView;
	}
	
	/**
	 * 初始化各块的视图内容, 设置标题, 连接监听器等
	 */
	private void initSections() {
		// 根据控件的 ID, 找到分别对应的视图块, 包括标题栏, 内容, "添加"按钮等
		ViewGroup allergyContainer = (ViewGroup) rootView.findViewById(R.id.lay_block_history_allergy);
		// Each block holds the same header views, so txt_title, icon_add_new and decoratedLine are
		// looked up inside the block's container rather than the root.
		TextView allergyTitle = (TextView) allergyContainer.findViewById(R.id.txt_title);
		allergyTitle.setText(activity.getString(R.string.title_history_allergy));
		allergyAddIcon = (ImageView) allergyContainer.findViewById(R.id.icon_add_new);
		allergyAddIcon.setVisibility(View.VISIBLE);
		allergyAddIcon.setOnClickListener(new AllergyAddClickListener(this));
		
		ViewGroup vaccineContainer = (ViewGroup) rootView.findViewById(R.id.lay_block_history_vaccine);
		TextView vaccineTitle = (TextView) vaccineContainer.findViewById(R.id.txt_title);
		vaccineTitle.setText(activity.getString(R.string.title_history_vaccine));
		vaccineAddIcon = (ImageView) vaccineContainer.findViewById(R.id.icon_add_new);
		vaccineAddIcon.setVisibility(View.VISIBLE);
		vaccineAddIcon.setOnClickListener(new VaccineAddClickListener(this));
		
		ViewGroup medicineContainer = (ViewGroup) rootView.findViewById(R.id.lay_block_history_medicine);
		TextView medicineTitle = (TextView) medicineContainer.findViewById(R.id.txt_title);
		medicineTitle.setText(activity.getString(R.string.title_history_medicine));
		medicineAddIcon = (ImageView) medicineContainer.findViewById(R.id.icon_add_new);
		medicineAddIcon.setVisibility(View.VISIBLE);
		// Medicine is added through a separate activity rather than a dialog; its result arrives
		// in onActivityResult.
		medicineAddIcon.setOnClickListener(new MedicineAddClickListener(this));
		
		allergyNoneText = (TextView) rootView.findViewById(R.id.txt_history_allergy_none);
		allergyList = (PlainListView) rootView.findViewById(R.id.lay_allergy_container);
		// The lists are connected to their adapters here; rows appear only after the load tasks
		// call setItems.
		allergyList.setAdapter(allergyAdapter);

        vaccineNoneText = (TextView) rootView.findViewById(R.id.txt_history_vaccine_none);
        vaccineList = (PlainListView) rootView.findViewById(R.id.lay_vaccine_container);
        vaccineList.setAdapter(vaccineAdapter);
        
        medicineNoneText = (TextView) rootView.findViewById(R.id.txt_history_medicine_none);
        medicineList = (PlainListView) rootView.findViewById(R.id.lay_medicine_container);
        medicineList.setAdapter(medicineAdapter);
        
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Bundle arguments = this.getArguments();
		// Read on every resume, so returning to the fragment reloads all three sections for the
		// current argument.
		personId = arguments.getInt("personId", -1);
		Logger.debug(logTag, "personId="+personId);

		// Starts the chain: allergies, then vaccines, then medicines, each started from the
		// previous task's onPostExecute.
		new AllergyLoadTask().execute(personId);
	}

	// 按钮的点击处理
	@Override
	public void onClick(View view) {
		// Every id falls to default, so item clicks forwarded by the two section adapters do
		// nothing here.
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(logTag, "requestCode=" + requestCode + "; resultCode="+resultCode);

		switch (requestCode) {
		// 104 is the request code MedicineAddClickListener passes to startActivityForResult; the
		// two must match.
		case 104:
			if (resultCode == Activity.RESULT_OK) {
				// Medicine entries are stored as EMR.Allergy objects, the type MedicineDao
				// and MedicalHistoryAdapter work with.
				EMR.Allergy medicine = new EMR.Allergy();
				// personId goes into flags and the drug id into type; loadMedicines later casts
				// type back to long to look up names.
				medicine.flags = personId;
				medicine.createDate = DateFormats.DATE_FORMAT_LONG.format(new Date());
				// A missing drugId gives -1; the long is narrowed to int, keeping only its low 32
				// bits.
				medicine.type =  (int)data.getLongExtra("drugId", -1);
				// A missing effect defaults to 0 and a missing description to null.
				medicine.level = data.getIntExtra("drugEffect", 0);
				medicine.detail = data.getStringExtra("drugDescription");
				
				Logger.debug(logTag, "drugId=" + medicine.type + "; drugEffect=" + medicine.level + "; drugDescription=" + medicine.detail);
				
				medicineDao.open();
				try {
					// No reload follows the insert in this method; the list is read again when
					// onResume runs the load chain.
					medicineDao.insert(medicine);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					medicineDao.close();
				}
			}
			break;
		default: break;
	
		}
	}
	
	/**
	 * These field initializers pass this before the constructor body runs; the listeners only
	 * store the reference.
	 */
	private AllergyListDialog.OnSelectListener allergySaveListener = new AllergySaveListener(this);
	
	private VaccineRecordDialog.OnVaccinesSelectedListener vaccineSaveListener = new VaccineSaveListener(this);
	
	@Override
	public void bindView2() {
		super.bindView2();
		// The third argument, the packaged title_bar_bg color, is passed as the default value.
		int colorValue = ThemeManager.getColor(activity, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
		
		// Looks the headers up again by id; it relies on initSections having set the three add
		// icons, so it must run after onCreateView.
		ViewGroup allergyContainer = (ViewGroup) rootView.findViewById(R.id.lay_block_history_allergy);
		TextView allergyTitle = (TextView) allergyContainer.findViewById(R.id.txt_title);
		allergyTitle.setTextColor(colorValue);
		View divider = allergyContainer.findViewById(R.id.decoratedLine);
		divider.setBackgroundColor(colorValue);
		
		ViewGroup vaccineContainer = (ViewGroup) rootView.findViewById(R.id.lay_block_history_vaccine);
		TextView vaccineTitle = (TextView) vaccineContainer.findViewById(R.id.txt_title);
		vaccineTitle.setTextColor(colorValue);
		View diver = vaccineContainer.findViewById(R.id.decoratedLine);
		diver.setBackgroundColor(colorValue);
		
		ViewGroup medicineContainer = (ViewGroup) rootView.findViewById(R.id.lay_block_history_medicine);
		TextView medicineTitle = (TextView) medicineContainer.findViewById(R.id.txt_title);
		medicineTitle.setTextColor(colorValue);
		View div = medicineContainer.findViewById(R.id.decoratedLine);
		div.setBackgroundColor(colorValue);
		
		// All three add icons take the same themed drawable, with icon_add as the default.
		allergyAddIcon.setImageDrawable(ThemeManager.getDrawable(activity,
				"ic_emr_add", R.drawable.icon_add));
		vaccineAddIcon.setImageDrawable(ThemeManager.getDrawable(activity, 
				"ic_emr_add", R.drawable.icon_add));
		medicineAddIcon.setImageDrawable(ThemeManager.getDrawable(activity, 
				"ic_emr_add", R.drawable.icon_add));
	}

	/**
	 * 从数据库加载过敏信息的异步任务
	 * 参数为 personId
	 */
	class AllergyLoadTask extends AsyncTask<Integer, Object, List<RecordEntry>> {

		@Override
		protected List<RecordEntry> doInBackground(Integer... params) {
			// Runs loadAllergies off the UI thread; params[0] is the person id.
			return loadAllergies(params);
		}
		
		@Override
		protected void onPostExecute(List<RecordEntry> result) {
			// showAllergies also starts VaccineLoadTask, so a reload here refreshes all three
			// sections.
			showAllergies(result);
		}
		
		/**
		 * Names come from R.array.allergy_items, indexed by allergenId. Example: with three names
		 * the keys are 0, 1 and 2, so allergenId 1 shows the second name and allergenId 7 shows an
		 * empty name.
		 */
		protected List<RecordEntry> loadAllergies(Integer... params) {

			// 读取过敏信息枚举值及其名字
			if (allergyNames == null) {
				// Filled only once; later loads reuse the map.
				allergyNames = new HashMap<Integer, String>();
				String[] names = activity.getResources().getStringArray(R.array.allergy_items);
				for (int i=0; i<names.length; i++) {
					allergyNames.put(i, names[i]);
				}
			}
			// 查询数据库中已记录的过敏信息
			List<RecordEntry> recordEntrys = new ArrayList<RecordEntry>();
			allergyDao.open();
			try {
				// If the query throws, the exception is dropped and allergies is left unchanged,
				// so the rows below come from its earlier contents, or none if it is still null.
				allergies = allergyDao.findByMember(params[0], false);
			} catch (Exception e) {
			} finally {
				allergyDao.close();
			}
			// 把过敏信息转换成 RecordEntry, 准备显示
			if (allergies != null) {
				for (EMR.Allergy a : allergies) {
					RecordEntry item = new RecordEntry();
					// The note lets the delete listener pick the right DAO, and the id is the
					// record id later passed to markDeleted.
					item.setNote(ALLERGY_TAG);
					String allergyName = allergyNames.get(a.allergenId);
					if (allergyName == null) {
						allergyName = "";
					}
					item.setName(allergyName);
					item.setId(a.id.intValue());
					recordEntrys.add(item);
				}
			}
			
			return recordEntrys;
		}

		/**
		 * 更新过敏列表显示
		 * @param recordEntrys
		 */
		protected void showAllergies(List<RecordEntry> recordEntrys) {
			// A null or empty list hides the list view and shows the "none" text; the adapter
			// keeps its previous items in that case.
			if (recordEntrys != null && recordEntrys.size() > 0) {
				allergyAdapter.setItems(recordEntrys);
				allergyAdapter.notifyDataSetChanged();
				allergyList.setVisibility(View.VISIBLE);
				allergyNoneText.setVisibility(View.GONE);

			} else {
				allergyList.setVisibility(View.GONE);
				allergyNoneText.setVisibility(View.VISIBLE);
			}

			// Starts the next load only after allergies are shown, using the personId field rather
			// than the task parameter.
			new VaccineLoadTask().execute(personId);
		}
	}
	

	class VaccineLoadTask extends AsyncTask<Integer, Object, List<RecordEntry>> {

		@Override
		protected List<RecordEntry> doInBackground(Integer... params) {
			// Same pattern as AllergyLoadTask, reading vaccineDao and R.array.vaccine_items
			// indexed by vaccineId.
			return loadVaccines(params);
		}
		
		@Override
		protected void onPostExecute(List<RecordEntry> result) {
			showVaccines(result);
		}
		
		protected List<RecordEntry> loadVaccines(Integer... params) {
			// 读取疫苗枚举值及其名字
			if (vaccineNames == null) {
				vaccineNames = new HashMap<Integer, String>();
				String[] names = activity.getResources().getStringArray(R.array.vaccine_items);
				for (int i=0; i<names.length; i++) {
					vaccineNames.put(i, names[i]);
				}
			}
			// 查询数据库中已记录的疫苗
			List<RecordEntry> recordEntrys = new ArrayList<RecordEntry>();
			vaccineDao.open();
			try {
				// Errors are dropped here too, leaving vaccines unchanged.
				vaccines = vaccineDao.listByMemberId(params[0], false);
			} catch (Exception e) {
			} finally {
				vaccineDao.close();
			}
			// 把疫苗信息转换成 RecordEntry, 准备显示
			if (vaccines != null) {
				for (EMR.VaccineRecord v : vaccines) {
					RecordEntry item = new RecordEntry();
					item.setNote(VACCINE_TAG);
					// A vaccineId outside the array gives an empty name.
					String vaccineName = vaccineNames.get(v.vaccineId);
					if (vaccineName == null) {
						vaccineName = "";
					}
					item.setName(vaccineName);
					item.setId(v.id.intValue());
					
					recordEntrys.add(item);
				}
			}
			
			return recordEntrys;
		}

		/**
		 * 更新疫苗列表显示
		 * @param recordEntrys
		 */
		protected void showVaccines(List<RecordEntry> recordEntrys) {

			if (recordEntrys != null && recordEntrys.size() > 0) {
				vaccineAdapter.setItems(recordEntrys);
				vaccineAdapter.notifyDataSetChanged();
				vaccineList.setVisibility(View.VISIBLE);
				vaccineNoneText.setVisibility(View.GONE);
			} else {
				vaccineList.setVisibility(View.GONE);
				vaccineNoneText.setVisibility(View.VISIBLE);
			}
			// Chains to MedicineLoadTask, the last step, so adding or deleting a vaccine also
			// refreshes the medicines.
			new MedicineLoadTask().execute(personId);
		}
	}
	
	class MedicineLoadTask extends AsyncTask<Integer, Object, List<EMR.Allergy>> {

		@Override
		protected List<EMR.Allergy> doInBackground(Integer... params) {
			return loadMedicines(params);
		}
		
		@Override
		protected void onPostExecute(List<EMR.Allergy> result) {
			showMedicines(result);
		}
		
		/**
		 * Unlike the other loads, the list is local and stays null if the query throws, which
		 * showMedicines treats as empty.
		 */
		protected List<EMR.Allergy> loadMedicines(Integer... params) {
			medicineDao.open();
			List<EMR.Allergy> medicines = null;
			try {
				medicines = medicineDao.findByMemberIdAndDeleted(params[0], false);
			} catch (Exception e) {
			} finally {
				medicineDao.close();
			}
			
			if (medicines != null) {
				for (EMR.Allergy m : medicines) {
					try {
						// type holds the drug id stored by onActivityResult; names[0] becomes the
						// medicine name and names[1] the vendor name.
						String [] names = emrDatabase.getDrugNames((long)(m.type));
						m.medicineName = names[0];
						m.vendorName = names[1];
					} catch (Exception e) {
						// A failed lookup leaves that entry's names unset, and the loop moves on
						// to the next entry.
						e.printStackTrace();
					}
				}
			}
			
			return medicines;
		}


		protected void showMedicines(List<EMR.Allergy> result) {
			if (result != null && result.size() > 0) {
				// The adapter gets the EMR.Allergy list itself, with the names filled in above.
				medicineAdapter.setItems(result);
				medicineAdapter.notifyDataSetChanged();
				medicineList.setVisibility(View.VISIBLE);
				medicineNoneText.setVisibility(View.GONE);
			} else {
				medicineList.setVisibility(View.GONE);
				medicineNoneText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 事件

	// 长按删除
	private View.OnLongClickListener longClickListener = new ItemLongClickListener(this);
	
	/**
	 * Attached to the OK button of confirmDialog in onCreateView.
	 */
	private View.OnClickListener deleteClickListener = new ItemDeleteClickListener(this);
}
