/*
 * Builds the feedback form: a text box, a grid of picked images and a send button, each wired to a
 * package-private listener that reads this fragment's fields. Creating the view inflates the
 * layout, sets the title bar, then wires and empties the form. Picked image paths come back
 * through onActivityResult and collect in the shared list that the submit listener later sends.
 * The source flag read in onCreate decides whether a send also opens the feedback list.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.view.ImageGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackEditFragment extends PhoneFragment {

	/**
	 * Log tag used for the picked-image messages in onActivityResult.
	 */
	public static final String TAG = "UserCenterFeedbackEdit";

	/**
	 * The request code FeedbackImagePickListener passes. onActivityResult ignores
	 * results with any other code.
	 */
	static final int REQUEST_CODE_PICK_IMAGE = 199;

	/**
	 * Passed to the picker as "limitmulti", and also caps each batch of paths returned to
	 * onActivityResult.
	 */
	static final int MAX_IMAGE_COUNT = 5; // 最多5张图片


	private View rootView = null;

	/**
	 * Package-private so the submit listener can read the typed text.
	 */
	EditText	contentEdit = null;
	private TextView sendButton;

	private ImageGridAdapter imageAdapter = null;
	/**
	 * Holds the picked image paths that the grid adapter shows and that are sent with the text;
	 * resetForm clears it.
	 */
	List<String> selectedImages = new ArrayList<String>();

	/**
	 * Read from the hosting activity's intent. When non-empty, a successful submit also opens the
	 * feedback list.
	 */
	String sourceExtra = null; // 意见反馈的来源标识


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the intent has no such extra, which the submit listener
		// treats as having no source.
		sourceExtra = getActivity().getIntent().getStringExtra(ExtraKeys.actionKey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.FEEDBACK_EDIT;

		rootView = inflater.inflate(R.layout.frg_user_feedback_edit, parent, false);
		setupTitleBar();
		initViews();

		return rootView;
	}

	private void setupTitleBar() {
		TitleBarHelper.setTitle(rootView, R.string.feedback_title);
		TitleBarHelper.setOnBackClickListener(rootView, new FeedbackCloseClickListener(this));
	}

	private void initViews() {
		contentEdit = (EditText) rootView.findViewById(R.id.input_edit);

		final GridView imageGrid = (GridView) rootView.findViewById(R.id.select_image_gridview);
		imageGrid.setOnItemClickListener(new FeedbackImagePickListener(this));
		imageAdapter = new ImageGridAdapter(getActivity(), true);
		imageGrid.setAdapter(imageAdapter);

		sendButton = (TextView) rootView.findViewById(R.id.send_button);
		sendButton.setOnClickListener(new FeedbackSubmitListener(this));

		// Runs last because resetForm uses the adapter and edit text assigned above; calling it
		// earlier would hit null fields.
		resetForm();
	}

	/**
	 * Returns true only when some text is typed; an empty box, or a box not yet found, shows a
	 * prompt toast and returns false.
	 */
	final boolean validateInput() {
		boolean valid = false;
		if (contentEdit == null || TextUtils.isEmpty(contentEdit.getText())) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.feedback_toast_uninput), Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Clears the paths before notifying, so the grid redraws empty.
	 */
	final void resetForm() {
		selectedImages.clear();
		imageAdapter.notifyDataSetChanged();
		contentEdit.setText("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results from other requests, and cancelled picks, pass through untouched.
		if(requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			String[] images = data.getStringArrayExtra("image");
			if(images != null && images.length > 0) {
				int sz = images.length > MAX_IMAGE_COUNT ? MAX_IMAGE_COUNT : images.length;
				for(int i = 0 ; i < sz; i++) {
					// Adds to any paths picked in earlier batches rather than replacing them.
					selectedImages.add(images[i]);
				}
				Logger.info(TAG, "mSelectImageList="+selectedImages);
				imageAdapter.setImages(selectedImages);
				imageAdapter.notifyDataSetChanged();
			}
			else {
				Logger.info(TAG, "onActivityResult() images="+images);
			}
		}
	}

	@Override
	public void bindView2() {
		super.bindView2();

		ThemeManager.applyEditTextStyle(context, contentEdit);
		ThemeManager.applyButtonStyle(context, sendButton);
	}
}
