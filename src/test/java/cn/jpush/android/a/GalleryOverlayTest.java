/*
 * Constructs p with one small bitmap and both flags false, and passes only if the constructor
 * throws IOException.
 */
package cn.jpush.android.a;

import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** p's asset names are hidden, so the overlay ends in the IOException that it declares. */
@RunWith(RobolectricTestRunner.class)
public class GalleryOverlayTest {

	@Test
	public void overlayLoadsAndEndsInTheIOExceptionItDeclares() {
		ArrayList<Bitmap> images = new ArrayList<Bitmap>();
		images.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// assertThrows also fails if the constructor returns normally or throws a different
		// exception type.
		assertThrows(IOException.class, () -> new p(RuntimeEnvironment.getApplication(), images, false, false));
	}
}
