/*
 * Seeds contacts through the content resolver and opens the contact picker as student1. It checks
 * that the expanded list shows only student1's friends (type 1, grouped with counts) and classes
 * (type 2), and that tapping a child returns that Contact and finishes. The h1000dp qualifier
 * gives a screen tall enough that every expanded row is laid out and found by texts().
 */
package com.ralsarex.mobile72.hj.activity;

import static com.ralsarex.mobile72.hj.Start.texts;
import static com.ralsarex.mobile72.hj.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.SchoolApp;
import com.ralsarex.mobile72.hj.im.bean.Contact;
import com.ralsarex.mobile72.hj.im.provider.Ws.ContactTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChatFriendsActivityTest {

	/**
	 * Only the account, name, type and group columns are written, so avatar_url stays null for
	 * these rows.
	 */
	private static void insert(String account, String name, int type, String group) {
		ContentValues values = new ContentValues();
		values.put(ContactTable.ACCOUNT_NAME, account);
		values.put(ContactTable.NAME, name);
		values.put(ContactTable.CONTACT_TYPE, type);
		values.put(ContactTable.GROUP_NAME, group);
		SchoolApp.getInstance().getContentResolver().insert(ContactTable.CONTENT_URI, values);
	}

	@Test
	public void listsTheAccountsContactsAndReturnsTheOneTapped() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(SchoolApp.getInstance()).edit()
				.putString(SchoolApp.KEY_ACCOUNT_NAME, "student1").commit();
		insert("student1", "小明", 1, "同学");
		insert("student1", "小红", 1, "同学");
		insert("student1", "王老师", 1, "老师");
		insert("student1", "三年二班", 2, "班级群");
		// Neither this type-3 row nor the student2 row below may appear in the expected text.
		insert("student1", "陌生人", 3, "其他");
		insert("student2", "小刚", 1, "同学");

		Activity activity = Robolectric.buildActivity(ChatFriendsActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list);
		assertTrue(waitFor(() -> list.getExpandableListAdapter() != null, 10000));
		list.expandGroup(0);
		list.expandGroup(1);
		waitFor(() -> false, 50);
		String shown = String.join(",", texts(list));
		// Two orders are accepted because the test data does not fix the order of the friend
		// groups. The class group comes last in both.
		assertTrue(shown, Arrays.asList("好友,同学,(2),小明,小红,老师,(1),王老师,班级,班级群,(1),三年二班",
				"好友,老师,(1),王老师,同学,(2),小明,小红,班级,班级群,(1),三年二班").contains(shown));

		// getFlatListPosition turns group 1, child 1 into a flat position. That position is a
		// valid ListView child index only because every row is shown from the top, and the child
		// is expected to be the class row.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		list.performItemClick(list.getChildAt(position), position, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Contact contact = (Contact) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
		assertEquals("三年二班", contact.getName());
		assertTrue(activity.isFinishing());
	}
}
