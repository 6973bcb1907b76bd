/*
 * Edits one shipping address, either new or passed in by the host activity. onActivityCreated
 * reads the Address from the intent extra "extras" or creates an empty one, fills the views, and
 * takes the mode from the arguments or the intent. Choosing an area starts a chooser whose result
 * sets the province, city and district ids and the area text. The OK button copies the fields into
 * the shared address, checks them, and sends an add or update through UserHttpService.
 * SaveResponseCallback and the delete listeners read the package-private address, mode,
 * addressCallback and context fields.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * 个人中心，编辑地址页面
 */
public class AddressEditFragment extends PhoneFragment implements View.OnClickListener {
    /**
     * Request code passed to the area chooser; onActivityResult handles a result only when it
     * carries this code.
     */
    private static final int REQUEST_AREA = 1002;
    private View rootView;
    private View personTitleView;
    private View phoneTitleView;
    private View areaLayout;
    private TextView areaTipView;
    private EditText personEdit;
    private EditText phoneEdit;
    private EditText postCodeEdit;
    private TextView addressDetailTip;
    private CheckBox defaultCheckBox;
    private Button okButton;
    /**
     * MODE_FROM_LIST finishes the host activity with RESULT_OK after a successful save.
     * MODE_FROM_EMPTY keeps the activity open, hides the title bar extra, and reports only through
     * addressCallback.
     */
    public static final int MODE_FROM_LIST = 1;
    public static final int MODE_FROM_EMPTY = 2;
    /**
     * Default only: onActivityCreated always overwrites it from the arguments or the intent.
     */
    int mode = MODE_FROM_LIST;
    /**
     * Optional listener set through setCallback; SaveResponseCallback checks it for null before
     * each use.
     */
    AddressCallback addressCallback;
    /**
     * Null until onActivityCreated runs, so onClick and onActivityResult rely on that call having
     * happened first.
     */
    Address address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_uc_modify_address, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        TitleBarHelper.setTitle(rootView, R.string.user_address);
        TitleBarHelper.setBackListener(rootView, new CancelClickListener(this));
        // The delete button is wired here but hidden; onActivityCreated shows it only for an
        // address that already has an id.
        TitleBarHelper.setRightButton(rootView, R.drawable.nav_del, new DeleteClickListener(this));
        TitleBarHelper.setRightVisibility(rootView, View.GONE);
        personTitleView = rootView.findViewById(R.id.vPersonInfoTitle);
        phoneTitleView = rootView.findViewById(R.id.vPhoneInfoTitle);
        // Give the person title the same width as the phone title
        phoneTitleView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams lp = personTitleView.getLayoutParams();
        lp.width = phoneTitleView.getMeasuredWidth();
        personTitleView.setLayoutParams(lp);
        areaLayout = rootView.findViewById(R.id.vAreaLayout);
        areaLayout.setOnClickListener(this);
        areaTipView = (TextView) rootView.findViewById(R.id.vAreaInfoTip);
        addressDetailTip = (TextView) rootView.findViewById(R.id.vAddressDInfoTip);
        personEdit = (EditText) rootView.findViewById(R.id.vPersonInfoTip);
        phoneEdit = (EditText) rootView.findViewById(R.id.vPhoneInfoTip);
        postCodeEdit = (EditText) rootView.findViewById(R.id.vPostCodeInfoTip);
        defaultCheckBox = (CheckBox) rootView.findViewById(R.id.vSetDefaultCb);
        okButton = (Button) rootView.findViewById(R.id.vOk);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == areaLayout) {
            // Passing this fragment routes the chooser's result back to onActivityResult below.
            AddressNavigator.openAreaChooser(context, this, REQUEST_AREA);
        } else if (v == okButton) {
            // Fields are copied into the address before validation, so the address holds the edits
            // even when a check fails.
            address.consignee = personEdit.getText().toString();
            address.address = addressDetailTip.getText().toString();
            address.tel = phoneEdit.getText().toString();
            address.zipcode = postCodeEdit.getText().toString();
            // Checks run in a fixed order and only the first failure shows a toast: area, detail
            // of at least 5 chars, consignee of at least 2, a valid phone, then a 6-char zipcode.
            // A 4-char detail "Road" with a bad phone reports only the detail hint.
            if (address.district < 1 || TextUtils.isEmpty(address.districtName)) {
                showToastResId(R.string.user_address_edt_hint_address);
            } else if (TextUtils.isEmpty(address.address) || address.address.length() < 5) {
                showToastResId(R.string.user_address_edt_hint_addressd);
            } else if (TextUtils.isEmpty(address.consignee) || address.consignee.length() < 2) {
                showToastResId(R.string.user_address_edt_hint_person);
            } else if (TextUtils.isEmpty(address.tel) || !ImageUrlUtils.isValidPhone(address.tel)) {
                showToastResId(R.string.user_address_edt_hint_phone);
            } else if (TextUtils.isEmpty(address.zipcode) || address.zipcode.length() != 6) {
                showToastResId(R.string.user_address_edt_hint_postcode);
            } else {
                // The checkbox is stored as 1 or 0, and fillViews and the list adapter read it
                // back that way.
                address.isDefault = defaultCheckBox.isChecked() ? 1 : 0;
                showLoadingDialog();
                UserHttpService service = new UserHttpService(context);
                SaveResponseCallback callback = new SaveResponseCallback(this);
                // An id below 1 is sent as a new address; any other id updates the existing one.
                if (address.id < 1) {
                    service.addAddress(address, callback);
                } else {
                    service.updateAddress(address, callback);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && REQUEST_AREA == requestCode) {
            // Expects "ids" as comma-separated province, city and district ids; "11,1101,110105"
            // gives province 11, city 1101, district 110105.
            String ids[] = data.getStringExtra("ids").split(",");
            address.province = Long.parseLong(ids[0]);
            address.city = Long.parseLong(ids[1]);
            address.district = Long.parseLong(ids[2]);
            // The "datas" text becomes districtName, which the save check needs to be non-empty
            // and which the save result reports back.
            address.districtName = data.getStringExtra("datas");
            areaTipView.setText(address.districtName);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checkbox theme is reapplied on every resume, not only when the view is created.
        ThemeManager.applyCheckBoxTheme(context, defaultCheckBox);
    }

    /**
     * FetchResponseCallback passes the activity here before showing the fragment, so a later save
     * can report back to it.
     */
    public void setCallback(AddressCallback callback) {
        this.addressCallback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // A null extra means a new address: the views stay empty and the delete button stays
        // hidden.
        this.address = (Address) intent.getSerializableExtra("extras");
        if (this.address == null) {
            this.address = new Address();
        } else {
            this.fillViews();
            // Only an address that already has an id can be deleted.
            if (this.address.id > 0) {
                TitleBarHelper.setRightVisibility(rootView, View.VISIBLE);
            }
        }
        // Arguments win over the intent; FetchResponseCallback puts MODE_FROM_EMPTY here so the
        // activity's own intent value is ignored.
        if (getArguments() != null && getArguments().containsKey("datas")) {
            this.mode = getArguments().getInt("datas");
        } else {
            this.mode = intent.getIntExtra("datas", MODE_FROM_LIST);
        }
        if (this.mode == MODE_FROM_EMPTY) {
            TitleBarHelper.setExtraVisibility(rootView, View.GONE);
        }
    }

    private void fillViews() {
        this.personEdit.setText(address.consignee);
        this.phoneEdit.setText(address.tel);
        this.postCodeEdit.setText(address.zipcode);
        // The three names are joined with no separator, and a null name shows up as "null" in the
        // text.
        this.areaTipView.setText(address.provinceName + address.cityName + address.districtName);
        this.addressDetailTip.setText(address.address);
        // Any positive isDefault value ticks the box.
        this.defaultCheckBox.setChecked(address.isDefault > 0 ? true : false);
    }

    /**
     * Receives RESULT_OK with an Address holding the saved id, or RESULT_CANCELED with null when
     * the save fails.
     */
    public interface AddressCallback {
        public void onAddressResult(int resultCode, Address address);
    }
}
