/*
 * Registers itself with MyApplication, inflates the tab layout and shows the goods tab first.
 * Later tab clicks pick a fragment from the tapped tab's text.
 */
package com.dd.cc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dd.cc.R;

/**
 * The start screen: two tabs, 潮流 (the goods grid) and 管理中心 (the management page), whose
 * fragments are swapped in realtabcontent.
 */
public class ImageGridActivity extends FragmentActivity {
	/**
	 * onTabClick compares against this same text; any other tab text selects the management page.
	 */
	private static final String TAB_GOODS = "潮流";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.main_tab_layout);
		showTab(TAB_GOODS);
	}

	/** The tabs' onClick (layout main_tab_layout). */
	public void onTabClick(View tab) {
		showTab(((TextView) tab).getText().toString());
	}

	private void showTab(String name) {
		// Each call makes a new fragment that replaces whatever realtabcontent holds, so going
		// back to a tab rebuilds its page.
		Fragment fragment = TAB_GOODS.equals(name) ? new ImageBigDetailFragment() : new FragmentPage5();
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
	}
}
