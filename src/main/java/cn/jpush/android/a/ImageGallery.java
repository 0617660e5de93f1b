/*
 * A plain Gallery built from a context, with no behaviour of its own.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.widget.Gallery;

/** The gallery that p fills with its images. */
final class ImageGallery extends Gallery {

	ImageGallery(p owner, Context context) {
		super(context);
	}
}
