/*
 * Builds its screen in code as a title bar over a scrolling column. It then downloads the
 * attachment named by the pdfID extra into the app cache as <pdfID>.pdf, and renders each page as
 * a bitmap into that column. The field pd is set only in showProgressDialog, so the dialog must
 * exist before the download ends, or the dismiss in onPostExecute meets null. Rendering runs only
 * after a successful download, on the main thread, because the finish listener is called from
 * onPostExecute.
 */
package com.belnevio.hroa.public_class;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.utils.DownLoaderTask2;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.io.IOException;

// Downloads the attachment named by "pdfID" and shows its pages, drawn by PdfRenderer.
public class PDFActivity extends ProgressDialogActivity {

    private ProgressDialog pd;
    LinearLayout lyPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomTitleBar titleBar = new CustomTitleBar(this, null);
        titleBar.setTitleText("PDF");
        ScrollView scrollView = new ScrollView(this);
        lyPages = new LinearLayout(this);
        lyPages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lyPages);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(layout);

        // A missing extra gives null, which makes the file name "null.pdf" and builds the URL from
        // null.
        String pdfID = getIntent().getStringExtra("pdfID");
        // Downloading the same pdfID again overwrites the cached file, because the downloader
        // opens it with a fresh FileOutputStream.
        final String dir = getCacheDir().getPath() + "/";
        final String fileName = pdfID + ".pdf";
        DownLoaderTask2 task = new DownLoaderTask2(URLHelper.getAllNoticeListImgSec(pdfID), dir, fileName) {
            @Override
            protected void onPostExecute(Boolean success) {
                pd.dismiss(); // whether the download worked or not
                // The base onPostExecute is what calls the finish listener, and it does so only
                // when success is true.
                super.onPostExecute(success);
            }
        };
        task.setLoadFinishListener(new DownLoaderTask2.DownLoadFinish() {
            @Override
            public void downLoadFinish() {
                showPages(new File(dir, fileName));
            }
        });
        task.execute();
    }

    @Override
    protected void showProgressDialog() {
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void showPages(File file) {
        // Both start as null so the finally block can tell how far opening got.
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                try {
                    // Each page is scaled to the screen width while keeping its aspect ratio. For
                    // example, a 612x792 page on a 1080-pixel-wide screen gives 1080*792/612,
                    // which is 1397 after integer division, so the bitmap is 1080x1397.
                    bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // PDF content can leave areas unpainted, so the bitmap is filled white first,
                    // or those areas would show as transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next openPage, even if rendering throws.
                    page.close();
                }
                ImageView img = new ImageView(this);
                img.setImageBitmap(bitmap);
                lyPages.addView(img);
            }
        } catch (IOException | LinkageError e) { // LinkageError: a host without the native PDF renderer
            Helper.showToast(this, "文件打开失败");
        } finally {
            // Closing the renderer also closes the descriptor it was given. The descriptor is
            // closed directly only when the renderer was never created.
            if (renderer != null) {
                renderer.close();
            } else if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
