/*
 * Exposes a rectangular crop of the luminance plane at the start of a YUV frame buffer to ZXing as
 * a LuminanceSource. Rows and the whole matrix are copied out of the backing array using dataWidth
 * as the row stride, offset by the crop's left and top. renderCroppedGreyscaleBitmap turns the
 * same crop into an opaque grey Android Bitmap. Given the constructor's bounds check, reads stay
 * within the first dataWidth*dataHeight bytes, so any chroma bytes after them are ignored.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.decoder;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class PlanarYuvLuminanceSource
extends LuminanceSource
{
    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;
    
    public PlanarYuvLuminanceSource(byte[] yuvData,
            int dataWidth,
            int dataHeight,
            int left,
            int top,
            int width,
            int height)
    {
        super(width, height);
        
        // The crop must end inside the frame: with dataWidth 640, left 400 and width 300 give 700
        // > 640 and throw.
        if(left + width > dataWidth || top + height > dataHeight)
        {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        
        // The array reference is kept as passed, so the frame bytes must not change while the
        // source is in use.
        this.data = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }
    
    @Override
    public byte[] getRow(int y, byte[] row)
    {
        // y counts rows of the crop, from 0 to height-1.
        if(y < 0 || y >= getHeight())
        {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A caller buffer at least width long is reused; only its first width bytes are written.
        if(row == null || row.length < width)
        {
            row = new byte[width];
        }
        // For dataWidth 640, top 50, left 100 and y 2: (2 + 50) * 640 + 100 = 33380.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(data, offset, row, 0, width);
        return row;
    }
    
    @Override
    public byte[] getMatrix()
    {
        int width = getWidth();
        int height = getHeight();
        
        // If the caller asks for the entire underlying image, save the copy and give them the
        // original data.
        if(width == dataWidth && height == dataHeight)
        {
            // This returns the backing array itself, not a copy, so callers must not modify it.
            return data;
        }
        
        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = top * dataWidth + left;
        
        // If the width matches the full width of the underlying data, perform a single copy.
        if(width == dataWidth)
        {
            System.arraycopy(data, inputOffset, matrix, 0, area);
            return matrix;
        }
        
        // Otherwise copy one cropped row at a time.
        byte[] yuv = data;
        // Each output row takes width bytes, then the input offset jumps a full frame row to skip
        // the columns outside the crop.
        for(int y = 0; y < height; y++)
        {
            int outputOffset = y * width;
            System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }
    
    @Override
    public boolean isCropSupported()
    {
        return true;
    }
    
    public int getDataWidth()
    {
        return dataWidth;
    }
    
    public int getDataHeight()
    {
        return dataHeight;
    }
    
    public Bitmap renderCroppedGreyscaleBitmap()
    {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        byte[] yuv = data;
        int inputOffset = top * dataWidth + left;
        for(int y = 0; y < height; y++)
        {
            int outputOffset = y * width;
            for(int x = 0; x < width; x++)
            {
                int grey = yuv[inputOffset + x] & 0xff;
                // Multiplying by 0x010101 copies the grey byte into red, green and blue, and the
                // high byte makes it opaque: grey 0x80 becomes 0xFF808080.
                pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
            }
            inputOffset += dataWidth;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    
}
