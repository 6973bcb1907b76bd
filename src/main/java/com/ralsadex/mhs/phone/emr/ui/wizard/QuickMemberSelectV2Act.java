/*
 * Lets the user pick one family member and returns it to the caller as an activity result. On
 * start it shows loading and asks EmrSync to refresh members. MemberSyncCallback then runs
 * MemberLoadTask, which reads the current user's members from MemberDao off the main thread and
 * binds them. Binding puts the relation-0 member first and preselects the member whose serverId
 * matches the "id" extra. A member is returned only when its serverId is positive; otherwise a
 * sync for it is started, and the list reloads when that sync ends.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.MemberAdapter;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.sync2.EmrSync;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.util.AgeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuickMemberSelectV2Act extends BaseModulesActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int REQUEST_NEW_MEMBER = 1000;
	
	private View addEmrView;
	private View finishButton;
	private CheckBox authCheckBox;
	private ListView memberList;
	private MemberAdapter memberAdapter = null;
	private MemberDao memberDao = null;
	/**
	 * The list bound to the adapter, so the adapter's checked position indexes into it; null until
	 * the first load binds.
	 */
	private List<EMR.Member> members = null;
	/**
	 * Relation choices still free for a new member; only its size is read here.
	 */
	private List<EMR.Relation> relations = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quick_member_select_v2);
        initViews();
        initData();
    }
	
	private void initViews() {
		TitleBarHelper.setTitle(this, R.string.emr_member_selectV2);
		TitleBarHelper.setBackClickListener(this, new FinishClickListener(this));
		
		addEmrView = findViewById(R.id.vAddEMRLayout);
		addEmrView.setOnClickListener(this);
		
		finishButton = findViewById(R.id.vFinishBtn);
		finishButton.setOnClickListener(this);
		
		memberList = (ListView) findViewById(R.id.vMemberList);
		memberList.setOnItemClickListener(this);
		
		authCheckBox = (CheckBox) findViewById(R.id.vCheckBox);
	}
	
	private void initData() {
		memberDao = new MemberDao(this);
		memberAdapter = new MemberAdapter(this);
		memberList.setAdapter(memberAdapter);
		
		loadMembers();
	}

	private void loadMembers() {
		// Loading stays visible until bindMembers or a weak-network callback hides it.
		showLoading();
		EmrSync sync = new EmrSync();
		sync.setListener(new MemberSyncCallback(this));
		sync.refreshMembers();
	}
	
	@Override
	public void onClick(View v) {
		if(v == addEmrView) {
			UserInfo userInfo = UserMgr.getCurrentUser(this);
			
			Intent it = new Intent(this, NewMemberWizardAct.class);
			it.putExtra("userId", userInfo.userId.intValue());
			it.putExtra("needupdated", true);
			startActivityForResult(it, REQUEST_NEW_MEMBER);
		} else if(v == finishButton) {
			// The checked position must be below the list size before the member is read.
			if(members != null && memberAdapter.getCheckedPosition() < members.size()) {
				EMR.Member member = members.get(memberAdapter.getCheckedPosition());
				// A serverId of zero or less marks a member not yet on the server; the user must
				// press finish again once MemberSyncRetryCallback has reloaded the list.
				if(member.serverId <= 0) {
					EmrSyncManager syncManager = new EmrSyncManager();
					syncManager.setListener(new MemberSyncRetryCallback(this));
					syncManager.execute(member.personId);
					ToastUtils.showToast(this, "该成员暂未同步至服务器，请稍候再试或选择其他成员");
				} else {
					returnSelectedMember(member);
				}
			} else {
				ToastUtils.showToast(this, "请先选择成员");
			}
		}
	}
	
	private void returnSelectedMember(EMR.Member member) {
		Intent it = new Intent();
		// serverId is widened to long for the memberId extra, and age is worked out from
		// birthdate.
		it.putExtra("memberId", (long)member.serverId);
		it.putExtra("memberName", member.name);
		it.putExtra("sex", member.sex);
		it.putExtra("age", AgeUtil.calculateAge(member.birthdate));
		it.putExtra("headportrait", member.portrait);
		
		// authe is put only when the box is checked, so callers find the key absent rather than
		// false otherwise.
		if(authCheckBox.isChecked()) {
			it.putExtra("authe", true);
		}
		
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED from the new-member wizard reloads members from
		// the local store, with no server refresh first.
		if(resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_NEW_MEMBER:
				showLoading();
				UserInfo userInfo = UserMgr.getCurrentUser(this);
				new MemberLoadTask().execute(userInfo.userId.intValue());
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(memberAdapter != null) {
			memberAdapter.setCheckedPosition(position);
			memberAdapter.notifyDataSetChanged();
		}
	}

	class MemberLoadTask extends AsyncTask<Integer, Void, List<EMR.Member>> {
		@Override
		protected List<EMR.Member> doInBackground(Integer... params) {
			return fetchMembers(params);
		}

		@Override
		protected void onPostExecute(List<EMR.Member> result) {
			bindMembers(result);
		}

		protected List<EMR.Member> fetchMembers(Integer... params) {
			// On any exception the result stays null, which bindMembers treats like an empty list;
			// the DAO is closed in either case.
			List<EMR.Member> members = null;
			memberDao.open();
			try {
				if (null == members) {
					members = memberDao.queryByUserId(params[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				memberDao.close();
			}

			return members;
		}

		protected void bindMembers(List<EMR.Member> result) {
			// With no members, every relation from the string array is offered.
			if(result == null || result.size() == 0) {
				relations = new ArrayList<EMR.Relation>();
				String[] relationStrings = getResources().getStringArray(R.array.member_relationship);
		        for(int i=0;i<relationStrings.length;i++){
		        	relations.add(new EMR.Relation(i, relationStrings[i]));
		        }
			} else {
				Set<Integer> relSet = new HashSet<Integer>();
				EMR.Member selfMember = null;
				// Walking from the end lets result.remove(i) run without shifting members not yet
				// visited.
				for(int i=result.size() - 1;i>=0;i--){
					EMR.Member member = result.get(i);
					relSet.add(member.relation);
					// relation 0 is the account owner, moved to the top
					if(member.relation == 0){
						selfMember = member;
						result.remove(i);
					}
				}
				if(selfMember != null){
					result.add(0, selfMember);
				}
				
				relations = new ArrayList<EMR.Relation>();
				String[] relationStrings = getResources().getStringArray(R.array.member_relationship);
		        for(int i=0;i<relationStrings.length;i++){
		        	// Index 0 is always offered, and other relations only when no member uses
		        	// them; for five relations and members with relations 0 and 2, relations gets
		        	// 0, 1, 3 and 4.
		        	if(i > 0 && relSet.contains(i)){
		        		continue;
		        	}
		        	relations.add(new EMR.Relation(i, relationStrings[i]));
		        }
		        
		        // Positions are counted on the reordered list, so they match the adapter rows;
		        // with no match the checked position is left as it was.
		        int selectedId = QuickMemberSelectV2Act.this.getIntent().getIntExtra("id", -1);
		        int position = 0;
		        for(EMR.Member member : result){
		        	if(member.serverId == selectedId){
		        		memberAdapter.setCheckedPosition(position);
		        		break;
		        	}
		        	position++;
		        }
			}
			
			members = result;
			memberAdapter.setMembers(members);
			memberAdapter.notifyDataSetChanged();

			// Both branches always add index 0, so this hides the add view only when the relation
			// array is empty.
			if (relations.size() < 1) {
				addEmrView.setVisibility(View.GONE);
			} else {
				addEmrView.setVisibility(View.VISIBLE);
			}
			
			// Loading is hidden here on both the sync path and the onActivityResult path.
			hideLoading();
		}
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager.applyButtonTheme(this, finishButton);
		ThemeManager.applyCheckBoxTheme(this, authCheckBox);
	}
	
}
