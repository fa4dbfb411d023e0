/*
 * Offers camera, gallery and cancel options, and a tap on any of them dismisses the dialog; camera
 * and gallery then start an activity on mActivity. The host's activity results must be passed to
 * setActivityResult. That method finds the file path, decodes it, and, when cutting is on,
 * centre-crops and rescales it into a new JPEG. It then passes the path and bitmap to the
 * OnResultBitmap listener. Every file path the dialog names under the hroa folder on external
 * storage is recorded, so deletePicture can remove them. setmActivity and setOnResultListener must
 * be called before the buttons are used.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Takes a photo or picks one (or a video) from the gallery, optionally crops it,
// and hands back its file path and bitmap. The host activity forwards its results here.
public class DialogPicture extends Dialog implements View.OnClickListener {

    /**
     * Request codes for the two activities; setActivityResult ignores any other code, so a host
     * can forward all of its results here.
     */
    private static final int TAKE_PHOTO = 101, PICK = 102;
    Context context;
    Activity mActivity;
    TextView tvCamera, tvAlbum, tvCancel;
    private boolean isCutting, canChooseVideo;
    private int cropWidth, cropHeight;
    /**
     * Passed to the camera as EXTRA_OUTPUT and read back when the TAKE_PHOTO result arrives; each
     * camera tap replaces it, so only the latest photo can be resolved.
     */
    private String photoPath;
    /**
     * Holds every path returned by newPath, including the path of a photo whose capture was
     * cancelled; deletePicture empties it.
     */
    private List<String> createdFiles = new ArrayList<>();
    private OnResultBitmap listener;

    public DialogPicture(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture);
        tvCamera = (TextView) findViewById(R.id.tv_dialog_picture_camera);
        tvAlbum = (TextView) findViewById(R.id.tv_dialog_picture_album);
        tvCancel = (TextView) findViewById(R.id.tv_dialog_picture_cancel);
        tvCamera.setText(Helper.getLanguageValue(context.getString(R.string.camera)));
        tvCancel.setText(Helper.getLanguageValue(context.getString(R.string.cancel)));
        tvCamera.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // A tap on the outer layout or on cancel matches neither branch in onClick, so it only
        // dismisses the dialog.
        findViewById(R.id.ly_dialog_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == tvCamera) {
            photoPath = newPath(".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            mActivity.startActivityForResult(intent, TAKE_PHOTO);
        } else if (v == tvAlbum) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // When video is allowed, the type is left broad and EXTRA_MIME_TYPES narrows the
            // choice to videos and images.
            intent.setType(canChooseVideo ? "*/*" : "image/*");
            if (canChooseVideo) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
            }
            mActivity.startActivityForResult(intent, PICK);
        }
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && (requestCode == TAKE_PHOTO || requestCode == PICK)) {
            // A camera result carries nothing the code needs, because the photo was written to
            // photoPath; a gallery result is resolved from its Uri.
            String path = requestCode == TAKE_PHOTO ? photoPath : getPath(data.getData());
            if (path == null) {
                return;
            }
            // decodeFile returns null for a video or an unreadable file; cropping is then skipped
            // and the listener gets the path with a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (isCutting && bitmap != null) {
                // Cuts the middle of the picture to the crop size's shape, then scales it to that size.
                int w = Math.min(bitmap.getWidth(), bitmap.getHeight() * cropWidth / cropHeight);
                // Example: a 4000x3000 photo with a 300x200 crop gives w = min(4000, 3000*300/200
                // = 4500) = 4000 and h = 4000*200/300 = 2666. The cut starts at (0, 167) and is
                // then scaled to 300x200. Both crop sizes are divisors here, so they must be
                // nonzero.
                int h = w * cropHeight / cropWidth;
                bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2,
                        (bitmap.getHeight() - h) / 2, w, h), cropWidth, cropHeight, true);
                // The crop goes to a new file, which newPath also records for deletion, so the
                // source file stays unchanged and the listener receives the crop's path.
                path = newPath("_crop.jpg");
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    // If writing the crop fails, the error is reported and the listener is not
                    // called.
                    Helper.reportCaughtException(context, e);
                    return;
                }
            }
            listener.OnReturnBitmap(path, bitmap);
        }
    }

    private String getPath(Uri uri) {
        // A file Uri holds the path itself; other Uris are queried for their DATA column. The
        // method returns null when there is no cursor or no row, and setActivityResult then
        // returns without calling the listener.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private String newPath(String suffix) {
        // The folder is created if needed. The file name comes from the current time in
        // milliseconds, so two calls in the same millisecond would give the same path.
        File dir = new File(Environment.getExternalStorageDirectory() + "/hroa");
        dir.mkdirs();
        String path = new File(dir, System.currentTimeMillis() + suffix).getPath();
        createdFiles.add(path);
        return path;
    }

    // Deletes the photos and crops this dialog wrote.
    public void deletePicture() {
        for (String path : createdFiles) {
            new File(path).delete();
        }
        createdFiles.clear();
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setIsCutting(boolean isCutting) {
        this.isCutting = isCutting;
    }

    public void setCanChooseVideo(boolean canChooseVideo) {
        this.canChooseVideo = canChooseVideo;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setOnResultListener(OnResultBitmap listener) {
        this.listener = listener;
    }

    /**
     * The bitmap may be null when the picked file could not be decoded, for example a video.
     */
    public interface OnResultBitmap {
        void OnReturnBitmap(String path, Bitmap bitmap);
    }
}
