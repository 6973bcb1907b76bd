/*
 * Shows a list of photos in a ViewPager, one ImageView per page, built by PhotoAdapter from the
 * shared paths list. Deleting moves the current path from paths into deleted and rebuilds the
 * pages. finish reports the deleted list whenever it is non-empty, whether the user pressed back
 * or the last photo was removed.
 */
package com.ralsadex.mhs.phone.ui.photodisplay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo viewer (action .ACTION_PHOTO_VIEWER): pages through "paths" (files or web
 * addresses), starting at "init_index". With "allow_delete" the shown photo can be removed;
 * closing then returns RESULT_OK with the removed ones in "deleted_paths".
 */
public class PhotoDisplayActivity extends Activity {

	private final List<String> paths = new ArrayList<String>();
	/**
	 * Paths removed so far, in removal order; when non-empty, finish returns them with RESULT_OK.
	 */
	private final ArrayList<String> deleted = new ArrayList<String>();
	private ViewPager pager;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_display);
		String[] given = getIntent().getStringArrayExtra("paths");
		if (given != null) {
			paths.addAll(Arrays.asList(given));
		}
		pager = (ViewPager) findViewById(R.id.photo_pager);
		indexText = (TextView) findViewById(R.id.photo_index);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		int index = getIntent().getIntExtra("init_index", 0);
		// An out-of-range init_index, e.g. 5 with 3 paths, is ignored and the pager stays on the
		// first page.
		if (index >= 0 && index < paths.size()) {
			pager.setCurrentItem(index, false);
		}
		TitleBarHelper.setBackListener(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (getIntent().getBooleanExtra("allow_delete", false)) {
			TitleBarHelper.setRightButton(this, R.drawable.ic_delete_core, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCurrent();
				}
			});
		}
		showIndex();
	}

	private void showIndex() {
		// The current position plus one over the count, e.g. "2/5"; empty once no paths are left.
		indexText.setText(paths.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + paths.size());
	}

	private void deleteCurrent() {
		if (paths.isEmpty()) {
			return;
		}
		int i = pager.getCurrentItem();
		// Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page,
		// so the removed photo does not linger.
		deleted.add(paths.remove(i));
		pager.getAdapter().notifyDataSetChanged();
		if (paths.isEmpty()) {
			finish();
			return;
		}
		// Stays at the same index, which now holds the next photo; removing the last one moves
		// back, e.g. deleting index 2 of 3 shows the new index 1.
		pager.setCurrentItem(Math.min(i, paths.size() - 1), false);
		showIndex();
	}

	@Override
	public void finish() {
		// With nothing deleted no result is set here, so the caller gets the default cancelled
		// result.
		if (!deleted.isEmpty()) {
			Intent result = new Intent();
			result.putExtra("deleted_paths", deleted.toArray(new String[deleted.size()]));
			setResult(RESULT_OK, result);
		}
		super.finish();
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(PhotoDisplayActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = paths.get(position);
			// Paths starting with "http" load through ImageLoader; others are decoded as files at
			// half width and height (inSampleSize 2); a null path leaves the page blank.
			if (path != null && path.startsWith("http")) {
				new ImageLoader().loadImage(iv, path);
			} else if (path != null) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inSampleSize = 2;
				iv.setImageBitmap(BitmapFactory.decodeFile(path, o));
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
