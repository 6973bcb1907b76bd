/*
 * Lets the user pick a gender on a guide page and hands the choice on when the try button is
 * pressed. initViews looks up the views and wires the two gender panels to onClick and the try
 * button to GuideSubmitListener. It then pre-selects the stored gender for a logged-in, bound
 * user. Only updateSex changes the check marks and panel backgrounds, and it records the choice in
 * male, which GuideSubmitListener later reads together with tryButton, tryImageView and context.
 * showLoading and hideLoading manage one lazily created LoadingDialog.
 */
package com.ralsadex.mhs.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.BaseFragment;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog;

public class GenderGuideFragment extends BaseFragment implements View.OnClickListener {
    Button tryButton;
    ImageView tryImageView;
    TextView whoIsText;
    View femaleLayout;
    View femaleIcon;
    TextView femaleText;
    TextView femaleEnText;
    View femaleCheckBox;
    View maleLayout;
    View maleIcon;
    TextView maleText;
    TextView maleEnText;
    View maleCheckBox;
    /**
     * Null until a gender is chosen, true for male and false for female; GuideSubmitListener
     * unboxes it, so a choice must exist before submit.
     */
    Boolean male = null;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_guide_four, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        this.tryButton = (Button) view.findViewById(R.id.try_app);
        // The listener reaches back into this fragment's fields (male, tryButton, tryImageView,
        // context) when it is clicked.
        this.tryButton.setOnClickListener(new GuideSubmitListener(this));
        this.tryImageView = (ImageView) view.findViewById(R.id.try_iv);
        // The spinning image keeps its space but stays hidden until submit.
        this.tryImageView.setVisibility(View.INVISIBLE);
        this.whoIsText = (TextView) view.findViewById(R.id.vWhoIs);
        this.femaleLayout = view.findViewById(R.id.vFemailLayout);
        this.femaleLayout.setOnClickListener(this);
        this.femaleIcon = view.findViewById(R.id.vFemaleIcon);
        this.femaleText = (TextView) view.findViewById(R.id.vFemale);
        this.femaleEnText = (TextView) view.findViewById(R.id.vFemaleEn);
        this.femaleCheckBox = view.findViewById(R.id.vFemaleCB);
        this.maleLayout = view.findViewById(R.id.vManLayout);
        this.maleLayout.setOnClickListener(this);
        this.maleIcon = view.findViewById(R.id.vManIcon);
        this.maleText = (TextView) view.findViewById(R.id.vMan);
        this.maleEnText = (TextView) view.findViewById(R.id.vManEn);
        this.maleCheckBox = view.findViewById(R.id.vManCB);
        // restoreSelection runs last because updateSex touches the views looked up above; calling
        // it earlier would reach fields that are still null.
        afterInitViews();
        restoreSelection();
    }

    private void afterInitViews() {
    }

    /**
     * With no current user, or a user who is logged out or not bound, nothing is selected and male
     * stays null.
     */
    private void restoreSelection() {
        UserInfo userInfo = UserMgr.getCurrentUser();
        // The selection is restored only for a VIP, bound user. userInfo.male is used as the
        // male flag here and in GuideSubmitListener.
        if (userInfo != null && userInfo.loggedIn && userInfo.isBound) {
            updateSex(userInfo.male);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two panels registered in initViews; clicks
        // from any other view are ignored.
        if (v == this.maleLayout) {
            updateSex(true);
        } else if (v == this.femaleLayout) {
            updateSex(false);
        }
    }

    /**
     * Shows the check mark, colours and try button for one gender and greys out the other.
     */
    private void updateSex(boolean isMale) {
        // Each branch sets both check marks and both backgrounds, so switching gender leaves no
        // styling from the earlier choice, and either choice makes the try button visible.
        if (isMale) {
            this.femaleCheckBox.setVisibility(View.GONE);
            this.maleCheckBox.setVisibility(View.VISIBLE);
            this.tryButton.setVisibility(View.VISIBLE);
            this.femaleLayout.setBackgroundResource(R.drawable.shape_rr_boder_bg_gray);
            this.maleLayout.setBackgroundResource(R.drawable.shape_rr_boder_bg_green);
            this.whoIsText.setTextColor(getResources().getColor(R.color.font_body_blank));
            this.tryButton.setBackgroundResource(R.color.title_bar_bg);
            this.male = Boolean.valueOf(true);
            return;
        }
        this.femaleCheckBox.setVisibility(View.VISIBLE);
        this.maleCheckBox.setVisibility(View.GONE);
        this.tryButton.setVisibility(View.VISIBLE);
        this.femaleLayout.setBackgroundResource(R.drawable.shape_rr_boder_bg_pink);
        this.maleLayout.setBackgroundResource(R.drawable.shape_rr_boder_bg_gray);
        this.whoIsText.setTextColor(getResources().getColor(R.color.title_bar_bg_pink));
        this.tryButton.setBackgroundResource(R.color.title_bar_bg_pink);
        this.male = Boolean.valueOf(false);
    }

    /**
     * A dialog that is already showing is dismissed and shown again, so repeated calls leave one
     * visible dialog instead of stacking new ones; the first call creates it from context.
     */
    protected void showLoading() {
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } else {
            this.loadingDialog = new LoadingDialog(this.context);
            if (this.loadingDialog == null) {
                return;
            }
        }
        this.loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet or when it is already hidden.
     */
    protected void hideLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
}
