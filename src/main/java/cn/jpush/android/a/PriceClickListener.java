/*
 * Sends the owner's current shownIndex to the listener's a(int); with no listener the press is
 * dropped.
 */
package cn.jpush.android.a;

import android.view.View;

/** The price button: tells p's listener the shown index. */
final class PriceClickListener implements View.OnClickListener {
	private final p owner;

	PriceClickListener(p owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.a(owner.shownIndex);
		}
	}
}
