/*
 * Drives one android.hardware.Camera for a scanning screen. openCamera opens the default camera
 * onto a SurfaceHolder and applies preview size, frame-rate range, focus area, focus mode and
 * flash settings, mostly chosen by a CameraConfigurator. startPreview then starts frames flowing
 * through PreviewCallbackAdapter. Lifecycle events and frames are fanned out to the registered
 * PreviewListeners. The expected order is openCamera, then startPreview, then closeCamera or
 * release. restartPreview re-applies the settings on an open camera. The preview size and format
 * are captured during configuration and handed to listeners with every frame.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class CameraManager
{
    /**
     * Splits the comma-separated "mot-zoom-values" list in findClosestZoom.
     */
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    private Context context = null;
    private CameraConfigurator configurator = null;
    
    /**
     * Package-private so PreviewCallbackAdapter can iterate it for every frame; kept in
     * registration order and free of duplicates by addCallback.
     */
    List<PreviewListener> listeners = new ArrayList<PreviewListener>();
    private Camera camera = null;
    /**
     * Size read back from the camera after configuration, so it reflects what the driver accepted;
     * null until a camera has been configured.
     */
    Camera.Size previewSize = null;
    int previewFormat = 0;
    String previewFormatName = null;
    /**
     * One adapter per manager; startPreview installs it and closeCamera removes it.
     */
    Camera.PreviewCallback previewCallback = new PreviewCallbackAdapter(this);
    
    
    public CameraManager(Context context, CameraConfigurator configurator)
    {
        this.context = context;
        this.configurator = configurator;
    }
    
    /**
     * Returns false for a null holder or any failure while opening or attaching the camera.
     * Listeners hear onCameraOpened only after every step has succeeded.
     */
    public boolean openCamera(SurfaceHolder holder)
    {
        if(holder == null)
        {
            return false;
        }
        
        // An already open camera is reused as is: it is not reconfigured and listeners are not
        // notified again.
        if(camera != null)
        {
            return true;
        }
        
        try
        {
            // The no-argument open returns the first back-facing camera or null when there is
            // none; a null makes the next call throw, which lands in the catch and yields false.
            camera = Camera.open();
            
            // Hand the camera the SurfaceView
            camera.setPreviewDisplay(holder);
            
            // Tell the camera to configure itself (get width+height+format etc)
            configureParameters();
            CameraState.opened();
        }
        catch(Exception e)
        {
            // Releases a camera that opened but could not be attached or configured, so the device
            // is not left locked.
            if(camera != null)
            {
                camera.release();
            }
            camera = null;
            return false;
        }
        
        for(PreviewListener callback : listeners)
        {
            callback.onCameraOpened(camera);
        }
        
        return true;
    }
    
    /**
     * Must run with the camera open. It builds one Parameters object and pushes it in a single
     * setParameters call at the end.
     */
    private void configureParameters()
    {
        Camera.Parameters parameters = camera.getParameters();
        
        // The preview format is only read, never changed, so frames arrive in the device default
        // format recorded here.
        previewFormat = parameters.getPreviewFormat();
        previewFormatName = parameters.get("preview-format");
        
        // set preview size
        Point previewSize = configurator.findBestPreviewSize(parameters);
        // A null from the configurator keeps the camera's current preview size.
        if(null != previewSize)
        {
            parameters.setPreviewSize(previewSize.x, previewSize.y);
        }
        
        // save final size
        this.previewSize = parameters.getPreviewSize();
        
        // set fps size
        int[] range = configurator.findBestFpsRange(parameters.getSupportedPreviewFpsRange());
        // Only a two-element [min, max] pair is applied; null or any other length keeps the
        // default range.
        if(range != null && range.length == 2)
        {
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        
        setFlashParameters(parameters); // flash
        // Receives the configurator's Point, which is null when no size was chosen; a null
        // rectangle skips setting focus areas.
        Rect focusArea = configurator.calculateFocusArea(previewSize);
        if(focusArea != null)
        {
            List<Camera.Area> focusList = new ArrayList<Camera.Area>();
            // Weight 1000 is the highest focus-area weight Camera.Area allows; the rectangle is in
            // the camera's -1000..1000 driver coordinates.
            Camera.Area area = new Camera.Area(focusArea, 1000);
            focusList.add(area);
            parameters.setFocusAreas(focusList);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is requested only when the device lists it; otherwise the current focus
        // mode stays.
        if(focusModes != null && focusModes.contains("continuous-picture"))
        {
            parameters.setFocusMode("continuous-picture");
        }
        
        // Failures from orientation or parameters are ignored, and openCamera still reports
        // success with whatever settings the camera kept.
        try
        {
            camera.setDisplayOrientation(configurator.getDisplayOrientation());
            camera.setParameters(parameters);
        }
        catch(Exception ex)
        {}
    }

    // Upper bound of the desired zoom, in tenths
    private static final int ZOOM_LIMIT = 27;
    
    /**
     * Writes raw driver keys: "flash-mode" off keeps the light off while scanning. "flash-value"
     * is 1 for one device model at SDK level 3 and 2 everywhere else.
     */
    private void setFlashParameters(Camera.Parameters params)
    {
        if(Build.MODEL.contains("Behold II") && Build.VERSION.SDK_INT == 3)
        {
            params.set("flash-value", 1);
        }
        else
        {
            params.set("flash-value", 2);
        }
        params.set("flash-mode", "off");
    }
    
    @SuppressWarnings("unused")
    private void setZoomParameters(Camera.Parameters params)
    {
        // A missing "zoom-supported" key is treated as supported; only an explicit "false" skips
        // zoom.
        if(params.get("zoom-supported") == null || Boolean.parseBoolean(params.get("zoom-supported")))
        {
            int tenDesiredZoom = ZOOM_LIMIT;
            if(params.get("max-zoom") != null)
            {
                try
                {
                    double maxZoom = Double.parseDouble(params.get("max-zoom"));
                    // Clamps the desired zoom, in tenths, to the driver maximum: max-zoom "2.0"
                    // gives 20, which is below 27, so 20 is used; "4.0" gives 40, so 27 stays.
                    int zoom = (int) (10.0 * maxZoom);
                    if(tenDesiredZoom <= zoom)
                    {
                        tenDesiredZoom = ZOOM_LIMIT;
                    }
                    else
                    {
                        tenDesiredZoom = zoom;
                    }
                }
                catch(NumberFormatException nfe)
                {}
            }
            
            if(params.get("taking-picture-zoom-max") != null)
            {
                try
                {
                    // This key is already in tenths, so it caps the desired value without scaling.
                    int tpMaxZoom = Integer.parseInt(params.get("taking-picture-zoom-max"));
                    if(tenDesiredZoom > tpMaxZoom)
                    {
                        tenDesiredZoom = tpMaxZoom;
                    }
                }
                catch(NumberFormatException nfe)
                {}
            }
            
            String motZoomValues = params.get("mot-zoom-values");
            if(motZoomValues != null)
            {
                // Snaps the desired value to the nearest zoom the driver lists.
                tenDesiredZoom = findClosestZoom(motZoomValues, tenDesiredZoom);
            }
            
            String motZoomStep = params.get("mot-zoom-step");
            if(motZoomStep != null)
            {
                try
                {
                    double motZoomStepValue = Double.parseDouble(motZoomStep.trim());
                    // Rounds down to a multiple of the step: step "0.5" is 5 tenths, so 27 becomes
                    // 27 - 27 % 5 = 25.
                    int tenZoomStep = (int) (10.0 * motZoomStepValue);
                    if(tenZoomStep > 1)
                    {
                        tenDesiredZoom -= tenDesiredZoom % tenZoomStep;
                    }
                }
                catch(NumberFormatException nfe)
                {}
            }
            
            // Set zoom as a factor
            if(params.get("max-zoom") != null || motZoomValues != null)
            {
                // Converts tenths back to a factor, e.g. 25 becomes "2.5".
                params.set("zoom", String.valueOf(tenDesiredZoom / 10.0));
            }
            
            // This parameter takes the zoom in tenths
            if(params.get("taking-picture-zoom-max") != null)
            {
                params.set("taking-picture-zoom", tenDesiredZoom);
            }
            
        }
    }
    
    /**
     * Returns the listed value, in tenths, closest to tenDesiredZoom. For desired 27 and
     * "1.0,2.0,3.0", the best moves from 0 to 10, 20 and then 30, since |27-30| = 3 is smallest.
     * Ties keep the earlier value. Any unparsable entry, including an empty list, returns
     * tenDesiredZoom unchanged.
     */
    private static int findClosestZoom(CharSequence value, int tenDesiredZoom)
    {
        String[] zoomValues = COMMA_PATTERN.split(value);
        int tenBestValue = 0;
        for(String zoomValue : zoomValues)
        {
            try
            {
                double d = Double.parseDouble(zoomValue.trim());
                int tenD = (int) (10.0 * d);
                if(Math.abs(tenDesiredZoom - tenD) < Math.abs(tenDesiredZoom - tenBestValue))
                {
                    tenBestValue = tenD;
                }
            }
            catch(NumberFormatException nfe)
            {
                return tenDesiredZoom;
            }
        }
        return tenBestValue;
    }
    
    @SuppressLint("NewApi")
    public boolean startPreview()
    {
        // Returns false without a camera, so openCamera must have succeeded first.
        if(camera != null)
        {
            try
            {
                camera.startPreview();
            }
            catch(Exception ex)
            {
                // A failed start releases the camera and clears the field, so the next openCamera
                // opens it afresh.
                ex.printStackTrace();
                camera.release();
                camera = null;
                return false;
            }
            // The frame callback is attached only after the preview has started.
            camera.setPreviewCallback(previewCallback);
            
            // AutoFocusMoveCallback only support by API 16 and upper
            if(Build.VERSION.SDK_INT > 15)
            {
                Camera.AutoFocusMoveCallback callback = new AutoFocusMoveAdapter(this);
                camera.setAutoFocusMoveCallback(callback);
            }
            
            // Runs on every successful start, so restartPreview makes listeners see
            // onPreviewStarted again.
            for(PreviewListener callback : listeners)
            {
                callback.onPreviewStarted(camera);
            }
            
            return true;
        }
        return false;
    }
    
    @SuppressLint("NewApi")
    public void closeCamera()
    {
        // Listeners are told first, while the camera is still valid, then callbacks are detached
        // before release so no frame arrives afterwards. Any exception is swallowed, and the field
        // is still nulled so openCamera can open again.
        try
        {
            for(PreviewListener callback : listeners)
            {
                callback.onPreviewStopped(camera);
            }
            
            CameraState.closed();
            
            camera.setPreviewCallback(null);
            
            // AutoFocusMoveCallback only support by API 16 and upper
            if(Build.VERSION.SDK_INT > 15)
            {
                camera.setAutoFocusMoveCallback(null);
            }
            if(camera != null)
            {
                camera.release();
            }
        }
        catch(Exception ex)
        {}
        camera = null;
    }
    
    public void release()
    {
        // Unlike closeCamera, this also drops all listeners, so they must be re-added before the
        // manager is reused.
        closeCamera();
        listeners.clear();
    }
    
    public CameraConfigurator getConfigurator()
    {
        return configurator;
    }
    
    public void addCallback(PreviewListener callback)
    {
        // Null and already registered listeners are ignored, so each listener receives events
        // once.
        if(null != callback && !listeners.contains(callback))
        {
            listeners.add(callback);
        }
    }
    
    public void removeCallback(PreviewListener callback)
    {
        try
        {
            listeners.remove(callback);
        }
        catch(Exception ex)
        {}
    }
    
    public Camera.Size getPreviewSize()
    {
        return previewSize;
    }
    
    public int getPreviewFormat()
    {
        return previewFormat;
    }
    
    public String getPreviewFormatName()
    {
        return previewFormatName;
    }
    
    public void restartPreview()
    {
        if(null != camera)
        {
            // Cancels a pending autofocus before the parameters are re-applied. This does nothing
            // when no camera is open, and the result of startPreview is discarded.
            camera.cancelAutoFocus();
            configureParameters();
            startPreview();
        }
    }
    
    /**
     * listener interface, then preview gotten a new frame, will callback the
     * frame, no matter using or not.
     */
    public interface PreviewListener
    {
        /**
         * Called once per successful openCamera, after configuration.
         */
        public void onCameraOpened(Camera camera);
        
        /**
         * Called after each successful startPreview, including restarts.
         */
        public void onPreviewStarted(Camera camera);
        
        /**
         * Gets the raw frame bytes with the format code, format name and size recorded when
         * parameters were last configured.
         */
        public void onPreviewFrame(Camera camera, int format, String formatName, Camera.Size size, byte[] frameData);
        
        /**
         * Called from closeCamera before the camera is released.
         */
        public void onPreviewStopped(Camera camera);
    }
    
    /**
     * configuration interface
     */
    public interface CameraConfigurator
    {
        /**
         * Degrees passed straight to Camera.setDisplayOrientation.
         */
        public int getDisplayOrientation();
        
        /**
         * Receives the supported ranges; return a two-element [min, max] pair, or null to keep the
         * default.
         */
        public int[] findBestFpsRange(List<int[]> fpsRangeList);
        
        /**
         * Return null to keep the camera's current preview size.
         */
        public Point findBestPreviewSize(Camera.Parameters parameters);
        
        /**
         * Gets the chosen preview size, which may be null; returning null skips focus areas.
         */
        public Rect calculateFocusArea(Point previewSize);
    }
    
}
