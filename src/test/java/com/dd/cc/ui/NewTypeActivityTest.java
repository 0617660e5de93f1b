/*
 * Opens NewTypeActivity for a given typid against the stub server. It checks the rows of the
 * category list and what a tap on an item starts.
 */
package com.dd.cc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.cc.R;
import com.dd.cc.Stubs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category list: groups as headers, items that open InfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewTypeActivityTest {

	@BeforeClass
	public static void serve() throws Exception {
		Stubs.start();
	}

	private static NewTypeActivity open(int typid) throws Exception {
		NewTypeActivity activity = Robolectric.buildActivity(NewTypeActivity.class,
				new Intent().putExtra("typid", typid)).setup().get();
		// Waits until the activity has a list adapter.
		Stubs.waitFor("the list", () -> activity.getListAdapter() != null);
		return activity;
	}

	@Test
	public void groupsAreHeadersAndItemsAreEnabled() throws Exception {
		ListAdapter rows = open(1).getListAdapter();
		String[] texts = { "女装", "连衣裙", "半身裙", "男装", "夹克", "卫衣", "配饰", "围巾" };
		assertEquals(texts.length, rows.getCount());
		for (int i = 0; i < texts.length; i++) {
			TextView row = (TextView) rows.getView(i, null, null).findViewById(R.id.TextView01);
			assertEquals(texts[i], row.getText());
			// Rows 0, 3 and 6 are the group headers 女装, 男装 and 配饰 and must be disabled; every
			// other row must be enabled.
			assertEquals(i == 0 || i == 3 || i == 6, !rows.isEnabled(i));
		}
	}

	@Test
	public void tapOnAnItemOfALaterGroupOpensItsGoods() throws Exception {
		NewTypeActivity activity = open(2);
		ListView list = activity.getListView();
		// For typid 2 the first row is the group 睡衣.
		assertEquals("睡衣", list.getAdapter().getItem(0));
		// Position 4 is an item of a later group; tapping it must open InfoActivity with that
		// item's id 52 and its name.
		list.performItemClick(null, 4, 4);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(52, info.getIntExtra("typid", 0));
		assertEquals("珊瑚绒睡袍", info.getStringExtra("typname"));
	}
}
