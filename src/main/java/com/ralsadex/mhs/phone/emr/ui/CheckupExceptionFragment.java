/*
 * Shows a member's checkup results in two modes: an expandable list grouped by date, and a line
 * graph of one chosen item. On each resume it reads the personId argument and chains background
 * tasks. The member and a shared exam table load first, then the list groups are built from stored
 * results using that table. Switching to the graph loads the member's range-type items into a
 * spinner, and each selection loads that item's measurements to draw. New results come back from a
 * separate entry screen as JSON, are saved under today's date, and trigger the same reloads.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.BodyExam;
import com.ralsadex.mhs.phone.db.helper.BodyExamManager;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.CheckupExpandableAdapter;
import com.ralsadex.mhs.phone.emr.db.CheckupDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.emr.model.SortableGroup;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.graphview.GraphDataSet;
import com.ralsadex.mhs.phone.ui.graphview.GraphView;
import com.ralsadex.mhs.phone.ui.graphview.GraphViewStyle;
import com.ralsadex.mhs.phone.ui.graphview.LineGraphView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检异常记录页面。包含按日期分组的列表展示，及图表展示
 */
public class CheckupExceptionFragment extends PhoneFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Adapter for the date-grouped list; it also passes clicks on each row's details toggle to
     * onClick here.
     */
    private CheckupExpandableAdapter checkupAdapter;
    private ExpandableListView checkupList;


    private Spinner itemSpinner;
    private ViewGroup graphContainer;
    private ViewGroup emptyContainer;
    private LineGraphView graphView;
    private GraphDataSet graphDataSet;

    private CheckupDao checkupDao;
    private MemberDao personDao;

    private ImageView addIcon;
    private ImageView graphIcon;

    /**
     * Spinner choices for the graph, in the same order as the spinner's entries so a selected
     * position indexes this list; null until options have loaded once.
     */
    private List<CheckupResult> checkupItems = null;
    /**
     * Member loaded by LoadPersonTask; null until then or when the lookup fails, and while null no
     * new results can be added.
     */
    private EMR.Member person;
    private int personId = -1;

    /**
     * Last spinner position, kept so that reloading the options reselects the same item.
     */
    private int selectedIndex = 0;
    private boolean graphShown = false;
    /**
     * Exam definitions keyed by int id, built once on a worker thread and used for names, units,
     * states, reference ranges and advice.
     */
    private Map<Integer, BodyExam> examMap;

    public CheckupExceptionFragment() {
        tag = CheckupExceptionFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The DAOs are created once here and opened and closed around each query inside the tasks.
        personDao = new MemberDao(activity);
        checkupDao = new CheckupDao(activity);

        checkupAdapter = new CheckupExpandableAdapter(activity);
        // Rows built by the adapter, such as the show or hide details text, report their clicks to
        // this fragment.
        checkupAdapter.setCheckupClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_detail_checkup, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {

        TextView title = (TextView) rootView.findViewById(R.id.txt_title);
        title.setText(activity.getString(R.string.title_checkup_abnormality));

        checkupList = (ExpandableListView) rootView.findViewById(R.id.list_item_container);
        checkupList.setAdapter(checkupAdapter);


        graphContainer = (ViewGroup) rootView.findViewById(R.id.lay_chkup_graph);
        emptyContainer = (ViewGroup) rootView.findViewById(R.id.lay_no_chkup_items);
        itemSpinner = (Spinner) rootView.findViewById(R.id.opt_chkup_items);
        itemSpinner.setOnItemSelectedListener(this);
        // initGraph adds the graph to graphContainer, so it must run after that container is
        // looked up.
        initGraph();

        addIcon = (ImageView) rootView.findViewById(R.id.icon_add_new);
        addIcon.setOnClickListener(this);
        addIcon.setVisibility(View.VISIBLE);
        graphIcon = (ImageView) rootView.findViewById(R.id.icon_show_graph);
        graphIcon.setVisibility(View.VISIBLE);
        graphIcon.setOnClickListener(this);
    }

    private void initGraph() {
        //init graph
        graphView = new LineGraphView(getActivity(), "");
        GraphViewStyle graphViewStyle = new GraphViewStyle();
        graphViewStyle.setTextSize(15f);
        graphViewStyle.setGridBackgroundColor(Color.argb(100, 239, 243, 244));
        graphViewStyle.setGridColor(Color.GRAY);
        graphViewStyle.setGridOrientation(GraphViewStyle.GridOrientation.HORIZONTAL);
        // Falls back to the bundled title bar color when the theme defines none.
        int themeColor = ThemeManager.getColor(activity, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        graphViewStyle.setHorizontalLabelsColor(themeColor);
        graphViewStyle.setVerticalLabelsColor(themeColor);
        graphView.setGraphViewStyle(graphViewStyle);
        graphView.setGridDrawBackground(true);
        //Dash line
        graphView.setHorizontalLineEffects(new DashPathEffect(new float[]{1, 2, 4, 8}, 1));
        //Background
        graphView.setBackgroundColor(Color.argb(70, 27, 188, 155));
        graphView.setDrawDataPoints(true);
        graphView.setDrawPointText(true);
        graphView.setDrawLine(true);
        graphView.setDataPointsRadius(5);
        graphView.setDataLineColor(Color.argb(0xff, 0x1b, 0xbc, 0x9b));
        // Fixes the lowest Y bound at zero instead of deriving it from the data.
        graphView.setManualYMinBound(0);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(10, 10, 10, 10);
        graphContainer.addView(graphView, lp1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = this.getArguments();
        // The arguments are read again on every resume and all data is reloaded, so results saved
        // elsewhere appear on return; -1 is used when personId is absent.
        personId = bundle.getInt("personId", -1);
        Logger.d(tag, "personId=" + personId);
        new LoadPersonTask().execute(personId);
    }


    @Override
    public void onClick(View view) {
        // Launches the entry screen through an implicit action; request code 106 is matched in
        // onActivityResult.
        if (view.getId() == R.id.icon_add_new) {
            // The entry screen needs the member's sex and age, so nothing is launched until the
            // member has loaded.
            if (person == null) {
                return;
            }
            Intent modifyIntent = new Intent("com.ralsadex.mhs.phone.action.NEW_BODY_EXAM");
            modifyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            modifyIntent.putExtra("callFrom", "emr");
            modifyIntent.putExtra("extra_show_user_info", false);
            modifyIntent.putExtra("extra_sex", person.genderLabel());
            modifyIntent.putExtra("extra_age", person.age);
            this.startActivityForResult(modifyIntent, 106);
        } else if (view.getId() == R.id.txt_checkup_more) {
            ViewGroup parent = (ViewGroup) view.getParent();
            ViewGroup checkupDetail = (ViewGroup) parent.findViewById(R.id.lay_checkup_details);
            String checkupMore = ((TextView) view).getText().toString();
            // The toggle keeps its state in its own label: if it reads the hide text, the details
            // collapse; otherwise they expand and are filled.
            if (activity.getString(R.string.btn_hide_checkup_details).equals(checkupMore)) {
                checkupDetail.setVisibility(View.GONE);
                ((TextView) view).setText(R.string.btn_show_checkup_details);
            } else {
                checkupDetail.setVisibility(View.VISIBLE);
                ((TextView) view).setText(R.string.btn_hide_checkup_details);

                Integer itemId;
                String itemName = "";
                BodyExam exam = null;
                // The row's tag is expected as "id|name", e.g. "7|Name" gives item id 7 and name
                // "Name". A tag with no bar, a non-numeric id or an id missing from examMap leaves
                // exam null, and the detail texts stay unchanged.
                String key = (String) view.getTag();
                Logger.d(tag, "on clicked txt_checkup_more: [" + key + "]");
                if (key != null) {
                    try {
                        String[] keys = key.split("\\|");
                        if (keys.length > 1) {
                            itemId = Integer.valueOf(keys[0]);
                            itemName = keys[1];
                            exam = examMap.get(itemId);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (exam != null) {
                    View reason = parent.findViewById(R.id.txt_checkup_reason);
                    if (reason != null && reason instanceof TextView) {
                        ((TextView) reason).setText(exam.getReportDetail());
                    }

                    View suggest = parent.findViewById(R.id.txt_checkup_suggest);
                    if (suggest != null && suggest instanceof TextView) {
                        ((TextView) suggest).setText(exam.getReportAdvice(person.genderLabel(), person.age, itemName));
                    }
                }

            }
        } else if (view.getId() == R.id.icon_show_graph) {
            //Toggle the graph and list display
            toggleGraph((ImageView) view);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is stored before the null check so that a later options reload reselects
        // it.
        this.selectedIndex = i;
        // The spinner's entries come from checkupItems, so position i is a valid index into it.
        if (checkupItems != null) {
            CheckupResult selectedItem = checkupItems.get(i);
            Logger.d(tag, "checkup[" + selectedItem.checkupId + "]: " + selectedItem.checkupName);
            //加载所选项目的测量列表，用于绘制图表
            new LoadGraphTask().execute(personId, selectedItem.checkupId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 106 with result code 1 is handled, which is not Activity.RESULT_OK (-1);
        // the returnData extra holds the JSON array parsed in SaveResultTask.
        if (requestCode == 106 && resultCode == 1) {
            String returnData = data.getExtras().getString("returnData");
            new SaveResultTask().execute(returnData);
        }
    }

    private void toggleGraph(ImageView btn) {
        // Both branches hide the graph and empty views; in graph mode LoadItemOptionsTask later
        // shows whichever of them fits, so neither appears until the options are known.
        if (graphShown){
            graphContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
            checkupList.setVisibility(View.VISIBLE);
            // The button shows the icon of the mode it switches to: a chart icon while the list is
            // shown, and a list icon while the graph is shown.
            btn.setImageDrawable(ThemeManager.getDrawable(activity, "ic_emr_chart", R.drawable.icon_chart));
        }else {
            graphContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
            checkupList.setVisibility(View.GONE);
            btn.setImageDrawable(ThemeManager.getDrawable(activity, "ic_emr_list", R.drawable.icon_list));
        }
        // The flag flips after the views change, so it now names the mode being entered.
        graphShown = !graphShown;
        if (graphShown){
            //改为图示
            new LoadItemOptionsTask().execute(personId);
        }
    }

    @Override
    public void bindView2() {
        super.bindView2();
        // Recolors the title, divider and icons with the current theme, using the same fallback
        // color as the graph labels.
        int themeColor = ThemeManager.getColor(activity, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        TextView title = (TextView) rootView.findViewById(R.id.txt_title);
        title.setTextColor(themeColor);

        View decoratedLine = rootView.findViewById(R.id.decoratedLine);
        decoratedLine.setBackgroundColor(themeColor);

        addIcon.setImageDrawable(ThemeManager.getDrawable(activity, "ic_emr_add", R.drawable.icon_add));
        graphIcon.setImageDrawable(ThemeManager.getDrawable(activity, "ic_emr_chart", R.drawable.icon_chart));
    }

    // --------------------------- Loading Tasks --------------------------

    class LoadPersonTask extends AsyncTask<Integer, Void, EMR.Member> {
        @Override
        protected EMR.Member doInBackground(Integer... params) {
            return loadPerson(params);
        }

        @Override
        protected void onPostExecute(EMR.Member person) {
            showPerson(person);
        }

        /**
         * Runs on a worker thread; a failed query is swallowed and yields null. examMap is filled
         * only on the first run, and later runs reuse it.
         */
        protected EMR.Member loadPerson(Integer... params) {
            personDao.open();
            EMR.Member p = null;
            try {
                p = personDao.queryByPersonId(params[0].intValue());
            } catch (Exception e) {
            } finally {
                personDao.close();
            }
            if (examMap == null) {
                examMap = new HashMap<Integer, BodyExam>();
                List<BodyExam> exams = BodyExamManager.getInstance(activity).getBodyExams();
                if (exams != null) {
                    for (BodyExam exam : exams) {
                        examMap.put((int) exam.getId(), exam);
                    }
                }
            }
            if (p!=null) {
                // The age derived from the birthdate feeds the exam rules for state, range and
                // advice.
                p.age = AgeUtil.getAge(p.birthdate);
            }
            return p;
        }

        /**
         * Runs on the UI thread; person is replaced before the list load starts, so buildGroups
         * uses the new member's sex and age.
         */
        protected void showPerson(EMR.Member p) {
            person = p;
            if (person != null) {
                //加载异常或所有记录
                new LoadCheckupListTask().execute(person.personId);
            }
        }
    }

    class LoadCheckupListTask extends AsyncTask<Integer, Void, ArrayList<SortableGroup<CheckupResult>>> {
        @Override
        protected ArrayList<SortableGroup<CheckupResult>> doInBackground(Integer... params) {
            return buildGroups(params);
        }

        @Override
        protected void onPostExecute(ArrayList<SortableGroup<CheckupResult>> groups) {
            // sort and expand them.
            showGroups(groups);
        }

        /**
         * Looks up records by the personId field set in onResume and does not read its argument.
         * It returns an empty list when the query fails or examMap is missing, and that empty list
         * clears the list on screen.
         */
        protected ArrayList<SortableGroup<CheckupResult>> buildGroups(Integer... params) {
            checkupDao.open();
            ArrayList<CheckupResult> records = null;
            try {
                records = checkupDao.findByMemberId(personId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                checkupDao.close();
            }
            ArrayList<SortableGroup<CheckupResult>> groups = new ArrayList<SortableGroup<CheckupResult>>();

            SortableGroup<CheckupResult> group;
            if (records != null && examMap != null) {
                // Groups are keyed by the createDate string, so results saved on the same day
                // share a group; HashMap order is arbitrary, so showGroups sorts them.
                Map<String, SortableGroup<CheckupResult>> dateGroupedMap = new HashMap<String, SortableGroup<CheckupResult>>();
                String recordDate;
                BodyExam exam;

                for (CheckupResult checkupResult : records) {
                    recordDate = checkupResult.createDate;
                    group = dateGroupedMap.get(recordDate);
                    if (group == null) {
                        group = new SortableGroup<CheckupResult>();
                        group.setKey(recordDate);
                        dateGroupedMap.put(recordDate, group);
                    }
                    //计算检验项的相关检测数据
                    exam = (BodyExam) examMap.get(checkupResult.checkupId);
                    // Results whose item is absent from examMap are still added, but without a
                    // name, unit, state or reference.
                    if (exam != null) {
                        checkupResult.checkupName = exam.name;
                        checkupResult.unit = exam.unit;
                        checkupResult.resultStatus = exam.getItemState(person.genderLabel(), person.age, checkupResult.resultValue);
                        // The range string is comma-separated, e.g. "3.9,6.1" splits into a lower
                        // bound of 3.9 and an upper bound of 6.1; with fewer than two parts no
                        // reference is set.
                        String ref = exam.getReportRange(person.genderLabel(), person.age, checkupResult.resultValue);
                        if (ref != null) {
                            String[] refs = ref.split(",");
                            if (refs.length > 1) {
                                // Status 1 uses only the first part in its label; other statuses
                                // show both bounds, and the unit is appended only when the exam
                                // has one.
                                if (checkupResult.resultStatus == 1) {
                                    checkupResult.reference = String.format(activity.getString(R.string.label_normal_reference), refs[0]);
                                } else {
                                    if (TextUtils.isEmpty(checkupResult.unit)) {
                                        checkupResult.reference = String.format(activity.getString(R.string.label_normal_range_reference2), refs[0], refs[1]);
                                    } else {
                                        checkupResult.reference = String.format(activity.getString(R.string.label_normal_range_reference), refs[0], refs[1], checkupResult.unit);
                                    }
                                }
                            }
                        } else {
                            checkupResult.reference = activity.getString(R.string.label_no_reference_value);
                        }
                    }
                    group.addItem(checkupResult);
                }
                groups.addAll(dateGroupedMap.values());
            }
            return groups;
        }

        /**
         * Runs on the UI thread. Sorting uses SortableGroup's natural ordering, and every group is
         * expanded after the adapter refreshes so results show without a tap.
         */
        protected void showGroups(ArrayList<SortableGroup<CheckupResult>> dateGroups) {
            if (dateGroups != null) {
                // sort the date groups
                Collections.sort(dateGroups);
                checkupAdapter.setGroups(dateGroups);
                checkupAdapter.notifyDataSetChanged();

                int groupSize = checkupAdapter.getGroupCount();
                for (int i = 0; i < groupSize; i++) {
                    checkupList.expandGroup(i);
                }
            }
        }
    }

    class LoadGraphTask extends AsyncTask<Integer, Void, List<CheckupResult>> {
        @Override
        protected List<CheckupResult> doInBackground(Integer... params) {
            return loadRecords(params);
        }

        @Override
        protected void onPostExecute(List<CheckupResult> recordList) {
            drawGraph(recordList);
        }

        /**
         * The arguments are the member id, then the checkup id; a failed query returns null.
         */
        protected List<CheckupResult> loadRecords(Integer... params) {
            List<CheckupResult> records = null;
            checkupDao.open();
            try {
                records = checkupDao.findByMemberAndCheckup(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                checkupDao.close();
            }
            return records;
        }

        protected void drawGraph(List<CheckupResult> recordList) {
            //画布折线图
            int len = recordList.size() + 2;
            GraphView.DataPoint[] dataPoints = new GraphView.DataPoint[len];
            dataPoints[0] = new GraphView.DataPoint(0, -1);
            dataPoints[len - 1] = new GraphView.DataPoint(len - 1, -1);

            for (int i = 1; i < len - 1; i++) {
                CheckupResult item = recordList.get(i - 1);
                BodyExam exam = examMap.get(item.checkupId);
                if (exam != null) {
                    item.unit = exam.getUnit();
                }
                Logger.d(tag, item.resultValue + "(" + item.unit + ")");
                // resultValue is parsed as a double; each point carries the item's unit and the
                // same color as the line.
                dataPoints[i] = new GraphView.DataPoint(i, Double.valueOf(item.resultValue), item.unit, Color.argb(0xff, 0x1b, 0xbc, 0x9b));
            }

            // Every label is empty, one per point, so no X-axis text is drawn.
            String[] labels = new String[len];
            labels[0] = ""; //Start
            labels[len - 1] = ""; //End
            for (int i = 1; i < len - 1; i++) {
                labels[i] = "";
            }
            graphView.setHorizontalLabels(labels);
            // The data set is added on the first draw and only reset with new points afterwards,
            // so the graph holds a single series.
            if (graphDataSet == null) {
                graphDataSet = new GraphDataSet(dataPoints);
                graphView.addDataSet(graphDataSet);
            } else {
                graphDataSet.resetData(dataPoints);
            }
        }
    }

    class LoadItemOptionsTask extends AsyncTask<Integer, Void, List<CheckupResult>> {
        @Override
        protected List<CheckupResult> doInBackground(Integer... params) {
            return loadItems(params);
        }

        @Override
        protected void onPostExecute(List<CheckupResult> checkupResults) {
            showItems(checkupResults);
        }

        /**
         * Turns the checkup ids recorded for the member into spinner options. Only ids found in
         * examMap with type RANGE are kept; other types and unknown ids are dropped.
         */
        protected List<CheckupResult> loadItems(Integer... params) {
            List<Integer> records = null;
            checkupDao.open();
            try {
                records = checkupDao.findCheckupIdsByMember(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                checkupDao.close();
            }

            List<CheckupResult> values = new ArrayList<CheckupResult>();
            //保存各检验项用于表格选项
            if (examMap != null && records != null) {
                for (Integer item : records) {
                    BodyExam checkup = examMap.get(item);
                    if (checkup != null && checkup.getType() == BodyExam.ExamType.RANGE) {
                        CheckupResult result = new CheckupResult();
                        result.checkupId = item.intValue();
                        result.checkupName = checkup.getName();
                        values.add(result);
                    }
                }
            }
            return values;
        }

        protected void showItems(List<CheckupResult> values) {
            // An empty option list shows the empty view instead of the graph and leaves
            // checkupItems and the spinner as they were.
            if (values.size() > 0) {
                checkupItems = values;
                String[] items = new String[values.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = values.get(i).checkupName;
                    Logger.d(tag, "items[" + i + "]: " + items[i]);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.list_item_dropdown, items);
                adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                itemSpinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Restores the previously chosen item; the graph itself is drawn only from
                // onItemSelected.
                itemSpinner.setSelection(selectedIndex);
                graphContainer.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                graphContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    class SaveResultTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {
            return parseAndSave(param);
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            afterSave(flag);
        }

        /**
         * Each JSON object must carry itemId and resultValue; every result gets the member id and
         * today's short date. If parsing fails midway, the items parsed before the failure are
         * still saved.
         */
        protected Boolean parseAndSave(String... params) {
            String returnData = params[0];
            Logger.d(tag, "returnData=" + returnData);
            if (returnData != null) {
                String recordDate = DateFormats.DATE_FORMAT_SHORT.format(new Date());
                ArrayList<CheckupResult> list = new ArrayList<CheckupResult>();
                try {
                    JSONArray jsonItems = new JSONArray(returnData);
                    int itemCount = jsonItems.length();
                    for (int i = 0; i < itemCount; i++) {
                        JSONObject item = jsonItems.getJSONObject(i);
                        CheckupResult result = new CheckupResult();
                        result.memberId = personId;
                        result.checkupId = item.getInt("itemId");
                        result.resultValue = item.getString("resultValue");
                        result.createDate = recordDate;
                        list.add(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Inserts run one at a time; an exception stops the remaining inserts, and the DAO
                // is still closed.
                checkupDao.open();
                try {
                    for (CheckupResult checkupResult : list) {
                        checkupDao.insert(checkupResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    checkupDao.close();
                }
            }
            // Returns true whether or not anything was saved, so afterSave reloads in every case.
            return true;
        }

        protected void afterSave(Boolean updated) {
            //Reload checkup items for graph options
            if (graphShown){
                new LoadItemOptionsTask().execute(personId);
            }
            //Reload checkup list
            new LoadCheckupListTask().execute(personId);
        }
    }
}
