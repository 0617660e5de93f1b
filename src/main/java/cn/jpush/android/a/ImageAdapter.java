/*
 * Backs a gallery with a list of bitmaps. Count, item and id come straight from the list and the
 * position, and every view is built anew.
 */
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
final class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList bitMaps;

	/**
	 * The list is kept by reference, so later changes to it show once the adapter is told the data
	 * changed.
	 */
	ImageAdapter(p owner, Context context, ArrayList bitMaps) {
		this.context = context;
		this.bitMaps = bitMaps;
	}

	@Override
	public int getCount() {
		return bitMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids run from 0 to count minus 1 and follow the list
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: each call makes a new ImageView, and FIT_CENTER shows the
		// whole bitmap at its aspect ratio inside a cell that fills the gallery.
		ImageView iv = new ImageView(context);
		iv.setImageBitmap((Bitmap) bitMaps.get(position));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		return iv;
	}
}
