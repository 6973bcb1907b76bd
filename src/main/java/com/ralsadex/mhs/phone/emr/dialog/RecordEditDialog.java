/*
 * Popup editor for one record: a title, a text field and up to three image thumbnails, saved
 * through OnSaveListener. Callers call setData before showing it, since the image list starts
 * null. Picking and previewing images run as activities started from the host Activity with
 * request codes 1001 and 1002. The host must pass their results to handleActivityResult, which
 * updates imagePaths and redraws the thumbnails through refreshImages. Saving needs non-empty
 * text; it then hides the keyboard, dismisses, and hands over the text and the same imagePaths
 * list the dialog edited.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageFileUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.ui.dialog.BaseDialog;
import com.ralsadex.mhs.phone.ui.photodisplay.PhotoDisplayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录编辑页面 一个标题，一个编辑框，一个图片选择，一个确认提交按钮
 * 
 */
public class RecordEditDialog extends BaseDialog
							  implements View.OnClickListener {
	private OnSaveListener listener;

	private EditText contentEdit = null;
	private TextView titleView;
	private ImageView picView1;
	private ImageView picView2; 
	private ImageView picView3; 
	/**
	 * The three slots fix the image limit: pickImages and refreshImages both size by this array.
	 */
	private ImageView[] picViews = new ImageView[3];
	/**
	 * Holds the list given to setData itself, not a copy, so edits here change the caller's list.
	 */
	private List<String> imagePaths = null;

	private View addImageLayout;

	private Activity activity = null;
	private ImageLoader imageLoader = new ImageLoader();


	public interface OnSaveListener{
		void onSave(BaseDialog dialog,String content,List<String> imagePaths);
	}

	public RecordEditDialog(Activity activity,View anchor) {
		super(activity,anchor);
		this.activity = activity;

		contentView = View.inflate(context, R.layout.dlg_popup_window, null);
		initViews();
	}

	private void initViews() {
		LinearLayout layBody = (LinearLayout) contentView.findViewById(R.id.layDlgBody);
		LayoutInflater.from(context).inflate(R.layout.dlg_edit_record_info, layBody, true);

		titleView = (TextView) contentView.findViewById(R.id.txtDlgTitle);
		contentEdit = (EditText) contentView.findViewById(R.id.edit_content);
		Button btnCancel = (Button) contentView.findViewById(R.id.btnNegative);
		btnCancel.setOnClickListener(this);
		Button btnOk = (Button) contentView.findViewById(R.id.btnPositive);
		btnOk.setOnClickListener(this);
		//显示底部按键条，取消-->cancel 保存-->ok
		contentView.findViewById(R.id.btnPositiveView).setVisibility(View.VISIBLE);
		/*
		 * 处理多张图片选择
		 */
		addImageLayout = contentView.findViewById(R.id.vAddImageLayout);
		addImageLayout.setOnClickListener(new AddImageClickListener(this));
		
		picView1 = (ImageView) contentView.findViewById(R.id.vPic);
		picView1.setOnClickListener(this);
		picView2 = (ImageView) contentView.findViewById(R.id.vPic2);
		picView2.setOnClickListener(this);
		picView3 = (ImageView) contentView.findViewById(R.id.vPic3);
		picView3.setOnClickListener(this);
		picViews[0] = picView1;
		picViews[1] = picView2;
		picViews[2] = picView3;

		initInput();
	}

	public void setData(String title, String content, List<String> images) {
		titleView.setText(title);
		// Text is set only when non-empty, otherwise the field keeps what it holds; the cursor
		// moves to the end of new text.
		contentEdit.setHint("请输入" + title);
		if (!TextUtils.isEmpty(content)) {
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
		}
		imagePaths = images;
		if(imagePaths==null){
			imagePaths= new ArrayList<String>();
		}
		refreshImages();
	}

	public void setOnSaveListener(OnSaveListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnNegative) {
			hideKeyboard();
			dismiss();
		} else if (id == R.id.btnPositive) {
			String content = contentEdit.getEditableText().toString();
			// Empty text shows a toast and keeps the dialog open.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(context, "请输入相关内容");
			} else {
				hideKeyboard();
				dismiss();
				if (listener != null) {
					listener.onSave(RecordEditDialog.this,content, imagePaths);
				}
			}
		}else if(v==picView1){
			previewImage(0);
		}else if(v==picView2){
		    previewImage(1);
		}else if(v==picView3){
		    previewImage(2);
		}
	}

	/**
	 * Asks the album for at most the free slots: with one image held, limit is 3 - 1 = 2.
	 */
	protected void pickImages() {
		int max = picViews.length;
		int limit = max;
		if(imagePaths!=null){
			limit = max -imagePaths.size(); 
		}
		Intent intent = new Intent(context, AlbumPickActivity.class);
		intent.putExtra("camera", true);
		intent.putExtra("selmulti", true);
		intent.putExtra("limitmulti", limit);
		intent.putExtra("exclude", StoragePaths.getExcludePath());
		activity.startActivityForResult(intent, 1001);
	}

	private void initInput() {
		ThemeManager.setupInput(context, contentEdit);
	}

	protected void previewImage(int pos) {
		// Needs setData to have run so imagePaths exists; with no images, nothing opens.
		if(imagePaths.size()>=1){
			Intent intent = new Intent(this.context,PhotoDisplayActivity.class);
			intent.putExtra("allow_delete", true);
			intent.putExtra("paths", toStringArray(imagePaths));
			intent.putExtra("init_index", pos);
			activity.startActivityForResult(intent, 1002);
		}
	}
	
	/**
	 * Returns null for a null or empty list; previewImage calls it only with at least one path.
	 */
	private String[] toStringArray(List<String> list){
		String[] strs = null;
		if(list!=null&&list.size()>=1){
			strs = new String[list.size()];
			int i = 0;
			for(String s : list){
				strs[i] = s;
				i++;
			}
		}
		return strs;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		// Returns true for any request code once the dialog is showing and the result is OK, so
		// the host treats it as consumed.
		if(isShowing()&&resultCode == Activity.RESULT_OK){
			if(requestCode == 1002){
				// The returned array replaces the whole list, so it is read as the paths to keep;
				// null or empty clears every image.
				String[] paths = data.getStringArrayExtra("deleted_paths");
				if(paths==null||paths.length<1){
					imagePaths.clear();
					refreshImages();
				}else{
					imagePaths.clear();
					for(String path: paths){
						imagePaths.add(path);
					}
					refreshImages();
				}
			}else if(requestCode == 1001){
				addImageLayout.setVisibility(View.GONE);
				addImages(data.getStringArrayExtra("image"));
			}
			
			handled = true;
		}
		return handled;
	}

	/**
	 * New paths are appended after existing ones; nothing happens for a null or empty selection.
	 */
	private void addImages(String[] selImgs){
		if(imagePaths!=null&&selImgs!=null&&selImgs.length>0){
			for(String path :selImgs){
				imagePaths.add(path);
			}
			refreshImages();
		}
	}
	/**
	 * 根据图片资源路径集合刷新图片显示
	 */
	private void refreshImages(){
		// Slot i shows path i, and an empty path hides its slot but still uses it. Each slot shows
		// the loading icon first and loads the file only if it exists and its type is supported.
		if (imagePaths != null && imagePaths.size()>=1) {
			int i = 0;
			for (String path : imagePaths) {
				if (TextUtils.isEmpty(path)) {
					picViews[i].setVisibility(View.GONE);
				} else {
					picViews[i].setImageResource(R.drawable.ic_emr_pic_loading);
					picViews[i].setVisibility(View.VISIBLE);
					File f = new File(path);
					if (f.exists() && !ImageFileUtils.isUnsupported(path)) {
						imageLoader.loadImage(picViews[i], path, ImageLoader.SizeType.SIZE_TYPE_SMALLER);
					}
					picViews[i].setVisibility(View.VISIBLE);
				}
				i++;
			}
			// Slots past the last path are hidden; for example, with two paths slot 2 is hidden
			// and the add area stays visible.
			for(int j=i;j<picViews.length;j++){
				picViews[j].setVisibility(View.GONE);
			}
			if(imagePaths.size()>2){//三张图片全满情况下，无法再添加图片
				addImageLayout.setVisibility(View.GONE);
			}else{
				addImageLayout.setVisibility(View.VISIBLE);
			}
		} else {
			picView1.setVisibility(View.GONE);
			picView2.setVisibility(View.GONE);
			picView3.setVisibility(View.GONE);
			addImageLayout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void hideKeyboard() {
		if (contentView != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
