package com.ralsarex.mobile72.hj.im.bean;

import android.database.Cursor;

import com.ralsarex.mobile72.hj.im.provider.Ws.ContactTable;

import java.io.Serializable;

/**
 * A contact of the signed-in account: a friend (type 1) or a class (type 2).
 */
public class Contact implements Serializable {

	private String name;

	private String avatarUrl;

	private int contactType;

	private String groupName;

	/**
	 * Reads the contact at the cursor's current row.
	 */
	public static Contact fromCursor(Cursor cursor) {
		Contact c = new Contact();
		c.name = cursor.getString(cursor.getColumnIndexOrThrow(ContactTable.NAME));
		c.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow(ContactTable.AVATAR_URL));
		c.contactType = cursor.getInt(cursor.getColumnIndexOrThrow(ContactTable.CONTACT_TYPE));
		c.groupName = cursor.getString(cursor.getColumnIndexOrThrow(ContactTable.GROUP_NAME));
		return c;
	}

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getContactType() {
		return contactType;
	}

	public String getGroupName() {
		return groupName;
	}
}
