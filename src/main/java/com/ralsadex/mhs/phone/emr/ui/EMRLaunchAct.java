/*
 * Family-member entry screen. On create it shows a loading dialog and asks EmrSync to refresh
 * members, with LaunchRetryListener receiving the outcome. RelationLoadTask reads the user's
 * members from MemberDao off the main thread and builds the list of relations still free to add.
 * It then shows either the member list or the sync prompt fragment and dismisses the loading
 * dialog. The add button opens NewMemberWizardAct with that list. A successful return reloads
 * relations and runs EmrSyncManager for the new person. userId is set only in onResume, so it is
 * -1 before the first resume.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.BaseModulesFrgActivity;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.sync2.EmrSync;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;
import com.ralsadex.mhs.phone.emr.ui.wizard.NewMemberWizardAct;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMRLaunchAct extends BaseModulesFrgActivity implements View.OnClickListener
{
	Toast toast;
	LoadingDialog loadingIndicator;
	private PopupWindow popup;

	private ImageButton addButton;
	private ViewGroup titleBar;

	private Fragment currentFragment;

	private boolean loaded = false;
	public int userId = -1;
	public ArrayList<EMR.Relation> relations = null;

	MemberDao memberDao;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so they already hold these values when the base class's
		// onCreate runs.
		tag = EMRLaunchAct.class.getSimpleName();
		pageName = AppConfig.PageIds.EMR_LAUNCH;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_emr_launch);

		memberDao = new MemberDao(this);

		loadingIndicator = new LoadingDialog(this);

		initTitleBar();

		//加载用户
		loadMembers();

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		titleBar = (ViewGroup)findViewById(R.id.title_bar);

		TextView titleText = (TextView)findViewById(R.id.txt_title);
		titleText.setText(R.string.title_cloud_emr);

		addButton = (ImageButton)findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);

		ImageButton backBtn = (ImageButton)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// intValue narrows the stored id to int; the wizard, the fragments and RelationLoadTask
		// all receive this int.
		userId = UserMgr.getCurrentUser(this).userId.intValue();
		Logger.d(tag, "currentUserId=" + userId);

	}

	@Override
	public void onClick(View view)
	{

		int id = view.getId();

		if (id == R.id.btn_back)
		{
			finish();
		}
		else if (id == R.id.btn_add)
		{
			// 跳转到启动添加成员流程
			Intent intent = new Intent(this, NewMemberWizardAct.class);
			intent.putExtra("userId", userId);
			// relations stays null until RelationLoadTask has finished once; before that a null
			// list goes into the intent.
			intent.putParcelableArrayListExtra("relationList", relations);
			// The same request code 103 is matched in onActivityResult.
			startActivityForResult(intent, 103);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.d(tag, "onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode);

		switch (requestCode)
		{
		case 103: // 添加成员返回
			if (resultCode == RESULT_OK)
			{
				// Reloading removes the new member's relation from relations and rebuilds the list
				// fragment.
				new RelationLoadTask().execute(userId);

				// -1 when the wizard returned no personId; that value is still passed to the sync.
				int personId = data.getIntExtra("personId", -1);
				EmrSyncManager syncManager = new EmrSyncManager();
				syncManager.setListener(new LaunchSyncListener(this, personId));
				syncManager.execute(personId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 读取家庭成员列表
	 */
	public void loadMembers()
	{
		loadingIndicator.show();

		EmrSync refresher = new EmrSync();
		refresher.setListener(new LaunchRetryListener(this));
		refresher.refreshMembers();
	}

	/**
	 * 刷新家庭成员列表
	 */
	public void refreshRelations()
	{
		new RelationLoadTask().execute(userId);
	}

	/**
	 * 显示家庭成员列表
	 */
	public void showMembersFragment()
	{
		String[] relationNames = appContext.getResources().getStringArray(R.array.member_relationship);
		// applyRelations keeps index 0 in every list it builds, so more than one entry means some
		// other relation is still free to add.
		if (relations != null && relations.size() > 1)
		{
			// 还有可用关系，显示添加按钮
			addButton.setVisibility(View.VISIBLE);
		}
		else
		{
			addButton.setVisibility(View.INVISIBLE);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);

		currentFragment = new MemberListFragment();
		currentFragment.setArguments(bundle);

		// Any exception from addFragment is swallowed with no log or message.
		try
		{
			addFragment(currentFragment, R.id.frg_container);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * 本地还未同步过，显示同步界面
	 */
	public void showEmptyFragment()
	{
		addButton.setVisibility(View.INVISIBLE);

		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);

		currentFragment = new ShowSyncFragment();
		currentFragment.setArguments(bundle);

		try
		{
			addFragment(currentFragment, R.id.frg_container);
		}
		catch (Exception e)
		{

		}
	}

	class RelationLoadTask extends AsyncTask<Integer, Integer, List<EMR.Member>>
	{
		@Override
		protected List<EMR.Member> doInBackground(Integer... args)
		{
			// Runs on a background thread; args[0] is the user id passed to execute.
			return queryRelations(args);
		}

		@Override
		protected void onPostExecute(List<EMR.Member> result)
		{
			applyRelations(result);
		}

		protected List<EMR.Member> queryRelations(Integer... args)
		{
			List<EMR.Member> personList = null;
			// The DAO is opened and closed around each query. A query exception is printed and
			// null is returned, which applyRelations treats like an empty result.
			memberDao.open();
			try
			{
				personList = memberDao.queryByUserId(args[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				memberDao.close();
			}
			return personList;
		}

		protected void applyRelations(List<EMR.Member> personList)
		{
			// Example: with members whose relation values are 0 and 2 and four relation names,
			// relations becomes indices 0, 1 and 3. Index 0 stays even though a member already has
			// it.
			if (personList != null && personList.size() != 0)
			{
				relations = new ArrayList<EMR.Relation>();

				Set<Integer> existIds = new HashSet<Integer>();
				for (EMR.Member item : personList)
				{
					existIds.add(item.relation);
				}

				String[] relationNames = appContext.getResources().getStringArray(R.array.member_relationship);
				for (int i = 0; i < relationNames.length; i++)
				{
					// 去掉已有的关系（自己除外）
					if (i <= 0 || !existIds.contains(i))
					{
						relations.add(new EMR.Relation(i, relationNames[i]));
					}
				}

				showMembersFragment();
			}
			else
			{
				// With no stored members, every relation name is offered and the sync prompt
				// fragment is shown.
				relations = new ArrayList<EMR.Relation>();
				String[] relationNames = appContext.getResources().getStringArray(R.array.member_relationship);
				for (int i = 0; i < relationNames.length; i++)
				{
					relations.add(new EMR.Relation(i, relationNames[i]));
				}
				showEmptyFragment();
			}

			// Dismissed on both branches, closing the dialog that loadMembers showed.
			loadingIndicator.dismiss();
		}
	}

}
