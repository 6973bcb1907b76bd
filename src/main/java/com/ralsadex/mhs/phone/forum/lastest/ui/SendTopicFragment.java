/*
 * Builds the form for posting a new forum topic with a title, a body and pictures, which the grid
 * listener caps at four. Picked image paths arrive through onActivityResult, are kept in
 * imagePaths and shown in the grid, and each is compressed into a numbered file whose name and
 * File are held in two parallel arrays. submit checks that both text fields are filled, shows a
 * loading dialog and sends the title, body, plate id and those arrays in one request whose reply
 * goes to SendResultCallback. The grid listener reads imagePaths to count pictures and to open the
 * viewer.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发表帖子.
 * 
 * 
 */
public class SendTopicFragment extends PhoneFragment {

	private View rootView;
	private ForumHttpClient api; // 论坛API
	private EditText contentEdit; // 发表内容
	private EditText titleEdit; // 标题
	private Button submitButton; // 提交按钮
	private int plateId; // 主板块ID
	private boolean canSubmit = true;
	private int pageNo = 1;
	private HashMap<String, String> formParams;
	private UserInfo user;

	private File[] imageFiles;
	private String[] imageNames;
	private long lastSubmitTime;
	private String currentPath = null;

	private GridView imageGrid;
	private ImageGridAdapter imageAdapter = null;

	private List<String> shownPaths = new ArrayList<String>();

	private String[] pickedPaths; // 上一次已选择的图片
	List<String> imagePaths = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.SEND_TOPIC;
		rootView = inflater.inflate(R.layout.frg_forum_send_topic_new,
				container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The base class step runs before initData here; initData reads the plate id from the
		// "plate_id" extra, which stays 0 when the intent has no extras.
		super.onActivityCreated(savedInstanceState);
		initData();
		bindListeners();
	}

	private void bindViews() {
		contentEdit = (EditText) rootView.findViewById(R.id.topicEditText);
		titleEdit = (EditText) rootView.findViewById(R.id.titleEditText);
		submitButton = (Button) rootView.findViewById(R.id.appraiseSubmitBtn);
		imageGrid = (GridView) rootView.findViewById(R.id.select_image_gridview);
	}

	private void initData() {

		TitleBarHelper.setActivityTitleRes(getActivity(), R.string.forum_send_topic_title);

		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {

			plateId = b.getInt("plate_id");

		}

		api = new ForumHttpClient(getActivity());

	}

	private void bindListeners() {
		// 标题栏返回按钮绑定事件
		TitleBarHelper.setBackListener(rootView, new SendTopicBackListener(this));
		submitButton.setOnClickListener(new SendTopicSubmitListener(this));
		imageGrid.setOnItemClickListener(new SendTopicImageGridListener(this));
		// handleImagePick calls this adapter, so it is created here together with the grid it
		// feeds.
		imageAdapter =  new ImageGridAdapter(getActivity(), true);
		imageGrid.setAdapter(imageAdapter);
	}

	final void submit() {
		user = UserMgr.getCurrentUser(context);
		if (checkInput()) {
			// 提交数据
			showLoadingDialog();
			// The image arrays are whatever the last handleImagePick built, or null if no picture
			// result has come back.
			api.sendTopic(imageNames, imageFiles, plateId, titleEdit.getText()
					.toString(), contentEdit.getText().toString(), new SendResultCallback(this));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// Code 1 returns from the album picker with new paths under "image"; code 2 returns
			// from the photo viewer with an array under "deleted_paths" that replaces the current
			// list. Results other than RESULT_OK are ignored but still passed to the base class.
			switch (requestCode) {
			case 1: // 选择图片
				handleImagePick(data,"image");
				break;
			case 2: // 查看已选图片
				handleImagePick(data,"deleted_paths");
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理选择的图片
	 * 
	 * @param data
	 * @param type
	 */
	private void handleImagePick(Intent data,String type) {
		// 选择连拍路径列表
		pickedPaths = data.getStringArrayExtra(type);
		// A missing array leaves everything unchanged; otherwise both arrays are dropped so they
		// are rebuilt from the full list below.
		if (pickedPaths != null) {
			imageNames = null;
			imageFiles = null;
			// For a viewer result the list is cleared first so the returned array replaces it; for
			// a picker result new paths are appended, so two kept plus one picked gives three.
			if(type.equals("deleted_paths")){
				imagePaths.clear();
				imageAdapter.notifyDataSetChanged();
			}
			for (int i = 0; i < pickedPaths.length; i++) {
				imagePaths.add(pickedPaths[i]);
			}

			// Copies the list into an array, leaving null slots where the list holds null.
			String[] imagePathsArray = new String[imagePaths.size()];
			for (int i = 0; i < imagePaths.size(); i++) {
				if (imagePaths.get(i) != null) {
					imagePathsArray[i] = imagePaths.get(i);
				}
			}

			shownPaths.clear();
			shownPaths.addAll(imagePaths);
			imageAdapter.setPaths(imagePaths);
			imageAdapter.notifyDataSetChanged();

			if (imagePathsArray != null && imagePathsArray.length > 0) {
				imageNames = new String[imagePathsArray.length];
				imageFiles = new File[imagePathsArray.length];
				// idx counts from 1, so three paths get the names image1 to image3 and the files
				// _doctor_image_1.jpg to _doctor_image_3.jpg in the image directory; each source
				// is compressed by ImageUtils into its file, and a later pick writes over files
				// with the same number.
				for (int idx = 1; idx <= imagePathsArray.length; idx++) {
					imageNames[idx - 1] = "image" + idx;
					currentPath = imagePathsArray[idx - 1];
					if (currentPath != null && !currentPath.equals("")) {
						String imageName = "_doctor_image_" + idx + ".jpg";
						File imageFile = new File(StoragePaths.getImageDir(), imageName);
						ImageUtils.compressToFile(currentPath, imageFile, 1024.0F);
						imageFiles[idx - 1] = imageFile;
					} else {
						// A null or empty path stops the loop: that slot keeps its name but no
						// file, and every slot after it stays null in both arrays.
						break;
					}
				}
			}
		}
	}

	/**
	 * 校验表单内容
	 */
	protected boolean checkInput() {
		// The body is checked before the title, so with both empty only the body tip is shown.
		if (StringUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtils.showToast(getActivity(),
					getString(R.string.forum_write_reply_tip));
			return false;
		}

		if (StringUtils.isEmpty(titleEdit.getText().toString())) {
			ToastUtils.showToast(getActivity(),
					getString(R.string.forum_write_topic_title));
			return false;
		}

		return true;
	}

	@Override
	public void bindView2() {
		// The theme is applied to both text fields and the button before the base class runs its
		// own step.
		ThemeManager.applyEditText(context, contentEdit);
		ThemeManager.applyEditText(context, titleEdit);
		ThemeManager.applyButton(context, submitButton);
		super.bindView2();
	}

}
