package com.ralsarex.mobile72.hj.utils;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files over HTTP, reporting to the handler: 0 started, 2 progress (downLoadFileSize of
 * fileSize bytes), 3 done, 4 failed (the server refused the file), 100 network error.
 */
public class FileHelper {

	/** Set to stop a running download; its partial file is then deleted. */
	public volatile boolean mIsStop;

	public int fileSize;

	public int downLoadFileSize;

	private final Handler mHandler;

	public FileHelper(Handler handler) {
		mHandler = handler;
	}

	public boolean fileExists(String dir, String name) {
		return new File(dir, name).exists();
	}

	/**
	 * Downloads url into dir/name on the calling thread.
	 */
	public void down_file(String url, String dir, String name) {
		File file = new File(dir, name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				mHandler.sendEmptyMessage(4);
				return;
			}
			fileSize = conn.getContentLength();
			downLoadFileSize = 0;
			mIsStop = false;
			mHandler.sendEmptyMessage(0);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while (!mIsStop && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					downLoadFileSize += n;
					mHandler.sendEmptyMessage(2);
				}
			} finally {
				out.close();
				in.close();
			}
			if (mIsStop) {
				file.delete();
			} else {
				mHandler.sendEmptyMessage(3);
			}
		} catch (IOException e) {
			file.delete();
			mHandler.sendEmptyMessage(100);
		}
	}
}
