package com.ralsarex.mobile72.hj.im.provider;

import android.net.Uri;

/**
 * The contract of WsProvider, the app's own store of messaging data.
 */
public class Ws {

	public static final String AUTHORITY = "com.ralsarex.mobile72.hj.ws";

	/** Contacts, one row per contact of an account (account_name). */
	public static class ContactTable {

		public static final String TABLE_NAME = "contact";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

		public static final String ACCOUNT_NAME = "account_name";

		public static final String NAME = "name";

		public static final String AVATAR_URL = "avatar_url";

		/** 1 a friend, 2 a class. */
		public static final String CONTACT_TYPE = "contact_type";

		public static final String GROUP_NAME = "group_name";
	}
}
