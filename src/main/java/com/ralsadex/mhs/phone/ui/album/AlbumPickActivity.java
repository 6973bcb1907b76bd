/*
 * Lets the user pick one or several images from the device's image store, grouped into buckets, or
 * take a new photo, and returns the chosen file paths to the caller as result extras. Options from
 * the launch intent decide which adapter fills the grid. On creation a background task loads the
 * bucket list, puts the all-images bucket first and selects the default bucket, which fills the
 * grid from a cursor or starts another task for its images. A popup above the bucket selector
 * switches buckets, and the finish button, the camera or a single tap ends the activity with a
 * result.
 */
package com.ralsadex.mhs.phone.ui.album;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.ThumbnailCache;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.album.adapter.AlbumAdapter;
import com.ralsadex.mhs.phone.ui.album.adapter.AlbumBucket;
import com.ralsadex.mhs.phone.ui.album.adapter.AlbumBucket.ImageItem;
import com.ralsadex.mhs.phone.ui.album.adapter.CameraAdapter;
import com.ralsadex.mhs.phone.ui.album.adapter.MultiSelectAdapter;
import com.ralsadex.mhs.phone.ui.album.adapter.SelectableAdapter;
import com.ralsadex.mhs.phone.ui.album.adapter.SingleSelectAdapter;
import com.ralsadex.mhs.phone.utilities.R;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 图库图片挑选
 */

public class AlbumPickActivity extends BaseModulesActivity
        implements OnItemClickListener, SelectableAdapter.SelectionListener {

    private static final String CAMERA_FILE_NAME = "camer.jpg";
    private static final int REQUEST_CAMERA = 0x01;

    public static final String EXTRA_CAMERA = "camera"; // 是否展临显示拍照按钮
    public static final String EXTRA_THUMBNAIL = "thumbnail";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_SEL_MULTI = "selmulti"; // 是否多选
    public static final String EXTRA_LIMIT_MULTI = "limitmulti"; // 限制多选时的数量
    public static final String EXTRA_EXCLUDE = "exclude";
    public static final String EXTRA_DEF_BUCKET = "def_bucket"; // 以默认的bucket显示

    public static final int CAMERA_POSITION = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    /**
     * Shared by the grid adapter and the bucket popup for thumbnails; released in onDestroy.
     */
    private ThumbnailCache mediaCache;
    private GridView gridView;
    /**
     * Bucket standing for all images; it is placed at index 0 of buckets once they load, and
     * findBucket falls back to it.
     */
    private AlbumBucket allBucket = new AlbumBucket("ALL");
    private AlbumBucket currentBucket = allBucket;
    List<AlbumBucket> buckets;
    private Button finishButton;
    protected View commitLayout;

    private AlbumAdapter adapter;
    /**
     * Number of items currently selected in multi-select mode; it only drives the finish button
     * text and is reset on every bucket switch.
     */
    private int selectedCount = 0;
    /**
     * Maximum number of images in multi-select mode; unlimited unless the intent sets it, and
     * never below 1 after initViews.
     */
    private int limitMulti = Integer.MAX_VALUE;

    private View bucketSelector;
    private TextView bucketNameView;
    private String cameraFilePath;
    private String excludePath;
    private LoadingDialog2.LoadingDialogBuilder loadingDialogBuilder;
    private LoadingDialog2 loadingDialog;
    BucketPopupWindow bucketPopup;
    /**
     * Set once onBucketsLoaded has run; until then showBucketPopup does nothing, because buckets
     * may still be null.
     */
    private boolean bucketsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        mediaCache = new ThumbnailCache();
        initViews();

        // The loading overlay is built over the content view and is dismissed and dropped by the
        // first refreshGrid.
        if (loadingDialog == null) {
            loadingDialogBuilder = new LoadingDialog2.LoadingDialogBuilder();
            loadingDialogBuilder.setBackgroundColor(R.color.trans_gray);
            loadingDialog = loadingDialogBuilder.build(this, R.id.vContentView);
        }

        // Bucket loading runs off the main thread; onBucketsLoaded then runs on the main thread
        // and selects the first bucket to show.
        new LoadBucketListTask().execute();
    }

    /**
     * Subclasses override this to supply a different layout that uses the same view ids.
     */
    protected int getLayoutId(){
        return R.layout.activity_album_pick;
    }

    private void initViews() {
        boolean sel_multi = false;
        boolean camera = false;

        initBucketSelector();

        allBucket.name = getString(R.string.album_all_bucket);

        gridView = (GridView) findViewById(R.id.gridview);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                sel_multi = bundle.getBoolean(EXTRA_SEL_MULTI, false);
                camera = bundle.getBoolean(EXTRA_CAMERA, false);
                // The exclude path is kept only when it names an existing file; the queries below
                // then leave that file out of their lists.
                excludePath = null;
                String exclude = bundle.getString(EXTRA_EXCLUDE);
                if (exclude != null && exclude.length() > 0) {
                    File file = new File(exclude);
                    if (file.exists())
                        excludePath = exclude;
                }
                // A limit below 1 is raised to 1, so an intent value of 0 behaves like a limit of
                // one image.
                limitMulti = bundle.getInt(EXTRA_LIMIT_MULTI, Integer.MAX_VALUE);
                if (limitMulti < 1)
                    limitMulti = 1;
            }
        }

        // Multi-select uses an adapter that reports selection changes back here; otherwise a
        // CameraAdapter is used.
        if (sel_multi) {
            adapter = new MultiSelectAdapter(this, camera, mediaCache, limitMulti);
            ((SelectableAdapter) adapter).setSelectionListener(this);
        } else {
            adapter = new CameraAdapter(this, camera, mediaCache);
        }

        // Sets commitLayout, which applyTheme relies on, and for multi-select wires the finish
        // button.
        initCommitBar(sel_multi);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
    }

    private void initCommitBar(boolean multi) {
        commitLayout = findViewById(R.id.layout_commit);
        bucketSelector = findViewById(R.id.album_bucket_sel);
        bucketSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBucketPopup();
            }});
        bucketNameView = (TextView) findViewById(R.id.album_bucket_name);

        if (multi) {
            finishButton = (Button) findViewById(R.id.finish);
            updateFinishText();
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithSelection();
                }
            });
        }
    }

    /**
     * Collects the selected items' image and thumbnail paths into two parallel arrays in
     * selection-list order; an empty selection, or an adapter without selection support, cancels
     * instead.
     */
    protected void finishWithSelection() {
        if (adapter instanceof SelectableAdapter) {
            List<ImageItem> listSelected = ((SelectableAdapter) adapter).getSelectedItems();
            if (listSelected.size() < 1)
                finishCancelled();
            else {
                String[] images = new String[listSelected.size()];
                String[] thumbs = new String[listSelected.size()];
                int idx = 0;
                for (ImageItem img : listSelected) {
                    images[idx] = img.imagePath;
                    thumbs[idx] = img.thumbnailPath;
                    idx++;
                }
                finishWithResult(images, thumbs);
            }
        } else
            finishCancelled();
    }

    private void initBucketSelector() {
        TitleBarHelper.setTitle(this, R.string.title_sel_image);
        TitleBarHelper.setBackListener(this, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishCancelled();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a camera cell, grid position 0 is the camera and every image sits one place later,
        // so a tap at position 3 maps to image 2.
        if (adapter.hasCamera()) { // camera ?
            if (position == CAMERA_POSITION) {
                // The photo goes to a cache file named with the current time in milliseconds
                // followed by the fixed file name; any old file with that name is deleted first.
                String cacheDir = StoragePaths.getCacheDir();
                StringBuilder sb = new StringBuilder();
                sb.append(cacheDir).append("/").append(Calendar.getInstance().getTimeInMillis()).append(CAMERA_FILE_NAME);
                cameraFilePath = sb.toString();
                File cameraFile = new File(cameraFilePath);
                if (cameraFile.exists())
                    cameraFile.delete();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(intent, REQUEST_CAMERA);
                return;
            } else
                position--;
        }
        // Only a SingleSelectAdapter ends the activity on a tap, and only if the chosen file still
        // exists; otherwise a toast is shown and the picker stays open.
        if (adapter instanceof SingleSelectAdapter) {
            ImageItem item = ((SingleSelectAdapter) adapter).getImage(position);
            if (item != null) {
                File file = new File(item.imagePath);
                if (file.exists())
                    finishWithResult(new String[]{ item.imagePath }, new String[]{ item.thumbnailPath });
                else {
                    Toast.makeText(this, R.string.tip_info_no_image, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns the paths under EXTRA_IMAGE and, when given, the parallel thumbnail paths under
     * EXTRA_THUMBNAIL, then closes with RESULT_OK.
     */
    private void finishWithResult(String[] images, String[] thumbnails) {
        Intent intent = new Intent();
        intent.putExtra(AlbumPickActivity.EXTRA_IMAGE, images);
        if (thumbnails != null)
            intent.putExtra(AlbumPickActivity.EXTRA_THUMBNAIL, thumbnails);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Loads the buckets with getBuckets and, on the main thread, fills the all-images bucket's
     * image list before the common bucket handling runs.
     */
    class LoadBucketsTask extends AsyncTask<Void, Void, List<AlbumBucket>> {

        @Override
        protected List<AlbumBucket> doInBackground(Void... args) {
            return queryBuckets(args);
        }

        @Override
        protected void onPostExecute(List<AlbumBucket> result) {
            onBucketsReady(result);
        }

        protected List<AlbumBucket> queryBuckets(Void... args) {
            return ImageQuery.getInstance(AlbumPickActivity.this).getBuckets(true, excludePath);
        }

        protected void onBucketsReady(List<AlbumBucket> buckets) {
            allBucket.images = ImageQuery.getInstance(null).getAllImages(false, excludePath);

            onBucketsLoaded(buckets);

            super.onPostExecute(buckets);
        }
    }

    /**
     * Task started by onCreate: it loads the bucket list in the background and passes it to
     * onBucketsLoaded on the main thread.
     */
    class LoadBucketListTask extends AsyncTask<Void, Void, List<AlbumBucket>> {

        @Override
        protected List<AlbumBucket> doInBackground(Void... args) {
            return queryBucketList(args);
        }

        @Override
        protected void onPostExecute(List<AlbumBucket> result) {
            onBucketListReady(result);
        }

        protected List<AlbumBucket> queryBucketList(Void... args) {
            return ImageQuery.getInstance(AlbumPickActivity.this).getBucketList(false, excludePath);
        }

        protected void onBucketListReady(List<AlbumBucket> buckets) {
            onBucketsLoaded(buckets);

            super.onPostExecute(buckets);
        }
    }

    /**
     * Keeps the loaded list, or an empty one when the query gave null, and puts the all-images
     * bucket first. When EXTRA_DEF_BUCKET equals 1, the first bucket in list order whose cover
     * path contains the camera folder becomes current. The chosen bucket is then selected, and
     * only after that is the popup enabled.
     */
    public void onBucketsLoaded(List<AlbumBucket> buckets) {
        this.buckets = buckets;
        if (this.buckets == null)
            this.buckets = new ArrayList<AlbumBucket>();
        this.buckets.add(0, allBucket);
        Intent intent = getIntent();
        if (intent != null) {
            int defBucket = intent.getIntExtra(EXTRA_DEF_BUCKET, 0);
            if (defBucket == 1) { // 优先显示camera拍照的bucket

                for (AlbumBucket bucket : this.buckets) {
                    if (!TextUtils.isEmpty(bucket.coverImagePath) && -1 != bucket.coverImagePath.indexOf("/DCIM/Camera/")) {
                        currentBucket = bucket;
                        break;
                    }
                }
            }
        }
        selectBucket(findBucket(currentBucket));
        bucketsLoaded = true;
    }

    /**
     * Loads the images of one bucket in the background; the id is read from the first execute
     * argument and kept for the main-thread step.
     */
    class LoadImagesTask extends AsyncTask<Integer, Void, List<ImageItem>> {

        // -1 stands for the bucket holding all images
        int bucketId = -1;

        @Override
        protected List<ImageItem> doInBackground(Integer... args) {
            return queryImages(args);
        }

        @Override
        protected void onPostExecute(List<ImageItem> result) {
            onImagesReady(result);
        }

        protected List<ImageItem> queryImages(Integer... args) {
            bucketId = args[0];
            return ImageQuery.getInstance(AlbumPickActivity.this).getImages(bucketId, excludePath);
        }

        /**
         * Stores the images in the matching bucket and takes the first image as the cover of the
         * all-images bucket. The grid is refreshed only if that bucket is still current, so
         * results for a bucket the user has left do not replace the grid.
         */
        protected void onImagesReady(List<ImageItem> images) {
            onBucketImagesLoaded(bucketId, images);
            if (bucketId == -1 && images.size() > 0) {
                allBucket.coverImagePath = images.get(0).imagePath;
                allBucket.coverThumbPath = images.get(0).thumbnailPath;
            }
            if (bucketId == currentBucket.bucketId)
                refreshGrid();

            super.onPostExecute(images);
        }
    }

    /**
     * Assigns the images to the first bucket with the given id. If no bucket list exists yet, a
     * placeholder bucket with this id is created first so the images still have a place to go.
     */
    public void onBucketImagesLoaded(int bucketId, List<ImageItem> images) {
        if (buckets == null) {
            buckets = new ArrayList<AlbumBucket>();
            AlbumBucket bucket = new AlbumBucket("");
            bucket.bucketId = bucketId;
            bucket.name = "UNKNOWN";
            buckets.add(bucket);
        }
        for (AlbumBucket bucket : buckets) {
            if (bucket.bucketId == bucketId) {
                bucket.images = images;
                break;
            }
        }
    }

    /**
     * Returns the given bucket when any loaded bucket has the same name, ignoring case, and the
     * all-images bucket otherwise; since the all-images bucket sits in the list, asking for it
     * returns it.
     */
    private AlbumBucket findBucket(AlbumBucket lookingfor) {
        for (AlbumBucket bucket : buckets) {
            if (bucket.name.equalsIgnoreCase(lookingfor.name))
                return lookingfor;
        }
        return allBucket;
    }

    /**
     * Makes the bucket current and resets the selection counter. Cursor-backed adapters refresh at
     * once. Other adapters use the bucket's cached images or, the first time, get an empty list
     * and a background load; the empty list also keeps a second selection from starting another
     * load.
     */
    private void selectBucket(AlbumBucket bucket) {
        // A dialog dropped by an earlier refresh is rebuilt here so the next load shows it again.
        if (loadingDialog == null)
            loadingDialog = loadingDialogBuilder.build(this, R.id.vContentView);
        currentBucket = bucket;
        selectedCount = 0;
        updateFinishText();
        if (bucketNameView != null)
            bucketNameView.setText(currentBucket.name);
        if (adapter instanceof CameraAdapter || adapter instanceof MultiSelectAdapter
            || bucket.images != null)
            refreshGrid();
        else {
            bucket.images = new ArrayList<AlbumBucket.ImageItem>();
            new LoadImagesTask().execute(currentBucket.bucketId);
        }
    }

    /**
     * Cursor-backed adapters get a fresh cursor for the current bucket, and others get the
     * bucket's image list; the loading dialog is dismissed and cleared either way.
     */
    protected void refreshGrid() {
        if (adapter instanceof CameraAdapter) {
            ((CameraAdapter) adapter).setCursor(queryCursor(currentBucket));
            adapter.notifyDataSetChanged();
        } else if (adapter instanceof MultiSelectAdapter) {
            ((MultiSelectAdapter) adapter).setCursor(queryCursor(currentBucket));
            adapter.notifyDataSetChanged();
        } else
            setImages(currentBucket.images);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Queries a cursor over the bucket's images; for the all-images bucket without a cover, the
     * first row is read as its cover. If that read throws, the cover stays empty and the cursor is
     * still returned.
     */
    private Cursor queryCursor(AlbumBucket bucket) {
        if (bucket != null) {
            Cursor cursor = ImageQuery.getInstance(this).getImageCursor(bucket.bucketId);
            if (bucket.bucketId == -1
                && TextUtils.isEmpty(bucket.coverImagePath)
                    && TextUtils.isEmpty(bucket.coverThumbPath)) {
                try {
                    cursor.moveToFirst();
                    ImageItem item = ImageQuery.getInstance(this).readImage(cursor);
                    bucket.coverImagePath = item.imagePath;
                    bucket.coverThumbPath = item.thumbnailPath;
                } catch (Exception ex) {
                }
            }
            return cursor;
        }
        return null;
    }

    private void setImages(List<ImageItem> images) {
        adapter.setImages(images);
        adapter.notifyDataSetChanged();
    }

    /**
     * A camera result ends the picker only when the photo file exists; no thumbnail extra is added
     * for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(cameraFilePath)) {
                        File file = new File(cameraFilePath);
                        if (file.exists())
                            finishWithResult(new String[]{cameraFilePath}, null);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 多选项目
     */
    @Override
    public void onItemSelectionChanged(AlbumBucket.ImageItem item, boolean selected) {
        // The counter is kept from going below zero when a deselect arrives at zero.
        if (selected)
            selectedCount++;
        else {
            selectedCount--;
            if (selectedCount < 0)
                selectedCount = 0;
        }
        updateFinishText();
    }

    /**
     * With a limit above 1 the text shows the selected count and the limit, so 2 of 9 reads as the
     * finish label followed by (2/9); with the default limit, the maximum int is shown. A limit of
     * 1 shows the plain label.
     */
    private void updateFinishText() {
        if (finishButton != null) {
            if (limitMulti > 1)
                finishButton.setText(String.format("%s(%d/%d)", getResources().getString(R.string.finish), selectedCount, limitMulti));
            else
                finishButton.setText(R.string.finish);
        }
    }

    /**
     * The popup is built once, keeps the same bucket list object, and each call toggles it. It
     * uses bottom gravity with a y offset of display height minus the selector's top minus one;
     * for a 1920-pixel display and a selector top at 1800, the offset is 119.
     */
    final void showBucketPopup() {
        if (bucketsLoaded) {
            if (bucketPopup == null)
                bucketPopup = new BucketPopupWindow(this, buckets, mediaCache,
                        new BucketPopupWindow.PopupListener() {
                    @Override
                    public void onPopupSelection(PopupWindow window, AlbumBucket selectedBucket) {
                        selectBucket(selectedBucket);
                    }
                });
            if (bucketPopup.isPopupShowing())
                bucketPopup.hidePopup();
            else {
                bucketPopup.setSelectedBucket(currentBucket);

                int[] location = new int[2];
                bucketSelector.getLocationOnScreen(location);
                Point windowSize = new Point();
                AlbumPickActivity.this.getWindowManager().getDefaultDisplay().getSize(windowSize);
                // show the popup right above the bucket selector
                bucketPopup.showPopup(bucketSelector, Gravity.BOTTOM | Gravity.LEFT,
                        0, windowSize.y - location[1] - 1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open bucket popup and consumes the key; only otherwise does it go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && bucketPopup != null
                && bucketPopup.isPopupShowing()) {
            bucketPopup.hidePopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The thumbnail cache is released and the field cleared before the base class is torn
        // down.
        if (mediaCache != null) {
            mediaCache.release();
            mediaCache = null;
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme() {
        // Colors the commit bar from the theme's title bar color, falling back to the resource
        // color; commitLayout must already have been set by initViews.
        commitLayout.setBackgroundColor(ThemeManager.getColor(this, "title_bar_bg",
                getResources().getColor(R.color.title_bar_bg)));
        super.applyTheme();
    }
}
