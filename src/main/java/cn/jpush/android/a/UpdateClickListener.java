/*
 * Calls the listener's no-argument a() on each press; nothing happens when no listener is set.
 */
package cn.jpush.android.a;

import android.view.View;

/** The update icon: tells p's listener that an update is asked for. */
final class UpdateClickListener implements View.OnClickListener {
	private final p owner;

	UpdateClickListener(p owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.a();
		}
	}
}
