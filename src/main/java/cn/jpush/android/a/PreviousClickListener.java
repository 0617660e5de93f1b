/*
 * Steps the gallery back by one, using the owner's shownIndex.
 */
package cn.jpush.android.a;

import android.view.View;

/** The left button: selects the previous image. */
final class PreviousClickListener implements View.OnClickListener {
	private final p owner;
	private final ImageGallery grid;

	PreviousClickListener(p owner, ImageGallery grid) {
		this.owner = owner;
		this.grid = grid;
	}

	@Override
	public void onClick(View v) {
		// At index 0 the tap is ignored, so the selection never goes below the first image.
		if (owner.shownIndex > 0) {
			grid.setSelection(owner.shownIndex - 1);
		}
	}
}
