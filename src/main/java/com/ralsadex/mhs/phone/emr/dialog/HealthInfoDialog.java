/*
 * Popup dialog for editing height and weight on two horizontal number wheels, plus glucose and two
 * blood-pressure text fields. HeightWheelListener and WeightWheelListener turn each wheel index
 * into the height and weight fields. setHealthInfo supplies the HealthInfo object and positions
 * the views; without it the positive button does nothing. On the positive button the wheel values
 * and parsed text go into that object, which is passed to HealthInfoListener.onHealthInfoSaved;
 * the negative button only dismisses.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelHorizontalView;

public class HealthInfoDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Object being edited; it stays null until setHealthInfo, and while null the positive button
     * is ignored.
     */
    private HealthInfo healthInfo = null;

    private WheelHorizontalView heightWheel = null;
    private WheelHorizontalView weightWheel = null;
    private EditText glucoseInput = null;
    private EditText sbpInput = null;
    private EditText dbpInput = null;
    private HealthInfoListener listener;
    private TextView titleText = null;

    /**
     * Current wheel values, written by the wheel listeners; the defaults 160 and 50 match wheel
     * indices 120 and 48.
     */
    int height = 160, weight = 50;

    /**
     * Holder passed in and out of the dialog; the no-argument constructor creates all three parts,
     * while the BodyMetric constructor leaves glucose and bloodPressure null, which setHealthInfo
     * then replaces with empty objects.
     */
    public static class HealthInfo {
        public HealthInfo(EMR.BodyMetric body) {
            this.body = body;
        }

        public HealthInfo() {
            super();
            body = new EMR.BodyMetric();
            glucose = new EMR.Height();
            bloodPressure = new EMR.Pressure();
        }

        public EMR.BodyMetric body;
        public EMR.Height glucose;
        public EMR.Pressure bloodPressure;
    }

    public interface HealthInfoListener {
        /**
         * Receives the object given to setHealthInfo, or the one it created, after the positive
         * button has written into it.
         */
        public void onHealthInfoSaved(HealthInfo healthInfo);

        public void onSelectionChanged(int position);
    }

    public HealthInfoDialog(Context context, View dlgLocalView) {
        super(context, dlgLocalView);

        // contentView has to exist before initViews, which finds every widget inside it.
        contentView = View.inflate(this.context, R.layout.dlg_popup_window, null);
        initViews();
    }

    public void setListener(HealthInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the health form into the popup body, wires both wheels and both buttons, then
     * themes them; applyTheme casts the adapters set here.
     */
    private void initViews() {
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layDlgBody);
        View.inflate(context, R.layout.dlg_edit_health_info, layout);

        titleText = (TextView) contentView.findViewById(R.id.txtDlgTitle);
        titleText.setText(context.getResources().getString(R.string.title_edit_health_info));

        // Height wheel selector
        heightWheel = (WheelHorizontalView) contentView.findViewById(R.id.wel_sel_height);
        // Offset 40: wheel index i shows 40 + i, so heights run from 40 to 220 and setCurrentItem
        // takes the value minus 40.
        NumericWheelAdapter heightAdapter = new NumericWheelAdapter(context, 40, 220, "%d");
        heightAdapter.setItemResource(R.layout.wheel_text_centered_hor);
        heightAdapter.setItemTextResource(R.id.text);

        heightWheel.setViewAdapter(heightAdapter);
        // Starts on the default 160 at index 120; the weight wheel is positioned later, by
        // setHealthInfo.
        heightWheel.setCurrentItem(height - 40);
        heightWheel.addChangingListener(new HeightWheelListener(this));

        // Weight selector
        weightWheel = (WheelHorizontalView) contentView.findViewById(R.id.wel_sel_weight);
        // Offset 2: index i shows 2 + i, so weights run from 2 to 200.
        NumericWheelAdapter weightAdapter = new NumericWheelAdapter(context, 2, 200, "%d");
        weightAdapter.setItemResource(R.layout.wheel_text_centered_hor);
        weightAdapter.setItemTextResource(R.id.text);

        weightWheel.setViewAdapter(weightAdapter);
        weightWheel.addChangingListener(new WeightWheelListener(this));

        glucoseInput = (EditText) contentView.findViewById(R.id.edit_glucose);
        sbpInput = (EditText) contentView.findViewById(R.id.edit_bp_sbp);
        dbpInput = (EditText) contentView.findViewById(R.id.edit_bp_dbp);

        contentView.findViewById(R.id.btnNegative).setOnClickListener(this);
        contentView.findViewById(R.id.btnPositive).setOnClickListener(this);
        contentView.findViewById(R.id.btnPositiveView).setVisibility(View.VISIBLE);

        applyTheme();
    }

    public void applyTheme() {
        // Theme colour for the title bar, falling back to the app's own title_bar_bg colour; it
        // tints both wheel dividers and wheel texts.
        int c = ThemeManager.getThemeColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
        heightWheel.setmSelectionDivider(new ColorDrawable(c));
        NumericWheelAdapter a = (NumericWheelAdapter) heightWheel.getViewAdapter();
        a.setTextColor(c);

        weightWheel.setmSelectionDivider(new ColorDrawable(c));
        a = (NumericWheelAdapter) weightWheel.getViewAdapter();
        a.setTextColor(c);

        ThemeManager.styleEditText(context, glucoseInput);
        ThemeManager.styleEditText(context, sbpInput);
        ThemeManager.styleEditText(context, dbpInput);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btnNegative) {
            dismiss();
        } else if (vId == R.id.btnPositive) {
            // Needs both a listener and setHealthInfo; otherwise the click is ignored.
            if (null != listener && null != healthInfo) {
                // Wheel values go into body.width and body.ratio; the weight becomes a float, so
                // 50 becomes 50.0f.
                healthInfo.body.width = height;
                healthInfo.body.ratio = weight * 1.0f;
                // Each text field is parsed on its own; empty or non-numeric text throws
                // NumberFormatException, which is caught so that field keeps its previous value
                // while the others still update.
                try {
                    healthInfo.glucose.weight = Float.valueOf(glucoseInput.getText().toString());
                } catch (NumberFormatException e) {
                }

                try {
                    healthInfo.bloodPressure.second = Integer.valueOf(sbpInput.getText().toString());
                } catch (NumberFormatException e) {
                }

                try {
                    healthInfo.bloodPressure.third = Integer.valueOf(dbpInput.getText().toString());
                } catch (NumberFormatException e) {
                }
                // The dialog is not dismissed here.
                listener.onHealthInfoSaved(healthInfo);
            }
        }
    }

    /**
     * Loads the given HealthInfo, or a new one for null, into the wheels and text fields and keeps
     * it as the object the positive button writes into.
     */
    public void setHealthInfo(HealthInfo healthInfo) {
        if (null == healthInfo) {
            this.healthInfo = new HealthInfo();
            // With no data only the weight wheel moves, to 50 at index 48; height keeps index 120
            // from initViews and the text fields are left as they are.
            weightWheel.setCurrentItem(weight - 2);
        } else {
            this.healthInfo = healthInfo;
            if (null != this.healthInfo.body) {
                // Example: body.width 170 puts the height wheel at index 130.
                heightWheel.setCurrentItem(this.healthInfo.body.width - 40);
                if (this.healthInfo.body.ratio > 0) {
                    // Rounds the float weight to the nearest index: ratio 65.6 gives round(63.6) =
                    // 64, which the wheel shows as 66.
                    weightWheel.setCurrentItem(Math.round(this.healthInfo.body.ratio - 2));
                } else {
                    // A ratio of 0 or below counts as unset and shows the current weight field
                    // instead.
                    weightWheel.setCurrentItem(weight - 2);
                }
            } else {
                // Missing parts are replaced by empty objects so onClick can write into them; the
                // matching views are not changed.
                this.healthInfo.body = new EMR.BodyMetric();
            }

            if (null != this.healthInfo.glucose) {
                // The float is shown as text, so 5.6 appears as 5.6.
                glucoseInput.setText(String.valueOf(this.healthInfo.glucose.weight));
            } else {
                this.healthInfo.glucose = new EMR.Height();
            }

            if (null != this.healthInfo.bloodPressure) {
                sbpInput.setText(String.valueOf(this.healthInfo.bloodPressure.second));
                dbpInput.setText(String.valueOf(this.healthInfo.bloodPressure.third));
            } else {
                this.healthInfo.bloodPressure = new EMR.Pressure();
            }
        }
    }
}
