/*
 * Popup form for creating or editing a family member: name, phone, address, birthdate with
 * computed age, gender, marriage, blood group and relation to the account owner. setRelations must
 * be called before showMember, which builds the relation spinner and fills every view from a copy
 * of the member or from defaults for null. Tapping the birthdate opens a DatePickerDialog through
 * BirthdateClickListener; DateSetListener writes the picked date into birthYear, birthMonth and
 * birthDay and calls applyBirthdate to update the date and age text. The positive button copies
 * the views back into the member, validates the name and relation, and either shows a toast or
 * calls PersonInfoListener.onMemberSaved; the negative button drops the member and dismisses.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.ui.EMRMemberDetailsAct;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonInfoDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = PersonInfoDialog.class.getSimpleName();

    /**
     * Request code that pickPhoto passes to startActivityForResult, so the activity's
     * onActivityResult can tell the album result apart.
     */
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_CAPTURE = 102;

    private EMR.Member member = null;

    private EditText nameInput = null;
    private EditText phoneInput = null;
    private EditText addressInput = null;
    private EditText birthdateInput = null;
    private ViewGroup ageContainer = null;
    private TextView ageText = null;
    private RadioGroup genderGroup = null;
    private RadioGroup marriageGroup = null;
    private RadioGroup bloodGroup = null;
    private ImageView avatarView = null;
    private Spinner relationSpinner = null;
    private TextView titleText = null;

    /**
     * Spinner choices in the same order as the spinner rows; row 0 counts as no relation chosen,
     * since only rows above 0 are saved and row 0 fails validation when more than one row is
     * shown.
     */
    private ArrayList<EMR.Relation> relations = null;
    private boolean hasSelfRelation = false;
    private int relationIndex = 0;
    /**
     * One-based birth date shared with BirthdateClickListener and DateSetListener; month 1 is
     * January, unlike Calendar and DatePicker, which count from 0.
     */
    int birthYear = 1900, birthMonth = 1, birthDay = 1;
    private int age = 0;

    /**
     * Created in the constructor and handed to each DatePickerDialog that BirthdateClickListener
     * builds.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    DatePickerDialog datePicker;
    Calendar calendar;

    /**
     * Existing members for the duplicate-name check; null or empty skips that check.
     */
    private List<EMR.Member> members = null;

    private PersonInfoListener listener;
    private Toast toast;

    public PersonInfoDialog(Context context, View dlgLocalView) {
        super(context, dlgLocalView);

        dateSetListener = new DateSetListener(this);
        // contentView has to exist before initViews, which looks up every widget inside it.
        contentView = View.inflate(this.context, R.layout.dlg_popup_window, null);
        initViews();
    }

    public void setRelations(ArrayList<EMR.Relation> relations) {
        this.relations = relations;
    }

    public void setMembers(List<EMR.Member> members) {
        this.members = members;
    }

    public void setListener(PersonInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the person form into the popup body, looks up the widgets and hooks up the
     * birthdate field and both buttons; no values are shown until showMember.
     */
    private void initViews() {
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layDlgBody);
        View.inflate(context, R.layout.dlg_edit_person_info, layout);

        titleText = (TextView) contentView.findViewById(R.id.txtDlgTitle);
        titleText.setText(context.getResources().getString(R.string.title_edit_person_info));

        ageContainer = (ViewGroup) contentView.findViewById(R.id.lay_show_age);
        birthdateInput = (EditText) contentView.findViewById(R.id.edit_birthdate);
        birthdateInput.setOnClickListener(new BirthdateClickListener(this));

        ageText = (TextView) contentView.findViewById(R.id.txt_age_num);
        nameInput = (EditText) contentView.findViewById(R.id.edit_person_name);
        phoneInput = (EditText) contentView.findViewById(R.id.edit_phone);
        addressInput = (EditText) contentView.findViewById(R.id.edit_address);
        genderGroup = (RadioGroup) contentView.findViewById(R.id.opt_gender);
        marriageGroup = (RadioGroup) contentView.findViewById(R.id.opt_marriage);
        bloodGroup = (RadioGroup) contentView.findViewById(R.id.opt_blood_group);
        relationSpinner = (Spinner) contentView.findViewById(R.id.opt_relation);

        contentView.findViewById(R.id.btnNegative).setOnClickListener(this);
        contentView.findViewById(R.id.btnPositive).setOnClickListener(this);

        contentView.findViewById(R.id.btnPositiveView).setVisibility(View.VISIBLE);

        // Theme
        applyInputStyles();
    }

    private void applyInputStyles() {
        ThemeManager.styleEditText(context, nameInput);
        ThemeManager.styleEditText(context, phoneInput);
        ThemeManager.styleEditText(context, addressInput);
        ThemeManager.styleSpinner(context, relationSpinner);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnNegative) {
            // Clearing member makes later positive clicks do nothing until showMember is called
            // again.
            member = null;
            dismiss();
        } else if (viewId == R.id.btnPositive) {
            boolean result = true;
            String retMsg = "";
            // Nothing happens without a listener and a member set by showMember.
            if (null != listener && null != member) {
                // Text fields are trimmed, except the birthdate, whose text comes from
                // DATE_FORMAT_SHORT and is parsed back with the same format in showMember.
                member.name = nameInput.getText().toString().trim();
                member.phone = phoneInput.getText().toString().trim();
                member.address = addressInput.getText().toString().trim();
                member.birthdate = birthdateInput.getText().toString();
                // Row 0 leaves the relation unchanged; any other row takes the value at the same
                // index in relations, so the spinner must have been built from that list.
                if (relationSpinner.getSelectedItemPosition() > 0) {
                    member.relation = relations.get(relationSpinner.getSelectedItemPosition()).value;
                }

                // With nothing checked the id matches none of the branches, so sex, and likewise
                // marriage and blood group below, keeps its earlier value.
                int gid = genderGroup.getCheckedRadioButtonId();
                if (gid == R.id.radio_male) {
                    member.sex = 0;
                } else if (gid == R.id.radio_female) {
                    member.sex = 1;
                }

                int mid = marriageGroup.getCheckedRadioButtonId();
                if (mid == R.id.radio_married) {
                    member.marry = 1;
                } else if (mid == R.id.radio_unmarried) {
                    member.marry = 0;
                }

                int bid = bloodGroup.getCheckedRadioButtonId();
                if (bid == R.id.radio_blood_a) {
                    member.blood = "a";
                } else if (bid == R.id.radio_blood_b) {
                    member.blood = "b";
                } else if (bid == R.id.radio_blood_ab) {
                    member.blood = "ab";
                } else if (bid == R.id.radio_blood_o) {
                    member.blood = "o";
                }

                // The name is already trimmed, so a name of only spaces counts as empty.
                if (member.name.length() == 0) {
                    retMsg = context.getResources().getString(R.string.toast_member_name_cannot_be_empty);
                    result = false;
                } else if (null != members && members.size() > 0) {
                    // 家庭成员如果存在，则姓名具有唯一性
                    for (EMR.Member m : members) {
                        // A member is skipped when it is this same record (same id, non-empty
                        // name) or its name differs ignoring case; editing id 3 named Tom passes
                        // over id 3 Tom but stops at id 5 tom.
                        if ((!TextUtils.isEmpty(m.name) && m.id == member.id) || !member.name.equalsIgnoreCase(m.name)) {
                            continue;
                        }
                        retMsg = context.getResources().getString(R.string.toast_member_name_shoulb_be_other);
                        result = false;
                        break;
                    }
                }

                // 判断是否设置了与本人的关系
                if (result && relationSpinner.getAdapter().getCount() > 1 && relationSpinner.getSelectedItemPosition() == 0) {
                    // Reached only when the name passed and the spinner holds more than one row
                    // with row 0 selected; the single-row "myself" spinner never triggers it.
                    retMsg = context.getResources().getString(R.string.toast_member_relation_shoulb_be_setup);
                    result = false;
                }

                // On failure a centred long toast shows the message and the dialog stays open; on
                // success the dialog is not dismissed here either.
                if (!result) {
                    toast = Toast.makeText(context, retMsg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    listener.onMemberSaved(member);
                }
            }
        }
    }

    /**
     * Fills the form for a member, or for a new one when null; setRelations must have been called
     * first, because relations is read further down without a null check.
     */
    public void showMember(final EMR.Member member) {
        if (null != relations) {
            ArrayList<String> relStrings = new ArrayList<String>();
            for (EMR.Relation rel : relations) {
                relStrings.add(rel.text);
            }

            ArrayAdapter<String> adp = new ArrayAdapter<String>(context, com.ralsadex.mhs.phone.emr.R.layout.list_item_simple, relStrings);
            relationSpinner.setAdapter(adp);
        }

        // A new member gets today's date, empty text fields and age 0.
        if (member == null) {
            this.member = new EMR.Member();
            calendar = Calendar.getInstance();
            birthYear = calendar.get(Calendar.YEAR);
            birthMonth = calendar.get(Calendar.MONTH) + 1;
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);
            nameInput.setText("");
            phoneInput.setText("");
            addressInput.setText("");
            age = 0;
        } else {
            // Edits go to member.copy(), and that object is what onMemberSaved later receives.
            this.member = member.copy();
            checkSelfRelation();

            nameInput.setText(this.member.name);

            // A stored text "null", in any letter case, is shown as an empty field.
            String phone = (this.member.phone != null && "null".equalsIgnoreCase(this.member.phone)) ? "" : this.member.phone;
            phoneInput.setText(phone);
            String address = (this.member.address != null && "null".equalsIgnoreCase(this.member.address)) ? "" : this.member.address;
            addressInput.setText(address);

            // Starts from today, so a missing or unparsable birthdate shows the current date.
            calendar = Calendar.getInstance();
            if (this.member.birthdate != null) {

                try {
                    Date birthDate = DateFormats.DATE_FORMAT_SHORT.parse(this.member.birthdate);
                    calendar.setTimeInMillis(birthDate.getTime());
                } catch (ParseException e) {
                    // unparsable birthdate: keep the current date
                }

                // AgeUtil is called with the stored string whether or not the parse above
                // succeeded.
                age = AgeUtil.calculateAge(this.member.birthdate);
            }

            // Split into the one-based fields so the picker opens on this date; 1985-07-04 gives
            // 1985, 7 and 4.
            birthYear = calendar.get(Calendar.YEAR);
            birthMonth = calendar.get(Calendar.MONTH) + 1;
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // A new member shows today's date and an age of 0.
        birthdateInput.setText(DateFormats.DATE_FORMAT_SHORT.format(calendar.getTime()));
        ageText.setText(String.valueOf(age));
        ageContainer.setVisibility(View.VISIBLE);

        // Only sex 0 selects male; any other value selects female.
        if (this.member.sex == 0) {
            genderGroup.check(R.id.radio_male);
        } else {
            genderGroup.check(R.id.radio_female);
        }

        // Only marry 1 selects married; any other value selects unmarried.
        if (this.member.marry == 1) {
            marriageGroup.check(R.id.radio_married);
        } else {
            marriageGroup.check(R.id.radio_unmarried);
        }

        // Relation value 0 marks the member itself: the spinner is locked and given a single
        // "myself" row, which also skips the relation check on save.
        if (this.member.relation == 0) {
            relationSpinner.setEnabled(false);
            List<String> relationStrings = new ArrayList<String>();
            relationStrings.add(context.getString(com.ralsadex.mhs.phone.emr.R.string.label_relation_myself));
            ArrayAdapter<String> adp = new ArrayAdapter<String>(context, com.ralsadex.mhs.phone.emr.R.layout.list_item_simple, relationStrings);
            relationSpinner.setAdapter(adp);
        } else {
            relationSpinner.setEnabled(true);
        }

        // Selects the first row whose relation value matches; with no match no selection is made
        // here.
        int count = relations.size();
        for (int i = 0; i < count; i++) {
            if (relations.get(i).value == this.member.relation) {
                this.relationSpinner.setSelection(i);
                break;
            }
        }

        // Blood group codes are the lowercase strings written by onClick; any other value leaves
        // the group as it was.
        if ("a".equals(this.member.blood)) {
            bloodGroup.check(R.id.radio_blood_a);
        } else if ("b".equals(this.member.blood)) {
            bloodGroup.check(R.id.radio_blood_b);
        } else if ("ab".equals(this.member.blood)) {
            bloodGroup.check(R.id.radio_blood_ab);
        } else if ("o".equals(this.member.blood)) {
            bloodGroup.check(R.id.radio_blood_o);
        }
    }

    /**
     * Shows the picked date and its age unless the date lies in the future.
     */
    void applyBirthdate(Calendar cal) {
        Calendar nowCal = Calendar.getInstance();
        // Millisecond difference to now: picking tomorrow gives about +86,400,000 and shows the
        // toast, leaving the fields unchanged; picking today gives 0 or less because
        // DateSetListener created its Calendar earlier.
        long time = cal.getTime().getTime() - nowCal.getTime().getTime();
        if (time > 0) {
            toast = Toast.makeText(context, com.ralsadex.mhs.phone.emr.R.string.toast_member_birthdate_cannot_be_later_than_now, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            birthdateInput.setText(DateFormats.DATE_FORMAT_SHORT.format(cal.getTime()));
            // Age is computed from the text just written, so it uses the same format as the saved
            // birthdate.
            ageText.setText(String
                    .valueOf(AgeUtil.calculateAge(birthdateInput.getText().toString())));
            ageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测是否有‘本人’关系成员
     */
    private void checkSelfRelation() {
        // Asks the DAO whether the member's userId already has a self record; the DAO is closed in
        // finally even when the query throws, and on an exception hasSelfRelation keeps its
        // previous value.
        MemberDao memberDao = new MemberDao(context);
        memberDao.open();
        try {
            hasSelfRelation = memberDao.hasSelfRecord(member.userId);
        } catch (Exception e) {
            return;
        } finally {
            memberDao.close();
        }
    }

    /**
     * Starts AlbumPickActivity with the camera option and an excluded directory; context must be
     * an EMRMemberDetailsAct, or the cast throws ClassCastException, and that activity receives
     * the result under REQUEST_ALBUM.
     */
    protected void pickPhoto() {
        Intent intent = new Intent(context, AlbumPickActivity.class);
        intent.putExtra("camera", true);
        intent.putExtra("exclude", StoragePaths.getExcludedDir());
        ((EMRMemberDetailsAct) context).startActivityForResult(intent, REQUEST_ALBUM);
    }

    public interface PersonInfoListener {
        /**
         * Called with the edited copy once a save passes validation.
         */
        public void onMemberSaved(EMR.Member member);

        public void onAgeChanged(int age);
    }
}
