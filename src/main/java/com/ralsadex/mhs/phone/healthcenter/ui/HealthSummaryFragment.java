/*
 * Shows the current member's profile header above a list of health entries backed by a
 * HealthDayAdapter; tapping an entry opens no detail screen. onResume copies the logged-in user's
 * details into the shared HlthCtrApplication.currentMember. It then starts a LoadHealthItemsTask,
 * which builds the entries off the main thread and hands them to the adapter. A
 * HealthSummaryReceiver, registered in onCreate and removed in onDestroy, syncs steps and redraws
 * the list on local step, sleep and walk-config broadcasts. Tapping the profile area opens the
 * personal info screen.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.adapter.HealthDayAdapter;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.ui.fragment.OrderListFragment;
import com.ralsadex.mhs.phone.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * @description  健康数据列表页面
 */
public class HealthSummaryFragment extends FragmentHelper implements View.OnClickListener {
    private ListView entryList;
    /**
     * Package-private so HealthSummaryReceiver can redraw it.
     */
    HealthDayAdapter entryAdapter;
    private CircularImage portraitView;
    private TextView nameView;
    private TextView infoView;
    private ImageLoader portraitLoader;
    private OrderListFragment progressDialog3 = null;
    private View rootView;

    /**
     * Created with this fragment as owner; the receiver reads entryAdapter, activity and
     * getLatestWalk from it.
     */
    private BroadcastReceiver dataReceiver = new HealthSummaryReceiver(this);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the newest stored walk, which is the last row of WalkDao.queryAll, or null when
     * there are none. The receiver ignores step and sleep updates about any other walk.
     */
    final Walk getLatestWalk() {
        List<Walk> walkList = WalkDao.getInstance(getActivity()).queryAll();
        if (walkList != null && walkList.size() != 0) {
            return walkList.get(walkList.size() - 1);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = HealthSummaryFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
        entryAdapter = new HealthDayAdapter(getActivity(), 2);
        portraitLoader = new ImageLoader();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED");
        intentFilter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED");
        intentFilter
        .addAction("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED");
        // Paired with the unregister in onDestroy; local broadcasts stay inside this app.
        LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(dataReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result redraws the list; any other result leaves it as it is.
            entryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 指定我们的FM,FAM的xml资源文件
        rootView = inflater.inflate(R.layout.frg_hlth_ctr_record, container, false);
        // 获取组件实例
        initViews(rootView);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header and reloads the entries on every resume, so changes made on other
        // screens show after returning.
        refreshUserProfile();
        new LoadHealthItemsTask().execute();
    }

    private void initViews(View rootView) {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View head = inflater.inflate(R.layout.item_listview_enter_header, entryList, false);
        entryList = (ListView) rootView.findViewById(R.id.listViewHealthEntry);
        // The header sits at list position 0, ahead of the adapter's rows.
        entryList.addHeaderView(head);
        entryList.setAdapter(entryAdapter);

        ViewGroup info = (ViewGroup) rootView.findViewById(R.id.layUserProfile);
        // The profile area is the only click target; list rows get no item listener here.
        info.setOnClickListener(this);
        portraitView = (CircularImage) rootView.findViewById(R.id.img_portrait);
        nameView = (TextView) rootView.findViewById(R.id.txt_person_name);
        infoView = (TextView) rootView.findViewById(R.id.txt_person_info);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layUserProfile) {
            openPersonalInfo(activity);
        }
    }

    /**
     * Opens the class named "com.ralsadex.mhs.phone.user.ui.PersonalInfoFragment" inside WrapperActivity with no extras.
     * If the class is not found, this is only logged.
     */
    private void openPersonalInfo(Context context){
        try {
            Class<?> c = Class.forName("com.ralsadex.mhs.phone.user.ui.PersonalInfoFragment");
            Intent intent = new Intent(context, WrapperActivity.class);
            intent.putExtra(ExtraKeys.classKey, c);
            context.startActivity(intent);
        } catch (ClassNotFoundException e)  {
            e.printStackTrace();
        }
    }


    private void refreshUserProfile() {
        if (HlthCtrApplication.currentMember != null) {
            UserInfo userInfo = UserMgr.getCurrentUser(activity);
            if (userInfo != null) {
                HlthCtrApplication.currentMember.portraitUri = userInfo.headPortrait;
                HlthCtrApplication.currentMember.name = userInfo.nickname;
                // Male is 0 and any other value is 1. The label below shows 0 as 男 and anything
                // else as 女.
                HlthCtrApplication.currentMember.gender = userInfo.male ? 0 : 1;
                // An exception here, for example from a null height or weight, is swallowed, so
                // the member keeps its previous height and weight.
                try {
                    HlthCtrApplication.currentMember.height = userInfo.height.intValue();
                    HlthCtrApplication.currentMember.weight = userInfo.weight.longValue();
                } catch (Exception e) {
                }
                // Age is worked out from the birthday by AgeUtil on every refresh.
                HlthCtrApplication.currentMember.age = AgeUtil.getAge(userInfo.birthday);
            }
            nameView.setText(HlthCtrApplication.currentMember.name);
            infoView.setText(String.format(activity.getString(R.string.label_gender_age),
                    HlthCtrApplication.currentMember.gender == 0 ? "男" : "女",
                            HlthCtrApplication.currentMember.age));
            // A null or empty portrait URI falls back to the default drawable.
            if (!TextUtils.isEmpty(HlthCtrApplication.currentMember.portraitUri)) {
                portraitLoader.displayImage(portraitView, HlthCtrApplication.currentMember.portraitUri);
            } else {
                portraitView.setImageResource(R.drawable.hc_portrait_default);
            }
        }
    }

    class LoadHealthItemsTask extends AsyncTask<Integer, Integer, List<ListItem>> {

        @Override
        protected List<ListItem> doInBackground(Integer... params) {
            return loadHealthItems(params);
        }

        protected void onPostExecute(List<ListItem> result) {
            showItems(result);
        }

        /**
         * Parses slash-separated ids into items named from health_items. Starting at index 1 skips
         * the empty part before the first slash, and the catch skips non-numeric parts. The ids
         * are fixed to 2 and 7 when the switch is on; otherwise they come from the stored
         * preference, falling back to 0, 8 and 9.
         */
        protected List<ListItem> loadHealthItems(Integer... params) {
            List<ListItem> items = new ArrayList<ListItem>();
            String[] healthItemNames = activity.getResources().getStringArray(R.array.health_items);
            String healthItemIds = "";
            if (HealthCtrUiSwitch.isEnabled()) {
                healthItemIds = "/2/7/";
            } else {
                healthItemIds = HlthCtrPrefs.getInstance().getString(activity, "healthItemIds", "/0/8/9/");
            }
            Logger.d("0807", "healthItemIds="+healthItemIds);
            String[] itemsIdsStr = healthItemIds.split("/");
            for (int i =1; i < itemsIdsStr.length; i++) {
                try {
                    int itemId = Integer.parseInt(itemsIdsStr[i]);
                    ListItem item = new ListItem();
                    item.itemName = healthItemNames[itemId];
                    item.itemType = itemId;
                    items.add(item);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return items;
        }

        protected void showItems(List<ListItem> items) {
            // An empty result keeps the rows already shown.
            if (items == null || items.size() <= 0) {
                return;
            }
            entryAdapter.setItems(items);
            entryAdapter.notifyDataSetChanged();

        }
    }

}
