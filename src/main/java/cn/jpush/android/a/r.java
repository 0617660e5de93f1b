package cn.jpush.android.a;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an image: tells p's listener the tapped index when p shows a price. */
final class r implements AdapterView.OnItemClickListener {
	private final p a;
	private final boolean b;

	r(p owner, boolean showPrice) {
		this.a = owner;
		this.b = showPrice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (b && a.a != null) {
			a.a.a(position);
		}
	}
}
