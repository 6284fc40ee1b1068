/*
 * Application subclass that sets up analytics and the push agent, marks the app as opened, and
 * installs a global crash handler when the process starts. It keeps a static reference to itself,
 * a download flag, and a list of registered activities that exit() finishes before ending the
 * process.
 */
package com.gallevik.zxkjl.mhdh.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication instance;
	private boolean isDownload;
	private List<Activity> list = new ArrayList<Activity>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate runs any code from secondary dex files.
		MultiDex.install(this);
	}

	private void initData() {
		//umeng统计
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		//umeng推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setPushIntentServiceClass(null);

		//屏幕适配：
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float density = dm.density;
		// Making scaledDensity equal density makes sp sizes render the same as dp, so the system
		// font scale is ignored.
		dm.scaledDensity = density;
	}
	/**
	 * This is set in initData, so it is null until onCreate has run.
	 */
	private static PushAgent mPushAgent;

	public static PushAgent getPushAgent(){
		return mPushAgent;
	}
private  String device_token;
	private void registerUmengMsg() {
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				Log.d("mytoken", "deviceToken="+deviceToken);

			}

			@Override
			public void onFailure(String s, String s1) {
				Log.d("s", "s="+s);
			}
		});
    }

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initData();
		// Must follow initData, because registerUmengMsg uses mPushAgent, which initData assigns.
		registerUmengMsg();
		// This is assigned after initialisation, so getInstance returns null while initData and
		// registration are running.
		instance = this;
		isDownload = false;
		// 标记启动应用
		StoredData.getThis().markOpenApp(getApplicationContext());
		// 全局捕捉异常
		CrashHandler catchExcep = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(catchExcep);
	}

	public void addActivity(Activity activity) {
		list.add(activity);
	}

	public void exit(){
		for (Activity activity : list){
			if (activity != null){
				activity.finish();
			}
		}
		// Ends the process after asking every recorded activity to finish.
		System.exit(0);
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean download) {
		isDownload = download;
	}
}
