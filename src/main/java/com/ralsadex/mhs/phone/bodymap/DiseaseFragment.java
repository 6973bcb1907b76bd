/*
 * Shows the disease results for one symptom query, along with the controls for changing that
 * query. onCreateView inflates the layout, wires every view and builds the ApiClient. onResume
 * then takes the SymptomQuery from the host activity's intent, fills the sex/age and part/symptom
 * summaries and calls requestDiagnosis. That method shows a progress view and passes the query to
 * ApiClient.diagnose together with a DiagnosisResultHandler. The package-visible fields (query,
 * diseases, the panels, the adapters and the age wheel) are reachable from the listener and
 * handler classes built with this fragment. The inner adapters draw from that state directly, so
 * views must exist before onResume and query must be set before sub-symptom rows are drawn.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.bean.SymptomBean;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.http.bean.diagnosis.disease.DiseaseItem;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RoundProgressBar;
import com.ralsadex.mhs.phone.view.wheelview.ArrayWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;
import com.ralsadex.mhs.phone.view.wheelview.WheelHorizontalView;

import java.util.ArrayList;
import java.util.HashMap;

public class DiseaseFragment extends PhoneFragment {

    /**
     * Fields without a modifier are package-private, so other classes in this package, including
     * the listeners constructed with this fragment, can reach them.
     */
    View sexAgePanel;
    private View sexAgeOk;
    private View sexAgeCancel;
    View subSymptomLoadFail;
    View subSymptomPanel;
    private View subSymptomOk;
    private View subSymptomCancel;
    WheelHorizontalView ageWheel;
    private View sexAgeButton;
    TextView sexAgeText;
    private View mainSymptomButton;
    private TextView mainSymptomText;
    private View sexNoneView;
    private View sexMaleView;
    private View sexFemaleView;
    private TextView sexNoneText;
    private TextView sexMaleText;
    private TextView sexFemaleText;

    private ApiClient diagnosisApi;
    private ListView diseaseList;
    DiseaseAdapter diseaseAdapter;
    private ListView subSymptomList;
    SubSymptomAdapter subSymptomAdapter;

    //---------- 数据
    //当前查询条件
    SymptomQuery query;

    int selectedAge;

    //性别
    Boolean sexSelected;

    /**
     * Null until something assigns it; DiseaseAdapter counts null as zero rows and reads rows
     * straight from this list by position.
     */
    ArrayList<DiseaseItem> diseases;


    //临时变量
    ArrayList<SymptomBean> subSymptoms = new ArrayList<SymptomBean>();
    ArrayList<SymptomBean> selectedSymptoms = new ArrayList<SymptomBean>();

    //---------- 事件处理

    private View.OnClickListener clickListener = new PanelClickListener(this);
    /**
     * These listeners are made during field initialization, before onCreateView runs, and each
     * keeps a reference to this fragment. The click listener above serves every button and blank
     * area wired in initViews.
     */
    private AdapterView.OnItemClickListener subSymptomClickListener = new CheckItemClickListener(this);
    private OnWheelChangedListener wheelScrollListener = new AgeWheelListener(this);
    private AdapterView.OnItemClickListener diseaseClickListener = new DiseaseClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        pageName = AppConfig.PageIds.SD_RESULT;
        // Inflated with attachToRoot false; the caller of onCreateView adds the returned view to
        // container.
        View contentView = inflater.inflate(R.layout.frg_sd_diseases, container ,false);
        initViews(contentView);
        // The ApiClient built here from the host activity is the one every later requestDiagnosis
        // call uses.
        createApi();
        return contentView;
    }

    private void createApi(){
        diagnosisApi = new ApiClient( getActivity());
    }

    private void initViews(View contentView){
        initTitleBar(contentView);

        sexAgePanel = contentView.findViewById(R.id.vSexAgePanel);
        // Both popup panels start hidden; their blank areas and their OK and Cancel buttons all
        // report to the one shared click listener.
        sexAgePanel.setVisibility(View.GONE);
        View panelBlankView = contentView.findViewById(R.id.vSexAgePanelBlank);
        panelBlankView.setOnClickListener(clickListener);
        sexAgeOk = contentView.findViewById(R.id.vSAOk);
        sexAgeOk.setOnClickListener(clickListener);
        sexAgeCancel = contentView.findViewById(R.id.vSACancel);
        sexAgeCancel.setOnClickListener(clickListener);

        subSymptomPanel = contentView.findViewById(R.id.vSubSymptomPanel);
        subSymptomPanel.setVisibility(View.GONE);
        panelBlankView = contentView.findViewById(R.id.vSubSymptomPanelBlank);
        panelBlankView.setOnClickListener(clickListener);
        subSymptomOk = contentView.findViewById(R.id.vSSOk);
        subSymptomOk.setOnClickListener(clickListener);
        subSymptomCancel = contentView.findViewById(R.id.vSSCancel);
        subSymptomCancel.setOnClickListener(clickListener);
        subSymptomLoadFail = contentView.findViewById(R.id.vSSLoadingFail);

        sexAgeButton = contentView.findViewById(R.id.vSexAge);
        sexAgeButton.setOnClickListener(clickListener);
        mainSymptomButton = contentView.findViewById(R.id.vMainSymptom);
        mainSymptomButton.setOnClickListener(clickListener);
        sexAgeText = (TextView)contentView.findViewById(R.id.vSexAgeText);
        mainSymptomText = (TextView)contentView.findViewById(R.id.vMainSymptomText);

        sexMaleView = contentView.findViewById(R.id.vSexMale);
        sexMaleView.setOnClickListener(clickListener);
        sexFemaleView = contentView.findViewById(R.id.vSexFemale);
        sexFemaleView.setOnClickListener(clickListener);
        sexNoneView = contentView.findViewById(R.id.vSexNone);
        sexNoneView.setOnClickListener(clickListener);

        sexMaleText = (TextView)contentView.findViewById(R.id.vSexMailTv);
        sexFemaleText = (TextView)contentView.findViewById(R.id.vSexFemaleTv);
        sexNoneText = (TextView)contentView.findViewById(R.id.vSexNoneTv);

        //年龄选择控件
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), createAgeValues(110));
        // The wheel holds 112 entries from createAgeValues(110). Index 0 is 不限 and index i shows
        // age i - 1, so index 31 shows 30.
        adapter.setItemResource(R.layout.wheel_text_centered_hor);
        adapter.setItemTextResource(R.id.text);

        ViewGroup.LayoutParams viewLParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wheel is built in code and added to vAgeRulerLayout below, with five items visible
        // at a time.
        ageWheel = new WheelHorizontalView(getActivity());
        ageWheel.setLayoutParams(viewLParam);
        ageWheel.setBackgroundResource(R.drawable.slc_genic_edittext_green);
        ageWheel.setVisibleItems(5);
        ageWheel.addChangeListener(wheelScrollListener);
        ageWheel.setViewAdapter(adapter);
        // Starts on index 0, the no-limit entry.
        ageWheel.setCurrentItem(0);


        Drawable dividerSelect = getResources().getDrawable(R.drawable.shape_divider_dark_gradient_horizontal);
        ageWheel.setmSelectionDivider(dividerSelect);
        ageWheel.setmSelectionDividerWidth(3);
        // The divider padding is given as 5 dp and converted to pixels for this screen.
        ageWheel.setmSelectionDividerPadding(DensityUtils.dipToPx(context, 5.0f));
        LinearLayout ageWheelLayout = (LinearLayout)contentView.findViewById(R.id.vAgeRulerLayout);

        ageWheelLayout.addView(ageWheel);


        diseaseAdapter = new DiseaseAdapter(getActivity());
        diseaseList = (ListView) contentView.findViewById(R.id.vDiseaseList);
        diseaseList.setAdapter(diseaseAdapter);
        diseaseList.setOnItemClickListener(diseaseClickListener);

        // Sub-symptom rows stay empty until setItems is called; their check state is taken from
        // query.checkMap each time a row is drawn.
        subSymptomAdapter = new SubSymptomAdapter(getActivity());
        subSymptomList = (ListView) contentView.findViewById(R.id.vSubSymptomList);
        subSymptomList.setAdapter(subSymptomAdapter);
        subSymptomList.setOnItemClickListener(subSymptomClickListener);    }

    private void initTitleBar(View titleBarView){
        TitleBarHelper.setTitle(titleBarView, R.string.main_sd_result);
        // The back control finishes the whole host activity through FinishClickListener.
        TitleBarHelper.setBackClickListener(titleBarView, new FinishClickListener(this));
    }

    /** 年龄选项：第一项为"不限"，其后为 0 到 maxAge */
    private String[] createAgeValues(int maxAge){
        // A negative maxAge is treated as 0, so the array has at least two entries; for maxAge -5
        // the result is {不限, 0}.
        if( maxAge < 0 ){
            maxAge = 0;
        }
        // One slot holds the no-limit label, plus maxAge + 1 ages from 0 to maxAge. For 110 that
        // is 112 slots, and age a lands at index a + 1.
        String values[] = new String[maxAge + 2];
        values[0] = "不限";
        for(int age = 0; age <= maxAge; age++){
            values[age+1] = ""+age;
        }
        return values;
    }

    @Override
    public void onResume() {
        // The query is read from the activity intent on every resume. If the extra is absent,
        // query keeps whatever it held before, and no request is made while it is null.
        Intent intent = getActivity().getIntent();
        if( intent.hasExtra(DiagnosisParams.sdParamKey) ){
            query = (SymptomQuery)intent.getSerializableExtra(DiagnosisParams.sdParamKey);
        }

        if( query != null ){
            sexAgeText.setText(formatSexAge(query));
            mainSymptomText.setText(formatPartSymptom(query));

            // This runs on each resume with a non-null query, so returning to the fragment sends
            // the diagnosis request again.
            requestDiagnosis(query);
        }

        super.onResume();
    }

    /**
     * Sex is a three-state Boolean, and an age of null or -1 both mean no limit. For example, sex
     * false with age 30 gives 女,30岁, and sex null with age -1 gives 不限性别,不限年龄.
     */
    String formatSexAge(SymptomQuery param){
        String val = "";
        // The null test must come first, because the else-if unboxes param.sex and would throw on
        // null.
        if( param.sex == null ){
            val += "不限性别,";
        }else if( param.sex ){
            val += "男,";
        }else{
            val += "女,";
        }

        if( param.age == null || param.age == -1 ){
            val += "不限年龄";
        }else{
            val += param.age + "岁";
        }
        return val;
    }

    /**
     * Missing values fall back to placeholder words; for example, part 头部 with no main symptom
     * gives 头部,症状.
     */
    private String formatPartSymptom(SymptomQuery param){
        String val = "";
        if( param.part != null ){
            val += param.part + ",";
        }else{
            val += "部位,";
        }

        if( param.mainSymptom != null ){
            val += param.mainSymptom;
        }else{
            val += "症状";
        }
        return val;
    }

//------------------ 以下为网络请求代码

    void requestDiagnosis(final SymptomQuery param){
        // The progress view is shown over vContentBodyView before the call, and
        // DiagnosisResultHandler receives both this fragment and the query it answers.
        showProgress(getActivity(), R.id.vContentBodyView, false);
        // Sex and age are passed exactly as they sit in the query, null or -1 included, and the
        // selection key is built by the query itself.
        diagnosisApi.diagnose( 1, param.partId,
                param.sex, param.age, param.buildSelectionKey(), new DiagnosisResultHandler(this, param));
    }

    //--------------------- 用户界面接口实现

    /**更新人群选择控件
     * @param sexOfSdp 要显示的人群,如果为null，则显示所有，为true为男，false为女*/
    void updateSexSelection(Boolean sexOfSdp){
        // Null is tested before the comparison with true, because that comparison unboxes the
        // Boolean and would throw on null. In each branch exactly one segment gets a themed
        // drawable and white text, while the other two get a white background and gray text. No
        // limit uses the right-hand shape, male the left and female the middle.
        if( sexOfSdp == null ){
            //显示所有
            sexNoneView.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_segment_radio_right", R.drawable.shape_segment_radio_right));
            sexMaleView.setBackgroundColor(Color.parseColor("#ffffff"));
            sexFemaleView.setBackgroundColor(Color.parseColor("#ffffff"));

            sexNoneText.setTextColor(getResources().getColor(R.color.white));
            sexFemaleText.setTextColor(getResources().getColor(R.color.font_body_gray));
            sexMaleText.setTextColor(getResources().getColor(R.color.font_body_gray));

        }else if( sexOfSdp == true ){
            //显示男单
            sexNoneView.setBackgroundColor(Color.parseColor("#ffffff"));
            sexMaleView.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_segment_radio_left", R.drawable.shape_segment_radio_left));
            sexFemaleView.setBackgroundColor(Color.parseColor("#ffffff"));

            sexNoneText.setTextColor(getResources().getColor(R.color.font_body_gray));
            sexFemaleText.setTextColor(getResources().getColor(R.color.font_body_gray));
            sexMaleText.setTextColor(getResources().getColor(R.color.white));
        }else{
            //显示女单
            sexNoneView.setBackgroundColor(Color.parseColor("#ffffff"));
            sexMaleView.setBackgroundColor(Color.parseColor("#ffffff"));
            sexFemaleView.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_segment_radio_middle", R.drawable.shape_segment_radio_middle));

            sexNoneText.setTextColor(getResources().getColor(R.color.font_body_gray));
            sexFemaleText.setTextColor(getResources().getColor(R.color.white));
            sexMaleText.setTextColor(getResources().getColor(R.color.font_body_gray));
        }
    }

    /** 按主题色刷新文字、按钮背景和年龄滚轮 */
    @Override
    public void applyTheme() {
        // Reads the theme color with the title_bar_bg resource color passed as the default, and
        // uses it for both summary texts, the wheel divider and the wheel text.
        int themeColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
        sexAgeText.setTextColor(themeColor);
        mainSymptomText.setTextColor(themeColor);
        sexAgeButton.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_rr_limit_boder_bg",
                R.drawable.shape_rr_limit_boder_bg_green));
        mainSymptomButton.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_rr_limit_boder_bg",
                R.drawable.shape_rr_limit_boder_bg_green));
        // Replaces the gradient divider set in initViews with a flat theme-colored one. applyTheme
        // needs initViews to have run, since ageWheel and the texts are created there, and the
        // cast below relies on the ArrayWheelAdapter installed there.
        ageWheel.setmSelectionDivider(new ColorDrawable(themeColor));
        ((ArrayWheelAdapter) ageWheel.getViewAdapter()).setItemTextColor(themeColor);
        super.applyTheme();
    }

    //-------------- 内部类

    class DiseaseAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        public DiseaseAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * As an inner class, the adapter reads the fragment's diseases field directly; a null list
         * shows no rows.
         */
        @Override
        public int getCount() {
            return diseases == null ? 0: diseases.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem gives null and getItemId gives 0 for every row, so code that needs the
            // disease behind a row has to read diseases by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DiseaseHolder holder = null;
            if( convertView == null) {
                holder = new DiseaseHolder();
                convertView = inflater.inflate(R.layout.item_main_self_check_diseases, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.vName);
                holder.descText = (TextView) convertView.findViewById(R.id.vDesc);
                holder.probBar = (RoundProgressBar) convertView.findViewById(R.id.vProbProgress);
                holder.probBar.setInterRoundVisiable(false);
                holder.probBar.setPercentVisiable(true);

                // The theme color is applied only when a row view is first created, so recycled
                // rows keep the color from that time.
                int colorId =  ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
                holder.probBar.setTextColor(colorId);
                holder.probBar.setCricleProgressColor(colorId);

                // expanded records whether this row view's progress bar is currently scaled up. A
                // recycled view is therefore enlarged or shrunk once, not again on each bind.
                holder.expanded = false;
                convertView.setTag(holder);
            } else {
                holder = (DiseaseHolder)convertView.getTag();
            }

            DiseaseItem item = diseases.get(position);

            //设置显示内容
            int progress = Double.valueOf(item.probability * 100).intValue();
            holder.probBar.setProgress(progress);
            holder.nameText.setText(item.name);
            holder.descText.setText(item.desc);

            ViewGroup.LayoutParams lp = holder.probBar.getLayoutParams();
            float width = holder.probBar.getRoundWidth();
            // Only the first row is shown enlarged by 1.5, with its description visible. Any other
            // row drawn on a view that was enlarged is shrunk back and hides its description. The
            // compound assignments narrow to int, so a height of 100 becomes 150 and later returns
            // to 100.
            if( position == 0) {
                //扩大
                if( holder.expanded == false ){
                    holder.expanded = true;
                    width = width*(float)1.5;
                    lp.height *= 1.5f;
                    lp.width *= 1.5f;
                }

                holder.descText.setVisibility(View.VISIBLE);
            }else{
                //缩小
                if( holder.expanded ){
                    holder.expanded = false;
                    width = width/(float)1.5;
                    lp.height /= 1.5f;
                    lp.width /= 1.5f;
                }
                holder.descText.setVisibility(View.GONE);
            }

            holder.probBar.setLayoutParams(lp);
            holder.probBar.setRoundWidth(width);

            return convertView;
        }

        private class DiseaseHolder{
            public RoundProgressBar probBar;
            public TextView nameText;
            public TextView descText;
            public boolean expanded;
        }
    }
    class SubSymptomAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private ArrayList<SymptomBean> items = new ArrayList<SymptomBean>();
        /**
         * Replaced by query.checkMap on every getView, so it matches the current query's map at
         * draw time; query must not be null while rows are drawn.
         */
        HashMap<Long, SymptomBean> checkedIds;

        public SubSymptomAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the given list into the adapter's own list, and null just clears it. It does not
         * refresh the ListView by itself.
         */
        public void setItems(ArrayList<SymptomBean> items){
            this.items.clear();
            if( items != null ){
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0: items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the symptom's sid, the same value looked up as the key of checkMap.
            return items.get(i).sid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubSymptomHolder holder = null;
            if( convertView == null) {
                holder = new SubSymptomHolder();
                convertView = inflater.inflate(R.layout.item_sd_disease_sub_symptom, null);
                holder.headView = convertView.findViewById(R.id.vHead);
                holder.bodyView = convertView.findViewById(R.id.vBody);
                holder.bodyText = (TextView)convertView.findViewById(R.id.vBodyText);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.vCheck);
                ThemeManager.applyCheckBoxTheme(context, holder.checkBox);
                holder.headView.setVisibility(View.GONE);
                convertView.setTag(holder);

            } else {
                holder = (SubSymptomHolder)convertView.getTag();
            }

            this.checkedIds = query.checkMap;

            SymptomBean symptom = (SymptomBean)getItem(position);
            holder.bodyText.setText(symptom.symptom);

            // The check box is set from checkMap on every bind, so a recycled view does not carry
            // over a previous row's check.
            if( this.checkedIds.containsKey(symptom.sid) ){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        private class SubSymptomHolder{
            public View headView;
            public TextView titleText;
            public View bodyView;
            public TextView bodyText;
            public CheckBox checkBox;
        }

    }
}
