/*
 * Hosts the health-center screen and keeps its composite suggestion fresh. onCreateView reads the
 * saved "healthItemIds" preference to choose between the main tab screen and the item-setup
 * screen, then schedules a daily alarm. Each time the alarm fires, HealthItemsTask loads the
 * chosen items off the UI thread and builds one SuggestRequest carrying the member's sex and age;
 * SuggestionResultListener caches the reply. CurrentMemberTask resolves the member from the local
 * database or the logged-in user, publishes it as HlthCtrApplication.currentMember for request
 * building to read, and then repeats the screen choice.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.alarm.AlarmScheduler;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestRequest;
import com.ralsadex.mhs.phone.healthcenter.db.MemberDao;
import com.ralsadex.mhs.phone.healthcenter.network.HealthRecordService;
import com.ralsadex.mhs.phone.util.AgeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康服务主展示界面
 */
public class HealthCenterEntryFragment extends FragmentHelper {

    private Fragment currentFragment;    //当前界面的Fragment
    private Member currentMember = null; //当前数据所属成员
    /**
     * Null until onCreateView schedules the alarm, hence the check in onDestroy.
     */
    private AlarmScheduler.AlarmProxy suggestionAlarm; //综合建议的定时闹钟

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = HealthCenterEntryFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_hlth_ctr_entry, container, false);

        String itemIdsParams = HlthCtrPrefs.getInstance().getString(activity, "healthItemIds", "/0/8/9/");
        // split keeps the empty part before the leading slash but drops trailing ones, so the
        // default "/0/8/9/" gives four parts. A length above 1 means at least one id is saved; an
        // empty preference gives one part and shows the setup screen.
        String[] itemIds = itemIdsParams.split("/");

        // 已设置健康项目，显示主界面，否则显示健康项目设置界面
        if (itemIds.length > 1) {
            showMainFragment();
        } else {
            showItemsSetupFragment();
        }

        WalkStepSyncTool.syncStepsToDb(activity);
        // Brings the member's readings stored on the server (e.g. from another phone) into the
        // local database.
        loadSecondaryData();

        // 注册定时闹钟，定时轮询综合建议
        Calendar cal = Calendar.getInstance();
        // The first trigger is the next local midnight: hour and minute are zeroed and a day is
        // added, but seconds and milliseconds stay, so scheduling at 15:42:07 first fires at
        // 00:00:07 tomorrow and then daily.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.DATE, 1);

        // The listener keeps a reference to this fragment and starts a HealthItemsTask on it each
        // time the alarm fires, until onDestroy releases the alarm.
        suggestionAlarm = AlarmScheduler.getInstance(activity).schedule("com.ralsadex.mhs.phone.update.SUGGESTION_ACTION_ALARM",
                null, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                new SuggestionAlarmListener(HealthCenterEntryFragment.this));

        return rootView;
    }
    /**
     * Turns the shared member's gender code into the request value: 0 gives "M", 1 gives "F",
     * anything else an empty string; HlthCtrApplication.currentMember must already be set.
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
     * 调用建议服务，请求建议
     *
     * @param request  建议请求参数
     */
    private void requestSuggestion(final SuggestRequest request) {
        // The reply goes to SuggestionResultListener, which only caches it and leaves this
        // fragment's views alone.
        HealthRecordService suggestService = new HealthRecordService();
        suggestService.checkHealth(request, new SuggestionResultListener(HealthCenterEntryFragment.this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The switch is cleared whenever this screen is destroyed; HealthItemsTask and
        // HealthCenterMainFragment both branch on it.
        HealthCtrUiSwitch.disable();
        if (suggestionAlarm != null) {
            suggestionAlarm.release(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 显示的健康中心主界面内容页面
     */
    public void showMainFragment() {
        currentFragment = new HealthCenterMainFragment();
        try { // 展示默认页面
            // The preferred path nests the screen with add in this fragment's child manager; any
            // Exception here is swallowed.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.hlth_ctr_container, currentFragment);
            transaction.commit();
        } catch (Exception e) {
        } catch (NoSuchMethodError e) { // 无getChildFragmentManager时改用getFragmentManager
            // NoSuchMethodError is an Error, not an Exception, so only that clause catches it. The
            // fallback uses the outer manager with replace, which also removes whatever already
            // sits in the container.
            try {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.hlth_ctr_container, currentFragment);
                transaction.commit();
            } catch (Exception e2) {
            }
        }
    }

    public void showItemsSetupFragment() {
        currentFragment = new HealthItemsSetupFragment();
        try {
            addFragmentNoBackStack(getActivity(), currentFragment, false);
        } catch (Exception e) {
        }
    }

    class HealthItemsTask extends AsyncTask<Integer, Object, Object> {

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
                // With the switch on, items 2 and 7 are used regardless of the saved preference.
                healthItemIds = "/2/7/";
            } else {
                healthItemIds = HlthCtrPrefs.getInstance().getString(activity, "healthItemIds", "/0/8/9/");
            }

            Logger.d("0807", "healthItemIds=" + healthItemIds);
            String[] ids = healthItemIds.split("/");

            // Starts at 1 to skip the empty part before the first slash: "/2/7/" splits into "",
            // "2", "7" and yields items 2 and 7. An empty or non-numeric part, as in "/0//9/", is
            // skipped by the catch, but each number must be a valid index into
            // R.array.health_items.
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

            SuggestRequest request = new SuggestRequest();

            JSONObject obj = new JSONObject();
            try {
                // checkCondition ends up like {"sex":"F","age":"30"} for gender 1 aged 30, with
                // age as text. A JSONException is only logged, and the object is sent with
                // whatever was put.
                obj.put("sex", genderCode());
                obj.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
            } catch (JSONException e) {
                Logger.error(tag, "", e);
            }
            request.checkCondition = obj.toString();
            List<SuggestRequest> datas = new ArrayList<>();
            HealthSuggestionTool suggestionTool = new HealthSuggestionTool();
            for (int i = 0; i < items.size(); i++) {
                // Items for which the tool returns null are dropped, so checkDatas can be empty
                // even when items is not.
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
            requestSuggestion(request);
        }
    }

    /**
     * 用户信息任务
     */
    class CurrentMemberTask extends AsyncTask<Void, Object, Member> {
        /**
         * Assigned on the background thread; it stays null when findById throws, which leads to
         * the placeholder below.
         */
        private Member member = null;

        @Override
        protected Member doInBackground(Void... params) {
            return loadCurrentMember(params);
        }

        @Override
        protected void onPostExecute(Member result) {
            applyCurrentMember(result);
        }

        protected Member loadCurrentMember(Void... voids) {
            long defaultMemberId = HlthCtrPrefs.getInstance().getLong(activity, "defaultMemberId", -1);
            MemberDao memberDao = new MemberDao(activity);
            memberDao.open();
            try {
                member = memberDao.findById(defaultMemberId);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                memberDao.close();
            }

            // A missing or failed lookup yields a placeholder member instead of null, so
            // applyCurrentMember always receives an object.
            if (member == null) {
                member = new Member();
                member._id = -1;
                member.relation = 0;
                member.name = "未注册";
                member.height = 165;
                member.weight = 70f;
            }
            Log.d("HlthCtrEntryFragment", "currentMember=" + member.toString());
            return member;
        }

        protected void applyCurrentMember(Member currentMember) {
            UserInfo user = UserMgr.getCurrentUser(activity);
            // A non-null current user overrides most loaded fields; otherwise the database or
            // placeholder values are published unchanged.
            if (user != null) {
                currentMember._id = user.userId;
                currentMember.portraitUri = user.headPortrait;
                currentMember.name = user.nickname;
                // male maps to 0 and anything else to 1, the codes genderCode turns into "M" and
                // "F".
                currentMember.gender = user.male ? 0 : 1;

                try {
                    // Height and weight share one try, so a null height also skips the weight.
                    // Weight arrives in tenths: for example, 655 becomes 65.5f after longValue
                    // drops any fraction.
                    currentMember.height = user.height.intValue();
                    currentMember.weight = user.weight.longValue() / 10f;
                } catch (Exception e){}

                //年龄
                currentMember.age = AgeUtil.calculateAge(user.birthday);
            }

            // Published in a static field that genderCode, the age in requestCompositeSuggestion
            // and SuggestionFragment all read.
            HlthCtrApplication.currentMember = currentMember;
            String itemIdsParams = HlthCtrPrefs.getInstance().getString(activity, "healthItemIds", "/0/8/9/");
            String[] itemIds = itemIdsParams.split("/");

            // 已设置健康项目，显示主界面，否则显示健康项目设置界面
            if (itemIds.length > 1) {
                showMainFragment();
            } else {
                showItemsSetupFragment();
            }
        }
    }
}
