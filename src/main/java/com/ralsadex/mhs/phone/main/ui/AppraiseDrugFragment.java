/*
 * Hosts a drug appraisal form where the user picks a drug, rates it on two bars and submits a
 * comment. The drug can be found by searching its typed code, chosen on a search screen, or passed
 * in the activity intent. The chosen drug is held in drugId, where 0 means none. The listener and
 * callback classes in this package read and write the fragment's package-private fields directly.
 * onActivityResult and onResume set drugId, and onResume then loads that drug's details.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class AppraiseDrugFragment extends PhoneFragment
{
	/**
	 * The request code DrugSearchClickListener starts the drug picker with.
	 */
	static final int REQUEST_CODE = 100; 
	
	EditText   snEdit;
	EditText   nameEdit;
	EditText   vendorEdit;
	RatingBar  rating1Bar;
	RatingBar  rating2Bar;
	TextView   commentText;
	private Button searchButton;
	private View   submitButton;

	/**
	 * Selected drug id, where 0 means none. It is set by onActivityResult, by the intent in
	 * onResume or by a search result, and resetForm clears it.
	 */
	long       drugId  = 0;
	ApiClient  api;
	
	private View.OnClickListener clickListener = new ClickHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//关联pageId
		pageName = com.ralsadex.mhs.phone.config.AppConfig.PageIds.APPRAISE_DRUG;
		
		View view = inflater.inflate(R.layout.frg_main_appraise_drug, container, false);
		bindViews(view);
		
		initApi();
		
		return view;
	}

	private void initApi() 
	{
	    this.api = new ApiClient(this.getActivity());
	}

	private void bindViews(View view) 
	{
		setupTitleBar(view);
		
		snEdit   = (EditText) view.findViewById(R.id.vSN);
		// ClickHandler, DrugInfoCallback and SearchResultCallback detach this watcher before code
		// changes snEdit and reattach it afterwards, so its callback does not run for those
		// programmatic changes.
		snEdit.addTextChangedListener(textWatcher);
		searchButton = (Button)view.findViewById(R.id.vSearch); 
		searchButton.setOnClickListener(clickListener );
		nameEdit = (EditText) view.findViewById(R.id.vName);
		vendorEdit = (EditText) view.findViewById(R.id.vVendor);
		
		submitButton  = view.findViewById(R.id.vSubmit);
		submitButton.setOnClickListener(clickListener );
		
		rating1Bar   = (RatingBar)view.findViewById(R.id.vRating1);
		// Both bars use a 0 to 10 progress scale. The first starts at 8 and the second keeps its
		// default, and submit sends these raw progress values.
		rating1Bar.setMax(10);
		rating1Bar.setProgress(8);
		
		rating2Bar   = (RatingBar)view.findViewById(R.id.vRating2);
		rating2Bar.setMax(10);
		
		commentText  = (TextView)view.findViewById(R.id.vComment);
	}

	private void setupTitleBar(View view) 
	{
		TitleBarHelper.setTitle(view, R.string.main_app_appraise_drug);
		TitleBarHelper.setBackClickListener(view, new CloseClickListener3(this));
		TitleBarHelper.setRightButton(view, R.drawable.slc_main_button_search, new DrugSearchClickListener(this));
	}
	
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A cancelled or empty result leaves drugId untouched.
    	if(Activity.RESULT_OK != resultCode || data == null)
    		return;
    	
        switch(requestCode)
        {
            case REQUEST_CODE:
            	// A result without the extra yields 0, which leaves the form with no drug. The
            	// details are fetched in onResume, which Android runs after this callback.
            	this.drugId = data.getLongExtra(ExtraKeys.drugIdKey, 0);
            	break;
        }
    }

    /**
     * Clears the selected drug and its shown name and vendor. The code field, the ratings and the
     * comment keep their values.
     */
    final void resetForm()
	{
		nameEdit.setText("");
		vendorEdit.setText("");
		drugId = 0;
	}

    @Override
    public void onResume()
    {
    	Intent i = getActivity().getIntent();
		// An id already chosen here wins over the one the activity was started with, so a picker
		// result is not overwritten on resume.
		if(drugId == 0 && i.hasExtra(ExtraKeys.drugIdKey) )
		{
			drugId = i.getLongExtra(ExtraKeys.drugIdKey, 0);			
		}
    	
		// Runs on every resume while a drug is set, so the details are reloaded each time.
		// DrugInfoCallback hides the progress view again.
		if( drugId != 0 )
		{
			showProgress(getActivity(), R.id.vContentBodyView, false);
			api.loadDrugInfo(drugId, new DrugInfoCallback(this));
		}
    	
    	super.onResume();
    }

	@Override
	public void bindView2() 
	{
		// Applies the theme's text colour to the four text fields and sets button backgrounds
		// looked up by drawable name, before the base class does its own part.
		ThemeManager.applyTextColor(context, snEdit);
		ThemeManager.applyTextColor(context, nameEdit);
		ThemeManager.applyTextColor(context, vendorEdit);
		ThemeManager.applyTextColor(context, commentText);
		
		searchButton.setBackgroundDrawable(ThemeManager.getTheme(context).getDrawable(context, "slc_master_color_btn_bg"));
		
		submitButton.setBackgroundDrawable(ThemeManager.getTheme(context).getDrawable(context, "slc_master_color_btn_sd_bg"));
		
		super.bindView2();
	}
	
	/**
	 * Created during construction along with the other field initialisers, so it exists before
	 * bindViews attaches it.
	 */
	TextWatcher textWatcher = new SnTextWatcher(this);
}
