/*
 * Application subclass that starts process-wide services and holds state shared between screens.
 * onCreate publishes the instance first, so the static token and ID getters, which read
 * preferences through it, work afterwards. It then registers crash handling, maps, push and
 * statistics, loads the multilingual table from a local XML file and, when a server base URL was
 * saved, points the API and image bases at it. It also keeps in-memory holders: the cached
 * home-page layout list that HomeFragment reads, and bitmaps or drawables that live as long as the
 * process.
 */
package com.belnevio.hroa.activity_main;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.MultilingualModel;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.MyCrashHandler;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.xmlParse.PullXmlParse;
import com.pgyersdk.crash.PgyCrashManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {
	public ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static App instance;

	public static List<MultilingualModel> languageList = new ArrayList<>();

	private List<APPMainBean> mainBeanList = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything else so code run during startup and the static getters below can
		// reach the application through instance.
		instance = App.this;


		MyCrashHandler crashHandler = MyCrashHandler.getInstance();

		crashHandler.init(getApplicationContext());

		//百度地图
		SDKInitializer.initialize(getApplicationContext());

		// 百度推送
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

		//蒲公英
		PgyCrashManager.register(this);

		//百度统计
		StatService.setSessionTimeOut(30);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false);


		StatService.setDebugOn(false);

		// Fills languageList from local storage; if the directory or file is absent the list stays
		// empty after the clear inside.
		getLanguageListData();

		if (!TextUtils.isEmpty(SPUtils.get(this, "FSaasUrl", ""))) {
			// Overrides the Config defaults only when a non-empty value was saved; a stored base
			// "X/" gives an API base "X/api/" and an image base "X/", so the saved value needs its
			// trailing slash.
			Config.HR_API_BASE = SPUtils.get(this, "FSaasUrl", "") + "api/";
			Config.HR_IMG_BASE = SPUtils.get(this, "FSaasUrl", "");
		}
	}

	/**
	 * 请求读取本地多语言
	 */
	private void getLanguageListData(){
		// Cleared first so a missing file leaves an empty list rather than stale entries; on
		// success the parser's list replaces this one entirely.
		languageList.clear();
		String path ="ResourceFile/";
		// Resolves to the app files directory plus ResourceFile/MultiLanguage.xml; both the
		// directory and the file are checked before opening.
		String rootPath=getFilesDir()+"/"+ path;
		File file=new File(rootPath);

		if(file.exists()){
			String fileName="MultiLanguage.xml";
			String xmlpath = rootPath+fileName;
			File xmlfile = new File(xmlpath);
			if(xmlfile.exists()){
				FileInputStream is;
				try {
					is = new FileInputStream(xmlfile);
					languageList =PullXmlParse.readXML(is);

					Log.e("请求读取本地多语言", "数组大小:" + languageList.size());
				} catch (FileNotFoundException e) {
					Helper.reportCaughtException(this, e);
				}
			}
		}
	}


	public static String getFirstToken() {
		// Each getter returns "" when the key was never stored, and needs onCreate to have set
		// instance first.
		return SPUtils.get(instance, "token", "");
	}

	public static String getEmployeeToken() {
		return SPUtils.get(instance, "employee_token", "");
	}

	public static String getEmployeeID() {
		return SPUtils.get(instance, "employee_id", "");
	}

	public static String getUserID() {
		return SPUtils.get(instance, "user_id", "");
	}


	private Bitmap pubBit;

	public Bitmap getPubBit() {
		return pubBit;
	}

	public void setPubBit(Bitmap pubBit) {
		this.pubBit = pubBit;
	}

	public static App getInstance() {
		return instance;
	}

	public static void setInstance(App instance) {
		App.instance = instance;
	}

	private Drawable CropDrawable;
	private Bitmap CropResultBitmap;


	public Drawable getCropDrawable() {
		return CropDrawable;
	}

	public void setCropDrawable(Drawable cropDrawable) {
		CropDrawable = cropDrawable;
	}

	public Bitmap getCropResultBitmap() {
		return CropResultBitmap;
	}

	public void setCropResultBitmap(Bitmap cropResultBitmap) {
		CropResultBitmap = cropResultBitmap;
	}

	public static List<MultilingualModel> getLanguageList() {
		return languageList;
	}

	public static void setLanguageList(List<MultilingualModel> languageList) {
		App.languageList = languageList;
	}

	/**
	 * HomeFragment renders this list directly when it is non-empty and otherwise falls back to its
	 * default views.
	 */
	public List<APPMainBean> getMainBeanList() {
		return mainBeanList;
	}

	public void setMainBeanList(List<APPMainBean> mainBeanList) {
		this.mainBeanList = mainBeanList;
	}

	/**
	 * Clears the current list in place, so a caller still holding the list from getMainBeanList
	 * sees it emptied too.
	 */
	public void clearMainBeanList(){
		this.mainBeanList.clear();
	}

}
