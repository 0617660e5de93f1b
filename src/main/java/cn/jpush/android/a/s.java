package cn.jpush.android.a;

import android.view.View;

/** The update icon: tells p's listener that an update is asked for. */
final class s implements View.OnClickListener {
	private final p a;

	s(p owner) {
		this.a = owner;
	}

	@Override
	public void onClick(View view) {
		if (a.a != null) {
			a.a.a();
		}
	}
}
