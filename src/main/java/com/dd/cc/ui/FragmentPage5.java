/*
 * Builds a management screen whose buttons open WebActivity with fixed addresses, open TjActivity,
 * or start a feedback screen through FeedbackAgent. onCreateView inflates the layout, wires every
 * listener, syncs feedback, reads the stored uuid and creates the ImageFetcher. onResume and
 * onPause then toggle that fetcher and report page start and end to analytics, so both rely on
 * onCreateView having run first.
 */
package com.dd.cc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.cc.R;
import com.dd.cc.unit.ImageFetcher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class FragmentPage5 extends Fragment implements OnClickListener {
	private Button bdpscj;
	private Button qlhc;
	private Button backbt;// 返回按钮
	private Button gwcbt;
	private Button bgwmx;
	private Button bgwc;
	private Button bcwl;
	private Button btjyy;
	private Button userlogin;
	private TextView title;// 自定义标题
	/**
	 * Stays null when no uuid has been saved under the "data" preferences.
	 */
	public String data;
	private ImageFetcher mImageFetcher;
	FeedbackAgent agent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.set, container, false);
		// "分类"按钮
		backbt = (Button) v.findViewById(R.id.btn_left);
		backbt.setOnClickListener(new ButtonClickBackListener());
		backbt.setText("分类");

		// INVISIBLE keeps the button's space in the title bar while hiding it; invisible views do
		// not receive clicks.
		backbt.setVisibility(View.INVISIBLE);
		// 右侧按钮
		gwcbt = (Button) v.findViewById(R.id.btn_right);
		gwcbt.setOnClickListener(new ButtonClickGwcListener());
		gwcbt.setText("刷新");

		gwcbt.setVisibility(View.INVISIBLE);
		// 标题
		title = (TextView) v.findViewById(R.id.tvTitle);
		title.setText("管理中心");
		// 订单记录
		bgwmx = (Button) v.findViewById(R.id.gmjl);
		bgwmx.setOnClickListener(this);
		// 购物车按钮
		bgwc = (Button) v.findViewById(R.id.gwc);
		bgwc.setOnClickListener(this);
		// 物流按钮
		bcwl = (Button) v.findViewById(R.id.cwl);
		bcwl.setOnClickListener(this);
		// 意见反馈组件
		agent = new FeedbackAgent(getActivity());
		agent.sync();
		// 反馈按钮
		bdpscj = (Button) v.findViewById(R.id.umeng_example_fb_home_btn_simple);
		bdpscj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agent.startFeedbackActivity();
			}
		});
		btjyy = (Button) v.findViewById(R.id.tjyy);
		btjyy.setOnClickListener(this);

		// 读取用户标识
		SharedPreferences settings = getActivity().getSharedPreferences("data",
				Context.MODE_PRIVATE);
		data = settings.getString("uuid", null);
		qlhc = (Button) v.findViewById(R.id.gw);
		qlhc.setOnClickListener(this);
		mImageFetcher = new ImageFetcher(getActivity(), 256);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id; any id without a case does nothing.
		switch (v.getId()) {
		case R.id.gmjl:
			// The address in the "url" extra is the only data handed to WebActivity here and in
			// the other web cases.
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebActivity.class);
			intent.putExtra("url",
					"http://www.shop.example/api/jumptaobao?type=order");
			startActivity(intent);
			break;

		case R.id.cwl:
			Intent cwlintent = new Intent();
			cwlintent.setClass(getActivity(), WebActivity.class);
			cwlintent.putExtra("url",
					"http://www.shop.example/api/jumptaobao?type=logistics");
			startActivity(cwlintent);
			break;

		case R.id.gwc:
			Intent bblintent = new Intent();
			bblintent.setClass(getActivity(), WebActivity.class);
			bblintent
					.putExtra("url", "http://www.shop.example/api/jumptaobao?type=bag");
			startActivity(bblintent);
			break;
		case R.id.tjyy:
			Intent gwcintent = new Intent();
			// No extras are passed, unlike the web cases.
			gwcintent.setClass(getActivity(), TjActivity.class);
			startActivity(gwcintent);
			break;
		case R.id.gw:

			Intent gelintent = new Intent();
			gelintent.setClass(getActivity(), WebActivity.class);
			gelintent.putExtra("url",
					"http://www.shop.example/");
			startActivity(gelintent);
			break;

		// Clears the fetcher's cache on the UI thread, then confirms with a short toast.
		case R.id.clear_cache:
			mImageFetcher.clearCache();
			Toast.makeText(getActivity(),
					R.string.clear_cache_complete_toast, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	// 返回按钮
	private final class ButtonClickBackListener implements OnClickListener {
		@SuppressLint("NewApi")
		public void onClick(View arg0) {
		}
	}

	// 右侧按钮
	private final class ButtonClickGwcListener implements OnClickListener {
		public void onClick(View v) {

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The "MainScreen" name must match the onPageEnd call in onPause so the analytics start
		// and end pair up.
		MobclickAgent.onPageStart("MainScreen");
		// Clears the exit-early flag that onPause sets, so image work can run again after the
		// screen returns.
		mImageFetcher.setExitTasksEarly(false);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		// Sets pause work to false, then exit early to true, then flushes the cache; onResume
		// reverses only the exit-early flag.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

}
