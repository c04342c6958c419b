package com.ralsarex.mobile72.hj;

import android.app.Application;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SchoolApp extends Application {

	/** The preference key under which sign-in keeps the signed-in account. */
	public static final String KEY_ACCOUNT_NAME = "account_name";

	private static SchoolApp sInstance;

	public static SchoolApp getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Encrypts a password before it is sent: the MD5 digest as 32 lower-case hex digits.
	 */
	public String encrypt(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/**
	 * The folder that downloaded apps are saved in; created when missing.
	 */
	public File getWorkspaceDownload() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The signed-in account, or "" when no one has signed in.
	 */
	public String getAccountName() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_ACCOUNT_NAME, "");
	}
}
