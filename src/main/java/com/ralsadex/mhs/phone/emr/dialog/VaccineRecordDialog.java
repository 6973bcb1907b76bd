/*
 * Shows the vaccines from the vaccine_items string array as a selectable list and returns the
 * checked ones as EMR.VaccineRecord objects. The constructor builds the adapter and the list but
 * loads nothing. loadVaccines fills the list through LoadVaccineItemsTask, which numbers the
 * entries by their array position. The positive button collects the adapter's selected entries and
 * passes them to OnVaccinesSelectedListener, and the negative button dismisses.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.SelectableListAdapter;
import com.ralsadex.mhs.phone.emr.model.RecordEntry;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 医疗记录弹出对话框，用于选择疫苗选项
 */
public class VaccineRecordDialog extends BaseDialog implements View.OnClickListener {
    private SelectableListAdapter vaccineAdapter;

    private OnVaccinesSelectedListener listener;
    /**
     * onClick reuses this field for each record it builds, so after a save it refers to the last
     * record added.
     */
    private EMR.VaccineRecord currentItem = null;
    private TextView titleView = null;

    public VaccineRecordDialog(Context context, View view) {
        super(context, view);
        contentView = View.inflate(this.context, R.layout.dlg_popup_window, null);
        vaccineAdapter = new SelectableListAdapter(this.context);
        vaccineAdapter.setMode(2);

        initViews();
    }

    public void setListener(OnVaccinesSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        LinearLayout bodyLayout = (LinearLayout) contentView.findViewById(R.id.layDlgBody);

        // The list is created in code and added to the shared popup body, filling it in both
        // directions with scroll bars hidden.
        ListView listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(vaccineAdapter);
        bodyLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        titleView = (TextView) contentView.findViewById(R.id.txtDlgTitle);
        titleView.setText(context.getResources().getString(R.string.title_history_vaccine));

        Button btnNegative = (Button) contentView.findViewById(R.id.btnNegative);
        btnNegative.setOnClickListener(this);

        Button btnPositive = (Button) contentView.findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(this);
        // The positive button row is shown so the selection can be confirmed.
        contentView.findViewById(R.id.btnPositiveView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNegative) {
            dismiss();
        } else if (id == R.id.btnPositive) {
            // A non-null listener always gets a list, which is empty when nothing is selected or
            // when getSelectedItems returns null. The dialog stays open after the call.
            List<EMR.VaccineRecord> items = new ArrayList<EMR.VaccineRecord>();
            List<RecordEntry> vaccines = vaccineAdapter.getSelectedItems();
            if(vaccines != null){
                for(RecordEntry vaccine:vaccines){
                    currentItem = new EMR.VaccineRecord();
                    // vaccineId carries the vaccine's index in R.array.vaccine_items and name carries
                    // its text.
                    currentItem.vaccineId = vaccine.getId();
                    currentItem.name = vaccine.getName();
                    items.add(currentItem);
                }
            }
            
            if(listener != null){
                listener.onItemsSelected(items);
            }
        }
    }

    /**
     * This must run before the list shows anything; each call rebuilds the entries from the array
     * and hands them to the adapter.
     */
    public void loadVaccines(){
        new LoadVaccineItemsTask().execute();
    }

    class LoadVaccineItemsTask extends AsyncTask<Void, Void, ArrayList<RecordEntry>>{
        @Override
        protected ArrayList<RecordEntry> doInBackground(Void... params) {
            return  loadVaccineItems(params);
        }

        @Override
        protected void onPostExecute(ArrayList<RecordEntry> result) {
            onVaccineItemsLoaded(result);
        }

        /**
         * Ids follow array order starting at 0, so an array of three names gives ids 0, 1 and 2.
         * onClick later copies that same index into vaccineId.
         */
        protected ArrayList<RecordEntry> loadVaccineItems(Void... params){
            String[] vaccines = context.getResources().getStringArray(R.array.vaccine_items);

            ArrayList<RecordEntry> data = new ArrayList<RecordEntry>();
            int i = 0;
            for(String vaccine:vaccines){
                RecordEntry item = new RecordEntry();
                item.setName(vaccine);
                item.setId(i);

                data.add(item);
                i++;
            }

            return data;
        }

        /**
         * Runs on the UI thread, so the adapter is only changed there.
         */
        protected void onVaccineItemsLoaded(ArrayList<RecordEntry> result){
            vaccineAdapter.setItems(result);
            vaccineAdapter.notifyDataSetChanged();
        }
    }

    public interface OnVaccinesSelectedListener{
        /**
         * Only onClick calls this, for the positive button.
         */
        void onItemsSelected(List<EMR.VaccineRecord> result);
    }
}
