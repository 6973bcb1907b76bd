/*
 * Shows the drugs suggested for a disease in an expandable list. onCreateView creates the
 * ApiClient, wires the views and listeners, and only then reads the disease id from the activity
 * intent and requests the drug list, because loadDrugs needs requester and the callback needs
 * noDataPanel and adapter. DrugListCallback appends results to drugs and calls updateList, which
 * rebuilds groups from drugs; the adapter reads groups for every count, id and view. The listeners
 * and callbacks read and write the package-private fields directly.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrugSuggestFragment extends PhoneFragment {

    private static long DEFAULT_PAGE_SIZE = 20L;

    private ApiClient requester;

    /**
     * Reset to 0 when loading from the intent and raised by one by GroupClickListener on each tap
     * of the "more" row.
     */
    Long pageIndex = 0L;
    Long pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Decides whether updateList appends a drugMoreBtn row at the end of the list.
     */
    boolean hasMore = false;
    /**
     * Reassigned, not changed in place, by updateList; GroupClickListener and the adapter read
     * this field on each call, so they see the current list.
     */
    List<GroupItem> groups = new ArrayList<GroupItem>();
    /**
     * Results gathered across loads; cleared in loadFromIntent before the first request, and
     * updateList builds the rows from it.
     */
    List<DrugGroupBean> drugs = new ArrayList<DrugGroupBean>();
    /**
     * -1 means no disease was given; set from the intent and reused by each "more" request.
     */
    Long diseaseId = -1L;

    // 无结果
    View noDataPanel;
    private ExpandableListView resultList;
    /**
     * Package-private because ChildClickListener and GroupClickListener look rows up through it.
     */
    DrugListAdapter adapter;
    /**
     * Both listeners only store this fragment, so creating them at field setup, before any view
     * exists, is enough.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new GroupClickListener(this);
    private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_main_drug_suggest, container, false);
        // requester must exist before loadFromIntent, which may call loadDrugs straight away.
        initRequester();
        initViews(v);
        loadFromIntent();
        return v;
    }

    private void initRequester() {
        requester = new ApiClient(getActivity());
    }

    private void initViews(View v) {
        TitleBarHelper.setTitle(v, R.string.main_sd_drug_suggest);
        TitleBarHelper.setBackListener(v, new BackClickListener(this));
        noDataPanel = v.findViewById(R.id.vNoDataPanel);
        // Hidden until DrugListCallback decides there is nothing to show.
        noDataPanel.setVisibility(View.GONE);


        adapter = new DrugListAdapter(getActivity());

        resultList = (ExpandableListView) v.findViewById(R.id.vResultList);
        resultList.setAdapter(adapter);
        // Removes the list's default expand indicator; the row layout has its own arrow view.
        resultList.setGroupIndicator(null);
        resultList.setDivider(null);
        resultList.setOnGroupClickListener(groupClickListener);
        resultList.setOnChildClickListener(childClickListener);
    }


    private void loadFromIntent() {
        Intent it = getActivity().getIntent();
        // The extra holds a long id despite its key; a missing extra gives -1, and any value of 0
        // or less skips loading and leaves the list empty.
        diseaseId = it.getLongExtra("DiseaseName", -1L);
        if (diseaseId > 0L) {
            pageIndex = 0L;
            // Cleared so a fresh load does not append to results from an earlier one.
            drugs.clear();
            loadDrugs(diseaseId, pageIndex, pageSize);
        }
    }

    /**
     * Shows progress over the content body and sends the request with diseaseId as its parameter;
     * a new DrugListCallback receives the reply, hides the progress and refreshes the list.
     */
    void loadDrugs(Long diseaseId, long pageIndex, long pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Concatenation turns the Long into its decimal text, so 42 becomes "42".
        params.put("diseaseId", "" + diseaseId);
        showProgress(getActivity(), R.id.vContentBody, false);
        requester.request("http://api.drugservice.example:80/1/drugs/by_disease", params, new DrugListCallback(this));
    }

    final void updateList() {
        // Rebuilt from drugs on every call, then the adapter is told to redraw.
        groups = new ArrayList<GroupItem>();

        // If drugs is empty, the list stays empty and no "more" row is added, even when hasMore
        // is true.
        if (drugs != null && drugs.size() > 0) {
            for (DrugGroupBean dgb : drugs) {
                GroupItem gi = new GroupItem();
                gi.title = dgb.name;
                gi.id = dgb.id;
                gi.subtitle = dgb.name2;
                // The group shares the bean's drugSimpleList array as assigned here; a null array
                // gives the row no children in the adapter.
                gi.drugs = dgb.drugSimpleList;
                gi.type = GroupItem.GroupType.drugClassify;
                groups.add(gi);
            }

            // With three drugs and hasMore true this gives four rows, the last a drugMoreBtn with
            // id -1.
            if (hasMore) {
                GroupItem gi = new GroupItem(); // 更多
                gi.type = GroupItem.GroupType.drugMoreBtn;
                gi.id = -1L;
                groups.add(gi);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * One row of the list; type chooses which parts of the shared row layout getGroupView shows.
     * The private constructor limits creation to code inside DrugSuggestFragment.
     */
    static class GroupItem {
        public String title;
        public Long id;
        public String subtitle;
        public GroupType type;
        public DrugGroupBean.DrugSimpleBean[] drugs;

        private GroupItem() {
        }

        /**
         * updateList produces only drugClassify and drugMoreBtn rows; getGroupView can also draw
         * the other types.
         */
        public enum GroupType {
            title,
            drugClassify,
            drugMoreBtn,
            disease,
            diseaseMoreBtn,
            split
        }
    }

    /**
     * An inner class, so every call reads the fragment's current groups field and it keeps no data
     * of its own.
     */
    class DrugListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;

        public DrugListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when groups, the row or its drugs array is null; getChildId and
            // ChildClickListener treat null as no drug.
            if (groups == null || groups.get(groupPosition) == null) {
                return null;
            }
            if (groups.get(groupPosition).drugs == null) {
                return null;
            }
            return groups.get(groupPosition).drugs[childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            DrugGroupBean.DrugSimpleBean drug = (DrugGroupBean.DrugSimpleBean) getChild(groupPosition, childPosition);
            // -1 stands for a missing child.
            return drug == null ? -1 : drug.id;
        }

        /**
         * Child rows reuse the group row layout and show only the body part, filled with the
         * company name.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder h;
            // Inflates only when the list supplies no recycled view, and keeps the looked-up views
            // in a ViewHolder tag so later calls skip findViewById.
            if (convertView == null) {
                h = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_main_drug_suggest, null);
                h.titleView = convertView.findViewById(R.id.vTitle);
                h.titleText = (TextView) convertView.findViewById(R.id.vTitleText);
                h.splitView = convertView.findViewById(R.id.vSplit);
                h.headView = convertView.findViewById(R.id.vHead);
                h.headText = (TextView) convertView.findViewById(R.id.vHeadText);
                h.vendorText = (TextView) convertView.findViewById(R.id.vVendor);
                h.arrowView = (ImageView) convertView.findViewById(R.id.vArrow);
                h.bodyView = convertView.findViewById(R.id.vBody);
                h.bodyText = (TextView) convertView.findViewById(R.id.vBodyText);
                h.moreView = convertView.findViewById(R.id.vMore);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            DrugGroupBean.DrugSimpleBean drug = (DrugGroupBean.DrugSimpleBean) getChild(groupPosition, childPosition);
            // For a null drug the view is returned as it came, possibly still showing a recycled
            // row's content.
            if (drug != null) {
                h.titleView.setVisibility(View.GONE);
                h.splitView.setVisibility(View.GONE);
                h.headView.setVisibility(View.GONE);
                h.bodyView.setVisibility(View.VISIBLE);
                h.moreView.setVisibility(View.GONE);
                h.bodyText.setText(drug.companyName);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The count follows the drugs array, so a drugMoreBtn row, which has none, has no
            // children to show.
            GroupItem group = (GroupItem) getGroup(groupPosition);
            return (group == null || group.drugs == null) ? 0 : group.drugs.length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups == null ? null : groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Unboxes the row's Long id; updateList sets -1 on the "more" row.
            return groups == null ? -1 : groups.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder h;
            if (convertView == null) {
                h = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_main_drug_suggest, null);
                h.titleView = convertView.findViewById(R.id.vTitle);
                h.titleText = (TextView) convertView.findViewById(R.id.vTitleText);
                h.splitView = convertView.findViewById(R.id.vSplit);
                h.headView = convertView.findViewById(R.id.vHead);
                h.headText = (TextView) convertView.findViewById(R.id.vHeadText);
                h.vendorText = (TextView) convertView.findViewById(R.id.vVendor);
                h.arrowView = (ImageView) convertView.findViewById(R.id.vArrow);
                h.bodyView = convertView.findViewById(R.id.vBody);
                h.bodyText = (TextView) convertView.findViewById(R.id.vBodyText);
                h.moreView = convertView.findViewById(R.id.vMore);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            GroupItem item = groups.get(groupPosition);
            // Each branch sets the visibility of every part because the view may be recycled from
            // a row of another type.
            if (item.type == GroupItem.GroupType.title) {
                h.titleView.setVisibility(View.VISIBLE);
                h.splitView.setVisibility(View.GONE);
                h.headView.setVisibility(View.GONE);
                h.bodyView.setVisibility(View.GONE);
                h.moreView.setVisibility(View.GONE);
                h.titleText.setText(item.title);
            } else if (item.type == GroupItem.GroupType.disease) {
                h.titleView.setVisibility(View.GONE);
                h.splitView.setVisibility(View.GONE);
                h.headView.setVisibility(View.VISIBLE);
                h.arrowView.setVisibility(View.GONE);
                h.bodyView.setVisibility(View.GONE);
                h.moreView.setVisibility(View.GONE);
                h.headText.setText(item.title);
            } else if (item.type == GroupItem.GroupType.diseaseMoreBtn) {
                h.titleView.setVisibility(View.GONE);
                h.splitView.setVisibility(View.GONE);
                h.headView.setVisibility(View.GONE);
                h.bodyView.setVisibility(View.GONE);
                h.moreView.setVisibility(View.VISIBLE);
            } else if (item.type == GroupItem.GroupType.drugClassify) {
                h.titleView.setVisibility(View.GONE);
                h.splitView.setVisibility(View.GONE);
                h.headView.setVisibility(View.VISIBLE);
                h.arrowView.setVisibility(View.GONE);
                h.bodyView.setVisibility(View.GONE);
                h.moreView.setVisibility(View.GONE);
                h.headText.setText(item.title);
                h.vendorText.setText(item.subtitle);
            } else if (item.type == GroupItem.GroupType.drugMoreBtn) {
                h.titleView.setVisibility(View.GONE);
                h.splitView.setVisibility(View.GONE);
                h.headView.setVisibility(View.GONE);
                h.bodyView.setVisibility(View.GONE);
                h.moreView.setVisibility(View.VISIBLE);
            } else if (item.type == GroupItem.GroupType.split) {
                h.titleView.setVisibility(View.GONE);
                h.splitView.setVisibility(View.VISIBLE);
                h.headView.setVisibility(View.GONE);
                h.bodyView.setVisibility(View.GONE);
                h.moreView.setVisibility(View.GONE);
            }

            // The arrow image follows the expanded state for every row, even where the arrow is
            // hidden.
            if (isExpanded) {
                h.arrowView.setImageResource(R.drawable.icon_arrow_up);
            } else {
                h.arrowView.setImageResource(R.drawable.icon_arrow_down);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // false tells the list that ids may change between rebuilds, since updateList
            // recreates all rows.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // true lets ChildClickListener receive taps on child rows.
            return true;
        }
    }

    /**
     * Looked-up views of one inflated row, stored as its tag and used by both group and child
     * rows.
     */
    private static class ViewHolder {
        public View titleView;
        public TextView titleText;
        public View splitView;
        public View headView;
        public TextView headText;
        public TextView vendorText;
        public ImageView arrowView;
        public View bodyView;
        public TextView bodyText;
        public View moreView;
    }

}
