/*
 * Builds the first page of the new-member wizard: personal details, height, weight, blood glucose,
 * blood pressure and habit checkboxes. onCreateView wires the views, and listeners write the wheel
 * and habit choices into this fragment's fields. Tapping the birthdate field opens a date picker,
 * and tapping the portrait opens an album-then-crop flow. saveForm copies everything into the
 * shared draft from NewMemberWizardAct.getInstance(), and validateForm shows a toast for the first
 * failed check. refreshForm runs again on each resume through the base class and fills in late
 * relation options, the portrait and the age.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.emr.image.ImageViewCallback;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.AgeUtil;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelHorizontalView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 填写用户基本信息的表格
 */
public class MemberInfoFragment extends BaseWizardFragment implements DatePickerDialog.OnDateSetListener, CompoundButton.OnCheckedChangeListener {

    // 相册图片选择请求
    private final static int REQUEST_PICK_IMAGE = 101;
    // 图片裁剪请求
    private final static int REQUEST_CROP_IMAGE = 102;


    /**
     * Holds the selected habits, keyed by habit code (0 smoke, 1 drink, 2 vegetarian); saveForm
     * copies its values into the draft.
     */
    private Map<Integer, EMR.Counter> habitMap;

    private ImageView portraitView;
    private EditText nameInput;
    /**
     * Package-visible so BirthdateClickListener can read the date already entered.
     */
    EditText birthdateInput;
    private EditText phoneInput;
    private EditText addressInput;
    private Spinner relationSpinner;
    private RadioGroup genderGroup;
    private RadioGroup maritalGroup;
    private RadioGroup bloodGroup;
    private ViewGroup ageLayout;
    private TextView ageText;

    private EditText glucoseInput;
    private EditText sbpInput;
    private EditText dbpInput;

    private CheckBox smokeCheck;
    private CheckBox drinkCheck;
    private CheckBox vegetarianCheck;

    /**
     * Created in onCreate and used by showPortrait to load the draft's photo into portraitView.
     */
    private ImageLoader presenter = null;
    /**
     * Taken from the "isSelfRelationExisted" argument in onCreateView, and false when that
     * argument is absent.
     */
    private boolean selfRelationExisted = false;
    private int selectedIndex = 0;

    /**
     * Package-visible so HeightChangeListener and WeightChangeListener can write them. These
     * defaults place the wheels at 160 cm and 50 kg when initHealthInfo builds them.
     */
    int heightCm = 160; //身高
    int weightKg = 50;  //体重

    private WheelHorizontalView heightWheel = null;
    private WheelHorizontalView weightWheel = null;

    @Override
    public void onAttach(Activity activity) {
        // Assigned before super.onAttach runs, so the tag is already set during the base class's
        // attach.
        tag = MemberInfoFragment.class.getSimpleName();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView connects the checkboxes that write into it.
        habitMap = new HashMap<>();
        presenter = new ImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView, context and tag are not declared in this class, so they come from the base
        // classes.
        rootView = inflater.inflate(R.layout.frg_add_member_info, container, false);
        Bundle bd = getArguments();
        // getArguments() must not return null here, so this page has to be created with an
        // arguments Bundle.
        selfRelationExisted = bd.getBoolean("isSelfRelationExisted", false);

        // Every block is filled before rootView is returned.
        initHabitInfo();
        return rootView;
    }

    /**
     * 初始化个人、健康与习惯信息
     */
    private void initHabitInfo() {
        //1, 初始化个人信息
        initPersonInfo(rootView);

        //2, 初始化健康信息
        initHealthInfo(rootView);

        //3, 初始化习惯信息
        ViewGroup habitGroup = rootView.findViewById(R.id.lay_block_habits);
        // Each block's layout reuses the txt_title id, so the search is limited to this block's
        // ViewGroup to find its own title.
        TextView titleHabits = habitGroup.findViewById(R.id.txt_title);
        titleHabits.setText(context.getString(R.string.title_habit_info));

        smokeCheck = rootView.findViewById(R.id.chk_habit_smoke);
        // All three boxes share this fragment as their listener, and onCheckedChanged tells them
        // apart by view id.
        smokeCheck.setOnCheckedChangeListener(this);

        drinkCheck = rootView.findViewById(R.id.chk_habit_drink);
        drinkCheck.setOnCheckedChangeListener(this);

        vegetarianCheck = rootView.findViewById(R.id.chk_habit_vegetarian);
        vegetarianCheck.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化个人基本信息
     */
    private void initPersonInfo(View v) {
        // This uses rootView instead of the v parameter; initHabitInfo passes rootView, so both
        // are the same view.
        ViewGroup pgroup = rootView.findViewById(R.id.lay_block_person_info);
        TextView titlePerson = pgroup.findViewById(R.id.txt_title);
        titlePerson.setText(context.getString(R.string.title_person_info));

        ((ViewGroup) v.findViewById(R.id.lay_portrait)).setVisibility(View.VISIBLE);
        portraitView = (ImageView) v.findViewById(R.id.img_portrait);
        portraitView.setOnClickListener(new PortraitClickListener(this));
        nameInput = (EditText) v.findViewById(R.id.edit_person_name);

        genderGroup = (RadioGroup) v.findViewById(R.id.opt_gender);
        // Male, unmarried and blood group O are checked by default, so saveForm finds a checked
        // button in each of these groups.
        genderGroup.check(R.id.radio_male);

        maritalGroup = (RadioGroup) v.findViewById(R.id.opt_marriage);
        maritalGroup.check(R.id.radio_unmarried);

        relationSpinner = (Spinner) v.findViewById(R.id.opt_relation);
        // The relation options come from the activity; if they are not loaded yet, refreshForm
        // tries again on resume.
        loadRelationOptions();

        bloodGroup = (RadioGroup) v.findViewById(R.id.opt_blood_group);
        bloodGroup.check(R.id.radio_blood_o);

        ageLayout = (ViewGroup) v.findViewById(R.id.lay_show_age);
        birthdateInput = (EditText) v.findViewById(R.id.edit_birthdate);
        ageText = (TextView) v.findViewById(R.id.txt_age_num);
        // A tap opens the date picker, which fills in the field.
        birthdateInput.setOnClickListener(new BirthdateClickListener(this));

        phoneInput = (EditText) v.findViewById(R.id.edit_phone);
        addressInput = (EditText) v.findViewById(R.id.edit_address);
    }

    /**
     * Fills the spinner with each relation's text, in the same order as
     * NewMemberWizardAct.relations, so a spinner position is also an index into that list;
     * saveForm depends on this. Nothing happens if the spinner has not been built or the list is
     * null.
     */
    public void loadRelationOptions() {
        if (relationSpinner != null) {
            NewMemberWizardAct act = (NewMemberWizardAct) getActivity();
            ArrayList<EMR.Relation> relations = act.relations;
            if (relations != null) {

                ArrayList<String> seleces = new ArrayList<String>();
                Iterator<EMR.Relation> it = relations.iterator();
                while (it.hasNext()) {
                    seleces.add(it.next().text);
                }

                ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.list_item_simple,
                        seleces);
                relationSpinner.setAdapter(adapter);
            }
        }
    }

    /**
     * 初始化健康信息
     */
    private void initHealthInfo(View v) {
        ViewGroup ingroup = rootView.findViewById(R.id.lay_block_health_info);
        TextView titleHealth = ingroup.findViewById(R.id.txt_title);
        titleHealth.setText(context.getString(R.string.title_health_info));

        //身高
        heightWheel = (WheelHorizontalView) v.findViewById(R.id.wel_sel_height);
        // The wheel runs from 40 to 220 cm, so item index = height − 40; for example, 160 cm is
        // index 120. HeightChangeListener adds the 40 back.
        NumericWheelAdapter heightAdapter = new NumericWheelAdapter(context, 40, 220, "%d");
        heightAdapter.setItemLayout(R.layout.wheel_text_centered_hor);
        heightAdapter.setItemTextId(R.id.text);
        heightWheel.setViewAdapter(heightAdapter);
        heightWheel.setCurrentItem(heightCm - 40);
        heightWheel.addChangingListener(new HeightChangeListener(this));

        //体重
        weightWheel = (WheelHorizontalView) v.findViewById(R.id.wel_sel_weight);
        // The wheel runs from 2 to 200 kg, so item index = weight − 2; the default 50 kg is index
        // 48, and WeightChangeListener adds the 2 back.
        NumericWheelAdapter weigthAdapter = new NumericWheelAdapter(context, 2, 200, "%d");
        weigthAdapter.setItemLayout(R.layout.wheel_text_centered_hor);
        weigthAdapter.setItemTextId(R.id.text);
        weightWheel.setViewAdapter(weigthAdapter);
        weightWheel.setCurrentItem(weightKg - 2);
        weightWheel.addChangingListener(new WeightChangeListener(this));

        //血糖与血压
        glucoseInput = (EditText) v.findViewById(R.id.edit_glucose);
        sbpInput = (EditText) v.findViewById(R.id.edit_bp_sbp);
        dbpInput = (EditText) v.findViewById(R.id.edit_bp_dbp);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Maps each checkbox to habit code 0, 1 or 2; any other button keeps -1.
        int hbt = -1;
        int resId = v.getId();
        if (resId == R.id.chk_habit_smoke) {
            hbt = 0;
        } else if (resId == R.id.chk_habit_drink) {
            hbt = 1;
        } else if (resId == R.id.chk_habit_vegetarian) {
            hbt = 2;
        }

        // If the code is already in the map, it is removed when unchecked. Otherwise a new Counter
        // is added, carrying the code in its max field.
        if (habitMap.containsKey(hbt)) {
            if (!isChecked) {
                habitMap.remove(hbt);
            }
        } else {
            EMR.Counter habit = new EMR.Counter();
            habit.max = hbt;
            habitMap.put(hbt, habit);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // 设置日期后，重新显示
        Calendar bc = Calendar.getInstance();
        // The picker's monthOfYear is zero-based, matching Calendar.set. The time of day keeps the
        // value from Calendar.getInstance().
        bc.set(year, monthOfYear, dayOfMonth);
        showBirthdate(bc);
    }

    private void showBirthdate(Calendar bc) {
        Calendar bcn = Calendar.getInstance();
        // Compares milliseconds: a positive difference means a future date, which shows a toast
        // and leaves the field as it was. Choosing today is accepted, because bc was created just
        // before bcn and the difference is at most zero.
        long diff = bc.getTime().getTime() - bcn.getTime().getTime();
        if (diff > 0) {
            showToast(context.getString(R.string.toast_member_birthdate_cannot_be_later_than_now));
        } else {
            birthdateInput.setText(DateFormats.DATE_FORMAT_SHORT.format(bc.getTime()));
            // The age is worked out from the formatted text, so it reads the same short date
            // format that the field shows.
            ageText.setText(String.valueOf(AgeUtil.getAge(birthdateInput.getText().toString())));
            ageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by PortraitClickListener. It lets the album screen use the camera and skip the
     * StoragePaths excluded directory, and the answer comes back to onActivityResult as
     * REQUEST_PICK_IMAGE.
     */
    protected void openAlbumPicker() {
        Intent picker = new Intent(context, AlbumPickActivity.class);
        picker.putExtra("camera", true);
        picker.putExtra("exclude", StoragePaths.getExcludedDir());
        startActivityForResult(picker, REQUEST_PICK_IMAGE);
    }

    /**
     * Loads the file at the draft's photoPath into the given view through ImageViewCallback;
     * refreshForm calls this on every resume.
     */
    private void showPortrait(ImageView view) {
        NewMemberWizardAct act = (NewMemberWizardAct) getActivity();
        NewMemberWizardAct.MemberDraft d = NewMemberWizardAct.getInstance();
        ImageViewCallback imgcb = new ImageViewCallback(view, d.photoPath);
        presenter.loadImage(null, 2, imgcb);
    }

    /**
     * 通知系统裁剪图片
     */
    private void cropPortrait(String pic, String outpath) {
        // Asks the system crop screen for a square 1:1 crop scaled to 512×512 and saved as JPEG at
        // outpath. return-data is false, so the image comes back in that file rather than in the
        // intent, and the result arrives as REQUEST_CROP_IMAGE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(pic)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", Uri.fromFile(new File(outpath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except a cancel is handled here, and super.onActivityResult runs in all
        // cases afterwards.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (data != null) {
                        // The album returns paths in the "image" string-array extra, and only the
                        // first path is used.
                        String[] pics = data.getStringArrayExtra("image");
                        Logger.log("TAG", "selected photo: " + pics[0]);
                        NewMemberWizardAct act = (NewMemberWizardAct) getActivity();
                        NewMemberWizardAct.MemberDraft d = NewMemberWizardAct.getInstance();
                        // The crop's output path is built from the portrait directory and the
                        // person's portrait name. It is stored in the draft so the crop branch and
                        // showPortrait read the same file. A crop starts only when draft.person is
                        // set.
                        if (d.person != null) {
                            d.photoPath = StoragePaths.getPortraitDir() + "/" + d.person.portrait;
                            cropPortrait(pics[0], d.photoPath);
                        }
                    }
                    break;

                case REQUEST_CROP_IMAGE:
                    if (data != null) {
                        NewMemberWizardAct act = (NewMemberWizardAct) getActivity();
                        NewMemberWizardAct.MemberDraft d = NewMemberWizardAct.getInstance();
                        if (d.person != null) {
                            // Setting the sync flag to 0 marks the new portrait as not yet synced.
                            d.person.isPortraitSynced = 0;
                        }

                        // Because the crop request sets return-data to false, "data" is usually
                        // absent, and the bitmap is then read from photoPath.
                        Bitmap bm = (Bitmap) data.getParcelableExtra("data");
                        if (bm == null) {
                            bm = BitmapFactory.decodeFile(d.photoPath);
                        }
                        portraitView.setImageBitmap(bm);
                    }
                    break;

                default:
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the form into the shared draft and expects draft.person, contact, insurance and
     * address to be non-null.
     */
    @Override
    protected void saveForm() {

        NewMemberWizardAct act = (NewMemberWizardAct) getActivity();
        NewMemberWizardAct.MemberDraft draft = NewMemberWizardAct.getInstance();

        // 保存基本信息
        draft.person.name = nameInput.getText().toString().trim();
        draft.person.birthdate = birthdateInput.getText().toString();
        draft.person.phone = phoneInput.getText().toString();
        draft.person.address = addressInput.getText().toString();

        // Position 0 means no choice (validateForm rejects it), so a relation is written only for
        // positions above 0. The position is used directly as an index into relations, because the
        // spinner was filled in that order.
        if (relationSpinner.getSelectedItemPosition() > 0) {
            //获取关系值
            NewMemberWizardAct wizard = (NewMemberWizardAct) getActivity();
            ArrayList<EMR.Relation> reltions = wizard.relations;
            draft.person.relation = reltions.get(relationSpinner.getSelectedItemPosition()).value;
        }

        // Any other checked id leaves the draft's earlier value unchanged; the same applies to
        // marital status and blood group below.
        int gs = genderGroup.getCheckedRadioButtonId();
        if (gs == R.id.radio_male) {
            draft.person.sex = 0;
        } else if (gs == R.id.radio_female) {
            draft.person.sex = 1;
        }

        int ms = maritalGroup.getCheckedRadioButtonId();
        if (ms == R.id.radio_married) {
            draft.person.marry = 1;
        } else if (ms == R.id.radio_unmarried) {
            draft.person.marry = 0;
        }

        int blood = bloodGroup.getCheckedRadioButtonId();
        if (blood == R.id.radio_blood_a) {
            draft.person.blood = "a";
        } else if (blood == R.id.radio_blood_b) {
            draft.person.blood = "b";
        } else if (blood == R.id.radio_blood_ab) {
            draft.person.blood = "ab";
        } else if (blood == R.id.radio_blood_o) {
            draft.person.blood = "o";
        }

        // 身高、体重与BMI
        draft.contact.width = heightCm;
        draft.contact.ratio = weightKg * 1.0f;
        draft.contact.score = AgeUtil.getBmi(heightCm, weightKg);

        // Glucose goes to insurance.weight as a float, and systolic and diastolic pressure go to
        // address.second and address.third as integers. Empty or non-numeric text throws, the
        // error is dropped, and the draft keeps its earlier value.
        try {
            draft.insurance.weight = Float.valueOf(glucoseInput.getText().toString());
        } catch (Exception e) {
        }

        try {
            draft.address.second = Integer.valueOf(sbpInput.getText().toString());
        } catch (Exception e) {
        }

        try {
            draft.address.third = Integer.valueOf(dbpInput.getText().toString());
        } catch (Exception e) {
        }

        // 生活习惯
        draft.relations = new ArrayList<>(habitMap.values());
    }

    @Override
    protected void refreshForm() {
        // It reloads only when no adapter is set yet, so it does not replace an adapter that
        // already exists.
        if (getActivity() != null && relationSpinner != null && relationSpinner.getAdapter() == null) { // the relation list came after the form was built
            loadRelationOptions();
        }
        // show the user's portrait
        showPortrait(portraitView);
        // Recomputes the age shown from any birthdate already entered, for example when returning
        // to this page.
        if (!TextUtils.isEmpty(birthdateInput.getText().toString())) {
            ageText.setText(String.valueOf(AgeUtil.getAge(birthdateInput.getText().toString())));
            ageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean validateForm() {
        // The checks run in order: empty name, duplicate name, birthdate, relation. Each later
        // check runs only while res is still true, so msg holds the first failure and only one
        // toast appears.
        boolean res = true;
        String msg = "";

        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            msg = context.getResources().getString(R.string.toast_member_name_cannot_be_empty);
            res = false;

        } else {
            // 验证不能重名
            NewMemberWizardAct act = (NewMemberWizardAct) getActivity();
            List<EMR.Member> members = act.members;
            if (members != null && members.size() > 0) {

                Iterator<EMR.Member> it = members.iterator();
                while (it.hasNext()) {
                    EMR.Member user = it.next();
                    if (!TextUtils.isEmpty(user.name)) {
                        // Duplicates are matched ignoring case, against members whose name is not
                        // empty; the input is trimmed, but stored names are compared as they are.
                        if (user.name.equalsIgnoreCase(name)) {
                            msg = context.getResources().getString(R.string.toast_member_name_shoulb_be_other);
                            res = false;
                            break;
                        }
                    }
                }
            }
        }

        if (res && birthdateInput.getText().toString().trim().length() == 0) {
            msg = context.getResources().getString(R.string.toast_member_birthdate_cannot_be_empty);
            res = false;
        }

        // Position 0 counts as not set, which matches saveForm writing a relation only for
        // positions above 0.
        if (res && relationSpinner.getSelectedItemPosition() == 0) {
            msg = context.getResources().getString(R.string.toast_member_relation_shoulb_be_setup);
            res = false;
        }

        if (!res) {
            showToast(msg);
        }

        return res;
    }

    @Override
    public void applyTheme() {

        ThemeManager.styleEditText(context, nameInput);
        ThemeManager.styleEditText(context, phoneInput);
        ThemeManager.styleEditText(context, addressInput);
        ThemeManager.styleSpinner(context, relationSpinner);

        // A single theme color, falling back to the title_bar_bg resource, styles the three block
        // titles, their divider lines, and both wheels' divider and text.
        int titleBg = ThemeManager.getThemeColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        //title
        ViewGroup pgroup = rootView.findViewById(R.id.lay_block_person_info);
        TextView titlePerson = pgroup.findViewById(R.id.txt_title);
        titlePerson.setTextColor(titleBg);
        pgroup.findViewById(R.id.decoratedLine).setBackgroundColor(titleBg);

        //健康
        heightWheel.setmSelectionDivider(new ColorDrawable(titleBg));
        // The cast works because initHealthInfo installed NumericWheelAdapter, so this method
        // needs the views from onCreateView to exist.
        NumericWheelAdapter heightAdapter = (NumericWheelAdapter) heightWheel.getViewAdapter();
        heightAdapter.setTextColor(titleBg);
        weightWheel.setmSelectionDivider(new ColorDrawable(titleBg));
        NumericWheelAdapter wieghtAdapter = (NumericWheelAdapter) weightWheel.getViewAdapter();
        wieghtAdapter.setTextColor(titleBg);

        ThemeManager.styleEditText(context, glucoseInput);
        ThemeManager.styleEditText(context, sbpInput);
        ThemeManager.styleEditText(context, dbpInput);

        //habits
        ViewGroup habitGroup = rootView.findViewById(R.id.lay_block_habits);
        TextView titleHabits = habitGroup.findViewById(R.id.txt_title);
        titleHabits.setTextColor(titleBg);
        habitGroup.findViewById(R.id.decoratedLine).setBackgroundColor(titleBg);


        ViewGroup ingroup = rootView.findViewById(R.id.lay_block_health_info);
        TextView titleHealth = ingroup.findViewById(R.id.txt_title);
        titleHealth.setTextColor(titleBg);
        ingroup.findViewById(R.id.decoratedLine).setBackgroundColor(titleBg);

        // The base class's theming runs after this page's own styling.
        super.applyTheme();
    }
}
