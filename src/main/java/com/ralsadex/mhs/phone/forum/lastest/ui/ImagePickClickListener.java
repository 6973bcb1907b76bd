/*
 * Handles taps on the reply image grid of TopicDetailFragment. The last cell is the add cell: it
 * opens AlbumPickActivity for multiple images, with the camera allowed. Any other cell opens a
 * photo viewer over every picked path. The two launches use request codes 1 and 2, and the
 * fragment's onActivityResult tells them apart.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;

class ImagePickClickListener implements AdapterView.OnItemClickListener
{
	final TopicDetailFragment fragment;

	ImagePickClickListener(TopicDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(position == parent.getCount() - 1)
		{
			int alreadyPickCount = fragment.imagePaths.size();
			// The cap keeps the total at four images. With 3 already picked, the picker is limited
			// to 1 more; with 4, canPickCount is 0 and only a toast is shown.
			int canPickCount = 4 - alreadyPickCount;
			if(canPickCount > 0)
			{
				Intent intent = new Intent(fragment.getActivity(), AlbumPickActivity.class);
				intent.putExtra("selmulti", true);
				intent.putExtra("camera", true);
				intent.putExtra("limitmulti", canPickCount);

				fragment.startActivityForResult(intent, 1);
			}
			else
			{
				ToastUtils.show(fragment.getActivity(), "\u5f53\u524d\u6700\u591a\u80fd\u6dfb\u52a04\u5f20\u56fe\u7247");
			}

		}
		else
		{
			// The viewer always gets every picked path, not just the tapped one.
			String[] paths = new String[fragment.imagePaths.size()];

			for(int i = 0; i < fragment.imagePaths.size(); i++)
			{
				paths[i] = (fragment.imagePaths.get(i)).toString();
			}

			Intent photoIntent = new Intent(ActionResolver.getAction(fragment.getActivity(), ".ACTION_PHOTO_VIEWER"));
			photoIntent.putExtra("paths", paths);
			fragment.startActivityForResult(photoIntent, 2);
		}
	}

}
