/*
 * Forwards a gallery tap to the owner's listener as the tapped position, but only when the
 * listener was built with showPrice true.
 */
package cn.jpush.android.a;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an image: tells p's listener the tapped index when p shows a price. */
final class ImageClickListener implements AdapterView.OnItemClickListener {
	private final p owner;
	private final boolean showPrice;

	ImageClickListener(p owner, boolean showPrice) {
		this.owner = owner;
		this.showPrice = showPrice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The flag and a non-null listener must both hold, or the tap is dropped.
		if (showPrice && owner.listener != null) {
			owner.listener.a(position);
		}
	}
}
