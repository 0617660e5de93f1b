package cn.jpush.android.a;

import android.view.View;

/** The right button: selects the next image. */
final class v implements View.OnClickListener {
	private final p a;
	private final x b;

	v(p owner, x grid) {
		this.a = owner;
		this.b = grid;
	}

	@Override
	public void onClick(View view) {
		if (a.c < a.d - 1) {
			b.setSelection(a.c + 1);
		}
	}
}
