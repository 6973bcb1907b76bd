/*
 * Shows a health suggestion with two action buttons. Text passed in the hosting activity's intent
 * extra "content" is shown directly, under a title bar with a back button. Without it, the title
 * bar is hidden and the cached suggestion from the suggest preference store is shown; if none is
 * cached, SuggestionItemsTask builds a composite request, and SuggestionTextListener writes the
 * reply into the text view and the cache. The query button opens chat after login and nickname
 * checks, and the other button starts the doctor search action.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestRequest;
import com.ralsadex.mhs.phone.healthcenter.network.HealthRecordService;
import com.ralsadex.mhs.phone.storage.PreferenceStore;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康建议展示界面
 */
public class SuggestionFragment extends FragmentHelper implements View.OnClickListener {
    /**
     * Null when the intent lacks the extra. It is read in onCreateView before setupViews and
     * decides the title bar, the initial text and whether any request is made.
     */
    String content = null;
    private View rootView;
    private ImageView teamImage;
    private TextView titleView;
    private TextView contentView;
    private Button queryButton;
    private Button findDoctorButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = SuggestionFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_hlth_ctr_sugget, container, false);
        content = getActivity().getIntent().getStringExtra("content");
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 调用建议服务，请求建议
     *
     * @param request  建议请求参数
     * @param content  回呼结果数据的Text
     */
    private void requestSuggestion(final SuggestRequest request, final TextView content) {
        // The listener holds the target TextView, so the reply lands in this fragment's content
        // view and is also cached for later instances.
        HealthRecordService suggestService = new HealthRecordService();
        suggestService.checkHealth(request, new SuggestionTextListener(SuggestionFragment.this, content));
    }

    /**
     * Same mapping as in HealthCenterEntryFragment: 0 gives "M", 1 gives "F", anything else an
     * empty string.
     */
    private String genderCode() {
        String result = "";
        if (HlthCtrApplication.currentMember.gender == 0) {
            result = "M";
        }
        if (HlthCtrApplication.currentMember.gender == 1) {
            result = "F";
        }
        return result;
    }

    /**
     * 初始化各Widget控件
     *
     * @param rootView  根结点View
     */
    private void setupViews(View rootView) {
        // Without intent content the title bar is hidden entirely.
        if (content == null) {
            RelativeLayout r = (RelativeLayout)rootView.findViewById(R.id.title_bar);
            r.setVisibility(View.GONE);
        } else {
            TitleBarHelper.setTitleText(rootView, "健康建议");
            TitleBarHelper.setBackListener(rootView, new SuggestionCloseListener(SuggestionFragment.this));
        }
        teamImage = (ImageView)rootView.findViewById(R.id.ivSuggestTeam);
        // Only gender 1 swaps the picture; other codes keep the layout's default image.
        // HlthCtrApplication.currentMember must be set.
        if(HlthCtrApplication.currentMember.gender==1){
            teamImage.setImageResource(R.drawable.ic_suggest_team_woman);
        }
        titleView = (TextView)rootView.findViewById(R.id.tvSuggestTitle);
        contentView = (TextView)rootView.findViewById(R.id.tvSuggestContent);
        if(content!=null){
            contentView.setText(content);
        }
        queryButton = (Button)rootView.findViewById(R.id.btnQuery);
        findDoctorButton = (Button)rootView.findViewById(R.id.btnFindDoctor);

        queryButton.setOnClickListener(this);
        findDoctorButton.setOnClickListener(this);

        if (content == null) {
            // The lookup uses the same store name and key that both result listeners write, so a
            // reply received once is reused here without a new request; null means nothing is
            // cached yet.
            String suggestion = PreferenceStore.getInstance(getActivity(), "com.ralsadex.mhs.phone.healthcenter.suggest").getString("com.ralsadex.mhs.phone.healthcenter.suggest", (String) null);
            if(suggestion!=null) {
                contentView.setText(suggestion);
            }else{
                new SuggestionItemsTask().execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs on the clicked id, so at most one branch runs; chat
        // starts only when both the login and nickname checks return true.
        if(v.getId()==R.id.btnQuery){
            if(LoginChecker.checkLogin(getActivity())){
                if(LoginChecker.checkNickname(getActivity(),"提示","您还未设置昵称，马上设置？")){
                    ChatLauncher.launch(getActivity());
                }
            }
        }
        if(v.getId()==R.id.btnFindDoctor){
            // The full action string comes from ActionResolver.buildAction with the doctor-search
            // suffix.
            Intent navTo = new Intent(ActionResolver.buildAction(getActivity(), ".action.doctor.SEARCH"));
            getActivity().startActivity(navTo);
        }
    }

    /**
     * @description 接收另一界面，返回时的回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 重写皮肤绑定
     */
    @Override
    public void bindView2() {
        // Both buttons are themed before the superclass binding runs.
        ThemeManager.applyButtonTheme(activity,queryButton);
        ThemeManager.applyButtonTheme(activity,findDoctorButton);
        super.bindView2();
    }

    /**
     * Same item loading as HealthItemsTask in HealthCenterEntryFragment, but the reply is shown in
     * contentView instead of only being cached.
     */
    class SuggestionItemsTask extends AsyncTask<Integer, Object, Object> {

        @Override
        protected Object doInBackground(Integer... params) {
            return loadHealthItems(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            requestCompositeSuggestion((List<ListItem>)result);
        }

        /**
         * 加载健康项目
         */
        protected List<ListItem> loadHealthItems(Integer... params) {
            List<ListItem> items = new ArrayList<ListItem>();
            String[] healthItems = activity.getResources().getStringArray(R.array.health_items);
            String healthItemIds = "";
            if (HealthCtrUiSwitch.isEnabled()) {
                healthItemIds = "/2/7/";
            } else {
                healthItemIds = HlthCtrPrefs.getInstance().getString(activity, "healthItemIds", "/0/8/9/");
            }

            Logger.d("0807", "healthItemIds=" + healthItemIds);
            String[] ids = healthItemIds.split("/");

            // Index 0 is the empty part before the first slash; the default "/0/8/9/" yields items
            // 0, 8 and 9, and non-numeric parts are skipped.
            for (int i = 1; i < ids.length; i++) {
                try {
                    int id = Integer.parseInt(ids[i]);
                    ListItem item = new ListItem();
                    item.itemName = healthItems[id];
                    item.itemType = id;
                    items.add(item);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

            }
            return items;
        }

        /**
         * 请求综合建议
         *
         * @param items  健康项目列表
         */
        protected void requestCompositeSuggestion(List<ListItem> items) {
            if (items == null || items.size() <= 0) {
                return;
            }
            // Guards again on content so that a request never replaces text passed in the intent.
            if(content!=null){
                return;
            }
            SuggestRequest request = new SuggestRequest();

            JSONObject obj = new JSONObject();
            try {
                // The condition JSON carries sex from genderCode and age as text, for example
                // {"sex":"M","age":"45"}.
                obj.put("sex", genderCode());
                obj.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
            } catch (JSONException e) {
                Logger.error(tag, "", e);
            }
            request.checkCondition = obj.toString();
            List<SuggestRequest> datas = new ArrayList<>();
            HealthSuggestionTool suggestionTool = new HealthSuggestionTool();
            for (int i = 0; i < items.size(); i++) {
                // Items for which the tool returns null are left out of checkDatas.
                SuggestRequest data = suggestionTool.buildCheckRequest(getActivity(), items.get(i));
                if (data != null) {
                    datas.add(data);
                }
            }
            request.checkDatas = datas;
            for(int i = 0;i < request.checkDatas.size();i++){
                Log.d("debug", "" + request.checkDatas.get(i).checkData);
            }
            request.isCompositeSuggestion = true;
            requestSuggestion(request,contentView);
        }
    }
}
