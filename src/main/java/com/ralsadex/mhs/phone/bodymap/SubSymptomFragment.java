/*
 * Lists symptoms related to a chosen main symptom and lets the user tick any of them before
 * opening the disease result page. onResume reads a SymptomQuery from the activity intent, asks
 * ApiClient.diagnose for related symptoms, removes the main symptom, and stores the rest under one
 * key in symptomsByPart and partKeys, which SymptomAdapter reads. Row taps toggle entries in
 * checkedSymptoms keyed by symptom id; submit attaches that map to the query, starts the result
 * page and finishes the activity.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.DiagnosisModels;
import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联症状
 */
public class SubSymptomFragment extends PhoneFragment {
    /**
     * Set to the part and main symptom once a diagnosis result arrives.
     */
    TextView titleText;
    private Button submitButton;
    private ListView symptomList;

    /**
     * Holds at most one entry after a result, and the adapter reads only the list under
     * partKeys.get(0).
     */
    Map<String, List<SymptomBean>> symptomsByPart = new HashMap<String, List<SymptomBean>>();

    List<String> partKeys = new ArrayList<String>();

    /**
     * Ticked symptoms keyed by sid; onResume does not clear it, so ticks survive a reload.
     */
    HashMap<Long, SymptomBean> checkedSymptoms = new HashMap<Long, SymptomBean>();

    private DrugDao symptomDb;

    private ApiClient symptomApi;

    /**
     * Kept across resumes, and replaced only when the intent carries the query extra.
     */
    SymptomQuery currentQuery = null;

    SymptomAdapter adapter;

    /**
     * First tap on a row adds its symptom and a second tap removes it; the list is redrawn either
     * way so checkboxes follow the map.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            SymptomBean currentSymptom = (SymptomBean) adapter.getItem(i);
            if (currentSymptom != null) {
                if (!checkedSymptoms.containsKey(currentSymptom.sid)) {
                    checkedSymptoms.put(currentSymptom.sid, currentSymptom);
                } else {
                    checkedSymptoms.remove(currentSymptom.sid);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a query there is nothing to diagnose, so submit stops here.
            if (currentQuery == null) {
                showToast("请选择主要症状再重试");
                return;
            }
            // The query receives this fragment's own map object, not a copy.
            currentQuery.checkMap = checkedSymptoms;
            ActivityLauncher.startDiseaseResultPage(getActivity(), currentQuery);
            // The activity finishes after launching, so back navigation skips this page.
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_sd_sub_symptom, container, false);

        bindViews(v);

        initServices();

        return v;
    }

    private void initServices() {
        // Created in onCreateView, which runs before onResume, so symptomApi exists when the
        // request starts.
        symptomDb = new DrugDao(getActivity());
        symptomApi = new ApiClient(getActivity());
    }

    private void bindViews(View v) {
        setupTitleBar(v);
        titleText = (TextView) v.findViewById(R.id.vHeadText);
        adapter = new SymptomAdapter(getActivity());
        symptomList = (ListView) v.findViewById(R.id.vList);
        symptomList.setOnItemClickListener(itemClickListener);
        symptomList.setAdapter(adapter);
        submitButton = (Button) v.findViewById(R.id.vButton);
        submitButton.setOnClickListener(submitClickListener);
    }

    private void setupTitleBar(View v) {
        TitleBarHelper.setTitle(v, "关联症状");
        TitleBarHelper.setBackListener(v, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Emptying the data and notifying first shows an empty list while the request is running.
        symptomsByPart.clear();
        partKeys.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra(DiagnosisParams.sdParamKey)) {
            // 选择的症状信息
            currentQuery = (SymptomQuery) intent.getSerializableExtra(DiagnosisParams.sdParamKey);
        }
        if (currentQuery != null) {
            // A progress indicator covers vCC until the callback hides it.
            showProgress(getActivity(), R.id.vCC, false);
            symptomApi.diagnose(0, currentQuery.partId, currentQuery.sex, currentQuery.age, currentQuery.buildSelectionKey(), new ApiClient.ResponseHandler() {
                @Override
                public void onDiagnosisResult(Integer status, DiagnosisModels.DiagnosisResult result) {
                    hideProgress();
                    // A null result or null related list shows the no-related-symptoms overlay and
                    // leaves the list empty.
                    if (result == null || result.relatedSymptoms == null) {
                        showProgressOverlay(R.id.vCC, R.string.main_sd_no_sub_symptom);
                    } else {
                        dismissProgressOverlay();
                        ArrayList<SymptomBean> subSymptoms = new ArrayList<SymptomBean>();
                        for (int i = 0; i < result.relatedSymptoms.length; i++) {
                            SymptomBean bean = new SymptomBean();
                            bean.sid = result.relatedSymptoms[i].id;
                            bean.symptom = result.relatedSymptoms[i].name;
                            // 去掉主要症状
                            if (!bean.sid.equals(currentQuery.mainSymptomId)) {
                                subSymptoms.add(bean);
                            }
                        }
                        currentQuery.subSymptomList = subSymptoms;
                        // One key made of part and main symptom, joined by a full-width comma,
                        // serves as both the title and the single map key.
                        String key = currentQuery.part + "，" + currentQuery.mainSymptom;
                        titleText.setText(key);
                        symptomsByPart.clear();
                        symptomsByPart.put(key, subSymptoms);
                        partKeys.clear();
                        partKeys.add(key);

                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            showToast("请选择主要症状再重试");
        }
        // The base onResume runs after the asynchronous request has been started.
        super.onResume();
    }

    @Override
    public void applyTheme() {
        ThemeManager.applyButtonTheme(context, submitButton);
        super.applyTheme();
    }

    public class SymptomAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SymptomAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // Counts only the list under the first key; no key or a missing list gives 0.
            int cnt = 0;
            if (partKeys.size() > 0) {
                String key = partKeys.get(0);
                List<SymptomBean> symptoms = symptomsByPart.get(key);
                cnt = symptoms == null ? 0 : symptoms.size();
            }
            return cnt;
        }

        @Override
        public Object getItem(int i) {
            Object result = null;
            if (partKeys.size() > 0) {
                String key = partKeys.get(0);
                List<SymptomBean> symptoms = symptomsByPart.get(key);
                // Expects i to be below getCount, since it indexes the list directly.
                result = symptoms == null ? null : symptoms.get(i);
            }
            return result;
        }

        @Override
        public long getItemId(int i) {
            // Item ids are not used here; the click listener looks rows up by position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder h;
            if (view == null) {
                // The row is inflated once and its views cached in a ViewHolder kept in the view's
                // tag.
                view = inflater.inflate(R.layout.item_sd_sub_symptom, null);
                h = new ViewHolder();
                h.rowView = view.findViewById(R.id.vBody);
                h.nameText = (TextView) view.findViewById(R.id.vSymptom);
                h.checkBox = (CheckBox) view.findViewById(R.id.vCheck);
                ThemeManager.applyCheckBoxTheme(context, h.checkBox);
                view.setTag(h);
                h.rowView.setVisibility(View.VISIBLE);
            } else {
                h = (ViewHolder) view.getTag();
            }
            // The checkbox state is set from checkedSymptoms on every bind, so recycled rows never
            // keep a previous row's state.
            SymptomBean s = (SymptomBean) getItem(i);
            if (s != null) {
                h.nameText.setText(s.symptom);
                if (checkedSymptoms.containsKey(s.sid)) {
                    h.checkBox.setChecked(true);
                } else {
                    h.checkBox.setChecked(false);
                }
            } else {
                h.nameText.setText("");
                h.checkBox.setChecked(false);
            }

            return view;
        }

        private class ViewHolder {
            public View rowView;
            public TextView nameText;
            public CheckBox checkBox;
        }
    }
}
