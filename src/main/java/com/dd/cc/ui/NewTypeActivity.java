/*
 * Shows a two-level category list for one tab and opens a detail screen for the item tapped.
 * onCreate reads the tab number from the starting intent and starts a worker thread. That thread
 * sends an HTTP PUT, parses the JSON into group titles and item titles, and fills parallel id and
 * name arrays indexed by list position. It then posts to a main-thread Handler, which builds the
 * adapter only after the data is complete. A click looks up the id and name at the tapped position
 * and passes them to the next screen.
 */
package com.dd.cc.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.cc.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own item-click listener, registered on the list in the handler once the data
 * has loaded.
 */
public class NewTypeActivity extends ListActivity implements AdapterView.OnItemClickListener {
	private GroupListAdapter adapter = null;
	private ListView listView = null;
	/**
	 * Holds one map per item, whose "j" entry is the list position of that item as a string.
	 */
	List<Map<String, String>> intlists = new ArrayList<Map<String, String>>();
	/**
	 * A value of 2 or 3 picks a specific tab URL in run; 0, 1 or any other value uses the default
	 * tab.
	 */
	int typeid = 0;// 接收从上个界面传过来的内容
	List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	/** Each instance keeps its own ids and names, read on click. */
	private int[] typid = null;// 内容id
	private String[] typname;

	/**
	 * Group titles and item titles are interleaved in this list in display order, so an index here
	 * equals a ListView position.
	 */
	private List<String> list = new ArrayList<String>();// 所有listview里面的属性值
	/**
	 * The adapter checks membership in this list by text to decide whether a row is a heading.
	 */
	private List<String> listTag = new ArrayList<String>();// 分组标题集合
	private TextView title;
	private Button backbt;
	private Button gwcbt;
	private int screenwidth;
	private int srceenheight;
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);
		MyApplication.getInstance().addActivity(this);

		backbt = (Button) findViewById(R.id.btn_left);
		backbt.setOnClickListener(new ButtonClickBackListener());
		backbt.setText("返回");

		gwcbt = (Button) findViewById(R.id.btn_right);
		gwcbt.setOnClickListener(new ButtonClickGwcListener());
		gwcbt.setVisibility(View.INVISIBLE);

		title = (TextView) findViewById(R.id.tvTitle);
		title.setText("分类");

		// The starting intent must carry extras; if it has no "typid" key, getInt returns 0, which
		// selects the default tab.
		Bundle b = getIntent().getExtras();
		typeid = b.getInt("typid");

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels; // 屏幕宽度（像素）
		srceenheight = metric.heightPixels;
		// android获取一些重要参数
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();

		// The worker thread only fills the lists and arrays; all view work waits for the handler
		// message on the main thread.
		new Thread() {
			// 得到网页内容
			public String getStringFromUrl(String surl) throws ClientProtocolException, IOException {
				// Reads the display size again so the request headers carry the current pixel
				// dimensions.
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				screenwidth = metric.widthPixels; // 屏幕宽度（像素）
				srceenheight = metric.heightPixels;
				String ss = "";
				URI url;
				try {
					url = new URI(surl);
					HttpClient client = new DefaultHttpClient();
					// The request is sent as a PUT, with headers that report the app and the
					// screen size.
					HttpPut get = new HttpPut(url);
					get.addHeader("app_version", "1.0");
					get.addHeader("device_height", String.valueOf(srceenheight));
					get.addHeader("device_model", "android");
					get.addHeader("app_id", "101");
					get.addHeader("device_width", String.valueOf(screenwidth));
					get.addHeader("sys_version", String.valueOf(Build.VERSION.SDK));
					HttpResponse response = client.execute(get);
					// UTF-8 is the charset used when the response does not declare one; an
					// IOException from execute propagates to run's catch.
					ss = EntityUtils.toString(response.getEntity(), "UTF-8");
					client.getConnectionManager().shutdown();

				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return ss;
			}

			@Override
			public void run() {
				String urls = "http://www.catalog.example/v2/type?tab=tide&tn=json";
				if (typeid == 2) {
					urls = "http://www.catalog.example/v2/type?tab=sexy&tn=json";
				} else if (typeid == 3) {
					urls = "http://www.catalog.example/v2/type?tab=undies&tn=json";
				}
				String jsons;
				try {
					jsons = getStringFromUrl(urls);
					JSONObject jsonObject = new JSONObject(jsons);
					JSONArray jarry = jsonObject.getJSONArray("info");
					// Only positions 0 to 99 fit. A response with more rows throws inside the try,
					// so no message is sent and no adapter is set.
					typid = new int[100];
					typname = new String[100];
					// n is the next ListView position. A group title takes one slot, so its typid
					// and typname entries stay unset. For example, groups A{x,y} and B{z} give
					// list [A,x,y,B,z] and store ids at 1, 2 and 4.
					int n = 0;
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject newsInfoLeftObjects = jarry.getJSONObject(i);
						listTag.add(newsInfoLeftObjects.getString("title"));
						n++;
						list.add(newsInfoLeftObjects.getString("title"));
						JSONArray jsonarrayitem = newsInfoLeftObjects.getJSONArray("item");
						for (int m = 0; m < jsonarrayitem.length(); m++) {
							JSONObject itemjson = jsonarrayitem.getJSONObject(m);
							list.add(itemjson.getString("title"));

							// The "param" value must be an integer string; otherwise parseInt
							// throws, and the whole load is abandoned before the handler is
							// notified.
							typid[n] = Integer.parseInt(itemjson.getString("param"));
							typname[n] = itemjson.getString("title");
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("j", String.valueOf(n));
							intlists.add(maps);
							n++;
						}
					}
					// This is sent only after every row has been added, so the adapter never sees
					// a partly filled list.
					handler.sendEmptyMessage(0);// 发送消息
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean flag = false;
		// The back key calls onBackPressed and finish, and it is consumed. All other keys return
		// false without calling super.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
			finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter = new GroupListAdapter(NewTypeActivity.this, list, listTag);
			setListAdapter(adapter);
			listView = getListView();
			listView.setOnItemClickListener(NewTypeActivity.this);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		// 左上角的返回键
		case android.R.id.home:
			// The up action returns to the parent activity declared for this screen.
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.go_home:
			Intent intents = new Intent(NewTypeActivity.this, ImageGridActivity.class);
			this.startActivity(intents);
			this.finish();
			break;
		case R.id.exit: {
			AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
			mDialog.setTitle("退出");
			mDialog.setMessage("确定要退出吗?");
			mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes the whole app through the application object, with which onCreate
					// registered this activity.
					MyApplication.getInstance().exit();
				}
			});
			mDialog.setNegativeButton("取消", null);
			mDialog.show();
			break;
		}
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent is given matching resume and pause calls, one in each lifecycle
		// callback.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 数据
	 * 
	 */
	public void setData() {
		// Fills list and listTag in the same heading-then-items shape as the network parser, using
		// three local groups.
		list.add("A");
		listTag.add("A");
		for (int i = 0; i < 3; i++) {
			list.add("阿凡达" + i);
		}
		list.add("B");
		listTag.add("B");
		for (int i = 0; i < 3; i++) {
			list.add("比特风暴" + i);
		}
		list.add("C");
		listTag.add("C");
		for (int i = 0; i < 30; i++) {
			list.add("查理风云" + i);
		}
	}

	/**
	 * 适配器
	 * 
	 */
	private static class GroupListAdapter extends ArrayAdapter<String> {
		/**
		 * This is the same list instance as the activity's listTag, not a copy, so rows added
		 * later are seen here.
		 */
		private List<String> listTag = null;

		public GroupListAdapter(Context context, List<String> objects, List<String> listTag) {
			super(context, 0, objects);
			this.listTag = listTag;
		}

		// 分组标题行不可点击
		@Override
		public boolean isEnabled(int position) {
			// Matching is by text, so an item whose title equals any group title is also treated
			// as a heading and cannot be clicked.
			return listTag.contains(getItem(position)) ? false : super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new view is inflated from one of two layouts on each call, and both layouts must
			// contain TextView01.
			if (listTag.contains(getItem(position))) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item_tag, null);
			} else {
				view = LayoutInflater.from(getContext()).inflate(R.layout.list_view_row, null);
			}
			TextView textView = (TextView) view.findViewById(R.id.TextView01);
			textView.setText(getItem(position));
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(NewTypeActivity.this, InfoActivity.class);
		for (int i = 0; i < intlists.size(); i++) {
			String j = intlists.get(i).get("j");
			if (i == position) {
				Integer.parseInt(j);
			}
		}
		// Heading rows are disabled, so position is always an item row. Because n tracked list
		// positions, typid[position] is that item's id.
		intent.putExtra("typid", typid[position]);
		intent.putExtra("typname", typname[position]);
		startActivity(intent);// 打开上面所设定的intent
	}

	private final class ButtonClickBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Behaves the same as the hardware back key, apart from the extra finish call that the
			// key handler makes.
			NewTypeActivity.this.onBackPressed();
		}
	}

	private final class ButtonClickGwcListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(NewTypeActivity.this, WebActivity.class);
			// The right-hand button is hidden in onCreate, so this listener runs only if something
			// makes it visible.
			String url = "http://www.catalog.example/api/jumptaobao?type=bag";
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}
}
