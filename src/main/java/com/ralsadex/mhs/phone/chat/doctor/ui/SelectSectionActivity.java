/*
 * Shows the departments the local DepartmentDao keeps, in an ExpandableListView. Level-1
 * departments are the groups, and each group's children are the departments whose parent is that
 * group's did. SectionAdapter reads all of them once, in its constructor, so the lists stay fixed
 * while the screen is open. Group and child clicks go to the two listeners, which get the activity
 * and can read sectionAdapter.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.BaseActivity;
import com.ralsadex.mhs.phone.db.bean.DepartmentBean;
import com.ralsadex.mhs.phone.db.dao.DepartmentDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a section (department): the top-level departments, each opening to its sub-departments.
 * The listeners return the choice as RESULT_OK with name and id (and pname, pid for a sub-department).
 */
public class SelectSectionActivity extends BaseActivity {

    /**
     * Set in onCreate before the list can deliver any click, so the listeners always find it
     * filled.
     */
    SectionAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in code and is the whole content view, with no layout resource.
        ExpandableListView list = new ExpandableListView(this);
        sectionAdapter = new SectionAdapter(this);
        list.setAdapter(sectionAdapter);
        list.setOnGroupClickListener(new SelectSectionGroupClickListener(this));
        list.setOnChildClickListener(new SelectSectionChildClickListener(this));
        setContentView(list);
    }

    /** Level-1 departments as groups, their sub-departments as children. */
    static class SectionAdapter extends BaseExpandableListAdapter {
        private final Context context;
        private final List<DepartmentBean> groups;
        private final List<List<DepartmentBean>> children = new ArrayList<List<DepartmentBean>>();

        /**
         * The constructor runs one listByLevel query and then one listByParent query per level-1
         * department, all on the calling thread, which is the main thread from onCreate. For
         * example, 12 departments take 13 queries.
         */
        SectionAdapter(Context context) {
            this.context = context;
            DepartmentDao dao = new DepartmentDao(context);
            groups = dao.listByLevel(1L);
            for (DepartmentBean group : groups) {
                // children is filled in the same order as groups, so children.get(i) always
                // belongs to groups.get(i).
                children.add(dao.listByParent(group.did));
            }
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The department's did is the row id. hasStableIds can answer true because the lists
            // are never reloaded.
            return groups.get(groupPosition).did;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition).did;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Groups use the expandable item layout, which leaves room for the expand indicator;
            // children use the plain list item.
            return row(convertView, parent, android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition));
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            return row(convertView, parent, android.R.layout.simple_list_item_1,
                    children.get(groupPosition).get(childPosition));
        }

        private View row(View convertView, ViewGroup parent, int layout, DepartmentBean section) {
            // Both layouts have a TextView as their root, so the cast holds for new rows. With a
            // null parent, the inflated row's own layout params are dropped.
            TextView view = (TextView) (convertView != null ? convertView
                    : View.inflate(context, layout, null));
            view.setText(section.name);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, so each child tap reaches
            // SelectSectionChildClickListener.
            return true;
        }
    }
}
