/*
 * Decodes barcodes in camera preview frames with ZXing. start configures a MultiFormatReader
 * restricted to a fixed set of 1D formats plus QR Code and Data Matrix. decodeData, running on the
 * decode thread, crops each frame's luminance plane to the viewfinder rectangle, binarizes it, and
 * returns the text or null. The format tables are built once in static blocks. start must run
 * before decoding, because the reader and crop provider are set there.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.decoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

public class ZXingDecoder
extends QRDecoder
{
    /**
     * Consumer product codes (UPC-A, UPC-E, EAN-13, EAN-8) and RSS-14.
     */
    protected static final Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(5);
    static{ // set formats
        ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
        ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
        ONE_D_FORMATS.add(BarcodeFormat.EAN_13);
        ONE_D_FORMATS.add(BarcodeFormat.EAN_8);
        ONE_D_FORMATS.add(BarcodeFormat.RSS_14);
    }
    protected static final Vector<BarcodeFormat> PRODUCT_AND_ONE_D_FORMATS;
    static{
        // Capacity covers the five product formats plus the four industrial 1D formats added
        // below.
        PRODUCT_AND_ONE_D_FORMATS = new Vector<BarcodeFormat>(ONE_D_FORMATS.size() + 4);
        PRODUCT_AND_ONE_D_FORMATS.addAll(ONE_D_FORMATS);
        PRODUCT_AND_ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        PRODUCT_AND_ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        PRODUCT_AND_ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        PRODUCT_AND_ONE_D_FORMATS.add(BarcodeFormat.ITF);
    }
    protected static final Vector<BarcodeFormat> QR_FORMATS = new Vector<BarcodeFormat>(1);
    static{
        QR_FORMATS.add(BarcodeFormat.QR_CODE);
    }
    protected static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(1);
    static{
        DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
    }
    private MultiFormatReader reader = null;
    
    
    public ZXingDecoder(Context context)
    {
        super(context);
    }
    
    @Override
    public boolean start(ViewfinderProvider cropProvider)
    {
        boolean ok = super.start(cropProvider);
        if(ok)
        {
            // The only hint is the allowed-format list, eleven formats in total, which keeps the
            // reader from trying anything else.
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
            Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(PRODUCT_AND_ONE_D_FORMATS);
            decodeFormats.addAll(QR_FORMATS);
            decodeFormats.addAll(DATA_MATRIX_FORMATS);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            
            // A new reader is built on each start, replacing any earlier one.
            reader = new MultiFormatReader();
            reader.setHints(hints);
        }
        return ok;
    }
    
    @Override
    protected String decodeData(DecoderData decoderData)
    {
        if(decoderData == null)
        {
            return null;
        }
        String decodeResult = null;
        /// decode (ZXing)
        /// build LuminanceSource
        try
        {
            PlanarYuvLuminanceSource source = createSource(decoderData.format, decoderData.formatName, decoderData.data, decoderData.width, decoderData.height);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(source));
            Result result = null;
            try
            {
                // decodeWithState keeps the hints set in start, whereas the plain decode call
                // would clear them.
                result = reader.decodeWithState(binary);
            }
            catch(ReaderException re)
            {
                // any errors count as "no decode"
            }
            finally
            {
                // Resetting after every attempt keeps state from one frame from affecting the
                // next.
                reader.reset();
            }
            if(result != null)
            {
                decodeResult = result.getText();
            }
        }
        catch(Exception re)
        {
            // Any other failure, such as a crop that does not fit the frame or an unsupported
            // format, is treated as no result.
            decodeResult = null;
        }
        return decodeResult;
    }
    
    /**
     * Builds a luminance source from the frame, cropped to the viewfinder
     * rectangle (or the whole frame if there is none).
     */
    public PlanarYuvLuminanceSource createSource(int format,
            String formatName,
            byte[] frameData,
            int imageWidth,
            int imageHeight)
    {
        // 扫描框位置
        Rect rect = cropProvider.calculateCropRect(new Point(imageWidth, imageHeight));
        // A null rectangle means the whole frame is scanned.
        if(rect == null)
        {
            rect = new Rect(0, 0, imageWidth, imageHeight);
        }
        
        PlanarYuvLuminanceSource source = null;
        // NV21 and NV16 both start with a full-resolution Y plane, as does planar "yuv420p", so
        // the source can read luminance straight from the first bytes. For a 640x480 frame with
        // crop (160, 120, 480, 360) the source is 320x240, starting at byte 120 * 640 + 160 =
        // 76960.
        switch(format)
        {
            case ImageFormat.NV16:
            case ImageFormat.NV21:
                source = new PlanarYuvLuminanceSource(frameData,
                        imageWidth,
                        imageHeight,
                        rect.left,
                        rect.top,
                        rect.width(),
                        rect.height());
            break;
            
            default:
                if("yuv420p".equals(formatName))
                {
                    source = new PlanarYuvLuminanceSource(frameData,
                            imageWidth,
                            imageHeight,
                            rect.left,
                            rect.top,
                            rect.width(),
                            rect.height());
                }
                else
                {
                    // Other formats throw here, and decodeData turns that into a null result.
                    throw new IllegalArgumentException("Unsupported picture format: " + format + "/" + formatName);
                }
            break;
        }
        
        return source;
    }
    
}
