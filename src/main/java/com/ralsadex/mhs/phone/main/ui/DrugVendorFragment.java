/*
 * Lists drug vendors for a search keyword in an expandable list: each vendor group from the server
 * becomes a group row whose drugs are its child rows, and a trailing more row loads the next page.
 * On first resume the keyword is taken from the hosting intent's NAME extra and loadFirstPage asks
 * ApiClient for page 0; DrugListCallbackImpl replaces drugs with the reply, while
 * GroupClickListener2 and MoreDrugsCallback fetch and append later pages. Either path then calls
 * refreshGroups, which rebuilds groups from drugs and tells the adapter to redraw. The paging
 * fields, drugs, groups and keyword are package-private because those helper classes read and
 * write them directly.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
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
import java.util.List;

public class DrugVendorFragment extends PhoneFragment
{
    /**
     * Holds the subviews of item_main_self_check_search; group and child rows share that layout
     * and differ only in which of its five sections are visible.
     */
    private static class ViewHolder
    {
        public View            titleLayout;
        public TextView        titleText;
        public View            splitView;

        public View            headLayout;
        public TextView        headText;
        public ImageView       arrowView;

        public View            bodyLayout;
        public TextView        bodyText;

        public View            moreView;
    }

    /**
     * One row of the expandable list; type decides which layout sections getGroupView shows, and
     * drugs are the child rows under it.
     */
    static class DrugGroup
    {
        public enum GroupType
        {
            /**
             * refreshGroups builds only drugClassify and drugMoreBtn rows; the other types are
             * still handled by getGroupView and GroupClickListener2.
             */
            title, drugClassify, drugMoreBtn, disease, diseaseMoreBtn, split, text
        }

        public String title;
        public Long id;
        public DrugGroupBean.DrugSimpleBean[] drugs;
        public GroupType      type;

        /**
         * Private, so only code inside DrugVendorFragment creates rows.
         */
        private DrugGroup()
        {
        }
    }

    /**
     * Page size restored by every loadFirstPage; both page callbacks compare reply sizes against
     * pageSize to decide hasMore.
     */
    private static long defaultPageSize = 20;

    ApiClient              drugApi;

    private ExpandableListView listView;
    DrugVendorAdapter      adapter;

    /**
     * Zero-based index of the last requested page: loadFirstPage sets 0 and each more-row tap adds
     * 1 before requesting.
     */
    Long                   pageIndex    = 0L;
    Long                   pageSize     = defaultPageSize;
    /**
     * True when the last reply filled a whole page; refreshGroups then appends the more row.
     */
    boolean                hasMore      = false;

    /**
     * Rows shown by the adapter, rebuilt from drugs by refreshGroups; the adapter reads this list
     * live, so changes need notifyDataSetChanged.
     */
    List<DrugGroup>        groups       = new ArrayList<DrugGroup>();
    /**
     * Every vendor group loaded so far: replaced by the first page, extended by each later page.
     */
    List<DrugGroupBean>    drugs        = new ArrayList<DrugGroupBean>();

    /**
     * Makes onResume load only once per fragment instance, so coming back from a drug screen keeps
     * the pages already appended.
     */
    private boolean        firstResume  = true;
    /**
     * Listeners are built at field initialization with this fragment, before the list exists;
     * initViews attaches them.
     */
    private ExpandableListView.OnGroupClickListener   groupClickListener     = new GroupClickListener2(this);
    private ExpandableListView.OnChildClickListener   childClickListener     = new ChildClickListener2 (this);

    /**
     * Search keyword of the last loadFirstPage, reused for every later page request.
     */
    String                 keyword      = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frg_main_drug_vendor_list, container, false);

        // Both run here, before onResume, because loadFirstPage needs drugApi and refreshGroups
        // needs adapter.
        initApi();
        initViews(view);

        return view;
    }

    private void initApi()
    {
        drugApi = new ApiClient(getActivity());
    }

    private void initViews(View view)
    {
        TitleBarHelper.setTitle(view, "药品厂商列表");
        // The back button finishes the whole hosting activity, not just this fragment.
        TitleBarHelper.setBackClickListener(view, new FinishClickListener2(this));

        adapter = new DrugVendorAdapter(getActivity());

        listView = (ExpandableListView) view.findViewById(R.id.vResultList);
        listView.setAdapter(adapter);
        // The built-in group indicator is removed because each vendor row draws its own arrow in
        // arrowView.
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
    }

    @Override
    public void onResume()
    {
        if ( firstResume )
        {
            firstResume = false;

            // getStringExtra returns null when NAME is absent; that null is passed on as the
            // keyword.
            String name = getActivity().getIntent().getStringExtra("NAME");

            loadFirstPage(name);
        }

        super.onResume();
    }

    private void loadFirstPage(String keyword)
    {
        this.hideKeyboard();

        // All paging state is reset before the request, so a new keyword starts again at page 0
        // with the default size; DrugListCallbackImpl then replaces rather than appends.
        this.keyword = keyword;
        pageIndex = 0L;
        pageSize = defaultPageSize;
        hasMore = false;
        // The progress view covers vContentBodyView until DrugListCallbackImpl hides it, which it
        // does whatever the status.
        showProgress(getActivity(), R.id.vContentBodyView, false);
        drugApi.getDrugVendorList(keyword, pageIndex, pageSize, new DrugListCallbackImpl(this));
    }

    final void refreshGroups()
    {
        // groups is recreated if null and otherwise cleared in place, so the adapter, which reads
        // the same field, sees the new rows.
        if ( groups == null )
        {
            groups = new ArrayList<DrugGroup>();
        }
        else
        {
            groups.clear();
        }

        // With no drugs the list ends empty, with no more row even if hasMore is set.
        if ( drugs != null && drugs.size() > 0 )
        {
            for ( DrugGroupBean bean : drugs )
            {
                // Each vendor bean maps to one drugClassify row carrying its name, id and drug
                // array by reference, so its drugs become the children.
                DrugGroup group = new DrugGroup();

                group.title = bean.name;
                group.id = bean.id;
                group.drugs = bean.drugSimpleList;
                group.type = DrugGroup.GroupType.drugClassify;

                groups.add(group);
            }

            // The more row has id -1 and no drugs, so it has no children; for example 20 vendors
            // with hasMore give 21 rows.
            if ( hasMore )
            {
                DrugGroup group = new DrugGroup();

                group.type = DrugGroup.GroupType.drugMoreBtn;
                group.id = -1L;

                groups.add(group);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads the enclosing fragment's groups field on every call instead of
     * keeping its own copy.
     */
    class DrugVendorAdapter extends BaseExpandableListAdapter
    {
        private LayoutInflater inflater;

        public DrugVendorAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // A group without a drug array, such as the more row, yields null, which
            // ChildClickListener2 and getChildView treat as no child.
            if ( groups == null || groups.get(groupPosition) == null )
            {
                return null;
            }
            else if ( groups.get(groupPosition).drugs == null )
            {
                return null;
            }

            return groups.get(groupPosition).drugs[childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            DrugGroupBean.DrugSimpleBean child = (DrugGroupBean.DrugSimpleBean) getChild(groupPosition,childPosition);
            // -1 stands for no child.
            return child == null ? -1 : child.id;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent)
        {
            ViewHolder holder;

            // A recycled row carries its holder in the tag, so findViewById runs only when a row
            // is first inflated.
            if ( convertView == null )
            {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_main_self_check_search, null);

                holder.titleLayout = convertView.findViewById(R.id.vTitle);
                holder.titleText   = (TextView) convertView.findViewById(R.id.vTitleText);

                holder.splitView   = convertView.findViewById(R.id.vSplit);

                holder.headLayout  = convertView.findViewById(R.id.vHead);
                holder.headText    = (TextView)  convertView.findViewById(R.id.vHeadText);
                holder.arrowView   = (ImageView) convertView.findViewById(R.id.vArrow);

                holder.bodyLayout  = convertView.findViewById(R.id.vBody);
                holder.bodyText    = (TextView) convertView.findViewById(R.id.vBodyText);

                holder.moreView    = convertView.findViewById(R.id.vMore);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            DrugGroupBean.DrugSimpleBean child = (DrugGroupBean.DrugSimpleBean) getChild(groupPosition,childPosition);

            // A child row shows only the body section, filled with the drug's companyName.
            if ( child != null )
            {
                holder.titleLayout.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.GONE);

                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.moreView.setVisibility(View.GONE);

                holder.bodyText.setText(child.companyName);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            DrugGroup group = (DrugGroup) getGroup(groupPosition);

            // Null drugs count as zero children, so the more row cannot expand.
            return (group == null || group.drugs == null) ? 0 : group.drugs.length;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return groups == null ? null : groups.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            // Returns the row's own id: the vendor id for vendor rows, -1 for the more row.
            return groups == null ? -1 : groups.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            if ( convertView == null )
            {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_main_self_check_search, null);

                holder.titleLayout = convertView.findViewById(R.id.vTitle);
                holder.titleText   = (TextView) convertView.findViewById(R.id.vTitleText);

                holder.splitView   = convertView.findViewById(R.id.vSplit);

                holder.headLayout  = convertView.findViewById(R.id.vHead);
                holder.headText    = (TextView)  convertView.findViewById(R.id.vHeadText);
                holder.arrowView   = (ImageView) convertView.findViewById(R.id.vArrow);

                holder.bodyLayout  = convertView.findViewById(R.id.vBody);
                holder.bodyText    = (TextView) convertView.findViewById(R.id.vBodyText);

                holder.moreView    = convertView.findViewById(R.id.vMore);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every branch sets each section's visibility because the row view may be recycled
            // from another row type.
            DrugGroup group = groups.get(groupPosition);

            if ( group.type == DrugGroup.GroupType.title )
            {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.splitView.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);

                holder.titleText.setText(group.title);
            }
            else if ( group.type == DrugGroup.GroupType.disease )
            {
                holder.titleLayout.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);

                holder.headText.setText(group.title);
            }
            else if ( group.type == DrugGroup.GroupType.diseaseMoreBtn )
            {
                // Both more types show only the more section.
                holder.titleLayout.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.VISIBLE);
            }
            else if ( group.type == DrugGroup.GroupType.drugClassify )
            {
                // Vendor rows show the head with its arrow; disease and text rows show the head
                // with the arrow hidden.
                holder.titleLayout.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);

                holder.headText.setText(group.title);
            }
            else if ( group.type == DrugGroup.GroupType.drugMoreBtn )
            {
                holder.titleLayout.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.VISIBLE);
            }
            else if ( group.type == DrugGroup.GroupType.split )
            {
                holder.titleLayout.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.VISIBLE);
                holder.headLayout.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);
            }
            else if ( group.type == DrugGroup.GroupType.text )
            {
                holder.titleLayout.setVisibility(View.GONE);
                holder.splitView.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);

                holder.headText.setText(group.title);
            }

            // The arrow image follows the expanded state for every row type, even when arrowView
            // is hidden.
            if ( isExpanded )
            {
                holder.arrowView.setImageResource(R.drawable.icon_arrow_up);
            }
            else
            {
                holder.arrowView.setImageResource(R.drawable.icon_arrow_down);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            // Ids are not promised stable, since groups is rebuilt from scratch on every refresh.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Children must be selectable for ExpandableListView to deliver their clicks to
            // ChildClickListener2.
            return true;
        }

    }

}
