/*
 * Lets the user pick a chat contact and returns it to the caller. A LoadTask reads the account's
 * contacts from the Ws contact provider off the UI thread. getContacts sorts them into two top
 * groups, friends (type 1) and class groups (type 2). In each top group, every group name gets a
 * label row followed by that group's contacts. A tap on a contact row puts the contact in the
 * "contact" extra, sets RESULT_OK and finishes.
 */
package com.ralsarex.mobile72.hj.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.activity.base.SchoolActivity;
import com.ralsarex.mobile72.hj.im.bean.Contact;
import com.ralsarex.mobile72.hj.im.provider.Ws;
import com.ralsarex.mobile72.hj.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFriendsActivity extends SchoolActivity {

	private ExpandableListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_contact_friends);
		setTitle(R.string.contact);

		mList = (ExpandableListView) findViewById(R.id.expandable_list);

		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Label rows fall through to false, so the tap is left unhandled and the activity
				// stays open.
				Item item = (Item) parent.getExpandableListAdapter().getChild(
						groupPosition, childPosition);
				if (item instanceof EntityItem) {
					EntityItem entityItem = (EntityItem) item;
					Contact c = entityItem.contact;
					Intent data = new Intent();
					data.putExtra("contact", c);
					ChatFriendsActivity.this.setResult(RESULT_OK, data);
					ChatFriendsActivity.this.finish();
					return true;
				}
				return false;
			}
		});

		// The list has no adapter until this task finishes.
		new LoadTask().execute();
	}

	/**
	 * Runs on the LoadTask worker thread. Contacts whose type is neither 1 nor 2 are dropped, and
	 * both top groups are added even when empty.
	 */
	private List<Group> getContacts() {
		List<Group> groups = new ArrayList<Group>();

		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = getContentResolver().query(
				Ws.ContactTable.CONTENT_URI,
				null,
				"account_name=?",
				new String[] { getAccountName() }, null);
		// With zero rows the loop body never runs, so the moveToFirst result does not matter.
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < rowNums; i++) {
			contacts.add(Contact.fromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();

		// 好友
		List<Contact> friendsContact = new ArrayList<Contact>();
		for (Contact c : contacts) {
			if (c.getContactType() == 1) {
				friendsContact.add(c);
			}
		}
		// Contacts are bucketed by group name. HashMap order decides the label order, so labels
		// are not sorted.
		Map<String, List<Contact>> map = new HashMap<String, List<Contact>>();
		for (Contact c : friendsContact) {
			if (map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			} else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}

		Group group = new Group();
		group.name = getString(R.string.friends);
		group.groups = new ArrayList<Item>();

		// Children are flattened into one list. For example, group A with two friends and group B
		// with one give label A (2), two contacts, label B (1), one contact, with A and B in map
		// order.
		for (String key : map.keySet()) {
			LabelItem label = new LabelItem(key);
			group.groups.add(label);
			List<Contact> list = map.get(key);
			for (Contact c : list) {
				group.groups.add(new EntityItem(c));
			}
			// Set after the members are added; the label row shows this count.
			label.num = list.size();
		}
		groups.add(group);

		// 班级群
		List<Contact> classContact = new ArrayList<Contact>();
		for (Contact c : contacts) {
			if (c.getContactType() == 2) {
				classContact.add(c);
			}
		}
		// The same bucketing as for friends, applied to class contacts.
		map = new HashMap<String, List<Contact>>();
		for (Contact c : classContact) {
			if (map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			} else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}

		group = new Group();
		group.name = getString(R.string.classes);
		group.groups = new ArrayList<Item>();
		for (String key : map.keySet()) {
			LabelItem label = new LabelItem(key);
			group.groups.add(label);
			List<Contact> list = map.get(key);
			for (Contact c : list) {
				group.groups.add(new EntityItem(c));
			}
			label.num = list.size();
		}
		groups.add(group);

		return groups;

	}

	/**
	 * Each top group's children mix labels and contacts. Item.type tells them apart and is
	 * reported through getChildType, so the list recycles views by kind.
	 */
	class ChatFriendsAdapter extends BaseExpandableListAdapter {

		private List<Group> mGroups;

		ChatFriendsAdapter(List<Group> groups) {
			mGroups = groups;
		}

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroups.get(groupPosition).groups.size();
		}

		@Override
		public Group getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Item getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).groups.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// All ids are zero and hasStableIds is false, so the list cannot track rows by id.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.chat_contact_group_item, parent, false);
			}
			Group group = getGroup(groupPosition);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.group_name);
			nameView.setText(group.name);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Item item = getChild(groupPosition, childPosition);
			if (getChildType(groupPosition, childPosition) == Item.LABEL) {
				LabelItem labelItem = (LabelItem) item;
				LabelHolder holder;
				// A recycled view is reused only when its tag holds the holder for this row kind.
				// Otherwise the matching layout is inflated and a new holder is attached.
				if (convertView == null || !(convertView.getTag() instanceof LabelHolder)) {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_label_item, parent, false);
					holder = new LabelHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.numView = (TextView) convertView
							.findViewById(R.id.num_text);
					convertView.setTag(holder);
				}else{
					holder = (LabelHolder)convertView.getTag();
				}
				holder.nameView.setText(labelItem.name);
				holder.numView.setText(getString(R.string.number_format,
						labelItem.num));
			} else if (getChildType(groupPosition, childPosition) == Item.ENTITY) {
				EntityItem entityItem = (EntityItem) item;
				EntityHolder holder;
				if (convertView == null || !(convertView.getTag() instanceof EntityHolder)) {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_item, parent, false);
					holder = new EntityHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.avatarView = (ImageView) convertView
							.findViewById(R.id.avatar_image);
					convertView.setTag(holder);
				}else{
					holder = (EntityHolder)convertView.getTag();
				}
				holder.nameView.setText(entityItem.contact.getName());
				ImageUtils.displayAvatar(entityItem.contact.getAvatarUrl(),
						holder.avatarView);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Label rows are not selectable, so only contact rows act as choices.
			return getChild(groupPosition, childPosition).type != Item.LABEL;
		}

		@Override
		public int getChildTypeCount() {
			// Must match the two type values, LABEL 0 and ENTITY 1, since view types must lie in
			// 0..count-1.
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return getChild(groupPosition, childPosition).type;
		}

	}

	/**
	 * The provider query runs on a worker thread. The adapter is set in onPostExecute on the UI
	 * thread, where views may be touched.
	 */
	class LoadTask extends AsyncTask<Void, Void, List<Group>> {

		@Override
		protected List<Group> doInBackground(Void... params) {

			return getContacts();
		}

		@Override
		protected void onPostExecute(List<Group> result) {
			mList.setAdapter(new ChatFriendsAdapter(result));
		}

	}

	/**
	 * A top-level row whose groups list holds its children, labels and contacts mixed.
	 */
	static class Group {
		String name;
		List<Item> groups;
	}

	/**
	 * type is LABEL or ENTITY and is fixed by the subclass constructor.
	 */
	static class Item {
		public Item(int type) {
			this.type = type;
		}

		int type;
		static int LABEL = 0;
		static int ENTITY = 1;
	}

	static class LabelItem extends Item {
		public LabelItem(String name) {
			super(LABEL);
			this.name = name;
		}

		String name;

		/**
		 * Number of contacts listed under this label, filled in by getContacts.
		 */
		int num;
	}

	static class EntityItem extends Item {
		public EntityItem(Contact contact) {
			super(ENTITY);
			this.contact = contact;
		}

		Contact contact;
	}

	/**
	 * Cached views of a contact row, stored as the row view's tag.
	 */
	class EntityHolder {
		TextView nameView;
		ImageView avatarView;
	}

	class LabelHolder {
		TextView nameView;
		TextView numView;
	}
}
