/*
 * Shows the health tools launcher as a grid of draggable icons. onResume rebuilds the icon list
 * only when the current user id differs from the last one seen. It uses the order saved in the
 * user's iconList JSON when that parses into a full set, and the default ticket order otherwise.
 * parseIconList keeps saved entries whose ticket matches a default, drops the rest and appends the
 * defaults that were missing. Order changes go to DragOrderListener and taps go to
 * IconItemClickListener, while serializeIconList gives the JSON form of a list.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter.EntryInfo;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.IconDragView;
import com.ralsadex.mhs.phone.view.IconDragView.DragItem;

import java.util.ArrayList;
import java.util.List;

public class HealthToolsFragment extends PhoneFragment {

    /* 日志tag */
    private static final String TAG = "HealthToolsFragment";

    /* 图标拖动容器 */
    private IconDragView iconDragView;
    /**
     * -1 means no list has been built for this view yet.
     */
    private long currentUserId = -1;

    /* 用户显示列表 */
    ArrayList<DragItem> icons = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化fragment布局
        View rootView = inflater.inflate(R.layout.frg_apps_health_tools, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        TitleBarHelper.setTitleRes(rootView, R.string.health_app);
        iconDragView = (IconDragView) rootView.findViewById(R.id.vIconDragView);
        iconDragView.setIconListChangeListener(new DragOrderListener(this));
        iconDragView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        UserInfo user = UserMgr.getCurrentUser(context);
        // 如果当前用户发生变化则重新刷新界面内容
        if (currentUserId != user.userId) {
            currentUserId = user.userId;
            icons = buildIconList();
            iconDragView.setIconList(icons);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this reset, a recreated view would stay empty, because onResume would see an
        // unchanged user id.
        currentUserId = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 点击图标监听.
     */
    private AdapterView.OnItemClickListener itemClickListener = new IconItemClickListener(this);

    /* 默认图标 */
    private String[] defaultTickets = new String[]{AppConfig.PageIds.REGISTRATION,
            AppConfig.PageIds.GUIDE_DESK,
            AppConfig.PageIds.DRUG_SEARCH,

            AppConfig.PageIds.ONLINE_CONSULT,
            AppConfig.PageIds.MEDICAL_RECORD,
            AppConfig.PageIds.VISIT_RECORD,

            AppConfig.PageIds.TCM_LIBRARY,
            AppConfig.PageIds.NAME_INDEX,
            AppConfig.PageIds.MY_FAMILY,

            AppConfig.PageIds.CONSTITUTION_TEST,
            AppConfig.PageIds.BRAIN_TRAINING,
            AppConfig.PageIds.CALENDAR,
            AppConfig.PageIds.MY_TRACKING,

    };

    /**
     * 解析图标信息.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<DragItem> parseIconList(final String data) {
        // 使用Gson反序列化列表数据
        ArrayList<DragItem> iconList = null;
        // This starts as a copy of every default ticket. Each matched saved icon removes its
        // ticket, so what remains are the tickets to append.
        List<String> missingTickets = new ArrayList<String>();
        for (String dt : defaultTickets){
            missingTickets.add(dt);
        }

        try {
            Gson gson = new Gson();
            // If parsing throws or yields null, the catch swallows the error and null is returned,
            // so buildIconList falls back to the defaults.
            iconList = gson.fromJson(data, new DragItemListTypeToken(this).getType());
            int size = iconList.size();
            // 去掉无效的图标，已存在的默认图标从待补列表中移除
            for (int i = size - 1; i >= 0; i--) {
                final DragItem v = iconList.get(i);
                if (!TextUtils.isEmpty(v.ticket)) {
                    boolean find = false;
                    for (int k=0; k<missingTickets.size(); ++k){
                        // Matching ignores case and consumes the ticket, so a later duplicate
                        // finds nothing and is removed. For example, saved [A, a, X] against
                        // defaults [A, B] drops X and the first A, keeps a, and then B is
                        // appended.
                        if (missingTickets.get(k).equalsIgnoreCase(v.ticket)){
                            missingTickets.remove(k);
                            find = true;
                            break;
                        }
                    }
                    if(!find)
                        iconList.remove(i);
                } else{
                    iconList.remove(i);
                }
            }

            // Missing defaults go at the end, visible and not fixed, with their icon and title
            // taken from the deep link table.
            for (String ticket : missingTickets){
                DragItem theItem = new DragItem();
                theItem.ticket = ticket;
                EntryInfo ei = DeepLinkRouter.getEntryInfo(theItem.ticket);
                theItem.iconId = ei.iconRes;
                theItem.name = getString(ei.titleRes);
                theItem.isFixed = false;
                theItem.isVisible = true;
                iconList.add(theItem);
            }

            if (iconList.size() != this.defaultTickets.length)
                iconList = null;

        } catch (Exception e) {
        }
        return iconList;
    }

    /**
     * 序列化列表数据
     */
    String serializeIconList(final ArrayList<DragItem> itemList) {
        // Returns null if Gson throws.
        String data = null;
        try {
            final Gson gson = new Gson();
            data = gson.toJson(itemList);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 构造图标列表
     */
    private ArrayList<DragItem> buildIconList() {
        /* 构造图标数据 */
        ArrayList<DragItem> iconList = null;
        UserInfo user = UserMgr.getCurrentUser(context);
        // An empty or absent saved list goes straight to the default icons.
        if (!TextUtils.isEmpty(user.iconList)) {
            iconList = parseIconList(user.iconList);
        }

        if (iconList == null) {
            iconList = new ArrayList<DragItem>();
            // The default layout follows defaultTickets order, with each icon and title taken from
            // DeepLinkRouter.
            final int count = defaultTickets.length;
            for (int i = 0; i < count; i++) {
                final DragItem iconBean = new IconDragView.DragItem();
                iconBean.ticket = defaultTickets[i];
                EntryInfo ei = DeepLinkRouter.getEntryInfo(iconBean.ticket);
                iconBean.iconId = ei.iconRes;
                iconBean.name = getString(ei.titleRes);
                iconBean.isFixed = false;
                iconBean.isVisible = true;
                iconList.add(iconBean);
            }

        }

        return iconList;
    }

}
