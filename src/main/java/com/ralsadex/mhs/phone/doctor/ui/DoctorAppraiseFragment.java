/*
 * Builds the screen for rating a doctor: three rating bars with a maximum of 10, a text field and
 * a submit button. onCreateView inflates the layout and finds the views. onActivityCreated then
 * reads the doctor from the hosting activity's intent under "doctor", where
 * DoctorIntents.openDoctorDetail puts it, and attaches the back and submit listeners, so those
 * steps run only once the activity exists.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class DoctorAppraiseFragment extends PhoneFragment {
    private View rootView;

    RatingBar     explainRatingBar;
    RatingBar     attitudeRatingBar;
    RatingBar     effectRatingBar;
    EditText      instructionEdit;
    DoctorBean      doctor;
    private Button submitButton;
    HttpDoctorListApi requestManager;
    UserInfo        currentUser;
    int             effectScore;
    int             explainScore;
    int             attitudeScore;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.DOCTOR_APPRAISE;
        rootView = inflater.inflate(R.layout.frg_doctor_appraise_doctor, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDoctorFromIntent();
        bindListeners();
    }

    private void initViews(View containView) {
        explainRatingBar = (RatingBar) containView.findViewById(R.id.explainScoreBar);
        // Each bar gets max 10 and progress 8, so every score starts preset at 8 out of 10 before
        // the user touches it.
        explainRatingBar.setMax(10);
        explainRatingBar.setProgress(8);
        attitudeRatingBar = (RatingBar) containView.findViewById(R.id.attitudeScoreBar);
        attitudeRatingBar.setMax(10);
        attitudeRatingBar.setProgress(8);
        effectRatingBar = (RatingBar) containView.findViewById(R.id.effectScoreBar);
        effectRatingBar.setMax(10);
        effectRatingBar.setProgress(8);

        instructionEdit = (EditText) containView.findViewById(R.id.instructionEdit);
        submitButton = (Button) containView.findViewById(R.id.appraiseSubmitBtn);
    }

    private void loadDoctorFromIntent() {
        TitleBarHelper.setTitle(rootView, R.string.evaluate);
        // Reads the activity's intent rather than fragment arguments;
        // DoctorIntents.openDoctorDetail puts the DoctorBean on the WrapperActivity intent itself.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            doctor = (DoctorBean) bundle.getSerializable("doctor");
        }
        // With no doctor only a toast is shown: the page stays open, requestManager stays null and
        // bindListeners still runs afterwards.
        if (doctor == null) {
            ToastUtils.showToast(getActivity(), "参数传递出错!");
        } else {
            requestManager = new HttpDoctorListApi(getActivity());
        }
    }

    private void bindListeners() {
        TitleBarHelper.setBackListener(rootView, new DoctorFragmentFinishListener(this));
        submitButton.setOnClickListener(new HospitalSearchClickListener(this));
    }


    @Override
    public void bindView2() {
        // Themes are applied to the button and text field before the base class's bindView2 runs.
        ThemeManager.applyButtonTheme(context, submitButton);
        ThemeManager.applyEditTextTheme(context, instructionEdit);
        super.bindView2();
    }
}
