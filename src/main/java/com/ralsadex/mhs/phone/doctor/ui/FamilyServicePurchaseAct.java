/*
 * Sells a family doctor service in weekly units and hands the paid order on to chat. The launching
 * intent supplies a serialized doctor and a service type, and the first of the doctor's services
 * with that type is used. The screen finishes unless such a service is found and the type is 3. A
 * count field with minus and plus buttons and a text watcher drives the shown service period, and
 * the buy listener leads to submitPurchase, which sends an order request with PurchaseCallback.
 * createdOrder is not assigned in this class; the payment result handler and openChatAndFinish act
 * on it only when it is non-null.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.chat.business.BusinessPayLauncher;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.order.OrderRequest;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.Calendar;

public class FamilyServicePurchaseAct extends BaseModulesActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to pick out the payment result.
     */
    static final int PURCHASE_REQUEST_CODE = 1000;

    private TextView doctorNameView;
    private TextView serviceView;
    private TextView serviceTimeView;
    private ImageView decreaseButton;
    private ImageView increaseButton;
    EditText countInput;
    TextView totalPriceView;
    private TextView priceUnitView;
    private View buyButton;

    private int serviceType = 0;
    private DoctorInfo doctor = null;
    DoctorService selectedService = null;

    AppointmentInfo createdOrder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doctor_family_service_purchase);
        initViews();
        readIntentExtras();
    }

    protected void initViews() {
        TitleBarHelper.setBackListener(this, new FamilyServiceCloseListener(this));
        doctorNameView = (TextView) findViewById(R.id.vDocName);
        serviceView = (TextView) findViewById(R.id.vDocServ);
        serviceTimeView = (TextView) findViewById(R.id.vSerTime);
        decreaseButton = (ImageView) findViewById(R.id.vPurceCntDe);
        decreaseButton.setOnClickListener(this);
        increaseButton = (ImageView) findViewById(R.id.vPurceCntAdd);
        increaseButton.setOnClickListener(this);
        countInput = (EditText) findViewById(R.id.vPurceCnt);
        countInput.setText("1");
        // Moves the cursor to the end of the text just set.
        countInput.setSelection(countInput.getText().length());
        countInput.addTextChangedListener(new PurchaseNumberWatcher(this));
        totalPriceView = (TextView) findViewById(R.id.vTotalPrice);
        priceUnitView = (TextView) findViewById(R.id.vPriceUnit);
        buyButton = findViewById(R.id.vBuy);
        buyButton.setOnClickListener(new FamilyServiceSubmitListener(this));
        // Runs after countInput holds "1", so the first period shown covers one week.
        updateServiceTime();
    }

    /**
     * Shows today through the last day of the bought weeks: count weeks span count * 7 days, so
     * the end is count * 7 - 1 days ahead. Example: count 2 gives today plus 13 days. An
     * unparsable field keeps count 1, giving today plus 6. A count of 0 or less clamps the offset
     * to 0, so the period ends today.
     */
    final void updateServiceTime() {
        int count = 1;
        try {
            count = Integer.parseInt(countInput.getEditableText().toString());
        } catch (Exception e) {}
        StringBuilder builder = new StringBuilder(TimeUtils.formatDate(Calendar.getInstance().getTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, Math.max(count * 7 - 1, 0));
        builder.append(" -- ").append(TimeUtils.formatDate(calendar.getTime()));
        serviceTimeView.setText(builder.toString());
    }

    private void readIntentExtras() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // With no stype extra the type defaults to 1, which is not 3, so the screen finishes
            // whichever branch is reached.
            this.serviceType = intent.getIntExtra("stype", 1);
            this.doctor = (DoctorInfo) intent.getSerializableExtra("doctor");
            if (this.doctor != null) {
                // The first service with a matching type is taken, and later services of the same
                // type are ignored.
                for (DoctorService service : doctor.services) {
                    if (service.serviceType == serviceType) {
                        this.selectedService = service;
                        break;
                    }
                }
                if (this.selectedService == null) {
                    this.finish();
                    return ;
                }
                if (3 == serviceType) {
                    TitleBarHelper.setTitle(this, R.string.doctor_home_businese_family);
                    // Shows the single service price, which is the total for the starting count of
                    // 1.
                    this.totalPriceView.setText("" + selectedService.price);
                    this.doctorNameView.setText(this.doctor.name);
                } else {
                    this.finish();
                }
            } else {
                this.finish();
            }
        }
    }

    protected void submitPurchase() {
        // Starts at 0, so empty or non-numeric input fails the count check below and only shows a
        // toast.
        int count = 0;
        try {
            count = Integer.parseInt(countInput.getEditableText().toString());
        } catch (Exception e) {}
        if (count < 1) {
            Toast.makeText(this, R.string.doctor_bus_pur_tip_no_cnt, Toast.LENGTH_SHORT).show();
        } else {
            ApiClient2 client = new ApiClient2();
            OrderRequest orderRequest = new OrderRequest();
            orderRequest.serviceId = this.selectedService.id;
            orderRequest.age = 1;
            orderRequest.gender = 1;
            orderRequest.purchaseNumber = count;
            orderRequest.doctorId = this.doctor.id;
            orderRequest.stdDeptId = this.doctor.stdDeptId;
            orderRequest.stdDeptName = this.doctor.stdDeptName;
            orderRequest.channelName = this.doctor.channelName;
            // The loading view goes up before the request, and PurchaseCallback is given the
            // request it belongs to.
            showLoading();
            client.createOrder(orderRequest, new PurchaseCallback(this, orderRequest));
        }
    }

    final void openChatAndFinish() {
        if (this.createdOrder != null) {
            long chatConsultId = 0;
            // Uses the consult id of the first appointment, or 0 when the order has none.
            if (this.createdOrder.consultAppointments != null && this.createdOrder.consultAppointments.size() > 0) {
                chatConsultId = this.createdOrder.consultAppointments.get(0).consultId;
            }
            BusinessPayLauncher.launch(this, createdOrder.doctorType, this.serviceType, chatConsultId);
            EventTracker.setFlag(this, PrefKeys.FAMILY_SERVICE_BOUGHT, true);
        }
        // Finishes even when no order is set, without opening chat or setting the flag.
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PURCHASE_REQUEST_CODE) {
            // Payment counts as done only with RESULT_OK and a created order. Anything else shows
            // the failure toast, opens the order list with CLEAR_TOP and finishes.
            if (resultCode == RESULT_OK && createdOrder != null) {
                ApiClient2 client = new ApiClient2();
                ConsultRequest fetchRequest = new ConsultRequest();
                fetchRequest.id = this.createdOrder.id;
                client.confirmOrder(fetchRequest, null);// response is not awaited
                openChatAndFinish();
            } else {
                Toast.makeText(this, R.string.chat_cs_order_pay_failed, Toast.LENGTH_LONG).show();
                final Intent intent = new Intent(ActionResolver.buildAction(this, ".action.user.ORDERLIST"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == decreaseButton) {
            // Example: "3" becomes 2, and "1" would become 0, so it is held at 1. Non-numeric text
            // throws before the assignment, so count stays 0 and the field is set to "0".
            int count = 0;
            try {
                count = Integer.parseInt(countInput.getEditableText().toString()) - 1;
                if (count <= 0) {
                    count = 1;
                }
            } catch (Exception e) {}
            countInput.setText("" + count);
            countInput.setSelection(countInput.getText().length());
            updateServiceTime();
        } else if (v == increaseButton) {
            // Example: "3" becomes 4. Non-numeric text leaves count at 0, so the field shows "0",
            // which submitPurchase refuses.
            int count = 0;
            try {
                count = Integer.parseInt(countInput.getEditableText().toString()) + 1;
            } catch (Exception e) {}
            countInput.setText("" + count);
            countInput.setSelection(countInput.getText().length());
            updateServiceTime();
        }
    }

    @Override
    public void applyTheme() {
        // Uses the themed title bar color, falling back to the title_bar_bg resource. The price
        // views and buy button it styles are looked up in initViews, which onCreate runs.
        int color = ThemeManager.getColor(this, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        totalPriceView.setTextColor(color);
        priceUnitView.setTextColor(color);
        ThemeManager.applyButtonStyle(this, buyButton);
        super.applyTheme();
    }
}
