/*
 * Screen for writing a comment on an electronic case record. onCreateView inflates the layout and
 * looks up its views. onActivityCreated then reads the record id and plate id from the activity's
 * intent and wires the close, help-radio, photo-pick and submit listeners. Those listeners are
 * separate classes that work on this fragment's package-visible fields. Picked photos come back
 * through onActivityResult with request code 1. Each is compressed into the app image directory,
 * recorded in imageNames and imageFiles, and previewed in up to four thumbnails.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.io.File;

/**
 * 电子病例评论
 * <p>
 * 
 */
public class CureAppraiseFragment extends PhoneFragment {
	private View rootView;

	private Button submitButton;
	private RadioGroup helpRadioGroup;
	private RadioButton helpRadioButton;
	private RadioButton nohelpRadioButton;
	/**
	 * Package-visible so the listener classes in this package can read the typed comment.
	 */
	EditText commentEditText;

	UserInfo currentUser;
	ForumHttpClient appraiseApi;
	long zoneCureId;
	int plateId;
	// //评论图片
	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	private ImageView photoView4;
	// 列表图片名称数组
	String imageNames[];
	/**
	 * After a pick this ends up as the absolute path of the last compressed image file.
	 */
	private String imagePath = null;
	/**
	 * Compressed copies of the picked images, in the same order as imageNames.
	 */
	File imageFiles[];
	boolean canSubmit = true;
	// 是否有帮助
	int helpValue = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before inflating so the page id is in place for PhoneFragment.
		pageName = AppConfig.PageIds.CURE_APPRAISE;
		rootView = inflater.inflate(R.layout.frg_forum_board_cure_appraise_new, container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run after onCreateView, because it uses rootView and the intent of the now-attached
		// activity.
		loadCureInfo();
		bindListeners();
	}

	private void bindViews() {
		commentEditText = (EditText) rootView.findViewById(R.id.commentEditText);
		submitButton = (Button) rootView.findViewById(R.id.appraiseSubmitBtn);
		helpRadioGroup = (RadioGroup) rootView.findViewById(R.id.helpRadioGroup);
		helpRadioButton = (RadioButton) rootView.findViewById(R.id.helpRadioButton);
		nohelpRadioButton = (RadioButton) rootView.findViewById(R.id.nohelpRadioButton);

		photoView1 = (ImageView) rootView.findViewById(R.id.topicPhotoView1);
		photoView2 = (ImageView) rootView.findViewById(R.id.topicPhotoView2);
		photoView3 = (ImageView) rootView.findViewById(R.id.topicPhotoView3);
		photoView4 = (ImageView) rootView.findViewById(R.id.topicPhotoView4);
	}

	private void loadCureInfo() {
		TitleBarHelper.setTitle(rootView, R.string.comment);
		// When there are no extras, zoneCureId stays at its default 0, so the check below reports
		// a parameter error.
		Bundle config = getActivity().getIntent().getExtras();
		if (config != null) {
			zoneCureId = config.getLong("zoneCureId");
			plateId = config.getInt("plateId");
		}
		// Any id below 1 counts as invalid, for example a missing extra that reads as 0. In that
		// case only a toast is shown and appraiseApi stays null.
		if (zoneCureId < 1) {
			ToastUtils.show(getActivity(), "参数传递错误");
		} else {

			appraiseApi = new ForumHttpClient(getActivity());
		}
	}

	private void bindListeners() {
		TitleBarHelper.setLeftClickListener(rootView, new ForumCloseClickListener(this));
		helpRadioGroup.setOnCheckedChangeListener(new HelpRadioListener(this));
		photoView1.setOnClickListener(new ForumPhotoPickListener(this));
		// 提交评论
		submitButton.setOnClickListener(new ForumCommentSubmitListener(this));
	}

	// 图片返回操作
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String[] imageUrls = intent.getStringArrayExtra("image");
			if (imageUrls != null && imageUrls.length > 0) {
				// Each new result replaces the earlier selection: both arrays are resized to the
				// new count.
				this.imageNames = new String[imageUrls.length];
				this.imageFiles = new File[imageUrls.length];
				// Extra thumbnails are hidden first and then shown again only for the images that
				// came back, so previews from a larger earlier pick don't stay on screen.
				photoView2.setVisibility(View.GONE);
				photoView3.setVisibility(View.GONE);
				photoView4.setVisibility(View.GONE);
				// 记录请求多少张图片
				for (int i = 1; i <= imageUrls.length; i++) {
					// Names are 1-based: three images give image1, image2, image3.
					imageNames[i - 1] = "image" + i;
					imagePath = imageUrls[i - 1];
					String extension = "";
					// Scans suffixes from the end and stops at the first one that holds a dot,
					// which is the last dot. "/sdcard/a.b.jpg" gives ".jpg", dot included. A path
					// without a dot keeps an empty extension.
					for (int k = imagePath.length(); k > 0; k--) {
						if (imagePath.substring(k).contains(".")) {// 可以增加其他判断，如png/bmp
							extension = imagePath.substring(k);
							k = 0;
						}
					}

					// The target name is the generated name plus the original extension, so a
					// second pick overwrites the files of the first.
					File file = new File(StoragePaths.getImageDir(), imageNames[i - 1] + extension);
					ImageUtils.compressToFile(imagePath, file, 1024);// 为防止原始图片过大导致内存溢出，先压缩原图
					imageFiles[i - 1] = file;

					// The thumbnail is decoded from the compressed copy, not from the original, so
					// a very large original is never loaded whole.
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

					imagePath = file.getAbsolutePath();

					// 生成缩略图
					Bitmap smallBitmap = ImageUtils.scaleBitmap(bitmap, 100, 100);

					// Only four preview slots exist. A fifth or later image is still compressed
					// and stored in imageFiles but gets no thumbnail.
					if (i == 1) {
						photoView1.setImageBitmap(smallBitmap);
					} else if (i == 2) {
						photoView2.setImageBitmap(smallBitmap);
						photoView2.setVisibility(View.VISIBLE);
					} else if (i == 3) {
						photoView3.setImageBitmap(smallBitmap);
						photoView3.setVisibility(View.VISIBLE);
					} else if (i == 4) {
						photoView4.setImageBitmap(smallBitmap);
						photoView4.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Runs for every request and result code, including the ones ignored above.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Returns false and shows a hint toast when the comment text is empty, otherwise true.
	 */
	protected boolean checkComment() {
		boolean valid = true;
		if (StringUtils.isEmpty(commentEditText.getText().toString())) {
			ToastUtils.show(getActivity(), getString(R.string.forum_write_comment_tip));
			valid = false;
		}
		return valid;
	}

	@Override
	public void bindView2() {
		super.bindView2();
		// 提交按钮
		ThemeManager.applyButtonTheme(this.context, submitButton);
		// 帮助按钮
		Drawable drawable = ThemeManager.getDrawable(this.context, "slc_forum_usefull_radio", R.drawable.slc_forum_usefull_radio);
		helpRadioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// 无帮助按钮
		Drawable drawable1 = ThemeManager.getDrawable(this.context, "slc_forum_usefull_radio", R.drawable.slc_forum_usefull_radio);
		nohelpRadioButton.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);

	}

}
