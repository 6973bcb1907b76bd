/*
 * Draws a shareable walking summary: a background asset with the step count and distance, their
 * goals, a completion badge when the step goal is met, and a centred date. It can then flatten the
 * image onto white and write it as a JPEG. The badge and text use fixed pixel positions that are
 * not scaled to the background's size. Asset loading catches its errors and returns null.
 */
package com.ralsadex.mhs.phone.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareImage {

    /**
     * Pixel x positions of the two number columns: step values go on the left and distances on the
     * right.
     */
    private static int leftColumnX = 90;
    private static int rightColumnX = 345;

    /**
     * Pixel y positions of the two rows: current values on the top row and goals on the bottom
     * row.
     */
    private static int topRowY = 110;
    private static int bottomRowY = 240;

    public static Bitmap buildShareImage(Context context, long step, long stepGoal, double km, double kmGoal, String date) {

        Bitmap background = loadAsset(context, "share_walk.png");

        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);

        // The badge is drawn once steps reach or pass the goal, for example 10000 of 10000.
        if (step >= stepGoal) {
            Bitmap completeBadge = loadAsset(context, "share_comp.png");
            canvas.drawBitmap(completeBadge, 500, 15, null);
        }

        Paint numPaint = new Paint();
        numPaint.setColor(Color.parseColor("#ff7d0d"));
        numPaint.setStyle(Paint.Style.FILL);
        numPaint.setAntiAlias(true);
        numPaint.setTextSize(64);

        String num = step + "";
        Rect tempR = new Rect();
        numPaint.getTextBounds(num, 0, num.length(), tempR);
        // Height is measured from the step digits only and reused for all four numbers; since
        // drawText places the baseline, adding it puts each number's top near its row y. Distances
        // use %.2f, so 3.456 is drawn as 3.46, with the default locale's decimal sign.
        int numH = tempR.height();

        // step
        canvas.drawText(step + "", leftColumnX, topRowY + numH, numPaint);

        // km
        canvas.drawText(String.format("%.2f",km), rightColumnX, topRowY + numH, numPaint);

        // step goal
        canvas.drawText(stepGoal + "", leftColumnX, bottomRowY + numH, numPaint);

        // km goal
        canvas.drawText(String.format("%.2f",kmGoal), rightColumnX, bottomRowY + numH, numPaint);


        // date
        Paint datePaint = new Paint();
        datePaint.setColor(Color.parseColor("#c7c7c7"));
        datePaint.setStyle(Paint.Style.FILL);
        datePaint.setAntiAlias(true);
        datePaint.setTextSize(30);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = date;
        // A null or empty date is replaced by today's date as yyyy-MM-dd.
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = sdf.format(new Date());
        }
        datePaint.getTextBounds(dateStr, 0, dateStr.length(), tempR);
        // Centres the date horizontally: on a 720-pixel canvas with 200-pixel-wide text, drawing
        // starts at x 260, and the baseline sits at y 45.
        int drawStartX = (canvas.getWidth() - tempR.width()) / 2;
        canvas.drawText(dateStr + "", drawStartX, 45, datePaint);

        return result;
    }

    /**
     * Returns null on any open or decode failure, after printing the stack trace.
     */
    private static Bitmap loadAsset(Context context, String file) {
        AssetManager am = context.getResources().getAssets();

        Bitmap result = null;

        try {
            InputStream is = am.open(file);
            result = BitmapFactory.decodeStream(is);

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * JPEG has no alpha channel, so the image is first drawn over white and transparent areas
     * become white in the saved file.
     */
    public static void saveAsJpeg(Bitmap image, File file) {

        OutputStream os = null;

        try {
            os = new FileOutputStream(file);
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(image, 0, 0, null);

            // Compresses at quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream again in finally so it is released even if creating the bitmap or
            // compressing throws; a close error is only printed.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
