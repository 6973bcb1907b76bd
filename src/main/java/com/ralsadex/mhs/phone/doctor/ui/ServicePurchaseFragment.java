/*
 * Lets a user buy one of a doctor's service combos, with optional equipment add-ons, and pay for
 * it. loadIntentData reads the doctor, the service id and a ComboItem from the intent and requests
 * the combos; ComboListCallback stores them in comboList and address and selects the first one.
 * onItemClick rebuilds the add-on rows for the chosen combo, EquipmentCheckListener edits
 * selectedEquipments, and updateTotalPrice recomputes the total after each change. Buying runs
 * submitOrder, then placeOrder, then OrderPayCallback, which opens PaymentActivity under
 * REQUEST_PAY or calls onPaySuccess directly.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.address.ui.AddressNavigator;
import com.ralsadex.mhs.phone.chat.business.BusinessPayLauncher;
import com.ralsadex.mhs.phone.doctor.adapter.ServersGridViewAdapter;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.DoctorHttpService;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;
import com.ralsadex.mhs.phone.http.bean.server.Server;
import com.ralsadex.mhs.phone.http.bean.combo.EquipmentItem;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.order.OrderRequest;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.MeasureHATMostGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务购买界面
 */
public class ServicePurchaseFragment extends PhoneFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request codes told apart in onActivityResult. OrderPayCallback starts the payment with
     * REQUEST_PAY.
     */
    private static final int REQUEST_ADDRESS = 1002;
    static final int REQUEST_PAY = 1003;

    private View rootView;

    private DoctorInfo doctor;
    /**
     * Taken from the intent's "id" extra; it is -1 when absent, and loadIntentData then closes the
     * activity.
     */
    private long serviceId;
    /**
     * The combo type from the "extras" extra; its id picks which combos are fetched and its name
     * heads the page.
     */
    private ComboItem purchaseInfo;

    private TextView serverTypeView;
    private TextView docNameView;

    /**
     * Combos filled by ComboListCallback; null before the reply arrives and after a failed load,
     * and indexed by schemeAdapter's selected position.
     */
    List<Server> comboList;
    /**
     * Delivery address, taken from the combo reply or from the address picker; required before
     * buying whenever any equipment is selected.
     */
    Address address;
    ServersGridViewAdapter schemeAdapter;
    MeasureHATMostGridView serverGrid;
    View progressLayout;

    private View addressTitleLayout;
    private View preferentialLayout;

    private LinearLayout preferentialContainer;
    private View addressLayout;
    private TextView addressInfoView;

    private TextView totalPriceView;
    private Button buyButton;

    /**
     * Appointment returned when the order is placed; set in OrderPayCallback and read after
     * payment.
     */
    AppointmentInfo order;

    /**
     * Equipment chosen for the current combo: free items are added automatically and priced ones
     * through their checkboxes. The list is cleared whenever another combo is selected.
     */
    List<EquipmentItem> selectedEquipments = new ArrayList<EquipmentItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_doctor_combopk_purchase, container, false);
        initViews();
        return rootView;
    }


    private void initViews() {
        TitleBarHelper.setTitle(rootView, R.string.doctor_serverpur_title);
        TitleBarHelper.setBackListener(rootView, new PurchaseBackListener(this));

        serverTypeView = (TextView) rootView.findViewById(R.id.vServerType);
        docNameView = (TextView) rootView.findViewById(R.id.vDocName);

        // 加载界面列表
        serverGrid = (MeasureHATMostGridView) rootView.findViewById(R.id.vServersGV);
        schemeAdapter = new ServersGridViewAdapter(context);
        serverGrid.setAdapter(schemeAdapter);
        serverGrid.setOnItemClickListener(this);
        progressLayout = rootView.findViewById(R.id.vSProgreeLayout);

        preferentialLayout = rootView.findViewById(R.id.vPreferentialLayout);
        preferentialContainer = (LinearLayout) rootView.findViewById(R.id.vPreferentials);
        // The add-on and address sections start hidden; onItemClick and updateTotalPrice reveal
        // them when the selection needs them.
        preferentialLayout.setVisibility(View.GONE);

        // 收货地址相关
        addressTitleLayout = rootView.findViewById(R.id.vAddressTitleLayout);
        addressTitleLayout.setVisibility(View.GONE);
        addressLayout = rootView.findViewById(R.id.vAddressLayout);
        addressLayout.setOnClickListener(this);
        addressInfoView = (TextView) rootView.findViewById(R.id.vAddressInfoTip);

        // 已选服务的合计
        totalPriceView = (TextView) rootView.findViewById(R.id.vTotalPrice);

        // 购买
        buyButton = (Button) rootView.findViewById(R.id.vBuy);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that loadIntentData writes to already exist.
        loadIntentData();
    }


    /**
     * 初始化页面显示
     */
    private void loadIntentData() {
        Intent data = getActivity().getIntent();
        doctor = (DoctorInfo) data.getSerializableExtra("doctor");
        serviceId = data.getLongExtra("id", -1L);
        purchaseInfo = (ComboItem) data.getSerializableExtra("extras");

        // All three extras are needed; if any is absent, the activity closes without sending a
        // request.
        if (doctor != null && serviceId >= 0 && purchaseInfo != null) {
            serverTypeView.setText(purchaseInfo.name + "医生");
            docNameView.setText(doctor.name);

            // The progress layout stays visible until ComboListCallback hides it, on success or
            // failure.
            progressLayout.setVisibility(View.VISIBLE);
            preferentialLayout.setVisibility(View.GONE);
            (new DoctorHttpService()).loadPurchaseInfo(doctor.id, purchaseInfo.id, new ComboListCallback(this));
        } else {
            getActivity().finish();
            return;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // comboList must be non-null here; ComboListCallback calls this only after checking that.
        if (position < 0 || position >= comboList.size()) {
            return;
        }

        // 设置选择项及颜色变化。
        if (schemeAdapter.getSelectedPosition() != position) {
            selectedEquipments.clear();
            schemeAdapter.setSelectedPosition(position);
            schemeAdapter.notifyDataSetChanged();

            // 优惠
            Server scheme = comboList.get(position);
            if (scheme.equipment != null && scheme.equipment.size() >= 1) {
                preferentialLayout.setVisibility(View.VISIBLE);
                preferentialContainer.removeAllViews();

                // Looked up once, outside the loop, and used to color each row's real price.
                int titleColor = ThemeManager.getThemeColor(context, "title_bar_bg",
                        getResources().getColor(R.color.title_bar_bg));
                for (EquipmentItem equipment : scheme.equipment) {
                    View vEquipment = LayoutInflater.from(context).inflate(
                            R.layout.item_doctor_server_preferential_item, null);
                    ((TextView) vEquipment.findViewById(R.id.vName)).setText(equipment.name);
                    if (!TextUtils.isEmpty(equipment.url)) {
                        vEquipment.setOnClickListener(new PreferentialClickListener(this, equipment));
                    } else {
                        vEquipment.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    // The cost price appears struck through only when it is positive; a cost of
                    // 200 with a real price of 150 shows both, and a cost of 0 shows only 150.
                    if (equipment.costPrice > 0) {
                        TextView vOldPrice = ((TextView) vEquipment.findViewById(R.id.vPriDel));
                        vOldPrice.setText(equipment.costPrice + getString(R.string.unit_price_dev));
                        vOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        vOldPrice.setVisibility(View.VISIBLE);
                    }
                    TextView vPrice = ((TextView) vEquipment.findViewById(R.id.vPriReal));
                    vPrice.setText(equipment.realPrice + getString(R.string.unit_price_dev));
                    vPrice.setTextColor(titleColor);

                    CheckBox vCBox = ((CheckBox) vEquipment.findViewById(R.id.vCheckBox));
                    // Free items (realPrice 0) are checked, locked and added directly with no
                    // listener, so they also make an address required.
                    if (equipment.realPrice == 0) {
                        vCBox.setChecked(true);
                        selectedEquipments.add(equipment);
                        vCBox.setEnabled(false);
                    } else {
                        vCBox.setOnCheckedChangeListener(new EquipmentCheckListener(this, equipment));
                    }
                    ThemeManager.applyCheckBox(context, vCBox);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 1dp bottom margin separates the rows.
                    params.bottomMargin = DensityUtils.dip2px(context, 1.0f);
                    preferentialContainer.addView(vEquipment, params);
                }
            } else {
                preferentialLayout.setVisibility(View.GONE);
            }

            // Called after the loop, so the total includes any free items just added.
            updateTotalPrice();
        }
    }


    protected void updateTotalPrice() {
        // With no list or no valid selection, the total is blanked and the address rows are
        // hidden.
        if (schemeAdapter.getSelectedPosition() < 0
                || comboList == null || schemeAdapter.getSelectedPosition() >= comboList.size()) {
            totalPriceView.setText("");
            addressTitleLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            return;
        } else {
            // The address rows show whenever any equipment is selected, including free items added
            // automatically.
            if (selectedEquipments.size() > 0) {
                addressTitleLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
            } else {
                addressTitleLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
            }
            // The total is the combo price plus every selected item's realPrice; a 99 combo with
            // add-ons of 0 and 30 gives 129.0 followed by the currency unit.
            float total = comboList.get(schemeAdapter.getSelectedPosition()).price;
            for (EquipmentItem item : selectedEquipments) {
                total += item.realPrice;
            }
            totalPriceView.setText(total + getString(R.string.coin_unit_yuan));
        }
    }


    @Override
    public void onClick(View v) {
        if (v == buyButton) {
            // Uses the same validity test as updateTotalPrice; buying needs a selected combo and,
            // when equipment is chosen, an address.
            if (schemeAdapter.getSelectedPosition() < 0
                    || comboList == null || schemeAdapter.getSelectedPosition() >= comboList.size()) {
                showToastResId(R.string.doctor_serverpur_tip_need_scheme);
                return;
            } else {
                if (selectedEquipments != null && selectedEquipments.size() > 0 && address == null) {
                    showToastResId(R.string.doctor_serverpur_tip_need_address);
                } else {
                    submitOrder();
                }
            }
        } else if (v == addressLayout) {
            // Opening the address picker needs a login and a nickname confirmation; the picker's
            // result comes back to onActivityResult under REQUEST_ADDRESS.
            if (LoginChecker.isLoggedIn(context)) {
                if (LoginChecker.confirmSetNickname(context, "提示", "您还未设置昵称，马上设置？")) {
                    AddressNavigator.openAddressManagerForResult(context, this, REQUEST_ADDRESS);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADDRESS && resultCode == android.app.Activity.RESULT_OK) {
            // The picked address arrives in the "extras" extra; a null result replaces any earlier
            // address and prompts the user again.
            address = (Address) data.getSerializableExtra("extras");
            if (address == null) {
                showToastResId(R.string.doctor_serverpur_tip_need_address);
            } else {
                showAddress();
            }
        } else if (requestCode == REQUEST_PAY) {
            // On a paid result, the order id is sent as a consult request without waiting for a
            // reply, and then the success flow runs. Any other result shows a payment failure,
            // opens the order list with CLEAR_TOP and closes this screen.
            if (resultCode == android.app.Activity.RESULT_OK && order != null) {
                ApiClient2 apiClient = new ApiClient2();
                ConsultRequest consultRequest = new ConsultRequest();
                consultRequest.id = order.id;
                apiClient.sendConsultRequest(consultRequest, null);

                onPaySuccess();
            } else {
                Toast.makeText(context, R.string.chat_cs_order_pay_failed, Toast.LENGTH_LONG).show();
                Intent it = new Intent(ActionResolver.resolveAction(context,
                        ".action.user.ORDERLIST"));
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                getActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Callers check address for null first; the line shows the consignee and the address joined by
     * a dash.
     */
    final void showAddress() {
        addressInfoView.setText(address.consignee + " - " + address.address);
    }


    private void submitOrder() {
        if (LoginChecker.isLoggedIn(context)) {
            if (LoginChecker.confirmSetNickname(context, "提示", "您还未设置昵称，马上设置？")) {
                UserInfo userInfo = UserMgr.getCurrentUser(context);
                // Buying is refused when the doctor's userId equals the logged-in user's id.
                if (doctor.userId == userInfo.userId) {
                    Toast.makeText(context, R.string.doc_tip_same_role_service, Toast.LENGTH_LONG).show();
                    return;
                }

                // OrderPayCallback hides this dialog again when the reply arrives.
                showLoadingDialog();
                // This local OrderRequest shadows the order field; only OrderPayCallback fills
                // that field, with the returned appointment.
                OrderRequest order = new OrderRequest();
                Gson gson = new Gson();
                order.doctorId = doctor.id;
                order.serviceId = serviceId;
                // onClick has already checked that the selected position lies inside comboList.
                order.comboId = comboList.get(schemeAdapter.getSelectedPosition()).id;
                order.purchaseNumber = 1;
                // The address and equipment go out as JSON only when equipment is selected, and
                // the address is left out if it is null.
                if (selectedEquipments != null && selectedEquipments.size() > 0) {
                    if (address != null) {
                        order.addr = gson.toJson(address);
                    }
                    order.equipments = gson.toJson(selectedEquipments);
                }

                (new ApiClient2()).placeOrder(order, new OrderPayCallback(this));
            }
        }
    }


    protected void onPaySuccess() {
        showToast("支付成功");
        if (order != null) {
            // consultId is the first appointment's consult id, or 0 when the order has no
            // appointments.
            long consultId = 0;
            if (order.consultAppointments != null && order.consultAppointments.size() > 0) {
                consultId = order.consultAppointments.get(0).consultId;
            }
            BusinessPayLauncher.launch(context, order.doctorType, 4, consultId);
            EventTracker.setFlag(context, PrefKeys.DOCTOR_ORDER_PAID, true);
        }
        // The screen closes even when order is null.
        getActivity().finish();
    }


    @Override
    public void bindView2() {
        super.bindView2();
        // Applies theme styling to the buy button and tints the total price with the title bar
        // color.
        ThemeManager.applyButton(context, buyButton);

        int titleColor = ThemeManager.getThemeColor(context, "title_bar_bg",
                getResources().getColor(R.color.title_bar_bg));
        totalPriceView.setTextColor(titleColor);
    }
}
