/*
 * Screen for choosing an existing family member of the logged-in user, or adding a new one, and
 * returning that member to the caller as an activity result. loadMembers starts an EmrSync refresh
 * behind a loading dialog. LoadMembersTask reads the user's members from the local database and
 * either fills the grid, with an "add new" entry first, or opens the blank form when there are
 * none. Saving a valid form runs SaveMemberTask, which inserts the member in one transaction. It
 * then either uploads the member through syncMember or stores checkup results with
 * SaveCheckupResultsTask and finishes. currentMember, relations, portraitPath and syncState are
 * shared between the UI thread callbacks and these tasks.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.emr.EMR.Member;
import com.ralsadex.mhs.phone.emr.EMR.Relation;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.PersonAdapter;
import com.ralsadex.mhs.phone.emr.db.CheckupDao;
import com.ralsadex.mhs.phone.emr.db.IdMgDao;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.db.MemberTable;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.emr.image.ImageViewCallback;
import com.ralsadex.mhs.phone.emr.sync2.EmrSync;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.emr.util.FileUtils;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back, OK and cancel buttons itself and receives the birthdate chosen in a
 * DatePickerDialog through onDateSet.
 */
public class QuickMemberSelectAct extends BaseModulesActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    private GridView memberGrid;
    PersonAdapter memberAdapter;
    private EditText nameEdit;
    private RadioGroup genderGroup;
    private RadioGroup marriageGroup;
    private Spinner relationSpinner;
    private RadioGroup bloodGroup;
    private EditText phoneEdit;
    private EditText addressEdit;
    private ViewGroup listLayout;
    private ViewGroup editLayout;
    private TextView titleText;
    Toast toast;

    EditText birthdateEdit;

    private ViewGroup ageLayout;
    private TextView ageText;

    private ImageView portraitView;
    private ImageLoader portraitLoader = null;
    /**
     * Request codes that onActivityResult uses to tell the album picker's result from the crop
     * screen's result.
     */
    private static final int REQUEST_PICK_PHOTO = 101;
    private static final int REQUEST_CROP_PHOTO = 102;

    /**
     * JSON array of checkup items, filled only when the caller passes callFrom "chkup"; otherwise
     * it stays empty.
     */
    String chkupResults = "";
    /**
     * JSON object of the person being checked; its "sex" field filters which members the grid
     * shows.
     */
    private String chkupPerson = "";

    /**
     * The member being edited; setEditMode replaces it with a fresh Member each time the form
     * opens, and the photo picker only runs while it is set.
     */
    Member currentMember = null;
    /**
     * Temp file the crop screen writes to; SaveMemberTask copies it into the portrait directory
     * when it is non-empty.
     */
    private String portraitPath = null;

    private MemberDao memberDao;
    private CheckupDao checkupDao;

    /**
     * Relation choices offered by the spinner, rebuilt by showMembers; spinner position p maps to
     * relations.get(p), not to relation value p.
     */
    private ArrayList<Relation> relations = null;
    private boolean isLoading = false;
    private int selectedIndex = 0;
    /**
     * Cancel returns to the member list only while this is positive; otherwise it closes the
     * screen.
     */
    private int addedCount = 0;
    /**
     * Id of the logged-in user, read in loadIntentExtras and stamped on every member saved here.
     */
    int currentUserId = -1;
    LoadingDialog membersLoadingDialog;
    /**
     * Sync progress states for syncMember, described in the comment there.
     */
    private final int STATE_NONE = 0;
    private final int STATE_ONE = 1;
    private final int STATE_TWO = 2;
    int syncState = 0;
    /**
     * Built once by showSyncOverlay and reused afterwards.
     */
    LoadingDialog2 syncOverlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tag and pageName are inherited from BaseModulesActivity and are assigned before
        // super.onCreate runs.
        tag = QuickMemberSelectAct.class.getSimpleName();
        pageName = AppConfig.PageIds.QUICK_MEMBER_SELECT;
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this must
        // stay above the inflate and set calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        contentView = View.inflate(this, R.layout.activity_quick_member_select, null);
        setContentView(contentView);
        portraitLoader = new ImageLoader();

        membersLoadingDialog = new LoadingDialog(this);
        memberDao = new MemberDao(this);
        checkupDao = new CheckupDao(this);

        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        ViewGroup leftLayout = (ViewGroup) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.emr_member_select);
        memberGrid = (GridView) findViewById(R.id.persons_grid_view);
        memberGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Starts with no persons; showMembers supplies the list once members are loaded.
        memberAdapter = new PersonAdapter(this, null);
        memberGrid.setAdapter(memberAdapter);
        // Grid taps go through this listener object rather than through the activity.
        memberGrid.setOnItemClickListener(new QuickMemberItemClickListener(this));

        ImageButton btnLeft = (ImageButton) findViewById(R.id.btn_back);
        btnLeft.setOnClickListener(this);

        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        listLayout = (ViewGroup) contentView.findViewById(R.id.lay_member_list);
        editLayout = (ViewGroup) contentView.findViewById(R.id.lay_edit_member_info);

        // relations is still null at this point, so the relation spinner gets no adapter until
        // setEditMode rebuilds the form.
        initMemberForm(contentView);

        // Called last because it starts loadMembers, which needs the grid, adapter and form views
        // created above.
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        String callFrom = bundle.getString("callFrom");
        // Checkup data is read only for the "chkup" caller; other callers leave chkupResults and
        // chkupPerson empty, which disables both the sex filter and the result inserts.
        if ("chkup".equals(callFrom)) {
            chkupResults = bundle.getString("chkupResults");
            Logger.d(tag, "chkupResults=" + chkupResults);
            chkupPerson = bundle.getString("chkupPerson");
        }

        currentUserId = UserMgr.getCurrentUser(this).userId.intValue();
        Logger.d(tag, "currentUserId=" + currentUserId);

        loadMembers();
    }

    /**
     * Handles the click events of the members grid:
     * <pre>
     * 1. Select an exists member
     * 2. Add a new member
     * </pre>
     *
     * @param parent   The AdapterView where the click happened.
     * @param v        The view that was clicked within the AdapterView
     * @param position Position of the view in the adapter.
     * @param id       The row id of the item that the clicked.
     */
    protected void onMemberItemClick(AdapterView<?> parent, View v, int position, long id) {
        Logger.d(tag, "selectedMemberId=" + id);
        // A positive row id means an existing member and asks for confirmation; any other id opens
        // the blank form to add one.
        if (id > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("确定选择此成员?");
            builder.setPositiveButton("确定", new MemberItemClickListener(this, position, v, id));
            builder.setNegativeButton("取消", new DismissDialogListener(this));
            builder.create().show();
        } else {
            setEditMode(true);
        }
    }

    private void initMemberForm(View root) {
        ViewGroup portraitLayout = (ViewGroup) root.findViewById(R.id.lay_portrait);
        // The portrait area is always shown, and tapping the portrait image is handled by a
        // SubmitClickListener.
        portraitLayout.setVisibility(View.VISIBLE);
        portraitView = (ImageView) root.findViewById(R.id.img_portrait);
        portraitView.setOnClickListener(new SubmitClickListener(this));
        nameEdit = (EditText) root.findViewById(R.id.edit_person_name);
        genderGroup = (RadioGroup) root.findViewById(R.id.opt_gender);
        // Each rebuild resets the radio groups to male, unmarried and blood group O, so a new form
        // never inherits the previous choices.
        genderGroup.check(R.id.radio_male);
        marriageGroup = (RadioGroup) root.findViewById(R.id.opt_marriage);
        marriageGroup.check(R.id.radio_unmarried);
        relationSpinner = (Spinner) root.findViewById(R.id.opt_relation);
        // With relations still null, the spinner keeps whatever adapter it had before, or none on
        // the first call.
        if (relations != null) {
            ArrayList<String> relationStrings = new ArrayList<String>();
            for (Relation relation : relations) {
                relationStrings.add(relation.text);
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.list_item_simple, relationStrings);
            relationSpinner.setAdapter(spinnerAdapter);
        }
        bloodGroup = (RadioGroup) root.findViewById(R.id.opt_blood_group);
        bloodGroup.check(R.id.radio_blood_o);
        ageLayout = (ViewGroup) root.findViewById(R.id.lay_show_age);
        birthdateEdit = (EditText) root.findViewById(R.id.edit_birthdate);
        ageText = (TextView) root.findViewById(R.id.txt_age_num);
        // Birthdate is not typed; tapping the field goes to BirthDateClickListener, and the chosen
        // date arrives through onDateSet.
        birthdateEdit.setOnClickListener(new BirthDateClickListener(this));
        phoneEdit = (EditText) root.findViewById(R.id.edit_phone);
        addressEdit = (EditText) root.findViewById(R.id.edit_address);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            saveMember();
        } else if (id == R.id.btn_cancel) {
            // Cancel from the form only goes back to the list when addedCount is positive; at zero
            // it ends the screen with RESULT_CANCELED, as back does.
            if (addedCount > 0) {
                setEditMode(false);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (id == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based, as Calendar.set expects, so they pass through
        // unchanged. The time of day stays at the current moment, so picking today passes the
        // future check in showBirthdate.
        calendar.set(year, month, day);
        showBirthdate(calendar);
    }

    private void setEditMode(boolean isViewable) {
        if (isViewable) {
            titleText.setText(R.string.emr_add_limit);
            // Rebuilding the form resets every field to its default and fills the spinner from the
            // current relations. A new Member replaces any unsaved one, but portraitPath is kept.
            initMemberForm(contentView);
            currentMember = new Member();
            editLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.emr_member_select);
            editLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    private void saveMember() {
        String message = "";
        boolean isFormValid = true;
        // Checks run in order name, birthdate, relation, and each later check is skipped once one
        // fails, so only the first problem's message is shown.
        if (nameEdit.getText().toString().trim().length() == 0) {
            isFormValid = false;
            message = getResources().getString(R.string.toast_member_name_cannot_be_empty);
        }
        if (isFormValid && birthdateEdit.getText().toString().trim().length() == 0) {
            isFormValid = false;
            message = getResources().getString(R.string.toast_member_birthdate_cannot_be_empty);
        }
        // Position 0 is always the relation built from index 0, because showMembers always keeps
        // that entry first. A new member therefore can never be saved with that relation.
        if (isFormValid && relationSpinner.getSelectedItemPosition() == 0) {
            isFormValid = false;
            message = getResources().getString(R.string.toast_member_relation_shoulb_be_setup);
        }

        if (!isFormValid) {
            toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            currentMember.name = nameEdit.getText().toString().trim();
            currentMember.birthdate = birthdateEdit.getText().toString();
            currentMember.phone = phoneEdit.getText().toString();
            currentMember.address = addressEdit.getText().toString();
            currentMember.age = AgeUtil.calculateAge(birthdateEdit.getText().toString());
            // The stored relation is the entry's value, not the position. For example, if indexes
            // 0 and 2 are already taken, the list holds the entries built from 0, 1, 3, 4 and 5,
            // so position 2 saves the entry built from 3.
            if (relationSpinner.getSelectedItemPosition() > 0) {
                int posiotion = relationSpinner.getSelectedItemPosition();
                Relation r = relations.get(posiotion);
                currentMember.relation = r.value;
            }
            int id = genderGroup.getCheckedRadioButtonId();
            if (id == R.id.radio_male) {
                currentMember.sex = 0; //Gender:0-male, 1-female
            } else if (id == R.id.radio_female) {
                currentMember.sex = 1; //Gender:0-male, 1-female
            }
            id = marriageGroup.getCheckedRadioButtonId();
            if (id == R.id.radio_married) {
                currentMember.marry = 1;
            } else if (id == R.id.radio_unmarried) {
                currentMember.marry = 0;
            }
            id = bloodGroup.getCheckedRadioButtonId();
            if (id == R.id.radio_blood_a) {
                currentMember.blood = "a";
            } else if (id == R.id.radio_blood_b) {
                currentMember.blood = "b";
            } else if (id == R.id.radio_blood_ab) {
                currentMember.blood = "ab";
            } else if (id == R.id.radio_blood_o) {
                currentMember.blood = "o";
            }
            // 保存成员
            new SaveMemberTask().execute(currentMember);
        }
    }

    /**
     * Stores the new member in the local database, then either syncs it or saves the checkup results for it.
     */
    class SaveMemberTask extends AsyncTask<Member, Void, Member> {
        /**
         * Set only after a successful insert and reset to 0 on failure. onMemberSaved reads
         * member.personId instead.
         */
        int personId = 0;

        protected Member doInBackground(Member... members) {
            Member member = members[0];
            if (member != null) {
                // The cropped portrait is copied only when a photo was chosen, under the member's
                // portrait name, and marked as not yet synced.
                if (portraitPath != null && portraitPath.length() > 0) {
                    File portraitFile = new File(portraitPath);
                    File storeDir = new File(StoragePaths.getRootDir() + EmrConstants.PORTRAIT_DIR);
                    if (!storeDir.exists()) {
                        storeDir.mkdirs();
                    }
                    FileUtils.copyFile(portraitFile, storeDir, member.portrait);
                    member.isPortraitSynced = 0;
                }

                IdMgDao idMgDao = new IdMgDao(QuickMemberSelectAct.this);
                MemberDao memberDao = new MemberDao(QuickMemberSelectAct.this);

                // memberDao is a new instance bound to the same database as idMgDao, so the id
                // bump and the insert share one transaction.
                SQLiteDatabase db = idMgDao.beginTransaction();
                memberDao.setDatabase(db);
                try {
                    MemberTable spec = MemberDao.CONTRACT;
                    // This local personId shadows the task field, which is why the field is
                    // assigned through this.personId.
                    int personId = idMgDao.bumpMaxId("member");
                    // A non-positive id skips the insert and never marks the transaction
                    // successful.
                    if (personId > 0) {
                        member.userId = currentUserId;
                        member.personId = personId;
                        member.createDate = DateFormats.DATE_FORMAT_LONG.format(new Date());
                        this.personId = personId;
                        memberDao.insert(member);
                        db.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Zeroing the id makes onMemberSaved ignore this member, so the form stays
                    // open with no further action.
                    member.personId = 0;
                    this.personId = 0;
                } finally {
                    // Runs whether or not the insert succeeded; only a transaction marked
                    // successful above is committed.
                    idMgDao.endTransaction();
                }
            }

            return member;
        }

        protected void onPostExecute(Member member) {
            onMemberSaved(member);
        }

        protected void onMemberSaved(Member member) {
            // Only a member that got a positive personId continues; after a failure nothing
            // further happens.
            if (member != null && member.personId > 0) {
                //从咨询跳过来的,需要上传
                String callFromTag = getIntent().getStringExtra("callFrom");
                // The "consulation" caller, matched without regard to case, needs the member
                // uploaded, so syncState is reset to STATE_NONE and the overlay shown before
                // syncMember starts.
                if ("consulation".equalsIgnoreCase(callFromTag)) {
                    currentMember = member;
                    syncState = STATE_NONE;
                    showSyncOverlay();
                    syncMember(member.personId);
                } else {
                    //保存成员后,用最新的人员Id 检测数值
                    new SaveCheckupResultsTask().execute(chkupResults, String.valueOf(member.personId), member.name);
                }
            }
        }
    }

    /**
     * load and show the exists members self.
     */
    public void loadMembers() {
        // The dialog stays up until LoadMembersTask.showMembers dismisses it.
        membersLoadingDialog.show();
        EmrSync emrSync = new EmrSync();
        // The refresh reports back to NetworkCallback, which holds this activity.
        emrSync.setListener(new NetworkCallback(this));
        emrSync.refreshMembers();
    }

    /**
     * Loads the members of a user from the local database and shows them.
     */
    class LoadMembersTask extends AsyncTask<Integer, Void, List<Member>> {

        /**
         * Uses the activity's shared memberDao, opening it for this query and closing it in
         * finally.
         */
        protected List<Member> doInBackground(Integer... userIds) {
            List<Member> rows = null;
            memberDao.open();
            try {
                rows = memberDao.queryByUserId(userIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                memberDao.close();
            }
            return rows;
        }

        protected void onPostExecute(List<Member> memberList) {
            showMembers(memberList);
        }

        protected void showMembers(List<Member> memberList) {
            // With no members, every relation name is offered and the form opens at once. The grid
            // is not updated in this case.
            if (memberList == null || memberList.size() == 0) {
                relations = new ArrayList<>();
                String[] relationNames = getResources().getStringArray(R.array.member_relationship);
                for (int i = 0; i < relationNames.length; i++) {
                    relations.add(new Relation(i, relationNames[i]));
                }
                setEditMode(true);
            } else {
                List<Member> mFList = memberList;
                /** 存在体检人员时,
                 * 只保留与体检人员性别一致的成员
                 */
                if (!TextUtils.isEmpty(chkupPerson)) {
                    // A chkupPerson that is not valid JSON or has no "sex" falls into the empty
                    // catch, and the list stays unfiltered.
                    try {
                        Integer chkpersonSex = new JSONObject(chkupPerson).getInt("sex");
                        if (chkpersonSex != null) {
                            // Filtering builds a new list; without it mFList is memberList itself,
                            // so the moves below change that list directly.
                            mFList = new ArrayList<Member>();
                            if (memberList != null) {
                                for (Member member : memberList) {
                                    if (member.sex == chkpersonSex) {
                                        mFList.add(member);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                // Taken relations come from the full member list, before the sex filter, so a
                // relation held by a member of the other sex is still hidden from the spinner.
                Set<Integer> memberRelations = new HashSet<Integer>();
                for (Member m : memberList) {
                    memberRelations.add(m.relation);
                }
                Member found = null;
                // Walking backwards lets remove(i) run without shifting unvisited items. Every
                // member with relation 0 is removed, and found ends as the one nearest the start.
                for (int i = mFList.size() - 1; i >= 0; i--) {
                    Member m = mFList.get(i);
                    if (m.relation == 0) {
                        found = m;
                        mFList.remove(i);
                    }
                }
                // That member goes back to the front. For example, [A(1), B(0), C(3)] becomes [B,
                // A, C].
                if (found != null) {
                    mFList.add(0, found);
                }
                relations = new ArrayList<Relation>();
                String[] relationNames = getResources().getStringArray(R.array.member_relationship);
                for (int i = 0; i < relationNames.length; i++) {
                    // Index 0 is always kept even when taken; any other index is offered only if
                    // no member holds it. With names at indexes 0 to 5 and members holding 0, 1
                    // and 3, the list keeps 0, 2, 4 and 5.
                    if (i == 0 || !memberRelations.contains(i)) {
                        relations.add(new Relation(i, relationNames[i]));
                    }
                }

                // Placeholder entry with personId -1 and the "add new" label, inserted at position
                // 0 so it is always the first grid cell.
                Member newone = new Member();
                newone.personId = -1;
                newone.name = getResources().getString(R.string.emr_add_new);
                mFList.add(0, newone);
                memberAdapter.setPersons(mFList);
                memberAdapter.notifyDataSetChanged();
            }
            // Runs on both paths, closing the dialog shown by loadMembers.
            membersLoadingDialog.dismiss();
        }
    }

    private void showBirthdate(Calendar calendar) {
        Calendar current = Calendar.getInstance();
        // calendar holds the picked date with the time of day taken in onDateSet, so today gives a
        // difference of about zero and tomorrow about 86,400,000 ms, which is rejected.
        long duration = calendar.getTime().getTime() - current.getTime().getTime();
        if (duration > 0) { // the birthdate shouldn't Later than the current Date
            toast = Toast.makeText(this, R.string.toast_member_birthdate_cannot_be_later_than_now, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The age is computed from the formatted text, the same way saveMember later computes
            // member.age.
            birthdateEdit.setText(DateFormats.DATE_FORMAT_SHORT.format(calendar.getTime()));

            //自动计算年龄
            String text = birthdateEdit.getText().toString();
            int age = AgeUtil.calculateAge(text);
            ageText.setText(String.valueOf(age));
            ageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the album picker with the camera allowed and the excluded directory passed along; the
     * result comes back as REQUEST_PICK_PHOTO.
     */
    final void openAlbumPicker() {
        Intent intent = new Intent(this, AlbumPickActivity.class);
        intent.putExtra("camera", true);
        intent.putExtra("exclude", StoragePaths.getExcludedDir());
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    private void loadCameraPhoto(ImageView imageView) {
        String cameraPhotoPath = StoragePaths.getTempDir();
        ImageViewCallback viewCallback = new ImageViewCallback(imageView, cameraPhotoPath);
        // Loads the file camer.jpg from the temp directory into the given view through
        // portraitLoader.
        portraitLoader.loadImage("camer.jpg", 4, viewCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are skipped, but super.onActivityResult below still receives every
        // result.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    if (data != null) {
                        // Only the first selected image path is used.
                        String[] imagePaths = data.getStringArrayExtra("image");
                        Logger.log("TAG", "selected photo: " + imagePaths[0]);
                        // Without a current member there is no portrait name to build the temp
                        // path from, so the picked photo is ignored.
                        if (currentMember != null) {
                            portraitPath = StoragePaths.getTempDir() + "/" + currentMember.portrait;
                            cropPhoto(imagePaths[0], portraitPath);
                        }
                    }
                    break;
                case REQUEST_CROP_PHOTO:
                    if (data != null) {
                        // Shows the bitmap if the crop screen returned one; otherwise the file at
                        // portraitPath is loaded, which is the usual case because cropPhoto asks
                        // for return-data false.
                        Bitmap bm = (Bitmap) data.getParcelableExtra("data");
                        if (bm != null) {
                            portraitView.setImageBitmap(bm);
                        } else if (!TextUtils.isEmpty(portraitPath)) {
                            File portrait = new File(portraitPath);
                            if (portrait.exists()) {
                                ImageViewCallback callback = new ImageViewCallback(portraitView, portrait.getParent());
                                portraitLoader.loadImage(portrait.getName(), 2, callback);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropPhoto(String pickedPhoto, String croppedPhoto) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(pickedPhoto)), "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with a 512 by 512 output gives a square portrait.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The crop result is written as a JPEG to croppedPhoto, which is portraitPath, and
        // SaveMemberTask later copies that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(croppedPhoto)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    class SaveCheckupResultsTask extends AsyncTask<String, Integer, String> {

        int personId = 0;

        @Override
        protected String doInBackground(String... strings) {
            // Arguments are positional: the checkup JSON array, the personId as text, and the
            // member name.
            String returnData = strings[0];
            Logger.d(tag, "returnData=" + returnData);

            try {
                // Text that is not a number leaves personId at 0, so nothing is inserted, but the
                // activity still finishes.
                personId = Integer.parseInt(strings[1]);
            } catch (NumberFormatException e) {

            }
            String name = strings[2];

            if (personId > 0 && returnData != null) {

                // Every result row from one save shares this timestamp.
                String date = DateFormats.DATE_FORMAT_LONG.format(new Date());

                ArrayList<CheckupResult> list = new ArrayList<CheckupResult>();

                try {
                    // Each element supplies itemId and resultValue. A parse error keeps the rows
                    // read before it, and text that is not a JSON array inserts nothing.
                    JSONArray jsonArray = new JSONArray(returnData);
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CheckupResult one = new CheckupResult();
                        one.memberId = personId;
                        one.checkupId = jsonObject.getInt("itemId");
                        one.resultValue = jsonObject.getString("resultValue");
                        one.createDate = date;
                        list.add(one);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                checkupDao.open();

                try {
                    // The first failing insert stops the rest; rows already inserted stay, and the
                    // DAO is closed in finally.
                    for (CheckupResult one : list) {
                        checkupDao.insert(one);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    checkupDao.close();
                }
            }

            return name;
        }

        @Override
        protected void onPostExecute(String s) {
            onSaveFinished(s);
        }

        protected void onSaveFinished(String name) {
            Intent data = new Intent();
            // Returns the local personId as the member id, unlike returnMember, which returns the
            // server id.
            data.putExtra("memberId", (long) personId);
            data.putExtra("memberName", name);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    void returnMember(Member sm) {
        // 如果成员的服务器id小于1，则说明没有同步完成
        if (sm.serverId < 1) {
            memberDao.open();
            sm = memberDao.queryByPersonId(sm.personId);//重新查询Member数据（能查询出来的数据同步成功）
            memberDao.close();
        }
        Intent intent = new Intent();
        // The caller receives the server id together with the name, sex, age and portrait name.
        intent.putExtra("memberId", (long) sm.serverId);
        intent.putExtra("memberName", sm.name);
        intent.putExtra("sex", sm.sex);
        intent.putExtra("age", sm.age);
        intent.putExtra("headportrait", sm.portrait);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void applyTheme() {
        ThemeManager.applyEditText(this, nameEdit);
        ThemeManager.applyEditText(this, phoneEdit);
        ThemeManager.applyEditText(this, addressEdit);
        ThemeManager.applySpinner(this, relationSpinner);
        ThemeManager.applyButton(this, (Button) findViewById(R.id.btn_ok));
        ThemeManager.applyButton(this, (Button) findViewById(R.id.btn_cancel));
        // The theme is applied to this screen's inputs, spinner and buttons before the base class
        // applies its own.
        super.applyTheme();
    }

    final void showSyncOverlay() {
        // The overlay is built at most once; later calls leave the existing one in place.
        if (syncOverlay == null) {
            LoadingDialog2.LoadingDialogBuilder builder = new LoadingDialog2.LoadingDialogBuilder();
            // Not cancelable, so the user cannot dismiss it while the upload runs; it is shown
            // inside lay_body_content.
            builder.setCancelable(false, null);
            builder.setBackgroundColor(R.color.trans_gray);
            builder.setMessage(R.string.label_emr_sync_upload);

            syncOverlay = builder.show(this, R.id.lay_body_content);
        }
    }

    final void syncMember(int personId) {
        // 0-没有启动过，1-已经启动，2-启动有结果
        if (syncState == STATE_NONE) {
            EmrSyncManager sm = new EmrSyncManager();
            sm.setListener(new SaveCallback(this));
            // The state moves to STATE_ONE before execute, so further calls cannot start a second
            // upload; SaveCallback receives the result.
            syncState = STATE_ONE;
            sm.execute(Integer.valueOf(personId));
        }
    }
}
