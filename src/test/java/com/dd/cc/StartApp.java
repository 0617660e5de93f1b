/*
 * Starts the stub server, launches ImageGridActivity and waits until the grid's last cell shows a
 * fetched image instead of the 32-pixel loading one. It then draws the window's decor view into a
 * bitmap, saves it as PNG and prints every visible text, walking the view tree depth first.
 */
package com.dd.cc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.cc.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the README's start command (not run by the test command): serves the stubs,
 * boots the launcher under Robolectric, lets the goods grid load, writes target/home-screen.png
 * and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Stubs.start();
		// setup() runs create, start and resume, so the grid's loading has begun by the time it
		// returns.
		ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Checks only the last child; 32 is the loading image's width, so any other width means a
		// fetched image is there.
		Stubs.waitFor("the goods grid", () -> grid.getChildCount() > 0
				&& ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.ItemImage))
						.getDrawable().getIntrinsicWidth() != 32);

		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; NATIVE graphics mode lets the canvas
		// draw real pixels into it.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== The home screen (" + png.getPath() + "):");
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// isShown skips texts in views that are invisible themselves or have a hidden parent.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
