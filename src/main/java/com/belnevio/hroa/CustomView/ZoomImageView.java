/*
 * Uses one Matrix as the picture's only transform. fitCenter resets it to fit and centre the
 * picture whenever a bitmap is set or the size changes, and the two gesture detectors then scale
 * it around the pinch focus and shift it by the scroll distances. A confirmed single tap clicks
 * the parent view. A long press shows a one-item dialog whose item writes the drawable's bitmap as
 * a JPEG into the public Pictures folder, but only after initDialogSaveImg has supplied an
 * Activity and a file name.
 */
package com.belnevio.hroa.CustomView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.belnevio.hroa.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Full-screen picture: pinch to zoom, drag to move, tap to close, long press to save it.
public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Fit scale from fitCenter; pinch zoom stays between it and four times it.
     */
    private float baseScale = 1f;
    private Activity activity;
    private String imgName;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                matrix.getValues(values);
                // Both axes are always scaled by the same factor here, so MSCALE_X is the current
                // zoom.
                float scale = values[Matrix.MSCALE_X];
                // Example: baseScale 0.5, current 1.8 and factor 1.2 give 2.16, which is clamped
                // to 2.0, so the post-scale is 2.0 / 1.8 ≈ 1.11.
                float target = Math.max(baseScale, Math.min(baseScale * 4, scale * detector.getScaleFactor()));
                // Scaling by the ratio around the focus point keeps the pixel under the fingers in
                // place.
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are old position minus new, so negating them moves the
                // picture with the finger; the translation has no bounds.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }

            // Passes the tap to the parent, so the parent's click listener handles it.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ((View) getParent()).performClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Until initDialogSaveImg is called, activity is null and a long press does
                // nothing.
                if (activity != null) {
                    new AlertDialog.Builder(activity).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveImage();
                        }
                    }).show();
                }
            }
        });
    }

    // Enables saving the picture under name by a long press.
    public void initDialogSaveImg(Activity activity, String name) {
        this.activity = activity;
        this.imgName = name;
    }

    private void saveImage() {
        // The cast requires the current drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder if needed; if it cannot be created, opening the stream throws and the
        // failure toast is shown.
        dir.mkdirs();
        File file = new File(dir, imgName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; the file uses the name from
            // initDialogSaveImg as given, and an existing file with that name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Helper.showToast(activity, "图片已保存到" + file.getAbsolutePath());
        } catch (IOException e) {
            Helper.showToast(activity, "图片保存失败");
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        // Before layout the width is 0, so the fit waits for onSizeChanged; without a drawable
        // there is nothing to fit.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();
        // The smaller ratio makes the whole picture fit: a 1000×500 image in a 500×800 view gives
        // min(0.5, 1.6) = 0.5, drawn at 500×250 and moved down by (800 - 250) / 2 = 275.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event, so one gesture can pinch and drag; returning true keeps
        // the rest of the gesture coming here.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
