/*
 * Splash screen that shows the app name and version, then after a one-second timer opens
 * MainActivity and closes itself. The timer is built and started in initData, reached from
 * initLayout, and cancelled in onDestroy.
 */
package cn.alrolix.jwcx.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.alrolix.base.ui.BaseActivity;
import cn.alrolix.base.util.HttpRequestUntil;
import cn.alrolix.jwcx.R;

/**
 * @Description:程序入口
 * @ClassName: LogoActivity
 */
public class LogoActivity extends BaseActivity 
{
	public static final String PREFS_NAME = "prefs";
	public static final String FIRST_START = "first";
	private SharedPreferences spn;
	private boolean first;
	private CountDownTimer mCountDownTimer;
	private static final int downTimeS = 1;
	private TextView tv_version;

	@Override
	protected void onPreLoadLayout() {
		super.onPreLoadLayout();

		// Finishes when this activity is not the root of its task, so the splash only runs as a
		// task's first screen.
		if (!isTaskRoot()) {
			finish();
		}
	}

	@Override
	public void initLayout(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitle(null);
		setFitsSystemWindows(false);
		setContentView(R.layout.activity_logo);
		tv_version = findViewById(R.id.tv_version);
		initData();
	}

	private void initData() {
		// 启动页停留 downTimeS 秒后进入主页
		mCountDownTimer = new CountDownTimer(downTimeS * 1000,
				downTimeS * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				spn = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				first = spn.getBoolean(FIRST_START, true);
				// Both branches open MainActivity, so the first-start flag read above does not
				// change where the app goes.
				startOneActivity(first ? MainActivity.class:MainActivity.class);
				finish();
			}
		};
		mCountDownTimer.start();

		tv_version.setText(getResources().getString(R.string.app_name)+":"+HttpRequestUntil.getVersionName());
	}

	@Override
	protected void onDestroy() {
		// 离开启动页时停止计时, 不再打开主页
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

}
