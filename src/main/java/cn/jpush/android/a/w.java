package cn.jpush.android.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/** The gallery's adapter: one full-size ImageView for each Bitmap of the list. */
final class w extends BaseAdapter {
	private final Context a;
	private final ArrayList b;

	w(p owner, Context context, ArrayList bitMaps) {
		this.a = context;
		this.b = bitMaps;
	}

	@Override
	public int getCount() {
		return b.size();
	}

	@Override
	public Object getItem(int position) {
		return b.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(a);
		iv.setImageBitmap((Bitmap) b.get(position));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(new Gallery.LayoutParams(-1, -1));
		return iv;
	}
}
