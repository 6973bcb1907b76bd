/*
 * Shows a tiled body image in an osmdroid MapView, lets the user switch sex, front or back view
 * and an age filter, and turns a tap on the image into a symptom query for the tapped body region.
 * Four TileSource objects and four region lists are kept side by side; the isMale and isFront
 * flags pick both the tile source refreshTiles shows and the region list TapOverlay searches, so
 * the two must stay in step. A confirmed tap is projected to E6 coordinates, matched by
 * findPartName, marked with a MarkerOverlay and sent with sex, age and the DrugDao part id to
 * ActivityLauncher.startSymptomPage. onCreateView must build the map through bindViews before
 * onResume clears the marker.
 */
package com.ralsadex.mhs.phone.bodymap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.wheelview.AbstractWheel;
import com.ralsadex.mhs.phone.view.wheelview.ArrayWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.OnWheelChangedListener;
import com.ralsadex.mhs.phone.view.wheelview.WheelHorizontalView;

import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * 图谱
 */
public class BodyPartFragment extends PhoneFragment {
    /**
     * File ending handed to every TileSource when it looks up tile images.
     */
    private static String IMAGE_EXT = ".jpg";
    /**
     * MIN_ZOOM and MAX_ZOOM bound both the tile sources and the MapView, and the map opens at
     * MIN_ZOOM.
     */
    private static int MIN_ZOOM = 5;
    private static int MAX_ZOOM = 7;
    /**
     * Tile edge length in pixels shared by all four tile sources.
     */
    private static int TILE_SIZE = 256;

    /**
     * Built in code by initMap rather than inflated, then added to the layout's group container.
     */
    private MapView mapView;
    private MapController mapController;
    /**
     * Re-added by showMarker after every overlay clear, so taps keep working whatever marker is
     * shown.
     */
    private TapOverlay tapOverlay;
    /**
     * One tile source per sex and side; refreshTiles picks among these four.
     */
    private TileSource maleFrontSource;
    private TileSource maleBackSource;
    private TileSource femaleFrontSource;
    private TileSource femaleBackSource;

    private View faceView;
    private View sexView;
    private View ageView;
    private View cancelView;
    private View okView;
    private View allBodyView;
    TextView ageText;
    private TextView faceText;
    private TextView sexText;
    private ImageView sexImage;
    View agePanel;
    /**
     * Wheel item index is age + 1, because item 0 is the no-limit entry.
     */
    WheelHorizontalView ageWheel;

    /**
     * 当前是男性
     */
    boolean isMale = true;
    /**
     * 当前是正面
     */
    private boolean isFront = true;

    /**
     * Committed age sent in every query; -1 means no age limit.
     */
    int age = 30;
    /**
     * Pending wheel value: OK copies it into age, while Cancel or a tap on the blank area resets
     * it to age.
     */
    int selectedAge = -1;

    /**
     * 选中的部位名称
     */
    String selectedPart = null;

    /**
     * Used here only to turn a part name into its part id for the query.
     */
    DrugDao symptomDb;

    /**
     * 当前标记
     */
    private MarkerOverlay marker = null;

    /**
     * Region lists are built once per fragment instance; findPartName returns the first matching
     * region, so list order decides overlapping hits.
     */
    private List<BodyRegion> maleFrontSymptoms = new MaleFrontSource().getRegions();
    private List<BodyRegion> maleBackSymptoms = new MaleBackSource().getRegions();
    private List<BodyRegion> femaleFrontSymptoms = new BodyFrontRegions().getRegions();
    private List<BodyRegion> femaleBackSymptoms = new BodyBackRegions().getRegions();

    /**
     * Maps the wheel index to an age, e.g. index 0 gives -1 (no limit) and index 31 gives 30.
     */
    private OnWheelChangedListener ageWheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            // item 0 stands for "no age limit"
            selectedAge = newValue - 1;
        }
    };

    /**
     * One listener for all buttons, dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.vAllBody) {
                // Whole-body search removes the marker from the map and uses a fixed part name
                // instead of a tapped region.
                showMarker(null);
                selectedPart = "全身";
                SymptomQuery query = new SymptomQuery();
                query.part = selectedPart;
                query.partId = symptomDb.getPartId(selectedPart);
                query.sex = isMale;
                query.age = age;
                ActivityLauncher.startSymptomPage(getActivity(), query);
            } else if (id == R.id.vAge) {
                agePanel.setVisibility(View.VISIBLE);
                // Opens the wheel on the committed age, e.g. age -1 selects item 0 and age 30
                // selects item 31.
                ageWheel.setCurrentItem(age + 1);
            } else if (id == R.id.vFace) {
                toggleFace();
            } else if (id == R.id.vSex) {
                toggleSex();
            } else if (id == R.id.vOk) {
                agePanel.setVisibility(View.GONE);
                // Commits the pending wheel value and relabels the age button, with -1 shown as
                // the no-limit text.
                age = selectedAge;
                if (age == -1) {
                    ageText.setText("不限年龄");
                } else {
                    ageText.setText(age + "岁");
                }
            } else if (id == R.id.vCancel || R.id.vAgePanelBlank == id) {
                agePanel.setVisibility(View.GONE);
                // Discards the wheel change by resetting the pending value to the committed age.
                selectedAge = age;
            }
        }
    };

    /**
     * Clearing all overlays then re-adding tapOverlay first keeps exactly one tap handler and at
     * most one marker on the map; invalidate forces a redraw with the new set.
     */
    private void showMarker(MarkerOverlay marker) {
        mapView.getOverlayManager().clear();
        mapView.getOverlayManager().add(tapOverlay);
        if (marker != null) {
            mapView.getOverlayManager().add(marker);
        }
        mapView.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pageName is set before inflating, for use by the PhoneFragment base class.
        pageName = AppConfig.PageIds.SELF_CHECK;
        View v = inflater.inflate(R.layout.frg_main_self_check, container, false);

        bindViews(v);

        initDb();

        return v;
    }

    private void bindViews(View v) {
        setupTitleBar(v);
        allBodyView = v.findViewById(R.id.vAllBody);
        allBodyView.setOnClickListener(clickListener);

        faceView = v.findViewById(R.id.vFace);
        faceView.setOnClickListener(clickListener);
        faceText = (TextView) v.findViewById(R.id.vFaceText);

        ageView = v.findViewById(R.id.vAge);
        ageView.setOnClickListener(clickListener);
        ageText = (TextView) v.findViewById(R.id.vAgeText);
        // age starts at 30, so the first label is the age form, not the no-limit text.
        if (age == -1) {
            ageText.setText("不限年龄");
        } else {
            ageText.setText(age + "岁");
        }

        sexView = v.findViewById(R.id.vSex);
        sexView.setOnClickListener(clickListener);
        sexText = (TextView) v.findViewById(R.id.vSexText);
        sexImage = (ImageView) v.findViewById(R.id.vSexImage);

        agePanel = v.findViewById(R.id.vAgePanel);
        agePanel.setVisibility(View.GONE);
        v.findViewById(R.id.vAgePanelBlank).setOnClickListener(clickListener);

        cancelView = v.findViewById(R.id.vCancel);
        cancelView.setOnClickListener(clickListener);
        okView = v.findViewById(R.id.vOk);
        okView.setOnClickListener(clickListener);

        // buildAgeItems(110) yields 112 labels: the no-limit label followed by "0" to "110".
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(getActivity(), buildAgeItems(110));
        adapter.setItemResource(R.layout.wheel_text_centered_hor);
        adapter.setItemTextResource(R.id.text);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ageWheel = new WheelHorizontalView(getActivity());
        ageWheel.setLayoutParams(params);
        ageWheel.setBackgroundResource(R.drawable.slc_genic_edittext_green);
        ageWheel.setVisibleItems(5);
        ageWheel.addChangingListener(ageWheelListener);
        ageWheel.setViewAdapter(adapter);
        // The wheel starts on the no-limit item; opening the panel moves it to the committed age.
        ageWheel.setCurrentItem(0);
        Drawable d = getResources().getDrawable(R.drawable.shape_divider_dark_gradient_horizontal);
        ageWheel.setmSelectionDivider(d);
        ageWheel.setmSelectionDividerWidth(3);
        ageWheel.setmSelectionDividerPadding(DensityUtils.dipToPx(context, 5f));

        ((LinearLayout) v.findViewById(R.id.vAgeRulerLayout)).addView(ageWheel);

        // initMap creates mapView here, so it must run before mapView is added to the group.
        initMap();
        ((ViewGroup) v.findViewById(R.id.group)).addView(mapView);
    }

    private void initDb() {
        symptomDb = new DrugDao(getActivity());
    }

    private void setupTitleBar(View v) {
        TitleBarHelper.setTitleRes(v, R.string.main_sd_body_part);
        TitleBarHelper.setBackListener(v, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Each return to this page drops the stored marker and shows only the tap overlay;
        // selectedPart is left as it was.
        this.marker = null;
        showMarker(null);
        super.onResume();
    }

    /**
     * Builds wheel labels: a negative last is clamped to 0, and the array has last + 2 slots, e.g.
     * last = 2 gives the no-limit label, "0", "1", "2".
     */
    private String[] buildAgeItems(int last) {
        if (last < 0) {
            last = 0;
        }
        String[] items = new String[last + 2];
        items[0] = "不限";
        for (int i = 0; i <= last; i++) {
            items[i + 1] = "" + i;
        }
        return items;
    }

    /**
     * 初始化图片
     */
    private void initMap() {
        // Each source is named after its tile set and shares the same zoom range, tile size and
        // file ending.
        maleFrontSource = new TileSource("male", ResourceProxy.string.unknown, MIN_ZOOM, MAX_ZOOM, TILE_SIZE, IMAGE_EXT);
        maleBackSource = new TileSource("male_back", ResourceProxy.string.unknown, MIN_ZOOM, MAX_ZOOM, TILE_SIZE, IMAGE_EXT);
        femaleFrontSource = new TileSource("female", ResourceProxy.string.unknown, MIN_ZOOM, MAX_ZOOM, TILE_SIZE, IMAGE_EXT);
        femaleBackSource = new TileSource("female_back", ResourceProxy.string.unknown, MIN_ZOOM, MAX_ZOOM, TILE_SIZE, IMAGE_EXT);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapView = new MapView(getActivity(), null);
        mapView.setLayoutParams(params);
        // Network tile downloads are turned off, so the map shows only locally available tiles.
        mapView.setUseDataConnection(false);
        mapView.setTileSource(maleFrontSource);
        mapView.setMinZoomLevel(MIN_ZOOM);
        mapView.setMaxZoomLevel(MAX_ZOOM);
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(true);

        // Centered on (0, 0) at the lowest zoom, so the image starts fully zoomed out.
        mapController = (MapController) mapView.getController();
        mapController.setCenter(new GeoPoint(0, 0));
        mapController.setZoom(MIN_ZOOM);

        tapOverlay = new TapOverlay(getActivity());
        mapView.getOverlayManager().add(tapOverlay);

        // BoundingBoxE6 takes north, east, south and west in millionths of a degree; panning is
        // kept inside this box.
        BoundingBoxE6 box = new BoundingBoxE6(21937950, 11228027, -21937950, -11244506);
        mapView.setScrollableAreaLimit(box);
    }

    /**
     * Changing sex changes the region lists, so the selected part and marker are dropped before
     * the tiles are swapped.
     */
    final void toggleSex() {
        isMale = !isMale;
        selectedPart = null;
        marker = null;
        showMarker(null);
        if (isMale) {
            sexText.setText("男");
            sexImage.setImageResource(R.drawable.icon_man);
        } else {
            sexText.setText("女");
            sexImage.setImageResource(R.drawable.icon_woman);
        }
        refreshTiles();
    }

    /**
     * Flipping sides keeps the stored marker, so refreshTiles redraws it at the same coordinates
     * on the other view.
     */
    final void toggleFace() {
        isFront = !isFront;
        if (isFront) {
            faceText.setText("正");
        } else {
            faceText.setText("背");
        }
        refreshTiles();
    }

    /**
     * Each branch swaps in the tile source for the current sex and side, then redraws the overlays
     * with the stored marker.
     */
    private void refreshTiles() {
        if (isFront) {
            if (isMale) {
                mapView.setTileSource(maleFrontSource);
                showMarker(marker);
            } else {
                mapView.setTileSource(femaleFrontSource);
                showMarker(marker);
            }
        } else {
            if (isMale) {
                mapView.setTileSource(maleBackSource);
                showMarker(marker);
            } else {
                mapView.setTileSource(femaleBackSource);
                showMarker(marker);
            }
        }
    }

    /**
     * Linear search returning the name of the first region containing the point, or null when none
     * does or the list is empty.
     */
    private String findPartName(List<BodyRegion> parts, int latE6, int lonE6) {
        String result = null;
        for (int i = 0; i < parts.size(); i++) {
            BodyRegion r = parts.get(i);
            if (r.contains(latE6, lonE6)) {
                result = r.getName();
                break;
            }
        }
        return result;
    }

    /**
     * Turns confirmed taps into part selections; it has nothing to draw.
     */
    private class TapOverlay extends Overlay {

        public TapOverlay(Context ctx) {
            super(ctx);
        }

        @Override
        protected void draw(Canvas c, MapView osmv, boolean shadow) {
            // draws nothing; this overlay only handles touches
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
            // Screen coordinates are truncated to int pixels, then projected to a GeoPoint in the
            // current tile view.
            GeoPoint pt = (GeoPoint) mapView.getProjection().fromPixels(Float.valueOf(event.getX()).intValue(), Float.valueOf(event.getY()).intValue());

            String partName = null;
            // Region list chosen by the same isMale and isFront flags that refreshTiles uses for
            // the tiles, so hits match the image shown.
            if (isMale) {
                if (isFront) {
                    partName = findPartName(maleFrontSymptoms, pt.getLatitudeE6(), pt.getLongitudeE6());
                } else {
                    partName = findPartName(maleBackSymptoms, pt.getLatitudeE6(), pt.getLongitudeE6());
                }
            } else {
                if (isFront) {
                    partName = findPartName(femaleFrontSymptoms, pt.getLatitudeE6(), pt.getLongitudeE6());
                } else {
                    partName = findPartName(femaleBackSymptoms, pt.getLatitudeE6(), pt.getLongitudeE6());
                }
            }
            // Taps outside every region do nothing; a hit stores the marker in the fragment so
            // later tile swaps can redraw it.
            if (partName != null) {
                MarkerOverlay marker = new MarkerOverlay(getActivity(), R.drawable.sc_touch_point);
                marker.setLocation(pt);
                BodyPartFragment.this.marker = marker;
                selectedPart = partName;
                showMarker(BodyPartFragment.this.marker);

                Toast.makeText(getActivity(), partName, Toast.LENGTH_SHORT).show();
                SymptomQuery query = new SymptomQuery();
                query.part = selectedPart;
                query.partId = symptomDb.getPartId(selectedPart);
                query.sex = isMale;
                query.age = age;
                ActivityLauncher.startSymptomPage(getActivity(), query);
            }
            return super.onSingleTapConfirmed(event, mapView);
        }

        @Override
        public boolean onLongPress(MotionEvent event, MapView mapView) {
            return super.onLongPress(event, mapView);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapView mapView) {
            // Returning true reports every fling as handled by this overlay, so osmdroid does not
            // pass it on to the map's default fling handling.
            return true;
        }
    }

    /**
     * Draws a bitmap centered on a single GeoPoint; it draws nothing until setLocation is given a
     * point.
     */
    class MarkerOverlay extends Overlay {
        protected GeoPoint location;
        protected final Paint paint = new Paint();
        private final Point pointBuffer = new Point();
        private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        protected final Bitmap bitmap;
        protected final Point anchor;

        public MarkerOverlay(Context ctx, int markerResId) {
            super(new DefaultResourceProxyImpl(ctx));
            // Setting inDensity and inTargetDensity to the device density decodes the bitmap
            // without density scaling.
            bitmapOptions.inDensity = getResources().getDisplayMetrics().densityDpi;
            bitmapOptions.inTargetDensity = bitmapOptions.inDensity;
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), markerResId, bitmapOptions);
            // Anchor at half width and height, e.g. a 40 by 40 bitmap gets anchor (20, 20), so the
            // image centers on the tapped point.
            anchor = new Point(bitmap.getWidth() / 2, bitmap.getHeight() / 2); // center
        }

        public void setLocation(GeoPoint loc) {
            this.location = loc;
        }

        public GeoPoint getLocation() {
            return location;
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // Skips osmdroid's shadow pass and draws nothing while no location is set.
            if (shadow || this.location == null) {
                return;
            }

            // pointBuffer is reused on each draw to receive the projected pixel position.
            mapView.getProjection().toPixels(location, pointBuffer);
            canvas.drawBitmap(bitmap, pointBuffer.x - anchor.x, pointBuffer.y - anchor.y, paint);
        }
    }

    /**
     * Forwards every constructor argument unchanged to BitmapTileSourceBase.
     */
    private class TileSource extends BitmapTileSourceBase {

        public TileSource(String aName, ResourceProxy.string resourceId, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding) {
            super(aName, resourceId, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding);
        }
    }
}
