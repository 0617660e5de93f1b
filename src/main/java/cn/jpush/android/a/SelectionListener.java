/*
 * Copies the gallery's selection into the owner's state, which NextClickListener and
 * PreviousClickListener read before they move.
 */
package cn.jpush.android.a;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the shown index in p.shownIndex and hides the left button on the first image, the right on the last. */
final class SelectionListener implements AdapterView.OnItemSelectedListener {
	private final p owner;

	SelectionListener(p owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// With a single image (imageCount 1), position 0 is both first and last, so both buttons
		// hide.
		owner.shownIndex = position;
		owner.previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		owner.nextButton.setVisibility(position == owner.imageCount - 1 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
