/*
 * Downloads one URL into a file under an output directory on a background thread, showing status
 * text, a progress bar and a percent label, then hands a finished download to ZipExtractorTask for
 * extraction into that same directory. download opens the connection, skips the copy when a file
 * of equal length is already there, and copies the body through a FileOutputStream subclass whose
 * writes publish the running byte total. Short or failed downloads clear the "res_version"
 * preference and return zero, which onPostExecute treats as failure.
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownLoaderTask extends AsyncTask<Void, Integer, Long> {
	// DownLoaderTask下载器
	private final String TAG = "DownLoaderTask";
	private URL mUrl;
	private File mFile;
	/**
	 * Running total of bytes written, increased and published by ProgressReportingOutputStream on
	 * each write.
	 */
	private int mProgress = 0;
	private ProgressBar progressBar;
	private Context mContext;
	private ProgressReportingOutputStream mOutputStream;

	private String outPath = "";
	private String fileName = "";
	/**
	 * Content length taken from the two-value progress call; it stays 0 when the length is
	 * unknown, which pins the percent at 0.
	 */
	private int maxLength = 0;

	private TextView textView;
	private TextView tvPercent;

	public DownLoaderTask(Context context, String url, String outPath,
						  TextView textView, TextView tvPercent, ProgressBar progressBar) {
		mContext = context;
		this.textView = textView;
		this.tvPercent = tvPercent;
		this.progressBar = progressBar;

		try {
			mUrl = new URL(url);
			// The local name is the last segment of the URL's file part, so a path /files/res.zip
			// is saved as res.zip inside outPath.
			String fileName = new File(mUrl.getFile()).getName();
			mFile = new File(outPath, fileName);
			this.outPath = outPath;
			this.fileName = fileName;

			Log.d(TAG, "out=" + outPath + ", name=" + fileName
					+ ",mUrl.getFile()=" + mUrl.getFile());
		} catch (MalformedURLException e) {
			Helper.reportCaughtException(mContext, e);
		}
	}

	@Override
	protected void onPreExecute() {
		// 在执行UI操作前执行
		textView.setText("正在下载资源文件...");
		progressBar.setProgress(0);
	}

	@Override
	protected Long doInBackground(Void... params) {
		return download();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 更新进度
		if (values.length > 1) {
			int contentLength = values[1];
			if (contentLength == -1) {
				tvPercent.setText("0%");
			} else {
				progressBar.setMax(contentLength);
				this.maxLength = contentLength;
			}
		} else {
			progressBar.setProgress(values[0].intValue());
			double dMax = maxLength;
			double dValue = values[0].intValue();
			// Example: maxLength 2048 and 512 bytes written give 0.25, shown as "25%"; the zero
			// guard avoids dividing by an unknown length.
			double dPercent = dMax > 0 ? dValue / dMax : 0;
			int per = (int) (100 * dPercent);
			tvPercent.setText(per + "%");
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		String result_filepath = outPath + File.separator + fileName;
		// A zero result also comes from download's already-present case, so that case too sends
		// the broadcast and deletes the file at this path.
		if (result > 0) {
			textView.setText("下载资源文件完成");
			Log.e("下载的资源文件在本地的路径", result_filepath);
			Log.e("下载的资源文件在本地的路径outpath", outPath);

			ZipExtractorTask extractorTask = new ZipExtractorTask(result_filepath,
					outPath + "/", mContext, true, textView, tvPercent,
					progressBar);
			extractorTask.execute();
		} else {
			Intent intent = new Intent();
			intent.setAction("update_res");
			mContext.sendBroadcast(intent);
			MyFile.deleteFileFromSDCard(result_filepath);
		}
	}

	private long download() {
		URLConnection connection = null;
		int bytesCopied = 0;

		try {
			connection = mUrl.openConnection();
			// getContentLength gives -1 when the server sends no length, which never equals an
			// existing file's size and turns off the completeness check below.
			int length = connection.getContentLength();
			// 当文件不在时下载或大小不一样时下载
			if (mFile.exists() && length == mFile.length()) {
				Log.d(TAG, "file " + mFile.getName() + " already exits!!");
				return 0;
			}

			mOutputStream = new ProgressReportingOutputStream(mFile);
			// The length is published before any bytes so the bar's maximum is set before progress
			// arrives.
			publishProgress(0, length);
			bytesCopied = copy(connection.getInputStream(), mOutputStream);
			if (bytesCopied != length && length != -1) {
				Log.e(TAG, "Download incomplete bytesCopied=" + bytesCopied
						+ ", length" + length);
				// 下载不完整：不解压，重置res_version以便下次重新下载
				bytesCopied = 0;
				SPUtils.putValue(mContext, "res_version", "");
			}
			mOutputStream.close();
		} catch (IOException e) {
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
				} catch (IOException ignored) {
				}
			}
			SPUtils.putValue(mContext, "res_version", "");
			Helper.reportCaughtException(mContext, e);
		}

		// Holds the bytes copied, or 0 after a skip, a short copy or a failure.
		return bytesCopied;
	}

	private int copy(InputStream input, OutputStream output) {
		byte[] buffer = new byte[1024];
		BufferedInputStream in = new BufferedInputStream(input, 1024);
		BufferedOutputStream out = new BufferedOutputStream(output, 1024);
		int count = 0;
		int n = 0;

		try {
			while ((n = in.read(buffer, 0, 1024)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();

		} catch (IOException e) {
			// A failed read or write reports zero so the caller treats the whole download as
			// failed.
			count = 0;
			SPUtils.putValue(mContext, "res_version", "");
			Helper.reportCaughtException(mContext, e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				SPUtils.putValue(mContext, "res_version", "");
				Helper.reportCaughtException(mContext, e);
			}
			try {
				in.close();
			} catch (IOException e) {
				SPUtils.putValue(mContext, "res_version", "");
				Helper.reportCaughtException(mContext, e);
			}
		}

		return count;
	}

	private final class ProgressReportingOutputStream extends FileOutputStream {

		public ProgressReportingOutputStream(File file)
				throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			// BufferedOutputStream writes through this three-argument method, so every chunk it
			// passes on triggers a progress update.
			super.write(buffer, byteOffset, byteCount);

			mProgress += byteCount;
			publishProgress(mProgress);
		}
	}
}
