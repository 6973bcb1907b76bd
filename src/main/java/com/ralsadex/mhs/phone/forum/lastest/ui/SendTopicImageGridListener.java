/*
 * Handles taps on SendTopicFragment's picture grid: the last cell opens the album picker to add
 * pictures and any other cell opens the photo viewer on the picked list. Both start an activity
 * for a result, using the request codes 1 and 2 that the fragment's onActivityResult tells apart.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;

class SendTopicImageGridListener implements OnItemClickListener {

	final SendTopicFragment fragment;

	SendTopicImageGridListener(SendTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		// 最后一项为添加图片
		if (position == parent.getCount() - 1) {
			int count = fragment.imagePaths.size();
			// With 2 pictures picked the picker may add 2 more; with 4 already picked only a toast
			// appears.
			if( count < 4){
				//选择照片
				Intent albumIntent = new Intent(fragment.getActivity(),AlbumPickActivity.class);
				albumIntent.putExtra("selmulti", true);
				albumIntent.putExtra("camera", true);
				// limitmulti passes the remaining room, so 1 picked picture allows 3 more.
				albumIntent.putExtra("limitmulti", 4-count);
				fragment.startActivityForResult(albumIntent, 1);
			} else {
				ToastUtils.showToast(fragment.getActivity(), "最多能添加4张图片");
			}
		} else {
			
			// The viewer gets every picked path whatever cell was tapped, and its reply replaces
			// the fragment's list.
			String[] pickedPaths =new String[fragment.imagePaths.size()];
			for(int i = 0 ; i < fragment.imagePaths.size() ; i ++)
				pickedPaths[i]=fragment.imagePaths.get(i).toString();
			// 查看图片列表
			Intent viewerIntent = new Intent(ActionResolver.resolveAction(fragment.getActivity(),".ACTION_PHOTO_VIEWER"));
			viewerIntent.putExtra("paths", pickedPaths);
			fragment.startActivityForResult(viewerIntent, 2);
		}
	}
}
