/*
 * Shows a sectioned, expandable list of drugs read from the local drug database. onActivityCreated
 * creates the DAO and starts a background SectionLoadTask, which fills the cursor and the shared
 * section map and then posts MSG_SECTIONS_READY to the handler. The handler calls
 * refreshSectionList on its own thread, and that method reveals the list and hands both values to
 * the adapter. Until both values are present, the list stays hidden behind a progress view.
 * Tapping a child row opens the drug detail screen through SectionChildClickListener.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.sortlistview.SortCursorTreeAdapter;
import com.ralsadex.mhs.phone.view.sortlistview.SortExpandableListView;

import java.util.HashMap;

public class DrugBaikeFragment extends PhoneFragment {

    /* 数据加载完成 */
    static final int MSG_SECTIONS_READY = 100;

    /* 分组数据 */
    static HashMap<Integer, Integer> sectionMap = null;

    private SortExpandableListView sectionListView;
    private SortCursorTreeAdapter sectionAdapter;

    /**
     * SectionLoadTask writes this on its worker thread, and refreshSectionList reads it once the
     * ready message arrives. It stays null until then.
     */
    Cursor cursor = null;
    DrugDao dbHelper;
    /**
     * 数据加载完成后刷新列表.
     */
    Handler handler = new DrugBaikeHandler(this);

    /**
     * 获取分组数据，首次调用时从数据库读取.
     */
    public static HashMap<Integer, Integer> getSectionMap(Context context) {
        // The map is cached in a static field for the life of the process, so later fragments
        // reuse the first query's result instead of reading the database again.
        if (sectionMap == null) {
            sectionMap = new DrugDao(context).querySectionMap();
        }
        return sectionMap;
    }

    /**
     * 加载药品数据.
     */
    private void loadData() {
        // The progress view covers the content body until refreshSectionList hides it.
        showProgress(getActivity(), R.id.vContentBodyView, true);
        // Each call starts a new plain thread, and the result comes back only through the handler
        // message.
        new Thread(new SectionLoadTask(this)).start();
    }

    /**
     * 刷新列表数据
     */
    final void refreshSectionList() {
        // Both values must be set. If either is null, nothing happens and the progress view stays
        // on screen.
        if (cursor != null && sectionMap != null) {
            hideProgress();
            sectionListView.setVisibility(View.VISIBLE);
            sectionListView.setSectionMap(sectionMap);
            if (sectionAdapter != null) {
                // The adapter receives the loaded cursor, and both the adapter and the list view
                // receive the same section map.
                sectionAdapter.changeCursor(cursor);
                sectionAdapter.setSectionMap(sectionMap);
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.DRUG_BAIKE;
        View rootView = inflater.inflate(R.layout.frg_main_drug_baike, container, false);
        setupTitleBar(rootView);

        sectionListView = (SortExpandableListView) rootView.findViewById(R.id.sortListView1);
        sectionListView.setOnItemClickListener(new SectionChildClickListener(this));
        // The adapter starts with no cursor. Group rows bind the name column and child rows bind
        // the vendor column, each to R.id.text, and the real cursor arrives later through
        // changeCursor.
        sectionAdapter = new SortCursorTreeAdapter(null, getActivity(),
                R.layout.drug_listview_group_item, R.layout.drug_listview_child_item,
                new String[]{"name"},
                new int[]{R.id.text},
                new String[]{"vendor"},
                new int[]{R.id.text});
        sectionListView.setAdapter(sectionAdapter);
        // The list stays hidden until refreshSectionList has both a cursor and a section map.
        sectionListView.setVisibility(View.GONE);

        return rootView;
    }

    private void setupTitleBar(final View view) {
        TitleBarHelper.setTitleRes(view, R.string.main_sd_medicine_pedia);
        TitleBarHelper.setOnBackListener(view, new DrugBaikeBackListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dbHelper must exist before loadData, because the worker thread reads it right away.
        dbHelper = new DrugDao(getActivity());
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
