/*
 * Runs a two-page wizard that adds a family member under a user: a member-info page and a
 * health-history page fill one static MemberDraft, which a background task writes to the local
 * database in a single transaction. readIntent reads the user id, whether a self record exists,
 * and which relation choices remain; these come from the intent or from a background query that
 * drops relations already taken. onClick changes the step counter, and showStep saves the current
 * page's form before swapping pages for steps 1 and 2. Step 3 starts SaveMemberTask. On success
 * the new id goes back to the caller right away or, when a server update is needed, through the
 * sync listener.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.BaseModulesFrgActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.AllergyDao;
import com.ralsadex.mhs.phone.emr.db.BmiDao;
import com.ralsadex.mhs.phone.emr.db.BpDao;
import com.ralsadex.mhs.phone.emr.db.GlucoseDao;
import com.ralsadex.mhs.phone.emr.db.HabitDao;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.MedicineDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.db.VaccineDao;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.emr.util.FileUtils;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Both wizard buttons and the back button share this activity's onClick. The step and shownStep
 * fields decide which page is on screen.
 */
public class NewMemberWizardAct extends BaseModulesFrgActivity implements View.OnClickListener
{
    private MemberInfoFragment memberInfoFragment;// 成员基本信息
    private HealthHistoryFragment healthInfoFragment;// 健康信息
    /**
     * Points at whichever of the two page fragments showStep last attached. Next and previous
     * validate it, and showStep saves it before any switch.
     */
    private BaseWizardFragment currentFragment;
    private Button prevButton, nextButton;
    private TextView titleView;
    private MemberDao memberDao;
    private CheckBox textStep1Check;
    private CheckBox textStep2Check;
    private CheckBox iconStep1Check;
    private CheckBox iconStep2Check;
    // 亲属关系选择
    public ArrayList<EMR.Relation> relations = null;
    // 是否需要更新服务器信息
    private boolean needUpdated = false;
    // 已存在的亲属
    public List<EMR.Member> members = null;
    // 是否已存在本人关系
    private boolean selfRelationExisted = false;

    /** 当前显示的步骤 */
    private int shownStep = 0;
    /**
     * Stays -1 when the intent carries no "userId" extra. That value is then used for the
     * self-record check, the member query and the new member's userId.
     */
    private int userId = -1;
    /**
     * Requested wizard step. 1 is member info, 2 is health history, 3 triggers the save. shownStep
     * records which of these showStep actually switched to, so repeating a step does not re-add
     * its fragment.
     */
    private int step = 0;

    /**
     * Draft shared by every caller of getInstance. onDestroy clears it, so the next wizard run
     * starts from a fresh MemberDraft.
     */
    private static MemberDraft instance;

    // 获取Instance
    public static synchronized MemberDraft getInstance()
    {
        // Lazy creation under the class lock, so concurrent first calls still get one draft.
        if( instance == null )
            instance = new MemberDraft();
        return instance;
    }

    /** 用户信息数据类 */
    public static class MemberDraft
    {
        /** 基本信息 */
        public EMR.Member person = new EMR.Member();
        /** 生理指标数据 */
        public List<EMR.Counter> relations;
        /** BMI数据 */
        public EMR.BodyMetric contact = new EMR.BodyMetric();
        /** 用药记录 */
        public List<EMR.Allergy> vaccines;
        /** 过敏记录 */
        public List<EMR.Allergy> histories;
        /** 疫苗记录 */
        public List<EMR.VaccineRecord> allergies;
        /** 血压信息 */
        public EMR.Pressure address = new EMR.Pressure();
        /** 血糖信息 */
        public EMR.Height insurance = new EMR.Height();
        /** 成员照片 */
        public String photoPath = null;
    }

    /**
     * tag and pageName are set before super.onCreate, so they already hold their values while the
     * base class's onCreate runs.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        tag = NewMemberWizardAct.class.getSimpleName();
        pageName = AppConfig.PageIds.NEW_MEMBER_WIZARD;

        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pans the window to keep the focused input field visible instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_new_member_wizard);

        memberDao = new MemberDao(this);
        memberInfoFragment = new MemberInfoFragment();
        healthInfoFragment = new HealthHistoryFragment();
        initViews();

        // Runs after initViews and the DAO and fragment creation, because loadMemberData uses
        // memberDao and the relation task refreshes memberInfoFragment.
        readIntent();
    }

    private void initViews()
    {
        titleView = (TextView)findViewById(R.id.txt_title);
        textStep1Check = (CheckBox)findViewById(R.id.chk_text_step1);
        textStep2Check = (CheckBox)findViewById(R.id.chk_text_step2);
        iconStep1Check = (CheckBox)findViewById(R.id.chk_icon_step1);
        iconStep2Check = (CheckBox)findViewById(R.id.chk_icon_step2);

        prevButton = (Button)findViewById(R.id.btn_prev);
        prevButton.setOnClickListener(this);
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        ((ImageButton)findViewById(R.id.btn_back)).setOnClickListener(this);
    }

    private void readIntent()
    {
        Intent intent = this.getIntent();

        // needUpdated defaults to true, so a caller that omits "needupdated" gets a server sync
        // after saving.
        userId = intent.getIntExtra("userId", -1);
        // 加载已有member信息 (before the relation list's load below, which uses the same DAO in the background)
        loadMemberData();
        // 获取已存在的亲属关系列表
        relations = intent.getParcelableArrayListExtra("relationList");
        // 是否需要更新服务器上的数据
        needUpdated = intent.getBooleanExtra("needupdated", true);

        // A caller can pass the allowed relations directly. Only when that extra is missing are
        // they computed from the existing members in LoadMembersTask.
        if( relations == null )
        {
            // 查询已有的亲属关系
            showLoading();
            new LoadMembersTask().execute(userId);
        }
    }

    /**
     * Every resume requests step 1. If step 1 is already shown, showStep attaches nothing new and
     * only resets the button labels. If step 2 was showing, the wizard returns to the member-info
     * page.
     */
    @Override protected void onResume()
    {
        super.onResume();

        Logger.d(tag, "currentUserId=" + userId);

        step = 1;
        showStep(step);
    }

    @Override protected void onDestroy()
    {
        instance = null;

        super.onDestroy();
    }

    /**
     * Button roles depend on the labels set in showStep. On step 1, the prev button reads "next"
     * and opens step 2, while the next button reads "finish" and jumps straight to step 3, the
     * save.
     */
    @Override public void onClick(View v)
    {
        int id = v.getId();

        if( id == R.id.btn_next )
        {
            // Nothing advances while the current page rejects its input. This includes the case
            // where no page has been attached yet.
            if( currentFragment != null && currentFragment.validateForm() )
            {
                // Example: on step 1, next sets step to 3 and saves at once. On step 2, step++
                // also reaches 3.
                if( step > 1 )
                    step++;
                else
                    step = 3;
                showStep(step);
            }
        }
        else if( id == R.id.btn_prev )
        {
            // Above step 1 this goes back one step, for example from 2 to 1, without validating
            // the page being left.
            if( step > 1 )
            {
                step--;
                showStep(step);
            }
            else // 第一步时，进入第二步
            {
                // On step 1 the prev button works as "next step", so it validates the member-info
                // page before moving to step 2.
                if( currentFragment != null && currentFragment.validateForm() )
                {
                    step++;
                    showStep(step);
                }
            }

        }
        else if( id == R.id.btn_back )
        {
            // Back leaves without saving and reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Saves the current page's form before switching. The switch happens only for a new step below
     * 4, and the button labels are reset on every call.
     */
    private void showStep(int nextStep)
    {
        // Saving first puts the page's input into the shared draft before another page appears or
        // step 3 reads the draft.
        if( currentFragment != null )
            currentFragment.saveForm();

        // Example: a repeat of step 1 from onResume skips the switch. A value of 4 or more skips
        // it as well, so only the labels below change.
        if( nextStep != shownStep && nextStep < 4 )
        {
            shownStep = nextStep;
            switch( shownStep )
            {
                case 1 :
                    currentFragment = memberInfoFragment;
                    Bundle bundle = new Bundle();
                    // The member-info page receives whether a self record already exists, as found
                    // by loadMemberData.
                    bundle.putBoolean("isSelfRelationExisted", selfRelationExisted);
                    currentFragment.setArguments(bundle);
                    addFragment(currentFragment, R.id.frg_container);
                    textStep1Check.setChecked(true);
                    textStep2Check.setChecked(false);
                    iconStep1Check.setChecked(true);
                    iconStep2Check.setChecked(false);
                    titleView.setText(R.string.emr_add_persioninfo);
                    break;
                case 2 :
                    currentFragment = healthInfoFragment;
                    addFragment(currentFragment, R.id.frg_container);
                    textStep1Check.setChecked(true);
                    textStep2Check.setChecked(true);
                    iconStep1Check.setChecked(true);
                    iconStep2Check.setChecked(true);
                    titleView.setText(R.string.emr_add_healthinfo);
                    break;
                case 3 :
                    // The draft is read from the static field, not from getInstance. If no page
                    // has called getInstance, it is null and saveMember returns -1, which shows
                    // the failure toast.
                    MemberDraft draft = instance;
                    new SaveMemberTask().execute(draft);
                    break;
                default :
                    break;
            }
        }

        // From step 2 onward, prev really goes back. On step 1 the same button is relabelled as
        // "next step", to match the onClick handling.
        if( nextStep > 1 )
        {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.setText(R.string.prev_step);
            nextButton.setText(R.string.finish);
        }
        else // nowStep==1
        {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.setText(R.string.next_step);
            nextButton.setText(R.string.finish);
        }
    }

    /**
     * Fills selfRelationExisted and members synchronously on the main thread. The DAO is opened
     * here and closed in the finally block on every path.
     */
    private void loadMemberData()
    {
        memberDao.open();

        try
        {
            selfRelationExisted = memberDao.hasSelfRecord(userId);
            members = memberDao.queryByUserId(userId);
        }
        catch( Exception e )
        {
            // On a query error both fields keep their earlier values, which on first load are
            // false and null. The finally block still closes the DAO.
            return;
        }
        finally
        {
            memberDao.close();
        }
    }

    /**
     * Runs the member query off the main thread, then builds the relation list on the main thread
     * in onPostExecute.
     */
    class LoadMembersTask extends AsyncTask<Integer, Integer, List<EMR.Member>>
    {
        @Override protected List<EMR.Member> doInBackground(Integer... params)
        {
            return loadMembers(params);
        }

        @Override protected void onPostExecute(List<EMR.Member> result)
        {
            applyRelations(result);
        }

        /**
         * Returns the members of the user id passed to execute, or null if the query throws. The
         * DAO is closed in both cases.
         */
        protected List<EMR.Member> loadMembers(Integer... params)
        {
            memberDao.open();

            try
            {
                return memberDao.queryByUserId(params[0]);
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            finally
            {
                memberDao.close();
            }

            // Reached only after an exception. applyRelations treats null like an empty result and
            // offers every relation.
            return null;
        }

        /**
         * Each relation's id is its index in the member_relationship string array. The list is
         * replaced, never appended to, and the member-info form is refreshed afterwards.
         */
        protected void applyRelations(List<EMR.Member> result)
        {
            if( result == null || result.size() == 0 )
            {
                // 没有已存在的亲属，则获取全部的亲属关系
                relations = new ArrayList<EMR.Relation>();
                String[] relas = context.getResources().getStringArray(R.array.member_relationship);
                for( int i = 0; i < relas.length; i++ )
                    relations.add(new EMR.Relation(i, relas[i]));
            }
            else
            {
                relations = new ArrayList<EMR.Relation>();
                // Example: with five entries and existing members whose relations are 0 and 2, the
                // list becomes ids 0, 1, 3 and 4, because index 0 is always kept. Duplicate
                // relations among members collapse in the set.
                Set<Integer> relationSet = new HashSet<Integer>();
                for( EMR.Member item : result )
                    relationSet.add(item.relation);

                String[] relas = context.getResources().getStringArray(R.array.member_relationship);
                for( int i = 0; i < relas.length; i++ )
                {
                    // 加入关系尚未被添加的,本人(序号为0)总是加入
                    if( i <= 0 || !relationSet.contains(i) )
                        relations.add(new EMR.Relation(i, relas[i]));
                }
            }

            // Lets the member-info page show the list built here. This matters when the page was
            // attached before the query finished.
            if( memberInfoFragment != null )
                memberInfoFragment.refreshForm();

            // Closes the loading indicator that readIntent showed before starting this task.
            hideLoading();
        }
    }

    /**
     * Writes the draft off the main thread, then on the main thread either syncs and returns the
     * new id or shows a failure toast.
     */
    class SaveMemberTask extends AsyncTask<MemberDraft, Integer, Integer>
    {
        /** The wizard this task saves for; SyncResultCallback finishes it. */
        final NewMemberWizardAct activity = NewMemberWizardAct.this;

        @Override protected Integer doInBackground(MemberDraft... params)
        {
            return saveMember(params);
        }

        @Override protected void onPostExecute(Integer result)
        {
            showResult(result);
        }

        /**
         * Returns the member id on success, or -1 or less on failure. A draft that already has a
         * positive personId is treated as edited, and its id is returned without any database
         * write.
         */
        protected Integer saveMember(MemberDraft... params)
        {
            Integer memberId = -1;
            MemberDraft draft = params[0];
            if( draft == null )
            {
                return memberId;
            }

            if( draft.person.personId > 0 ) // edited
            {
                memberId = draft.person.personId;
            }
            else // added
            {
                String time = DateFormats.CREATE_DATE_FORMAT.format(new Date());
                IdMgDao idMgDao = new IdMgDao(NewMemberWizardAct.this);
                // 生理指标数据表
                HabitDao iRationDao = new HabitDao(NewMemberWizardAct.this);
                // Bmi数据表
                BmiDao iBmiDao = new BmiDao(NewMemberWizardAct.this);
                // 血压数据表
                BpDao iBpDao = new BpDao(NewMemberWizardAct.this);
                // 血糖数据表
                GlucoseDao iGlucoseDao = new GlucoseDao(NewMemberWizardAct.this);
                // 过敏记录数据表
                AllergyDao iAllergyDao = new AllergyDao(NewMemberWizardAct.this);
                // 疫苗记录数据表
                VaccineDao iVaccineDao = new VaccineDao(NewMemberWizardAct.this);
                // 用药记录数据表
                MedicineDao iMedicineDao = new MedicineDao(NewMemberWizardAct.this);

                // One transaction is opened here, and the same database handle is given to every
                // DAO below. As a result, the member row and all its related records are committed
                // or rolled back together.
                SQLiteDatabase db = idMgDao.beginTransaction();

                // memberDao is the activity's shared DAO, so it is pointed at the transaction's
                // database before any insert.
                memberDao.setDatabase(db);
                // Bmi数据表
                iBmiDao.setDatabase(db);
                // 血压数据表
                iBpDao.setDatabase(db);
                // 血糖数据表
                iGlucoseDao.setDatabase(db);
                // 生理指标数据表
                iRationDao.setDatabase(db);
                // 过敏记录数据表
                iAllergyDao.setDatabase(db);
                // 疫苗记录数据表
                iVaccineDao.setDatabase(db);
                // 用药记录数据表
                iMedicineDao.setDatabase(db);

                // Remains -1 if bumpMaxId throws. In that case the method returns -1.
                int newId = -1;
                try
                {
                    // 将新的ID加入数据库记录
                    newId = idMgDao.bumpMaxId("member");
                    // A non-positive id skips all inserts and never marks the transaction
                    // successful. That value is still returned, which showResult treats as
                    // failure.
                    if( newId > 0 )
                    {
                        draft.person.userId = userId;
                        draft.person.personId = newId;
                        draft.person.createDate = time;
                        memberDao.insert(draft.person);

                        // 生理指标信息
                        if( draft.relations != null && draft.relations.size() > 0 )
                        {
                            // Each record receives the new member id and the same creation time as
                            // the member row. This applies to the field named min here, and to
                            // height, first, systolic, memberId and flags in the blocks below.
                            for( EMR.Counter iRationItem : draft.relations )
                            {
                                iRationItem.min = newId;
                                iRationItem.createDate = time;
                                iRationDao.insert(iRationItem);
                            }
                        }

                        // BMI_数据
                        if( draft.contact != null )
                        {
                            draft.contact.height = newId;
                            draft.contact.createDate = time;
                            iBmiDao.insert(draft.contact);
                        }

                        // 血压信息
                        if( draft.address != null )
                        {
                            draft.address.first = newId;
                            draft.address.createDate = time;
                            iBpDao.insert(draft.address);
                        }

                        // 血糖信息
                        if( draft.insurance != null )
                        {
                            draft.insurance.systolic = newId;
                            draft.insurance.createDate = time;
                            iGlucoseDao.insert(draft.insurance);
                        }

                        // 过敏记录信息
                        if( draft.histories != null && draft.histories.size() > 0 )
                        {
                            for( EMR.Allergy iHistoryItem : draft.histories )
                            {
                                iHistoryItem.memberId = newId;
                                iHistoryItem.createDate = time;
                                iAllergyDao.insert(iHistoryItem);
                            }
                        }

                        // 疫苗记录表
                        if( draft.allergies != null && draft.allergies.size() > 0 )
                        {
                            for( EMR.VaccineRecord iHistoryItem : draft.allergies )
                            {
                                iHistoryItem.memberId = newId;
                                iHistoryItem.createDate = time;
                                iVaccineDao.insert(iHistoryItem);
                            }
                        }

                        // 用药记录
                        if( draft.vaccines != null && draft.vaccines.size() > 0 )
                        {
                            for( EMR.Allergy iHistoryItem : draft.vaccines )
                            {
                                iHistoryItem.flags = newId;
                                iHistoryItem.createDate = time;
                                iMedicineDao.insert(iHistoryItem);
                            }
                        }

                        // Reached only when every insert has succeeded, so endTransaction commits.
                        // Otherwise it rolls back.
                        db.setTransactionSuccessful();
                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                    // The transaction was rolled back, so no member exists under this id.
                    newId = -1;
                    draft.person.personId = -1;
                }
                finally
                {
                    // Ends the transaction in every case: a commit if it was marked successful,
                    // otherwise a rollback.
                    idMgDao.endTransaction();
                }

                // move to common directory
                if( draft.photoPath != null && draft.photoPath.length() > 0 )
                {
                    // Copies the picked photo into the shared portrait directory, using the name
                    // held in draft.person.portrait, then deletes the source file. The directory
                    // is created first if it is missing.
                    File fileSource = new File(draft.photoPath);

                    File dirTo = new File(StoragePaths.getRootPath() + EmrConstants.PORTRAIT_DIR);
                    if( !dirTo.exists() )
                        dirTo.mkdirs();

                    FileUtils.copyFile(fileSource, dirTo, draft.person.portrait);
                    // remove file
                    fileSource.delete();
                }

                // On the add path the result is newId. That is the new member id on success, or -1
                // or less on failure.
                memberId = newId;
            }

            return memberId;
        }

        /**
         * A positive result means saved. When needUpdated is true, a loading indicator is shown
         * and a listener is attached so that the sync's outcome finishes the wizard.
         */
        protected void showResult(Integer result)
        {
            if( result > 0 )
            {
                EmrSyncManager syncManager = new EmrSyncManager();
                // 如果需要，则更新服务器数据
                if( needUpdated )
                {
                    showLoading();
                    syncManager.setListener(new SyncResultCallback(this, result));
                }

                // The sync runs for the new id in both cases. Without needUpdated it runs without
                // a listener, while the activity returns at once.
                syncManager.execute(result);

                // Hands the new id back as "personId" with RESULT_OK and closes the wizard without
                // waiting for the sync.
                if( !needUpdated )// 不需要更新服务器数据时直接返回
                {
                    Intent data = new Intent();
                    data.putExtra("personId", result);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
            else
            {
                // Shown for any result of 0 or less, including a null draft, a rolled-back
                // transaction or a non-positive id from bumpMaxId. The wizard stays open.
                ToastUtils.show(context, "新建失败，请稍侯再试");
            }
        }
    }

    /**
     * Styles both wizard buttons through ThemeManager, then lets the base class apply the rest of
     * its theme.
     */
    @Override public void initTheme()
    {
        ThemeManager.setButtonTheme(context, prevButton);
        ThemeManager.setButtonTheme(context, nextButton);

        super.initTheme();
    }
}
