/*
 * Extracts a zip archive into a directory on a background thread, drives a progress bar, then
 * deletes the archive and broadcasts "update_res". doInBackground calls unzip(File, String). That
 * method first publishes the total uncompressed size as the bar's maximum. It then writes each
 * entry through ProgressReportingOutputStream, so every write adds to the shared running count
 * mProgress and publishes it. If extraction throws, the saved "res_version" preference is cleared
 * to an empty string, and onPostExecute still runs afterwards.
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
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Integer> {
	private final String TAG = "ZipExtractorTask";
	private final File mInput;
	private final File mOutput;
	/**
	 * Running total of bytes written across all entries and never reset per file, so the bar
	 * climbs from 0 to the total size once for the whole archive.
	 */
	private int mProgress = 0;

	private boolean mReplaceAll;

	private final Context mContext;

	// 显示解压状态、百分比和进度条
	private TextView textView, tvPercent;
	private ProgressBar progressBar;

	private String zipPath, outPath;
	private int maxLength = 0;

	public ZipExtractorTask(String in, String out, Context ctx,
			boolean replace, TextView textView, TextView tvPercent,
			ProgressBar progressBar) {

		this.zipPath = in;
		this.outPath = out;

		mInput = new File(in);
		mOutput = new File(out);
		// A failed mkdirs is only logged and construction continues.
		if (!mOutput.exists()) {
			if (!mOutput.mkdirs()) {
				Log.e(TAG,
						"Failed to make directories:"
								+ mOutput.getAbsolutePath());
			}
		}
		mContext = ctx;
		mReplaceAll = replace;

		this.textView = textView;
		this.tvPercent = tvPercent;
		this.progressBar = progressBar;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Any IOException, including a rejected entry name, clears "res_version" and yields a null
		// result; entries already written stay on disk.
		try {
			return unzip(mInput, outPath);
		} catch (IOException e) {
			// 解压失败重置res_version
			SPUtils.putValue(mContext, "res_version", "");
			Helper.reportCaughtException(mContext, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The result is not checked, so the archive is deleted and "update_res" is broadcast after
		// a failed extraction too.
		MyFile.deleteFileFromSDCard(zipPath);
		Intent intent = new Intent();
		intent.setAction("update_res");
		mContext.sendBroadcast(intent);
	}

	@Override
	protected void onPreExecute() {
		textView.setText("正在解压资源文件...");
		progressBar.setProgress(0);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Two values are the (progress, maximum) pair published once before extraction, e.g.
		// publishProgress(0, 52000) sets the maximum to 52000; a single value is the cumulative
		// byte count from ProgressReportingOutputStream.
		if (values.length > 1) {
			int max = values[1];
			progressBar.setMax(max);
		} else {
			int bytesWritten = values[0];
			progressBar.setProgress(bytesWritten);
		}
	}

	private int unzip() {
		int size = 0;

		File file = null;
		InputStream is = null;
		OutputStream os = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(mInput);
			long totalSize = getOriginalSize(zipFile.entries());
			publishProgress(0, (int) totalSize);

			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();

				if (!entry.isDirectory()) {
					if (hasParentReference(entry.getName())) {
						throw new ZipException("Invalid zip entry name: "
								+ entry.getName());
					}
					file = new File(mOutput, entry.getName());
					if (!file.getParentFile().exists()) {
						Log.e(TAG,
								"make="
										+ file.getParentFile()
												.getAbsolutePath());
						file.getParentFile().mkdirs();
					}
					if (file.exists()) {
						if (mContext != null && !mReplaceAll) {
						}
					}
					os = new ProgressReportingOutputStream(file);

					is = zipFile.getInputStream(entry);
					int readLen = copy(is, os);
					size += readLen;
					os.close();
				}
			}
		} catch (ZipException e) {
			Helper.reportCaughtException(mContext, e);
		} catch (IOException e) {
			Helper.reportCaughtException(mContext, e);
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				} else {
					// 解压失败重置res_version
					SPUtils.putValue(mContext, "res_version", "");
				}
			} catch (IOException e) {
				// 解压失败重置res_version
				SPUtils.putValue(mContext, "res_version", "");
				Helper.reportCaughtException(mContext, e);
			}
		}
		return size;
	}

	/**
	 * Splits on both '/' and '\\' and flags any segment that is exactly "..", so "img/../../x"
	 * returns true while "a..b/c" returns false; such entries are rejected before a File is built
	 * from the name.
	 */
	private static boolean hasParentReference(String name) {
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 得到原始大小
	 */
	private long getOriginalSize(Enumeration<? extends ZipEntry> entries) {
		long totalSize = 0;
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			// Entries whose size is unknown report -1 and are skipped, so the total can be smaller
			// than the bytes actually written.
			if (entry.getSize() >= 0) {
				totalSize += entry.getSize();
			}
		}
		return totalSize;
	}

	private int copy(InputStream input, OutputStream output) {
		byte[] buffer = new byte[1024];
		int count = 0;
		int n = 0;
		BufferedInputStream in = new BufferedInputStream(input, 1024);
		BufferedOutputStream out = new BufferedOutputStream(output, 1024);
		try {
			while ((n = in.read(buffer, 0, 1024)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		} catch (IOException e) {
			Helper.reportCaughtException(mContext, e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				// 解压失败重置res_version
				SPUtils.putValue(mContext, "res_version", "");
				Helper.reportCaughtException(mContext, e);
			}
			try {
				in.close();
			} catch (IOException e) {
				// 解压失败重置res_version
				SPUtils.putValue(mContext, "res_version", "");
				Helper.reportCaughtException(mContext, e);
			}
		}
		return count;
	}

	private final class ProgressReportingOutputStream extends
			FileOutputStream {

		public ProgressReportingOutputStream(File file)
				throws FileNotFoundException {
			super(file);
		}

		/**
		 * Each write to the file adds byteCount to mProgress and publishes the new total, which
		 * AsyncTask delivers to onProgressUpdate on the UI thread.
		 */
		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			super.write(buffer, byteOffset, byteCount);

			mProgress += byteCount;
			publishProgress(mProgress);
		}
	}

	// 解压不了则抛异常
	public int unzip(File source, String out) throws IOException {
		// 压缩包内的文件名按GBK编码读取
		org.apache.tools.zip.ZipFile zipFile = new org.apache.tools.zip.ZipFile(source,"GBK");
		// Counts the bytes read from every file entry and stops with an exception at the first bad
		// name or I/O failure instead of skipping that entry.
		int size = 0;
		// The bar's maximum is the total size of the entries, as the progress counts their bytes.
		publishProgress(0, (int) getOriginalSize(zipFile.getEntries()));
		// getOriginalSize used up the first enumeration, so a fresh one is needed for extraction.
		Enumeration<org.apache.tools.zip.ZipEntry> emu = zipFile.getEntries();
		InputStream in = null;
		BufferedOutputStream fos;
		File file;
		File parentFile;
		while (emu.hasMoreElements()) {
			org.apache.tools.zip.ZipEntry entry = emu
					.nextElement();
			if (hasParentReference(entry.getName())) {
				throw new IOException("Invalid zip entry name: "
						+ entry.getName());
			}
			// The entry name is appended directly to out, so out must end with a separator: "res/"
			// plus "img/a.png" gives "res/img/a.png".
			file = new File(out + entry.getName());
			if (entry.isDirectory()) {
				if (!file.exists()) {
					file.mkdirs();
				}
				continue;
			}
			parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.getParentFile().mkdirs();
				parentFile.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			in = zipFile.getInputStream(entry);
			// The buffer sits above the progress stream, so progress is published when buffered
			// bytes are passed down, not on every 1024-byte read.
			fos = new BufferedOutputStream( new ProgressReportingOutputStream(file));
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				fos.write(buf, 0, len);
				size += len;
			}

			fos.flush();
			fos.close();
		}
		return size;
	}
}
