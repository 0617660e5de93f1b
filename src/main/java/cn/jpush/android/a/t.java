package cn.jpush.android.a;

import android.view.View;

/** The price button: tells p's listener the shown index. */
final class t implements View.OnClickListener {
	private final p a;

	t(p owner) {
		this.a = owner;
	}

	@Override
	public void onClick(View view) {
		if (a.a != null) {
			a.a.a(a.c);
		}
	}
}
