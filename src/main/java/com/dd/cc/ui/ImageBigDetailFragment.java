/*
 * Shows a grid of goods thumbnails with titles, loaded from a JSON list that a remote endpoint
 * returns, and opens a web page or an info screen when a cell is tapped. onResume starts
 * ImageAdapter.fetch, which requests the list on a worker thread with screen-size and app-version
 * headers and hands the reply back on the main thread. getCount counts goods from that reply into
 * goodstotal, and getView copies titles, image URLs, params and types into the shared Images
 * arrays, guarded by nextflag. onPause resets both so the reply is parsed again. The ImageFetcher
 * and its cache live from onCreate until onDestroy closes the cache.
 */
package com.dd.cc.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.cc.R;
import com.dd.cc.provide.Images;
import com.dd.cc.unit.ImageCache;
import com.dd.cc.unit.ImageFetcher;
import com.dd.cc.unit.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBigDetailFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Name of the cache directory handed to ImageCacheParams.
	 */
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private static final int MCOUNT = 12;
	private static final String TAG = "ImageGridFragment";
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private int mTextSize;
	private ImageAdapter mAdapter;
	/**
	 * Screen size in pixels, set in onCreate and read again by the adapter's getStringFromUrl
	 * before each request.
	 */
	private int srceenheight;
	private int screenwidth;
	private ImageFetcher mImageFetcher;
	public String data;
	long waitTime = 2000;
	long touchTime = 0;
	private TextView title;
	private String imei;
	private LayoutInflater mInflater;

	public static String[] imageThumbUrls;
	public static String[] linkUrls;
	public static String[] goods_name;
	public static String[] goods_price;
	public static String[] imageUrls;
	private String url;


	private Button backbt;
	private Button gwcbt;
	String typname;
	/**
	 * Number of goods counted from the current reply; 0 tells getCount to count again.
	 */
	public int goodstotal;
	/**
	 * firstset is the last first-visible position seen by the scroll listener. clpags is the page
	 * size in grid cells, and pagenum is the page index last recorded for it.
	 */
	int firstset = 0;
	int pagenum = 5;
	int clpags = 40;
	/**
	 * "1" means the Images arrays must be filled again from the reply by the next image cell;
	 * getView sets it to "0" after a full parse.
	 */
	String nextflag = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.main_image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.main_image_thumbnail_spacing);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.text_size);
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mAdapter = new ImageAdapter(getActivity(), mInflater);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		screenwidth = metric.widthPixels; 
		// Replaces the dimension read above. The thumbnail is a third of the screen width less 3
		// pixels, e.g. a 1080-pixel screen gives (1080 - 3) / 3 = 359.
		mImageThumbSize = (screenwidth - 3) / 3;
		srceenheight = metric.heightPixels; 		

		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id goes to the ImageFetcher and into the adapter's imgurl. Reading it needs
		// the phone-state permission.
		imei = tm.getDeviceId();
		SharedPreferences settings1 = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Null when no uuid has been stored under the "data" preferences.
		data = settings1.getString("uuid", null);		
		url = "http://www.api-host.example/v2/type?tab=tide&tn=json";
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		getActivity().getIntent().getExtras();
		// Gives the memory cache a fraction of 0.75, set before the params are handed to
		// addImageCache below.
		cacheParams.setMemCacheSizePercent(0.75f);
		mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_png);
		
		mImageFetcher.SetScreenheight(srceenheight);
		mImageFetcher.SetScreenwidth(screenwidth);
		mImageFetcher.SetImei(imei);

		// Attaches the cache through the fragment manager. It must come after the params are
		// configured, since they are passed in here.
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.mimage_grid_fragment,
				container, false);
		backbt = (Button) v.findViewById(R.id.btn_left);
		backbt.setOnClickListener(new ButtonClickBackListener());
		// Both header buttons start invisible, so their click listeners act only once the buttons
		// are shown.
		backbt.setVisibility(View.INVISIBLE);

		gwcbt = (Button) v.findViewById(R.id.btn_right);
		gwcbt.setOnClickListener(new ButtonClickGwcListener());
		gwcbt.setText("刷新");
		gwcbt.setVisibility(View.INVISIBLE);
		title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText("潮流");
		final GridView mGridView = (GridView) v.findViewById(R.id.gridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Pause fetcher to ensure smoother scrolling when flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Page index of the first visible cell, e.g. 85 / 40 = 2.
				int pages = firstVisibleItem / clpags;
				
				// onScroll fires many times per frame, so the body runs only when the first
				// visible position has changed.
				if (firstset != firstVisibleItem) {
					
					ActivityManager activityManager = (ActivityManager) getActivity()
				            .getSystemService(Context.ACTIVITY_SERVICE);
				 
				    ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
				    activityManager.getMemoryInfo(outInfo);
				 
				    long mem = Runtime.getRuntime().freeMemory();
				    float mem1 = mem/1024/1024;
					// Records the page only when the first visible cell is between offsets 28 and
					// 38 of its page. For example, 70 % 40 = 30 is in range, so pagenum becomes 70
					// / 40 = 1.
					if (firstVisibleItem % clpags>=28 && firstVisibleItem % clpags<=38) {
						if (pagenum != pages) {
							pagenum = pages;
						}

					}

					firstset = firstVisibleItem;
				}

			}
		});
		final ViewTreeObserver observer = mGridView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs only while the adapter has no column count. Math.floor gets an int
				// quotient, so integer division already applied. For example, width 1080 with
				// thumb 359 and spacing 4 gives 1080 / 363 = 2 columns.
				if (mAdapter.getNumColumns() == 0) {
					final int numColumns = (int) Math.floor(mGridView
							.getWidth()
							/ (mImageThumbSize + mImageThumbSpacing));
					if (numColumns > 0) {
						final int columnWidth = (mGridView.getWidth() / numColumns)
								- mImageThumbSpacing;
						Log.d(TAG, "onCreateView - numColumns set to "
								+ numColumns);
					}
				}
			}
		});

		return v;
	}
	/**
	 * Blocking GET that returns the body decoded as UTF-8. The adapter's fetch uses the adapter's
	 * own method of the same name, which shadows this one inside the inner class.
	 */
	public String getStringFromUrl(String url) throws ClientProtocolException,
			IOException {
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();

		HttpResponse httpResponse = null;

		httpResponse = httpclient.execute(httpRequest);

		String strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
		// Releases the client's connections only after the body has been read into the string.
		httpclient.getConnectionManager().shutdown();
		return strResult;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计页面
		mImageFetcher.setExitTasksEarly(false);
		// Each resume starts a fetch. The notify redraws at once from the last reply while the new
		// one is on its way.
		mAdapter.fetch();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		// Clearing these makes the next getCount recount and the next image cell refill the Images
		// arrays from the stored reply.
		nextflag = "1";
		goodstotal=0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cache added in onCreate.
		mImageFetcher.closeCache();
	}

	@Override
	@TargetApi(16)
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// Picks the target from the Images arrays by grid position, the same index getView uses
		// while there are no header cells. A "web" type opens WebActivity with param as the url.
		// Otherwise param must parse as an int for InfoActivity's typid.
		if (Images.linkUrls[position].equals("web")) {
			Intent i = new Intent(getActivity(), WebActivity.class);
			i.putExtra("url", Images.sellnum[position]);
			i.putExtra("typname", Images.goods_price[position]);
			// From Jelly Bean on, the new screen scales up from the tapped cell's bounds.
			if (Utils.hasJellyBean()) {

				ActivityOptions options = ActivityOptions
						.makeScaleUpAnimation(v, 0, 0, v.getWidth(),
								v.getHeight());
				getActivity().startActivity(i, options.toBundle());
			} else {
				startActivity(i);
			}
		} else {
			Intent i = new Intent(getActivity(), InfoActivity.class);
			i.putExtra("typid", Integer.parseInt(Images.sellnum[position]));
			i.putExtra("typname", Images.goods_price[position]);
			i.putExtra("type", Images.linkUrls[position]);
			if (Utils.hasJellyBean()) {

				ActivityOptions options = ActivityOptions
						.makeScaleUpAnimation(v, 0, 0, v.getWidth(),
								v.getHeight());
				getActivity().startActivity(i, options.toBundle());
			} else {
				startActivity(i);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.clear_cache:
			mImageFetcher.clearCache();
			Toast.makeText(getActivity(),
					R.string.clear_cache_complete_toast, Toast.LENGTH_SHORT)
					.show();
			return true;
		case R.id.exit:
			AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
			mDialog.setTitle("退出");
			mDialog.setMessage("确定要退出吗?");
			mDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming hands the exit to MyApplication.
							MyApplication.getInstance().exit();
						}
					});
			mDialog.setNegativeButton("取消", null);
			mDialog.show();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clears the image cache, then opens NewTypeActivity with typid 1.
	 */
	private final class ButtonClickBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mImageFetcher.clearCache();
			Intent page3 = new Intent(getActivity(), NewTypeActivity.class);
			page3.putExtra("typid", 1);
			ImageBigDetailFragment.this.startActivity(page3);
		}
	}

	private final class ButtonClickGwcListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mImageFetcher.clearCache();
			// Runs the onCreate setup again, which builds a new adapter, fetcher and cache from
			// the current screen size.
			onCreate(null);
		}
	}
	/**
	 * The adapter that backs the GridView. The number of columns is used to
	 * create a top row of empty views.
	 */
	private class ImageAdapter extends BaseAdapter {
		/**
		 * mItemHeight stays 0 until setItemHeight is called. mActionBarHeight is the height given
		 * to the header cells.
		 */
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private int mActionBarHeight = -1;
		private LayoutInflater mInflater;
		private final Context mContext;
		String urls;
		/**
		 * Built once, when the adapter is created, with the imei value at that moment.
		 */
		String imgurl = "http://www.api-host.example/api/jump?appid=1"+"&imei="+imei+"&device=android&goodsid=";
		int maxcs = 0;
		int calflag = 0;
		// The goods list is fetched on a worker thread, never on the main thread that asks for the
		// count; reply is the last one that came, read on the main thread.
		String reply;
		/**
		 * Set in fetch and cleared in the posted runnable, both on the main thread, so it stays
		 * true until a reply or failure has been handled.
		 */
		boolean fetching;
		/**
		 * Bound to the thread that creates the adapter, which is onCreate's main thread, so posted
		 * results run there.
		 */
		private final Handler mHandler = new Handler();
		private AbsListView.LayoutParams mImageViewLayoutParams;

		public ImageAdapter(Context context, LayoutInflater layoutInflater) {
			super();
			mContext = context;
			mInflater = layoutInflater;
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		}
		@Override
		public int getCount() {
			// Counting runs only while goodstotal is 0 and a reply has come. onPause resets it to
			// 0, so the next count after resuming counts the last reply again until fetch brings
			// a new one. If the parse fails the count stays 0 and the following call retries.
			if (goodstotal == 0 && reply != null) {
				try {
					String jsons = reply;
					JSONObject jsonb;
					JSONArray jsonarray;
					JSONArray jsonarrayitem;
					jsonb = new JSONObject(jsons);
					jsonarray = jsonb.getJSONArray("info");
					for (int i = 0; i < jsonarray.length(); i++) {
						jsonarrayitem = jsonarray.getJSONObject(i).getJSONArray(
								"item");
						for (int cs = 0; cs < jsonarrayitem.length(); cs++) {
							goodstotal++;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Goods plus one header cell per column. For example, two sections of 5 and 3 items
			// with no columns give 8.
			return goodstotal + mNumColumns;
		}

		@Override
		public Object getItem(int position) {
			// Header positions have no item; the rest map to position minus the column count.
			return position < mNumColumns ? null : Images.imageThumbUrls[position
					- mNumColumns];
		}

		@Override
		public long getItemId(int position) {
			return position < mNumColumns ? 0 : position - mNumColumns;
		}

		@Override
		public int getViewTypeCount() {
			// Two types of views, the normal ImageView and the top row of empty
			// views
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the empty header cell, type 0 is an image cell, matching the two types
			// declared above.
			return (position < mNumColumns) ? 1 : 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// First check if this is the top row
			if (position < mNumColumns) {
				if (convertView == null) {
					// A plain empty view is enough for a header, so a recycled one is reused as
					// is.
					convertView = new View(mContext);
				}
				// Set empty view with height of ActionBar
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, mActionBarHeight));
			} else {
				// Now handle the main ImageView thumbnails
				convertView = mInflater.inflate(R.layout.main_item, null);
				convertView.setLayoutParams(mImageViewLayoutParams);
				RecyclingImageView imageView = (RecyclingImageView) convertView
						.findViewById(R.id.ItemImage);
  
				TextView textView = (TextView) convertView
						.findViewById(R.id.ItemText);
				// Check the height matches our calculated column width

				if (convertView.getLayoutParams().height != mItemHeight) {
					convertView.setLayoutParams(mImageViewLayoutParams);
				}

				// Finally load the image asynchronously into the ImageView,
				// this also takes care of
				// setting a placeholder image while the background thread runs
				int counts = position - mNumColumns;
				if (counts < 0)
					counts = 0;
				try {
					// Only the first image cell after a reset fills the shared Images arrays.
					// Later cells read what it stored until onPause or a new reply sets the flag
					// back to "1".
					if (nextflag.equals("1")) {
						String jsons = reply;
						JSONObject jsonb;
						JSONArray jsonarray;
						JSONArray jsonarrayitem;
						jsonb = new JSONObject(jsons);
						jsonarray = jsonb.getJSONArray("info");
						// f runs across all sections, so items are stored flat. Sections of 3 and
						// 2 items fill indices 0 to 4, and maxcs ends at 4.
						int f = 0;
						for (int d = 0; d < jsonarray.length(); d++) {
							jsonarrayitem = jsonarray.getJSONObject(d)
									.getJSONArray("item");
							for (int cs = 0; cs < jsonarrayitem.length(); cs++) {
								jsonb = jsonarrayitem.getJSONObject(cs);
								Images.goods_price[f] = jsonb.getString("title");
								Images.imageUrls[f] = jsonb.getString("image_url");
								Images.sellnum[f] = jsonb.getString("param");
								Images.linkUrls[f]
										 = jsonb.getString("type");
								maxcs = f;
								f++;
							}
						}
						// The flag flips only after a full parse. On an exception it stays "1" and
						// the next image cell parses again.
						nextflag = "0";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only indices below the counted total load an image and title; other cells keep
				// the inflated layout's defaults.
				if (position - mNumColumns < goodstotal) {
					mImageFetcher.loadImage(Images.imageUrls[counts],
							imageView);
					textView
							.setText(Images.goods_price[counts]);

					textView.setVisibility(View.VISIBLE);
				}

			}

			return convertView;

		}
		/**
		 * Fetches url on a worker thread unless a fetch is under way. When a reply comes the goods
		 * are counted and filled from it anew; a failed fetch is logged and the last reply stays.
		 */
		void fetch() {
			// A second call while a request is pending does nothing, so resumes cannot stack
			// requests.
			if (fetching) {
				return;
			}
			fetching = true;
			new Thread() {
				@Override
				public void run() {
					String jsons = null;
					try {
						jsons = getStringFromUrl(url);
					} catch (IOException e1) {
						Log.e("IOException is : ", e1.toString());
						e1.printStackTrace();
					}
					// Copied into a final local so the main-thread runnable can read it.
					final String got = jsons;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Cleared on success and failure alike. Only a non-null reply replaces
							// the stored one and forces a recount and refill.
							fetching = false;
							if (got != null) {
								reply = got;
								goodstotal = 0;
								nextflag = "1";
								notifyDataSetChanged();
							}
						}
					});
				}
			}.start();
		}
		class ViewHolder { 
		    ImageView icon; 
		    TextView text; 
		}
		/**
		 * The screen size is re-read on every call so the size headers match the current display.
		 * A malformed URI is logged and returns "", which then fails JSON parsing in the caller.
		 * It runs on fetch's worker thread, where getActivity() turns null once the fragment is
		 * detached, so it asks the activity that the adapter was made with.
		 */
		public String getStringFromUrl(String surl)
				throws ClientProtocolException, IOException {

			DisplayMetrics metric = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			screenwidth = metric.widthPixels; 
			srceenheight = metric.heightPixels; 

			String ss = "";

			try { 
				URI url = new URI(surl);

				HttpClient client = new DefaultHttpClient();

				HttpPut put = new HttpPut(url);
				PackageManager packageManager = mContext.getPackageManager();
				PackageInfo packInfo = null;
				try {
					packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The app's version name is sent as a header with the display size and platform
				// details.
				String	version=packInfo.versionName;
				put.addHeader("app_version", version);
				put.addHeader("device_height", String.valueOf(srceenheight));
				put.addHeader("device_model", "android");
				put.addHeader("app_id", "101");
				put.addHeader("device_width", String.valueOf(screenwidth));
				// Build.VERSION.SDK is the API level as a string.
				put.addHeader("sys_version",
						String.valueOf(Build.VERSION.SDK));

				HttpResponse response = client.execute(put);

				ss = EntityUtils.toString(response.getEntity(),"UTF-8");
				client.getConnectionManager().shutdown();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return ss;

		}		

		/**
		 * Sets the item height.
		 */
		public void setItemHeight(int height) {
			// An unchanged height returns early and skips a redundant redraw.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, mItemHeight);
			// The image is sized to the cell height less the text size, leaving room for the
			// title.
			mImageFetcher.setImageSize(height - mTextSize);
			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}
		/**
		 * Packs two hex characters per byte, high nibble first; "0a1f" gives {0x0a, 0x1f}. Null or
		 * empty input returns null, and an odd trailing character is dropped.
		 */
		public byte[] hexStringToBytes(String hexString) {
			if (hexString == null || hexString.equals("")) {
				return null;
			}
			final int len = hexString.length() / 2;
			final byte[] d = new byte[len];
			final char[] hexChars = hexString.toCharArray();
			for (int i = 0; i < len; i++) {
				final int pos = i * 2;
				d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
			}
			return d;
		}

		private byte charToByte(char c) {
			// Only lowercase hex digits map to 0 to 15; any other character gives -1 from indexOf.
			return (byte) "0123456789abcdef".indexOf(c);
		} 

	}
}
