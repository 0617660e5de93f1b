/*
 * Steps the gallery forward, using the owner's shownIndex and imageCount.
 */
package cn.jpush.android.a;

import android.view.View;

/** The right button: selects the next image. */
final class NextClickListener implements View.OnClickListener {
	private final p owner;
	private final ImageGallery grid;

	NextClickListener(p owner, ImageGallery grid) {
		this.owner = owner;
		this.grid = grid;
	}

	@Override
	public void onClick(View view) {
		// At the last index (imageCount - 1) the tap does nothing, so the selection never passes
		// the end.
		if (owner.shownIndex < owner.imageCount - 1) {
			grid.setSelection(owner.shownIndex + 1);
		}
	}
}
