/*
 * Builds a full-screen image carousel: a gallery filled from the given bitmap list, an optional
 * update icon and price button, and left and right arrow buttons, all laid out in a
 * RelativeLayout. Gallery and button callbacks go to helper listener objects that receive this
 * view, and the arrow listeners also receive the gallery. The constructor also prepares a
 * full-screen dialog; a() shows it with this view as its content, and a(y) stores a listener in a
 * field.
 */
package cn.jpush.android.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class p extends RelativeLayout {

	/**
	 * Asset file names and button text, filled once by the static block and read by fixed index in
	 * the constructor.
	 */
	private static final String[] strs;

	Button previousButton;
	Button nextButton;
	y listener;
	Dialog dialog = null;
	/**
	 * Package-private, so classes in this package that hold this view can read or change it; this
	 * class only sets it to 0.
	 */
	int shownIndex = 0;
	/**
	 * Set from the bitmap list size in the constructor, e.g. 3 for a list of three images.
	 */
	int imageCount = 0;

	static {
		strs = new String[5];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strs[3] = decode("");
		strs[4] = decode("");
	}

	// XORs each char with a 5-char repeating key; an empty string stays empty
	private static String decode(String s) {
		char[] charArray = s.toCharArray();
		int n = 0;
		while (n < charArray.length) {
			int key;
			switch (n % 5) {
			case 0:
				key = '/';
				break;
			case 1:
				key = 'X';
				break;
			case 2:
				key = 'L';
				break;
			case 3:
				key = 'B';
				break;
			default:
				key = 'n';
				break;
			}
			// With a 5-char key cycle, index 7 uses the same key as index 2 (7 % 5 = 2).
			charArray[n] = (char) (charArray[n] ^ key);
			n++;
		}
		// intern() returns the pooled instance, so equal decoded strings share one object.
		return new String(charArray).intern();
	}

	public p(Context context, ArrayList bitMaps, boolean show_update, boolean show_price) throws IOException {
		super(context);
		// bitMaps must be non-null; an empty list gives imageCount 0.
		this.imageCount = bitMaps.size();
		int padding = dipToPx(context, 15);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Added first, so every later child (update icon, price and arrow buttons) is drawn above
		// the gallery.
		ImageGallery grid = new ImageGallery(this, context);
		grid.setOnItemSelectedListener(new SelectionListener(this));
		grid.setOnItemClickListener(new ImageClickListener(this, show_price));
		grid.setAdapter(new ImageAdapter(this, context, bitMaps));
		grid.setSpacing(dipToPx(context, 20));
		this.addView(grid, layoutParams1);

		if (show_update) {
			ImageView iv = new ImageView(context);
			AssetManager assets = context.getResources().getAssets();
			// A failed asset open throws IOException out of the constructor, so no view is
			// created.
			InputStream ims = assets.open(strs[3]);
			// BitmapDrawable decodes the stream at once, so closing it two lines later leaves the
			// drawable intact.
			Drawable d = new BitmapDrawable(ims);
			iv.setImageDrawable(d);
			ims.close();
			iv.setOnClickListener(new UpdateClickListener(this));
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(dipToPx(context, 40), dipToPx(context, 40));
			llp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			llp.topMargin = dipToPx(context, 8);
			llp.rightMargin = dipToPx(context, 8);
			this.addView(iv, llp);
		}

		if (show_price) {
			Button pricebtn = new Button(context);
			pricebtn.setText(strs[4]);
			pricebtn.setTextColor(Color.WHITE);

			InputStream bims = context.getResources().getAssets().open(strs[1]);
			Drawable imgd = new BitmapDrawable(bims);
			pricebtn.setBackgroundDrawable(imgd);
			bims.close();
			pricebtn.setOnClickListener(new PriceClickListener(this));

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rlp.bottomMargin = dipToPx(context, 8);
			this.addView(pricebtn, rlp);
		}

		this.previousButton = new Button(context);
		// Zero left padding keeps the arrow against the left edge; the next button mirrors this
		// with zero right padding.
		this.previousButton.setPadding(0, padding, padding, padding);
		AssetManager leftAssets = context.getResources().getAssets();
		InputStream ims = leftAssets.open(strs[2]);
		Drawable d = new BitmapDrawable(ims);
		this.previousButton.setBackgroundDrawable(d);
		ims.close();
		RelativeLayout.LayoutParams leftbtnLayoutParams = new RelativeLayout.LayoutParams(
				dipToPx(context, 30), dipToPx(context, 30));
		leftbtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftbtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.previousButton.setOnClickListener(new PreviousClickListener(this, grid));
		this.addView(this.previousButton, leftbtnLayoutParams);

		this.nextButton = new Button(context);
		this.nextButton.setPadding(padding, padding, 0, padding);
		AssetManager rightAssets = context.getResources().getAssets();
		InputStream bims = rightAssets.open(strs[0]);
		Drawable bd = new BitmapDrawable(bims);
		this.nextButton.setBackgroundDrawable(bd);
		bims.close();
		RelativeLayout.LayoutParams rightbtnLayoutParams = new RelativeLayout.LayoutParams(dipToPx(context, 30), dipToPx(
				context, 30));
		rightbtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightbtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.nextButton.setOnClickListener(new NextClickListener(this, grid));
		this.addView(this.nextButton, rightbtnLayoutParams);

		// The dialog is built here but shown only by a(); the system-alert window type places it
		// above ordinary application windows.
		this.dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Window window = this.dialog.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		window.setFormat(PixelFormat.TRANSLUCENT);
	}

	private static int dipToPx(Context context, float dip) {
		float f = context.getResources().getDisplayMetrics().density;
		// Truncates toward zero: 15 dip at density 1.5 is 22.5, giving 22 px; at density 2.0 it
		// gives 30 px.
		return (int) (f * dip);
	}

	public final void a() {
		// The dialog is shown first, then its content is set to this view, which fills the whole
		// window.
		this.dialog.show();
		this.dialog.setContentView(this,
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void a(y listener) {
		// Only stores the listener; nothing in this class calls it.
		this.listener = listener;
	}

}
