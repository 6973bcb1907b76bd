/*
 * Base for a background frame decoder. requestDecode packs a preview frame into DecoderData and
 * posts it to a handler on a dedicated looper thread, where the subclass's decodeData runs. The
 * text is then posted back to a handler on the thread that constructed the decoder and delivered
 * to the DecodeListeners. The busy flag drops frames that arrive while one is still pending. start
 * must come before frames are fed, and stop tears the thread down and clears the listeners.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.decoder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class QRDecoder
{
    protected static final int MSG_DECODE = 1001;
    protected static final int MSG_QUIT = 1002;
    protected static final int MSG_RESULT = 1001;
    // members
    protected Context context = null;
    protected Handler resultHandler = null;
    protected Thread decodeThread = null;
    /**
     * volatile because DecodeThread assigns it on its own thread while requestDecode and stop read
     * it elsewhere; it stays null until that looper is ready.
     */
    protected volatile Handler decodeHandler = null;
    /**
     * True while a frame is queued or decoding; set by requestDecode and cleared by DecodeHandler
     * or stop.
     */
    protected Boolean busy = false;
    protected ViewfinderProvider cropProvider = null;
    protected List<DecodeListener> listeners = new ArrayList<QRDecoder.DecodeListener>();
    
    public QRDecoder(Context context)
    {
        this.context = context;
        // A Handler built without a looper binds to the current thread's Looper, so the
        // constructing thread needs one and receives all results.
        this.resultHandler = new ResultHandler(this);
    }
    
    /**
     * Runs on the decode thread. It returns the decoded text or null, and null is delivered to
     * listeners too.
     */
    protected abstract String decodeData(DecoderData data);
    
    public boolean start(ViewfinderProvider cropProvider)
    {
        this.cropProvider = cropProvider;
        // The thread is created only once per start/stop cycle; repeated calls just replace the
        // crop provider. The result is true in every case.
        if(decodeThread == null)
        {
            decodeThread = new DecodeThread(this);
            decodeThread.start();
        }
        return true;
    }
    
    public synchronized void requestDecode(int format, String formatName, Camera.Size previewSize, byte[] frameData)
    {
        // only decode a single frame one time
        synchronized(busy)
        {
            // The frame is dropped when nobody listens, another frame is pending, or the decode
            // looper is not ready yet.
            if(listeners.size() < 1 || busy || decodeHandler == null)
            {
                return;
            }
            busy = true;
        }
        DecoderData data = new DecoderData();
        data.format = format;
        data.formatName = formatName;
        // The frame buffer is stored by reference, not copied.
        data.data = frameData;
        data.width = previewSize.width;
        data.height = previewSize.height;
        
        // send to decode queue
        Message message = new Message();
        message.what = MSG_DECODE;
        message.obj = data;
        this.decodeHandler.sendMessage(message);
    }
    
    public void stop()
    {
        // A freshly started thread may not have created its handler yet; yielding until it has, or
        // has died, keeps the quit message from being skipped.
        while(null != decodeThread && null == decodeHandler && decodeThread.isAlive())
        {
            Thread.yield();
        }
        if(null != decodeHandler)
        {
            // Pending decodes are discarded so the quit message is the next one handled.
            decodeHandler.removeMessages(MSG_DECODE);
            decodeHandler.sendEmptyMessage(MSG_QUIT);
        }
        if(null != decodeThread)
        {
            try
            {
                // Waits for the looper to finish, so no decode is running when the fields below
                // are reset and a later start can create a fresh thread.
                decodeThread.join();
            }
            catch(Exception e)
            {
            }
        }
        decodeHandler = null;
        decodeThread = null;
        resultHandler.removeMessages(MSG_RESULT);
        // Listeners are cleared here, so they must be re-added after the next start.
        listeners.clear();
        synchronized(busy)
        {
            busy = false;
        }
    }
    
    public void addListener(DecodeListener listener)
    {
        // Null and duplicate listeners are ignored.
        if(null != listener && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }
    
    public void removeListener(DecodeListener listener)
    {
        if(listener == null)
        {
            return;
        }
        try
        {
            listeners.remove(listener);
        }
        catch(Exception ex)
        {}
    }
    
    public interface ViewfinderProvider
    {
        public String getLabel();
        
        /**
         * Receives the frame's width and height in pixels and returns the crop rectangle in those
         * pixels, or null for the whole frame.
         */
        public Rect calculateCropRect(Point screenResolution);
    }
    
    /**
     * result listener
     */
    public interface DecodeListener
    {
        /** called while any decoder get a valid result */
        public void onResult(String result);
    }
    
    /**
     * One preview frame with its format and size; the parcel order used in writeToParcel must
     * match DecoderDataCreator.readData.
     */
    public static class DecoderData
    implements Parcelable
    {
        public int format;
        public String formatName;
        public byte[] data;
        public int width;
        public int height;
        
        public static final Parcelable.Creator<DecoderData> CREATOR = new DecoderDataCreator();
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel parcel, int flags)
        {
            parcel.writeInt(format);
            parcel.writeString(formatName);
            parcel.writeByteArray(data);
            parcel.writeInt(width);
            parcel.writeInt(height);
        }
    }
}
