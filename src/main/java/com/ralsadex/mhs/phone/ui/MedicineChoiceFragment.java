/*
 * Shows an expandable, sorted list of drugs and returns the one the user picks to the calling
 * activity. onActivityCreated creates the DrugDao and starts MedicineLoadTask on a worker thread,
 * which fills cursor and the shared categoryCounts and then sends MSG_DATA_LOADED to handler.
 * refreshList puts both into the list view and its adapter, and until then the list stays hidden
 * behind a progress view. returnSelected looks the chosen id up again through the DAO and finishes
 * the activity with the result.
 */
package com.ralsadex.mhs.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.view.sortlistview.DrugListAdapter;
import com.ralsadex.mhs.phone.view.sortlistview.SortExpandableListView;

import java.util.HashMap;

public class MedicineChoiceFragment extends PhoneFragment {
    static final int MSG_DATA_LOADED = 100;

    public static String EXTRA_MEDICINE = "medicine";

    private SortExpandableListView sortListView;
    private DrugListAdapter listAdapter;

    /**
     * Shared by all instances in the process: filled on the first getCategoryCounts call and
     * reused as is after that.
     */
    static HashMap<Integer, Integer> categoryCounts = null;

    /**
     * Set by MedicineLoadTask on a worker thread; null until loading is done.
     */
    Cursor cursor = null;

    DrugDao medicineDao;

    /**
     * MedicineLoadTask sends MSG_DATA_LOADED through this handler.
     */
    Handler handler = new MedicineHandler(this);

    /**
     * Queries the DAO only on the first call; a fragment opened later gets the same map without
     * another query.
     */
    public static HashMap<Integer, Integer> getCategoryCounts(Context context) {
        if (categoryCounts == null) {
            DrugDao dao = new DrugDao(context);
            categoryCounts = dao.getCategoryCounts();
        }
        return categoryCounts;
    }

    private void loadData() {
        // The progress view covers the content body until the data arrives.
        showProgress(getActivity(), R.id.vContentBodyView, true);
        new Thread(new MedicineLoadTask(this)).start();
    }

    final void refreshList() {
        // Does nothing until both the cursor and the counts exist, so an early call leaves the
        // progress view up; the list view gets the counts even when the adapter is missing.
        if (this.cursor != null && categoryCounts != null) {
            hideProgress();
            this.sortListView.setVisibility(View.VISIBLE);
            this.sortListView.setCategoryCounts(categoryCounts);
            if (this.listAdapter != null) {
                this.listAdapter.changeCursor(this.cursor);
                this.listAdapter.setCategoryCounts(categoryCounts);
                this.listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_utils_medicine_choice, container, false);
        initTitleBar(view);
        this.sortListView = (SortExpandableListView) view.findViewById(R.id.sortListView1);
        this.sortListView.setOnItemClickListener(new ItemClickListener(this));
        // The adapter starts with a null cursor; group rows bind the name column and child rows
        // the vendor column, both into R.id.text.
        this.listAdapter = new DrugListAdapter(null, getActivity(), R.layout.drug_listview_group_item, R.layout.drug_listview_child_item, new String[]{"name"}, new int[]{R.id.text}, new String[]{"vendor"}, new int[]{R.id.text});
        this.sortListView.setAdapter(this.listAdapter);
        // The list appears only once data is ready.
        this.sortListView.setVisibility(View.GONE);
        return view;
    }

    /**
     * An unknown id gives RESULT_CANCELED. Otherwise RESULT_OK is returned with the bean
     * under EXTRA_MEDICINE. Both paths finish the activity.
     */
    protected void returnSelected(long medicineId) {
        DrugBean medicine = this.medicineDao.queryById(medicineId);
        if (medicine == null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_MEDICINE, medicine);
            getActivity().setResult(Activity.RESULT_OK, data);
        }
        getActivity().finish();
    }

    private void initTitleBar(View contentView) {
        TitleBarHelper.setTitle(contentView, R.string.utilities_ui_title_medicine_choice);
        TitleBarHelper.setBackListener(contentView, new BackClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO must exist before loadData, because the load task and returnSelected use
        // medicineDao.
        this.medicineDao = new DrugDao(getActivity());
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
