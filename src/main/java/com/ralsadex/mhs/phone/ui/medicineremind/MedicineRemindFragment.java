package com.ralsadex.mhs.phone.ui.medicineremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.dao.ReminderStore;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.modules.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The medicine reminders (HealthAppActivity type 0): the list of medicines with their reminder
 * hours, a form that adds one (name, dose, once / twice / three times a day) and a tap that
 * switches a reminder off or on again. Each saved reminder is stored (ReminderStore) and its
 * next hour (7, 12 or 17 o'clock, CommonUtils.getMedicineRemindTime) set as an
 * ACTION_MEDICINE_REMIND alarm; RemindReceiver raises it and sets the one after.
 */
public class MedicineRemindFragment extends PhoneFragment {
	public static final String ACTION_MEDICINE_REMIND = "com.ralsadex.mhs.phone.healthapps.ACTION_MEDICINE_REMIND";

	/** What the page shows; 0 is the reminder list. */
	private int type;
	private ListView listView;
	private EditText nameEdit;
	private EditText dosageEdit;
	private RadioGroup frequencyGroup;
	private final List<MedicineRemind> reminds = new ArrayList<MedicineRemind>();
	private ArrayAdapter<String> adapter;

	public MedicineRemindFragment() {
	}

	public MedicineRemindFragment(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_medicine_remind, container, false);
		listView = (ListView) view.findViewById(R.id.medicine_remind_list);
		nameEdit = (EditText) view.findViewById(R.id.medicine_name);
		dosageEdit = (EditText) view.findViewById(R.id.medicine_dosage);
		frequencyGroup = (RadioGroup) view.findViewById(R.id.medicine_frequency);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MedicineRemind remind = reminds.get(position);
				remind.closed = remind.closed == 0 ? 1 : 0;
				save(remind);
			}
		});
		view.findViewById(R.id.medicine_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					return;
				}
				MedicineRemind remind = new MedicineRemind();
				remind.name = name;
				remind.dosage = dosageEdit.getText().toString().trim();
				int checked = frequencyGroup.getCheckedRadioButtonId();
				remind.frequency = checked == R.id.medicine_frequency_3 ? "2" : checked == R.id.medicine_frequency_2 ? "1" : "0";
				save(remind);
				nameEdit.setText("");
				dosageEdit.setText("");
			}
		});
		refresh();
		return view;
	}

	/** Stores the reminder and, while it is on, sets the alarm of its next hour. */
	void save(MedicineRemind remind) {
		remind.syncStatus = 0;
		int frequency = Integer.parseInt(remind.getFrequency());
		remind.nextWarnTime = CommonUtils.getMedicineRemindTime(frequency);
		ReminderStore.getInstance(getActivity()).update(remind);
		if (remind.getRemindState() == 1) {
			CommonUtils.setAlarm(getActivity(), ACTION_MEDICINE_REMIND, remind.nextWarnTime, remind);
			CommonUtils.showNextRemindToast(getActivity(), remind);
		}
		refresh();
	}

	void refresh() {
		reminds.clear();
		reminds.addAll(WalkDao.getInstance(getActivity()).getMedicineReminds());
		adapter.clear();
		for (MedicineRemind r : reminds) {
			adapter.add(r.getName() + (TextUtils.isEmpty(r.getDosage()) ? "" : " " + r.getDosage()) + "  "
					+ hours(r.getFrequency()) + (r.getRemindState() == 1 ? "" : " (" + getString(R.string.medicine_remind_off) + ")"));
		}
		adapter.notifyDataSetChanged();
	}

	private static String hours(String frequency) {
		return "2".equals(frequency) ? "7:00 12:00 17:00" : "1".equals(frequency) ? "7:00 17:00" : "7:00";
	}
}
