/*
 * Shows a bordered vertical panel listing the medicines of a treatment, using a MedicineAdapter
 * inside an AutoFitListView. Records come in directly through setTreatmentDrugList or addDrug, or
 * through loadDrugs. loadDrugs queries TreatmentDrugDao on a background thread and fills each
 * record's code and name from DrugDao. Back on the UI thread, it hides the panel when nothing was
 * found. The field and the adapter are given the same list reference, and each change is followed
 * by setItems and notifyDataSetChanged.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.MedicineAdapter;
import com.ralsadex.mhs.phone.emr.db.TreatmentDrugDao;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class TreatmentMedListView extends LinearLayout {
    private Context context;

    private boolean showAddButton = true;

    private MedicineAdapter drugAdapter;

    private android.view.View.OnClickListener clickListener;

    private List<EMR.DiseaseRecord> drugList = null;

    private DrugDao drugNameDao;

    private android.widget.CompoundButton.OnCheckedChangeListener checkedListener;

    private AutoFitListView listContainer;

    public TreatmentMedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
                R.styleable.CustomizedView);
        // Index 0 of the CustomizedView styleable decides whether the add-medicine icon shows,
        // defaulting to true when absent; only this value is read, so the array is recycled at
        // once.
        this.showAddButton = typedArray.getBoolean(0, true);
        typedArray.recycle();

        setOrientation(VERTICAL);// 垂直排列
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);// 顶部水平居中
        // 加上白色背景与灰色边框
        setBackgroundResource(R.drawable.shape_border_gray_bg_white);

        drugNameDao = new DrugDao(context);
        drugAdapter = new MedicineAdapter(context);
        // Inflation must come before the findViewById calls below, which look up children of this
        // inflated layout.
        inflate(context, R.layout.view_med_treatment, this);

        ImageView mImgAddMedicine = (ImageView) findViewById(R.id.img_add_medicine);
        if (showAddButton) {
            mImgAddMedicine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            mImgAddMedicine.setVisibility(View.INVISIBLE);
        }

        listContainer = (AutoFitListView) findViewById(R.id.list_container);
        listContainer.setAdapter(drugAdapter);
    }

    public void setOnItemClickListener(android.view.View.OnClickListener listener) {
        clickListener = listener;
        drugAdapter.setClickListener(listener);
    }

    public void setOnCheckedChangeListener(
            android.widget.CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    public List<EMR.DiseaseRecord> getTreatmentDrugList() {
        return drugList;
    }

    public void setTreatmentDrugList(List<EMR.DiseaseRecord> drugs) {
        drugList = drugs;
        drugAdapter.setItems(drugList);
        drugAdapter.notifyDataSetChanged();
    }

    /**
     * The list is created on the first add; if a list was set earlier, the record is appended to
     * that same caller-supplied list.
     */
    public void addDrug(EMR.DiseaseRecord drugRecord) {
        if (drugList == null) {
            drugList = new ArrayList<EMR.DiseaseRecord>();
        }
        drugList.add(drugRecord);

        drugAdapter.setItems(drugList);
        drugAdapter.notifyDataSetChanged();
    }

    /**
     * Each call creates a new task because an AsyncTask instance can be executed only once.
     */
    public void loadDrugs(int detailId) {
        new LoadDrugsTask().execute(detailId);
    }

    class LoadDrugsTask extends AsyncTask<Integer, Void, List<EMR.DiseaseRecord>> {

        /**
         * Set on the background thread when the DAO query throws, then read in onPostExecute,
         * which leaves the view unchanged in that case.
         */
        private boolean loadFailed = false;

        @Override
        protected List<EMR.DiseaseRecord> doInBackground(Integer... params) {
            return queryDrugs(params);
        }

        @Override
        protected void onPostExecute(List<EMR.DiseaseRecord> result) {
            showDrugs(result);
        }

        protected List<EMR.DiseaseRecord> queryDrugs(Integer... params) {
            // This local drugList shadows the outer field; the field changes only later, through
            // setTreatmentDrugList.
            List<EMR.DiseaseRecord> drugList = null;
            TreatmentDrugDao dao = new TreatmentDrugDao(context);
            dao.open();
            try {
                drugList = dao.findByTreatmentId(params[0].intValue());
            } catch (Exception e) {
                loadFailed = true;
                e.printStackTrace();
            } finally {
                // Closing in finally releases the DAO whether the query succeeds or throws.
                dao.close();
            }
            if (drugList != null) {
                for (EMR.DiseaseRecord drug : drugList) {
                    try {
                        // The record's status is passed as the drug id, and the returned array
                        // holds the code at index 0 and the name at index 1. If the lookup fails
                        // for one drug, that record keeps its old code and name and the loop goes
                        // on.
                        String[] drugNameInfo = drugNameDao.getDrugNames((long) drug.status);
                        drug.code = drugNameInfo[0];
                        drug.name = drugNameInfo[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return drugList;
        }

        protected void showDrugs(List<EMR.DiseaseRecord> drugList) {
            if (loadFailed) {
                return;
            }
            // A null or empty result hides the whole panel with GONE; a non-empty one shows it and
            // hands the list to the adapter.
            if (drugList == null || drugList.size() <= 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                setTreatmentDrugList(drugList);
            }
        }

    }

    public void applyTitleBarColor() {
        // Tints the header with the theme's title_bar_bg colour; a layout without
        // vTreatmentMLayout is left as it is.
        int title_bar_color = ThemeManager.getInstance(context).getColor(context, "title_bar_bg");
        View vTreatmentMLayout = findViewById(R.id.vTreatmentMLayout);
        if (vTreatmentMLayout != null) {
            vTreatmentMLayout.setBackgroundColor(title_bar_color);
        }
    }
}
