package cn.jpush.android.a;

import android.view.View;

/** The left button: selects the previous image. */
final class u_2 implements View.OnClickListener {
	private final p a;
	private final x b;

	u_2(p owner, x grid) {
		this.a = owner;
		this.b = grid;
	}

	@Override
	public void onClick(View v) {
		if (a.c > 0) {
			b.setSelection(a.c - 1);
		}
	}
}
