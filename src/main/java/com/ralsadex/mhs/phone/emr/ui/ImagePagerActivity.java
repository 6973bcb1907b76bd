/*
 * Full-screen pager that shows image paths one per page, with a "1/5"-style position title. Paths
 * come from the launching intent. When none were passed, a background query fetches attachments by
 * record id and owner type, and each file name is joined onto the attachment directory under the
 * storage root. If the intent allows it, a delete button drops the current path and rebuilds the
 * pager. Leaving by the back button or the back key returns the removed paths and owner type with
 * RESULT_OK, or RESULT_CANCELED when nothing was removed.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.AttachmentDao;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.view.ImageViewPager;
import com.ralsadex.mhs.phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个简单的ImagePagerActivity实现。传入一个url数组，并设置当前查看的图片索引，即可完成图片展示。
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * EXTRA_IMAGE_URLS names the string array of paths on input, and also the array of deleted
     * paths in the result.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * Boolean extra; the delete button is shown and wired only when it is true.
     */
    public static final String EXTRA_IS_DELETABLE = "isDeletable";

    /**
     * Bundle key for the visible page, saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_STATE_POSITION = "STATE_POSITION";

    /**
     * Receives the path of the current page just before that path is dropped from the list.
     */
    public interface OnImageDeleteListener {
        void onImageDelete(String url);
    }

    /**
     * recordId and ownerType feed the attachment query when no paths are passed; ownerType is also
     * echoed in the result.
     */
    public static final String EXTRA_RECORD_ID = "recordId";
    public static final String EXTRA_OWNER_TYPE = "ownerType";
    public static final String EXTRA_IMG_LOAD_PATH = "imgLoadPath";

    /**
     * When null, a delete still updates the list and the result but notifies no one.
     */
    private OnImageDeleteListener deleteListener;
    public void setDeleteListener(OnImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    // 用于显示如 “1/5”这样的当前显示项/总数信息
    TextView titleView;
    ImageViewPager pager;

    /**
     * Prefix for attachment file names loaded from the database; paths passed in the intent are
     * used as given.
     */
    private String baseUrl = StoragePaths.getRootDir() + EmrConstants.ATTACHMENT_DIR;

    /**
     * Index of the page on screen. The page listener keeps it in step, and it is reset to 0
     * whenever a new adapter is installed.
     */
    int currentIndex;

    private String[] imageUrls = null;
    /**
     * Paths removed in this session, in deletion order, returned by finishWithResult.
     */
    private ArrayList<String> deletedUrls = null;

    private int recordId = 0;
    private int ownerType = 0;

    private boolean deletable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_pager);

        deletedUrls = new ArrayList<String>();

        imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

        deletable = getIntent().getBooleanExtra(EXTRA_IS_DELETABLE, false);

        currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        // Missing extras become -1, which is passed to the attachment query as is.
        ownerType = getIntent().getIntExtra(EXTRA_OWNER_TYPE, -1);
        recordId  = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);

        pager = (ImageViewPager) findViewById(R.id.pager);
        titleView = (TextView) findViewById(R.id.txt_title);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        if (deletable) {
            ImageButton btnDel = (ImageButton) findViewById(R.id.btn_delete);
            btnDel.setImageResource(R.drawable.sel_button_trash_bin);
            btnDel.setOnClickListener(this);
            btnDel.setVisibility(View.VISIBLE);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 切换页面时，显示当前位置在总数中的位置
                currentIndex = position;
                // With 5 pages and position 2, the indicator string is formatted with 3 and 5.
                String text = getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount());
                titleView.setText(text);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // After a configuration change the saved page takes precedence over the intent's index.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_STATE_POSITION);
        }
        // updatePager resets currentIndex to 0, so the wanted page is copied first and selected
        // afterwards. In the asynchronous branch currentIndex is left untouched, so applyPaths
        // later reads the same start page.
        int startIndex = currentIndex;
        updatePager();
        pager.setCurrentItem(startIndex);
    }
    /**
     * 使用Activity容器的onClick分派OnClick事件处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finishWithResult();
        } else if (id == R.id.btn_delete) {
            // Nothing happens while paths are not loaded yet or the index lies past the end.
            if (imageUrls != null && currentIndex < imageUrls.length) {
                if (deleteListener != null)
                    deleteListener.onImageDelete(imageUrls[currentIndex]);

                // Rebuilds the array without the current entry. With paths [a, b, c] and index 1,
                // b goes to deletedUrls and [a, c] remains.
                ArrayList<String> temp = new ArrayList<String>();
                for (int i = 0; i < imageUrls.length; i++) {
                    if (i == currentIndex) {
                        deletedUrls.add(imageUrls[i]);
                    } else {
                        temp.add(imageUrls[i]);
                    }
                }
                // Deleting the last remaining image closes the screen, because an empty pager has
                // nothing to show.
                if (temp.size() > 0) {
                    imageUrls = temp.toArray(new String[0]);
                    // The new adapter starts at page 0, so after a delete the view returns to the
                    // first image.
                    updatePager();
                } else {
                    finishWithResult();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page so that onCreate can restore it.
        outState.putInt(KEY_STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * ViewPager的适配器
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] urls;

        public ImagePagerAdapter(FragmentManager fm, String[] urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null array gives an empty pager rather than an exception.
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built per position; FragmentStatePagerAdapter destroys and
            // recreates fragments as the user swipes.
            String url = urls[position];
            return ImageShowFragment.newInstance(url);
        }

    }

    /**
     * Installs a new adapter for the current paths and resets the title and currentIndex to the
     * first page. When no paths are known yet, it starts the attachment query instead, which
     * installs the adapter itself on completion.
     */
    public void updatePager() {
        if (imageUrls != null) {
            ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
            pager.setAdapter(mAdapter);
            // 更新下标
            String text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
            titleView.setText(text);
            currentIndex = 0;
        } else {
            // 启动异步任务，加载图片路径

            new LoadImagePathsTask().execute(recordId, ownerType);
        }
    }

    /**
     * Queries attachments on a worker thread in doInBackground and applies them on the main thread
     * in onPostExecute; params are recordId, then ownerType.
     */
    class LoadImagePathsTask extends AsyncTask<Integer, Integer, List<Attachment>> {

        @Override
        protected List<Attachment> doInBackground(Integer... params) {
            return queryPaths(params);
        }

        @Override
        protected void onPostExecute(List<Attachment> result) {
            applyPaths(result);
        }

        protected List<Attachment> queryPaths(Integer... params) {
            // The DAO is closed in finally, so a failed query still releases the database and
            // returns null.
            AttachmentDao dao = new AttachmentDao(ImagePagerActivity.this);
            dao.open();
            List<Attachment> list = null;
            try {
                list = dao.findByOwner(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dao.close();
            }

            return list;
        }

        /**
         * A null or empty result leaves imageUrls as it was, so a screen started without paths
         * stays without an adapter.
         */
        protected void applyPaths(List<Attachment> list) {
            // 将路径赋值给imgUrls
            if (list != null && list.size() > 0) {
                imageUrls = new String[list.size()];
                for (int i = 0; i < imageUrls.length; i++) {
                    imageUrls[i] = baseUrl + list.get(i).fileName;
                }
            }

            if (imageUrls != null) {
                // Follows the same order as onCreate: the start page is copied before currentIndex
                // is reset, then selected once the adapter is in place.
                int startIndex = currentIndex;
                ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
                pager.setAdapter(mAdapter);
                // 更新下标
                String text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
                titleView.setText(text);
                currentIndex = 0;
                pager.setCurrentItem(startIndex);
            }
        }
    }

    /**
     * -1 is RESULT_OK and 0 is RESULT_CANCELED; the caller gets the deleted paths only in the
     * first case.
     */
    private void finishWithResult() {
        if (deletedUrls.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IMAGE_URLS, deletedUrls.toArray(new String[0]));
            intent.putExtra(EXTRA_OWNER_TYPE, ownerType);
            setResult(-1, intent);
        } else {
            setResult(0);
        }

        finish();
    }

    /**
     * The back key goes through finishWithResult so that deletions are reported; other keys keep
     * their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
