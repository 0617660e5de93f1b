package cn.jpush.android.a;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the shown index in p.c and hides the left button on the first image, the right on the last. */
final class SelectionListener implements AdapterView.OnItemSelectedListener {
	private final p owner;

	SelectionListener(p owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.c = position;
		owner.e.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		owner.f.setVisibility(position == owner.d - 1 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
