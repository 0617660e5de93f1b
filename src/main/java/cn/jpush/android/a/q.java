package cn.jpush.android.a;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the shown index in p.c and hides the left button on the first image, the right on the last. */
final class q implements AdapterView.OnItemSelectedListener {
	private final p a;

	q(p owner) {
		this.a = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		a.c = position;
		a.e.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		a.f.setVisibility(position == a.d - 1 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
