/*
 * Static helpers used across the screens, mostly thin wrappers over Android services and
 * resources. Sizes come from the display metrics, and images are scaled through
 * ImageHelper.getCompressedBitmap. Name avatars go from CharacterParser's spelling to an
 * upper-case letter and then through getResId to one of the 26 letter icons. Opening an attachment
 * chains MyFile's HROA folder, a DownLoaderTask2 download and a chooser intent. The four
 * StatService methods are called in resume/pause pairs.
 */
package com.belnevio.hroa.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_phone.ZoomImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

// Shared helpers for screens: sizes, keyboard, dialogs, images, letters, statistics.
public class Utils {
    /**
     * Ordered A to Z so that getResId can index it with letter - 'A'.
     */
    private static final int[] LETTER_ICONS = {R.mipmap.a_icon, R.mipmap.b_icon, R.mipmap.c_icon, R.mipmap.d_icon,
            R.mipmap.e_icon, R.mipmap.f_icon, R.mipmap.g_icon, R.mipmap.h_icon, R.mipmap.i_icon, R.mipmap.j_icon,
            R.mipmap.k_icon, R.mipmap.l_icon, R.mipmap.m_icon, R.mipmap.n_icon, R.mipmap.o_icon, R.mipmap.p_icon,
            R.mipmap.q_icon, R.mipmap.r_icon, R.mipmap.s_icon, R.mipmap.t_icon, R.mipmap.u_icon, R.mipmap.v_icon,
            R.mipmap.w_icon, R.mipmap.x_icon, R.mipmap.y_icon, R.mipmap.z_icon};

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // plus 0.5 gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowsWidth(Context context, double ratio) {
        // ratio is a fraction of the screen: 0.8 of 720 px gives 576.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
    }

    public static int getWindowsHight(Context context, double ratio) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels * ratio);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name. An id of 0 means it is not defined, and
        // the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static ProgressDialog initProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("正在加载...");
        // Touching outside the dialog cannot dismiss it while loading.
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    public static void showInput(Context context, EditText editText) {
        // Focus comes first, since the input method shows the keyboard for the focused view.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInput(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // Sizes a list inside a scroll view to the full height of its rows.
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // The width inside the padding, computed once for all rows.
        int height = 0, width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row view each time rather than a recycled one, so no earlier row's size
            // carries over.
            View item = adapter.getView(i, null, listView);
            // rows as wide as the list shows them, so that their texts wrap as they will
            item.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: three rows of 40 px with a 1 px divider give 120 + 2 =
        // 122, and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static void sendRefreshBroadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }

    // Shows the image view's picture full screen in ZoomImageActivity.
    public static void EnlargeImg(Context context, ImageView imageView, String imgName) {
        Drawable drawable = imageView.getDrawable();
        boolean isHasBitmap = drawable instanceof BitmapDrawable;
        if (isHasBitmap) {
            // The bitmap travels through the App singleton, not the intent; the isHasBitmap extra
            // tells the zoom screen whether it was set.
            App.getInstance().setPubBit(((BitmapDrawable) drawable).getBitmap());
        }
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra("isHasBitmap", isHasBitmap);
        intent.putExtra("imgName", imgName);
        context.startActivity(intent);
    }

    // Letter avatar for an upper-case letter (its char code), the plain head picture otherwise.
    public static int getResId(int letter) {
        // 'C' is 67, so it picks index 2, the C icon. Lower-case letters, digits and other
        // characters get header_pic.
        return letter >= 'A' && letter <= 'Z' ? LETTER_ICONS[letter - 'A'] : R.mipmap.header_pic;
    }

    public static char getFirstLetter(CharacterParser parser, String name) {
        // Takes the first character of the converted spelling, upper-cased.
        return CharacterParser.converterToSpell(name).substring(0, 1).toUpperCase().charAt(0);
    }

    public static int getImgResFromName(String name) {
        // Empty names get the plain picture; otherwise the first spelled character, upper-cased,
        // goes to getResId.
        return TextUtils.isEmpty(name) ? R.mipmap.header_pic
                : getResId(CharacterParser.converterToSpell(name).toUpperCase().charAt(0));
    }

    // Image name from an icon path: ".../Attendance.png" gives "Attendance".
    public static String getImgName(String path) {
        // Drops everything up to the last slash and the last four characters, that is a dot and a
        // three-letter extension.
        return path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
    }

    public static boolean matchImg(String name) {
        JudgeMultiMediaType judge = new JudgeMultiMediaType();
        // Delegates to the extension lists in JudgeMultiMediaType.
        return judge.isImageFile(judge.getMediaFileType(name));
    }

    public static boolean isEmail(String text) {
        return text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static String to2Decimal(String number) {
        // Half-up rounding to two places in plain notation: "2.345" gives "2.35".
        return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // Draws five stars in layout; a score equal to max / 100 fills all five. An empty score draws none.
    public static void setStars(Context context, LinearLayout layout, String score, int size, int max) {
        // Old stars are removed first, so repeated calls do not stack.
        layout.removeAllViews();
        if (TextUtils.isEmpty(score)) return;
        // Score times 100 over a fifth of max: max 500 and score "4.6" give 460 / 100 = 4.6, which
        // rounds to 5 filled stars.
        int filled = Math.round(Float.parseFloat(score) * 100 / (max / 5f));
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            star.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            star.setImageResource(i < filled ? R.mipmap.fill_star : R.mipmap.empty_star);
            layout.addView(star);
        }
    }

    public static Drawable decodeFile(Context context, File file) {
        // The image is scaled to about 200 by 200 before it is wrapped.
        return new BitmapDrawable(context.getResources(), ImageHelper.getCompressedBitmap(file.getPath(), 200, 200));
    }

    // Writes a reduced JPEG copy of an image to dest and returns dest.
    public static String compressImage(String src, String dest, int quality) {
        // Parent folders are created so that the output stream can open.
        new File(dest).getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(dest);
            // Scaled to at most 1280 by 1280, then written as JPEG at the given quality (0–100).
            ImageHelper.getCompressedBitmap(src, 1280, 1280).compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // dest is returned whether or not the write succeeded.
        return dest;
    }

    public static void browseWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Downloads an attachment, then offers the apps that can open it.
    public static void openFileWithThirdParty(final Context context, final String name, String fId) {
        MyFile.createSDDir(MyFile.HROA);
        // The download is saved into HROA under name, where the finish callback opens it.
        DownLoaderTask2 task = new DownLoaderTask2(URLHelper.requestAttachmentUrl(fId), MyFile.HROA, name);
        task.setLoadFinishListener(new DownLoaderTask2.DownLoadFinish() {
            @Override
            public void downLoadFinish() {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(name.lastIndexOf(".") + 1).toLowerCase());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(MyFile.HROA, name)), type == null ? "*/*" : type);
                context.startActivity(Intent.createChooser(intent, "打开文件"));
            }
        });
        // Runs asynchronously, so the chooser appears only when the download calls back.
        task.execute();
    }

    public static void initBaiduTongJiOnResume(Context context) {
        // Paired with initBaiduTongJiOnPause in the same activity's lifecycle.
        StatService.onResume(context);
    }

    public static void initBaiduTongJiOnPause(Context context) {
        StatService.onPause(context);
    }

    public static void initBaiduTongJiFragmentOnResume(Context context, String pageName) {
        // Fragment pages are tracked by name, so the matching onPageEnd call gets the same
        // pageName.
        StatService.onPageStart(context, pageName);
    }

    public static void initBaiduTongJiFragmentOnPause(Context context, String pageName) {
        StatService.onPageEnd(context, pageName);
    }
}
