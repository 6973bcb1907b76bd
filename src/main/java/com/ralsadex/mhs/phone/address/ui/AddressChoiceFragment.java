/*
 * Fragment that lists the user's saved addresses in one of two modes, read from the hosting
 * activity's "datas" extra. In pick mode a tap marks an address and OK returns it to the caller as
 * the "extras" result. In manage mode a tap opens the editor for that address and OK opens a blank
 * editor. Addresses come either from setAddresses before the activity is created or from
 * UserHttpService through AddressFragmentCallback, which passes them to showAddresses. After the
 * editor returns RESULT_OK, the list is fetched again.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.address.ui.adapter.AddressListAdapter;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.http.bean.ListResponse;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;

public class AddressChoiceFragment extends PhoneFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * One request code covers both adding and editing, so any successful editor result triggers a
     * reload.
     */
    private static final int REQUEST_CODE_ADD = 1002;

    /** 地址显示列表 */
    private ListView listView;
    /** 提示信息区域的控件 */
    private View addLayout;
    private ImageView addIcon;
    private TextView addTip;
    /** 确定按钮的控件 */
    private Button okButton;

    /** 界面的根视图 */
    private View rootView;

    /** 地址列表适配器 */
    private AddressListAdapter adapter;

    /** 地址数据 */
    List<Address> addresses;
    /** 当前的数据使用模式 */
    int mode = UserCenterAddressAct.MODE_MANAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_uc_address_choice, container, false);

        initViews();

        return rootView;
    }

    /**
     * Must run in onCreateView, before onActivityCreated configures these views for the mode.
     */
    private void initViews() {
        TitleBarHelper.setTitle(rootView, R.string.user_address);
        TitleBarHelper.setBackListener(rootView, new CloseOnClickListener(this));

        addLayout = rootView.findViewById(R.id.vAddLayout);
        addLayout.setOnClickListener(this);
        addIcon = (ImageView) rootView.findViewById(R.id.vAddIcon);
        addTip = (TextView) rootView.findViewById(R.id.vAddTip);
        listView = (ListView) rootView.findViewById(R.id.vListView);
        listView.setOnItemClickListener(this);
        okButton = (Button) rootView.findViewById(R.id.vOk);
        okButton.setOnClickListener(this);
        // The adapter starts empty; data arrives through showAddresses.
        adapter = new AddressListAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Addresses set here before onActivityCreated skip the network load.
     */
    public void setAddresses(ListResponse<Address> data) {
        addresses = data;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // In manage mode, OK means create a new address.
            if (mode == UserCenterAddressAct.MODE_MANAGE) {
                AddressNavigator.openAddressEditor(context, this, REQUEST_CODE_ADD, null);
            } else {
                // A negative position means nothing is selected, so only a toast is shown.
                if (adapter.getSelectedPosition() < 0) {
                    showToastResId(R.string.user_address_tip_need_address);
                } else {
                    // The selected position indexes addresses directly, the same list that
                    // showAddresses gave to the adapter.
                    Address address = addresses.get(adapter.getSelectedPosition());
                    Intent intent = new Intent();
                    intent.putExtra("extras", address);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        } else if (v == addLayout) {
            AddressNavigator.openAddressEditor(context, this, REQUEST_CODE_ADD, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In pick mode a tap only moves the selection; in manage mode it opens the tapped address
        // for editing.
        if (mode == UserCenterAddressAct.MODE_PICK) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        } else {
            Address address = addresses.get(position);
            AddressNavigator.openAddressEditor(context, this, REQUEST_CODE_ADD, address);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mode defaults to manage. AddressNavigator.openAddressManagerForResult passes
        // MODE_PICK.
        mode = getActivity().getIntent().getIntExtra("datas", UserCenterAddressAct.MODE_MANAGE);

        if (mode == UserCenterAddressAct.MODE_PICK) {
            // The add row appears only in pick mode, because in manage mode the OK button itself
            // creates an address.
            addLayout.setVisibility(View.VISIBLE);
            okButton.setText(R.string.ok);
            adapter.setShowCheckBox(true);
        } else {
            addLayout.setVisibility(View.GONE);
            okButton.setText(R.string.user_address_create);
            adapter.setShowCheckBox(false);
        }

        // Preset addresses are reused; otherwise they are fetched.
        if (addresses == null) {
            loadAddresses();
        } else {
            showAddresses(addresses);
        }
    }

    private void loadAddresses() {
        // AddressFragmentCallback hides this dialog for every result.
        showLoadingDialog();
        UserHttpService addressRequest = new UserHttpService(context);
        addressRequest.loadAddresses(new AddressFragmentCallback(this));
    }

    protected void showAddresses(List<Address> data) {
        addresses = data;
        adapter.setAddresses(addresses);
        // Preselects the first address whose isDefault is greater than 0, or none (-1). For
        // example, flags 0, 1, 1 select index 1.
        adapter.setSelectedPosition(-1);
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).isDefault > 0) {
                adapter.setSelectedPosition(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindView2() {
        super.bindView2();

        // ThemeManager looks up the drawable and color by name and falls back to the given
        // resource IDs.
        Drawable tmpDrawable = ThemeManager.getDrawable(context, "slc_apps_add_body_exam",
            R.drawable.slc_apps_add_body_exam);
        addIcon.setImageDrawable(tmpDrawable);

        int textColor = ThemeManager.getColor(context, "title_bar_bg", R.color.title_bar_bg);
        addTip.setTextColor(textColor);

        ThemeManager.styleButton(context, okButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the editor reloads the list; other results go to the base
        // class.
        if (requestCode == REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
            loadAddresses();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
