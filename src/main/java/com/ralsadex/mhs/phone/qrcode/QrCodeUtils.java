package com.ralsadex.mhs.phone.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
	//图片的宽度和高度
    public static int qrWidth = 300;
    public static int qrHeight = 300;
    /**
     * Extra border on each side. Encoding uses 300x300 with the writer's own quiet zone, so this
     * border is not applied.
     */
    private static int qrMargin = 50;
    
    /**
     * Returns null for null or empty content and when encoding fails.
     */
    public static Bitmap createQrBitmap(String content) {
        try {
            // 判断内容是否为空
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 生成二维矩阵,编码时指定大小(含边距)
            BitMatrix matrix = new QRCodeWriter().encode(content
                    , BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);

            // 二维矩阵转为一维像素数组,也就是一直横着排了。
            int[] pixels = new int[qrWidth * qrHeight];

            // Copies the whole 300x300 matrix. Output pixel (0,0) reads matrix cell (0,0) and is
            // stored row by row at index y*300+x.
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }
            // 由像素数组生成位图
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

            return bitmap;
        } catch (WriterException e) {
            // 生成二维码信息、边距、大小有可能不适合
            e.printStackTrace();
            return null;
        }
    }
}
