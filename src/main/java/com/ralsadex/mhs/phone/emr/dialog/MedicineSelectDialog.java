/*
 * Lets the user pick one medicine from the grouped drug list and returns it as an
 * EMR.EmrAttachment. Nothing loads before setMode. setMode sets the title and starts a
 * MedicineSelectLoader thread, whose results MedicineSelectHandler binds to the adapter. Tapping a
 * drug runs LoadSelectedMedicineTask, which reads the name and vendor off the UI thread. The task
 * then hands the attachment straight to OnMedicineSelectedListener, with no form or save step.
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;
import com.ralsadex.mhs.phone.view.sortlistview.SortExpandableListAdapter;
import com.ralsadex.mhs.phone.view.sortlistview.SortExpandableListView;

import java.util.HashMap;

/**
 * 为EMR记录实际的操作对话框
 */
public class MedicineSelectDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * These modes only change the title; both modes show the same list and return the same result
	 * type.
	 */
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_TREATMENT = 1;

	static final int MSG_DATA_LOADED = 100;

	private OnMedicineSelectedListener listener;

	private TextView titleView = null;
	// 药品列表视图，提供滑动列表的展开列表布局
	SortExpandableListView medicineListView;
	SortExpandableListAdapter medicineAdapter;
	private ViewGroup treatmentContainer;
	/**
	 * This dialog keeps its own static cache, separate from MedicineRecordDialog's and shared by
	 * every instance of this class.
	 */
	static HashMap<Integer, Integer> medicineCounts = null;

	DrugDao medicineDao = null;
	/**
	 * The loader thread writes this, and MedicineSelectHandler reads it after MSG_DATA_LOADED.
	 */
	Cursor cursor = null;
	private EMR.EmrAttachment medicineInfo = null;
	
	private int mode = TYPE_HISTORY;

	/**
	 * 处理列表单击点击
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new MedicineSelectChildClickListener(this);


	/**
	 * The handler is bound to the thread that constructs the dialog, and loaded data reaches the
	 * adapter there.
	 */
	Handler handler = new MedicineSelectHandler(this);

	public MedicineSelectDialog(Context context, View view) {
		super(context, view);
		contentView = View.inflate(this.context, R.layout.dlg_popup_window, null);

		medicineDao = new DrugDao(this.context);
		initViews();
	}

	public void setListener(OnMedicineSelectedListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		LinearLayout bodyLayout = (LinearLayout) contentView.findViewById(R.id.layDlgBody);
		LayoutInflater.from(context).inflate(R.layout.dlg_history_medicine, bodyLayout, true);

		titleView = (TextView) contentView.findViewById(R.id.txtDlgTitle);
		titleView.setText(context.getResources().getString(R.string.title_history_medicine));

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
		// Child taps reach MedicineSelectChildClickListener, which is the only path to a
		// selection.
		medicineListView.setOnItemClickListener(childClickListener);
		medicineListView.setAdapter(medicineAdapter);

		Button btnNegative = (Button) contentView.findViewById(R.id.btnNegative);
		// Only the negative button gets this click listener here, and it just dismisses the
		// dialog.
		btnNegative.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnNegative) {
			dismiss();
		} else if (id == R.id.btnPositive && listener != null) {
		}
	}

	/**
	 * Every call reads the drug list again on a new thread.
	 */
	public void setMode(int mode){
		this.mode = mode;
		if(this.mode == TYPE_HISTORY){
			titleView.setText(context.getResources().getString(R.string.title_history_medicine));
		}else if(this.mode == TYPE_TREATMENT){
			titleView.setText(context.getResources().getString(R.string.title_disease_treatment_med));
		}

		medicineListView.setVisibility(View.VISIBLE);

		loadData();
	}

	/**
	 * 读取药品子项数
	 */
	public static HashMap<Integer, Integer> loadMedicineCounts(Context context) {
		// The counts are queried once, then served from the cache to all instances.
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
		new Thread(new MedicineSelectLoader(this)).start();
	}

	class LoadSelectedMedicineTask extends AsyncTask<Long, Void, EMR.EmrAttachment>{
		@Override
		protected EMR.EmrAttachment doInBackground(Long... params) {
			return loadMedicine(params);
		}

		@Override
		protected void onPostExecute(EMR.EmrAttachment result) {
			onMedicineLoaded(result);
		}

		/**
		 * The row id goes into timestamp, the name into title and the vendor into note; for
		 * example, row 42 becomes an attachment with timestamp 42.
		 */
		protected EMR.EmrAttachment loadMedicine(Long... params){
			EMR.EmrAttachment info = new EMR.EmrAttachment();

			String[] names = medicineDao.queryNameAndVendor(params[0]);
			info.timestamp = params[0];
			info.title = names[0];
			info.note = names[1];

			return info;
		}

		/**
		 * Runs on the UI thread. Without a listener the pick is dropped, and the dialog is not
		 * dismissed either way.
		 */
		protected void onMedicineLoaded(EMR.EmrAttachment result){
			if(listener != null){
				listener.onMedicineSelected(result);
			}
		}
	}

	public interface OnMedicineSelectedListener{
		void onMedicineSelected(EMR.EmrAttachment result);
	}
}
