package cn.jpush.android.a;

/** The listener of p's events. */
public interface y {

	/** The price button was pressed, or an image tapped, while image index was shown. */
	void a(int index);

	/** The update icon was pressed. */
	void a();
}
