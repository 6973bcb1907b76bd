/*
 * Shows the current member's profile header above a list of health entries, and opens a detail
 * screen when an entry is tapped. On each resume it copies the logged-in user's details into the
 * shared HlthCtrApplication.currentMember. It then starts a LoadHealthItemsTask, which builds the
 * entry list off the main thread from a slash-separated id string and hands it to entryAdapter. A
 * HealthCenterReceiver, registered in onCreate and unregistered in onDestroy, redraws the adapter
 * on local step, sleep and walk-config broadcasts. The clickPending flag lets only one entry open
 * at a time until the fragment resumes or gets an OK result.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrPrefs;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.adapter.HealthEntryAdapter;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.ui.bloodpressure.BloodPressureFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.bp.BpResultFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.fat.FatTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.glucose.GlucoseTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.heartrate.HeartRateFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.rest.RestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.sleep.SleepFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.sport.SportFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.steps.StepsFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.temp.TempFragment;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 全部健康数据列表
 */
public class HealthCenterFragment extends FragmentHelper implements
View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set on an entry tap so a second tap can't start another screen. It is cleared in onResume,
     * on an OK result, or when the tapped row has no matching screen.
     */
    private boolean clickPending = false;
    /**
     * Passed to the adapter and on to every detail screen as the "type" extra. It survives
     * recreation through the saved state.
     */
    private int type = 0;
    private ListView entryList;
    /**
     * Package-private so HealthCenterReceiver can redraw it.
     */
    HealthEntryAdapter entryAdapter;
    private CircularImage portraitView;
    private TextView nameView;
    private TextView infoView;
    private ImageLoader portraitLoader;

    /**
     * Created with this fragment as owner; the receiver reads entryAdapter and getLatestWalk from
     * here.
     */
    private BroadcastReceiver dataReceiver = new HealthCenterReceiver(this);


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, because the framework rebuilds a fragment through the no-argument
        // constructor, and type would otherwise fall back to 0.
        outState.putInt("type", type);
    }

    public HealthCenterFragment() {
        super();
    }

    public HealthCenterFragment(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = HealthCenterFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);
        // Restored before the adapter is built, because the adapter takes type in its constructor.
        if (savedInstanceState != null) {
            type = (Integer) savedInstanceState.get("type");
        }
        portraitLoader = new ImageLoader();
        entryAdapter = new HealthEntryAdapter(activity, type);
        entryAdapter.setItemClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter
        .addAction("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED");
        intentFilter
        .addAction("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED");
        intentFilter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED");
        // Local broadcasts reach only receivers inside this app. The matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(dataReceiver, intentFilter);
    }

    /**
     * Returns the last row of WalkDao.queryAll, or null when there are none. The receiver compares
     * its id with the walk carried by a broadcast.
     */
    final Walk getLatestWalk() {
        List<Walk> walkList = WalkDao.getInstance(getActivity()).queryAll();
        if (walkList != null && walkList.size() != 0){
            return walkList.get(walkList.size() - 1);
        }
        return null;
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
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(dataReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Releases any click lock left from before the detail screen opened, so entries can be
        // tapped again after returning.
        clickPending = false;
        refreshUserProfile();
        // Reloads the entries on every resume, so a changed id list in the preferences shows after
        // coming back.
        new LoadHealthItemsTask().execute();
    }

    private void initViews(View rootView) {
        entryList = (ListView) rootView.findViewById(R.id.listViewHealthEntry);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // The list is passed only for layout parameters. attachToRoot is false so that
        // addHeaderView can attach the view itself.
        View head = inflater.inflate(R.layout.item_listview_enter_header, entryList, false);
        // The header takes list position 0, so list positions run one ahead of the adapter's.
        // onItemClick reads rows through parent.getItemAtPosition, which accounts for that offset.
        entryList.addHeaderView(head);
        entryList.setAdapter(entryAdapter);
        entryList.setOnItemClickListener(this);
        ViewGroup info = (ViewGroup) rootView.findViewById(R.id.layUserProfile);
        info.setOnClickListener(this);
        portraitView = (CircularImage) rootView.findViewById(R.id.img_portrait);
        nameView = (TextView) rootView.findViewById(R.id.txt_person_name);
        infoView = (TextView) rootView.findViewById(R.id.txt_person_info);

        // When the switch is off, the user picks the entries, so a setup button is added as a
        // footer. When it is on, the entries are fixed and no button is shown.
        if (!HealthCtrUiSwitch.isEnabled()) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Converts 10 dp to pixels for this screen's density; the result is used for all four
            // paddings.
            int margin = DensityUtils.dip2px(activity, 10);
            layout.setPadding(margin, margin, margin, margin);

            Button btn = new Button(activity);
            // The resource id lets onClick tell this button apart from the profile area.
            btn.setId(R.id.btnAddData);
            btn.setOnClickListener(this);
            ThemeManager.applyButtonStyle(activity, btn);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            btn.setText(R.string.title_health_items_setup);
            btn.setTextColor(Color.WHITE);
            // The button is full width and 40 dp tall.
            layout.addView(btn, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(activity, 40)));

            entryList.addFooterView(layout);
        }


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layUserProfile) {
            openPersonalInfo(activity);
        } else if (id == R.id.btnAddData) {
            HealthCtrUiSwitch.startFragmentWithContent(activity, "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.d("debug",position+"");
        // Only the first tap does anything until the flag is cleared again.
        if (!clickPending) {
            clickPending = true;
            // A tap on the header or footer row returns null here, since both were added without
            // data. The lock is then released and nothing opens.
            ListItem item = (ListItem) parent.getItemAtPosition(position);
            if (item == null) {
                clickPending = false;
                return;
            }
            // Each item type maps to one detail screen and also serves as the request code. For
            // example, type 9 opens SleepFragment with request code 9.
            switch (item.itemType) {
            case 0:
                launchItem(activity, StepsFragment.class.getName(),
                        0, type, item);
                break;
            case 1:
                launchItem(activity, SportFragment.class.getName(),
                        1, type, item);
                break;
            case 2:
                launchItem(activity, BloodPressureFragment.class.getName(),
                        2, type, item);
                break;
            case 3:
                launchItem(activity, TempFragment.class.getName(),
                        3, type, item);
                break;
            case 4:
                launchItem(activity, BpResultFragment.class.getName(),
                        4, type, item);
                break;
            case 5:
                launchItem(activity, GlucoseTestFragment.class.getName(),
                        5, type, item);
                break;
            case 6:
                launchItem(activity, HeartRateFragment.class.getName(),
                        6, type, item);
                break;
            case 7:
                launchItem(activity, FatTestFragment.class.getName(),
                        7, type, item);
                break;
            case 8:
                launchItem(activity, RestFragment.class.getName(),
                        8, type, item);
                break;
            case 9:
                launchItem(activity, SleepFragment.class.getName(),
                        9, type, item);
                break;
            default:
                // An unknown type opens nothing, so the lock is released at once.
                clickPending = false;
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result redraws the list and frees clicks. onResume frees clicks again in
        // every case.
        if (resultCode == Activity.RESULT_OK) {
            entryAdapter.notifyDataSetChanged();
            clickPending = false;
        }
    }

    /**
     * Copies the logged-in user's portrait, name, gender, height, weight and age into the shared
     * currentMember, then shows name, gender, age and portrait from it. With no current user, the
     * member's earlier values are shown unchanged. With no currentMember, nothing happens.
     */
    private void refreshUserProfile() {
        if (HlthCtrApplication.currentMember != null) {
            UserInfo userInfo = UserMgr.getCurrentUser(activity);
            if (userInfo != null) {
                HlthCtrApplication.currentMember.portraitUri = userInfo.headPortrait;
                HlthCtrApplication.currentMember.name = userInfo.nickname;
                // Male is stored as 0 and everything else as 1. The label below turns 0 into 男 and
                // any other value into 女.
                HlthCtrApplication.currentMember.gender = userInfo.male ? 0
                        : 1;
                // Swallows an exception from height or weight, for example a null value,
                // so the member keeps its previous height and weight.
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
            // A null or empty portrait URI shows the default drawable instead of loading an image.
            if (!TextUtils.isEmpty(HlthCtrApplication.currentMember.portraitUri)) {
                portraitLoader.displayImage(portraitView, HlthCtrApplication.currentMember.portraitUri);
            } else {
                portraitView.setImageResource(R.drawable.hc_portrait_default);
            }
        }
    }

    /**
     * Resolves the fragment class by name and opens it inside WrapperActivity, passing the class,
     * the type and the tapped item as extras. The result comes back to onActivityResult. If the
     * class is missing, only a stack trace is printed and nothing opens.
     */
    private void launchItem(Context context, String className, int requestCode,
            int type, ListItem item) {
        try {
            Class<?> c = Class.forName(className);
            Intent intent = new Intent(context, WrapperActivity.class);
            intent.putExtra(ExtraKeys.classKey, c);
            intent.putExtra("type", type);
            intent.putExtra("item", item);
            startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the entry list in doInBackground and gives it to the adapter in onPostExecute, which
     * runs on the main thread.
     */
    class LoadHealthItemsTask extends AsyncTask<Integer, Integer, List<ListItem>> {

        @Override
        protected List<ListItem> doInBackground(Integer... params) {
            return loadHealthItems(params);
        }

        protected void onPostExecute(List<ListItem> result) {
            showItems(result);
        }

        /**
         * Turns a slash-separated id string into list items, each named from the health_items
         * string array by its id. For example, "/0/8/9/" splits into "", "0", "8" and "9", since
         * Java drops the trailing empty part. The loop skips index 0, which gives three items with
         * types 0, 8 and 9.
         */
        protected List<ListItem> loadHealthItems(Integer... params) {
            List<ListItem> items = new ArrayList<ListItem>();
            String[] healthItemNames = activity.getResources().getStringArray(R.array.health_items);
            String healthItemIds = "";
            // With the switch on, the list is fixed to ids 2 and 7. Otherwise it comes from the
            // preferences, falling back to ids 0, 8 and 9 when nothing is stored.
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
            // An empty result leaves whatever the adapter already shows.
            if (items == null || items.size() <= 0) {
                return;
            }
            entryAdapter.setItems(items);
            entryAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Opens the class named "com.ralsadex.mhs.phone.user.ui.PersonalInfoFragment" inside WrapperActivity with no extras.
     * If the class is not found, this is only logged.
     */
    private void openPersonalInfo(Context context){
        try {
            Class<?> c = Class.forName("com.ralsadex.mhs.phone.user.ui.PersonalInfoFragment");
            Intent intent = new Intent(context,WrapperActivity.class);
            intent.putExtra(ExtraKeys.classKey,c);
            context.startActivity(intent);
        } catch (ClassNotFoundException e)  {
            e.printStackTrace();
        }
    }


}
