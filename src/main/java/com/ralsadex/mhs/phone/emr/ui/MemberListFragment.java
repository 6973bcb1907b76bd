/*
 * Shows the current user's family members in a grid, reloading them from the local database on
 * every resume and after a 105 result. Each load also rebuilds the relation choices, leaving out
 * any relation other than 0 that some member already has, and puts the member with relation 0
 * first. Deleting a member goes through the server when it has a server id, and straight to the
 * database otherwise. Opening a member passes the relation choices, member ids and user id to the
 * member details screen. Taps and long presses are handled by separate listener classes that call
 * back into this fragment.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.PersonAdapter;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.sync2.CourseRequestSender;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MemberListFragment extends PhoneFragment {

    GridView gridView;
    LoadingDialog syncDialog;
    Toast toast;

    /**
     * Read from the "userId" argument; it is -1 when absent and is passed as is to every member
     * query.
     */
    int userId = -1;
    PersonAdapter personAdapter;

    /**
     * Relation choices still free for new members. It is first taken from the host activity and
     * replaced on each load.
     */
    private ArrayList<EMR.Relation> relations = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = MemberListFragment.class.getSimpleName();
        super.onCreate(savedInstanceState);

        // getArguments() must return a bundle, so the fragment has to be created with arguments.
        userId = getArguments().getInt("userId", -1);
        Logger.d(tag, "currentUserId=" + userId);

        syncDialog = new LoadingDialog(context);

        // The host activity has to be EMRLaunchAct, or this cast throws.
        relations = ((EMRLaunchAct) getActivity()).relations;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frgView = inflater.inflate(R.layout.frg_emr_show_persons, container, false);
        initGrid(frgView);
        return frgView;
    }

    private void initGrid(View view) {
        gridView = (GridView) view.findViewById(R.id.persons_grid_view);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter starts with no persons; showPersons fills it after the first load.
        personAdapter = new PersonAdapter(getActivity(), null);
        gridView.setAdapter(personAdapter);
        gridView.setOnItemClickListener(new PersonItemClickListener(this));
        gridView.setOnItemLongClickListener(new MemberLongClickListener(this));
    }

    /**
     * 删除就诊人
     *
     * @param person
     */
    void deletePerson(EMR.Member person) {
        // A positive serverId means the member exists on the server, so the server delete runs
        // first and DeleteMemberCallback handles the reply.
        if (person.serverId > 0) {
            // 先在服务器上删除这条信息
            showLoadingDialog();

            CourseRequestSender sender = new CourseRequestSender();
            sender.deleteMember(new ConsultRequest(person.serverId),
                    new DeleteMemberCallback(this, person));
        } else {
            // 直接到数据库删 病程信息
            MemberDao dao = new MemberDao(context);
            dao.open();
            // After the local delete, the list is reloaded and the host's relations are refreshed,
            // so both reflect the removal.
            dao.deleteByPersonId(person.personId);
            dao.close();
            // 然后更新列表
            new LoadPersonsTask(context).execute(userId);
            ((EMRLaunchAct) getActivity()).refreshRelations();
        }
    }

    /**
     * Reloads on every return to the fragment, including after the details screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取用户列表，填充列表中
        new LoadPersonsTask(getActivity()).execute(userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK; any other result leaves the list as it is.
        if (resultCode != -1) return;

        switch (requestCode) {
            // 105 is the only request code that triggers a reload here.
            case 105:

                new LoadPersonsTask(getActivity()).execute(userId);

                break;
        }
    }

    /**
     * 打开就诊人详情页
     *
     * @param person
     */
    void openPersonDetails(EMR.Member person) {
        // This copy is needed because showPersons left out relations already in use, including
        // this person's own. The person's relation, unless it is 0 (always present), is added back
        // and the list is sorted before being passed on.
        ArrayList<EMR.Relation> allList = new ArrayList<EMR.Relation>(relations);
        String[] rs = context.getResources().getStringArray(R.array.member_relationship);
        for (int i = 0; i < rs.length; i++) {
            // The loop stops at the first match, so relation 2 adds Relation(2, rs[2]), and a
            // relation outside the array adds nothing.
            if (i > 0 && i == person.relation) {
                allList.add(new EMR.Relation(i, rs[i]));
                break;
            }
        }
        // RelationComparator decides the order, so the added relation takes its sorted place
        // rather than sitting at the end.
        Collections.sort(allList, new RelationComparator(this));

        Intent intent = new Intent(context, EMRMemberDetailsAct.class);
        intent.putParcelableArrayListExtra("relationList", allList);
        intent.putExtra("personId", person.personId);
        intent.putExtra("serverId", person.serverId);
        intent.putExtra("userId", userId);
        // Started with startActivity, so no result comes back here; changes show up through
        // onResume's reload.
        context.startActivity(intent);
    }

    /**
     * 异步加载：当前用户下的就诊人列表
     */
    class LoadPersonsTask extends AsyncTask<Integer, Integer, List<EMR.Member>> {

        /**
         * Context given to the DAO. showPersons still reads resources through the fragment's own
         * context.
         */
        Context context;

        @Override
        protected List<EMR.Member> doInBackground(Integer... params) {
            return loadPersons(params);
        }

        @Override
        protected void onPostExecute(List<EMR.Member> result) {
            showPersons(result);
        }

        public LoadPersonsTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on a worker thread and opens and closes the DAO for each load.
         */
        protected List<EMR.Member> loadPersons(Integer... params) {
            MemberDao dao = new MemberDao(context);
            dao.open();
            List<EMR.Member> list = dao.queryByUserId(params[0]);
            dao.close();

            return list;
        }

        /**
         * Runs on the main thread with the loaded members.
         */
        protected void showPersons(List<EMR.Member> list) {
            // 如果关系已经存在，并且在添加时，不显示在关系列表中

            relations = new ArrayList<EMR.Relation>();
            HashSet<Integer> hs = new HashSet<Integer>();
            EMR.Member self = null;

            // Walking backwards lets list.remove(i) drop an entry without skipping the next one.
            // For members with relations [1, 0, 2], hs becomes {0, 1, 2} and the list becomes
            // [second, first, third], with the relation-0 member in front.
            for (int i = list.size() - 1; i >= 0; i--) {
                EMR.Member p = list.get(i);
                hs.add(p.relation);
                if (p.relation == 0) {
                    // 删除添加的本人
                    self = p;
                    list.remove(i);
                }
            }
            if (self != null) {
                list.add(0, self);
            }

            String[] rs = MemberListFragment.this.context.getResources().getStringArray(R.array.member_relationship);
            // Relation 0 is always offered. With hs {0, 1, 2} and five names, the choices become
            // 0, 3 and 4.
            for (int i = 0; i < rs.length; i++) {
                // 如果已经存在，则不作添加
                if (i > 0 && hs.contains(i)) continue;

                relations.add(new EMR.Relation(i, rs[i]));
            }

            personAdapter.setPersons(list);
            personAdapter.notifyDataSetChanged();
            // Closes any loading dialog that deletePerson opened.
            hideLoadingDialog();
        }

    }

}
