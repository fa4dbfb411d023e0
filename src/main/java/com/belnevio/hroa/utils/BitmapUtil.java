/*
 * Shapes bitmaps for avatar display.
 */
package com.belnevio.hroa.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

// Bitmap shapes for avatars.
public class BitmapUtil {

    // Crops the centre square of a bitmap into a circle.
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Example: a 200x100 bitmap gives size 100, left 50 and top 0, so the middle 100x100
        // square is used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle is drawn first. SRC_IN then keeps the photo's pixels only where the circle is
        // opaque, leaving the corners transparent, which is why ARGB_8888 is used.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
