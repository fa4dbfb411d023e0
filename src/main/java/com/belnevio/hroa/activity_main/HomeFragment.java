/*
 * Home tab that builds its content from a cached page layout or from default views. On its first
 * visible load it shows a progress dialog and renders the layout list held by App; when that list
 * is empty it adds a banner, requests the icon list, groups icons by parent name, then adds a
 * large-button view, one row per non-empty group and an image list. Pulling down re-requests the
 * layout, saving and re-rendering it only when the reply changed. A broadcast and a stored flag
 * drive the unread-message dot.
 */
package com.belnevio.hroa.activity_main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.MainView.BannerView;
import com.belnevio.hroa.CustomView.MainView.BigImgBtnView;
import com.belnevio.hroa.CustomView.MainView.ImageListView;
import com.belnevio.hroa.CustomView.MainView.NormalBtnView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.SystemMessageActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.MainView;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends LazyFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshScrollView scrollView;
	LinearLayout lyHomeItem;
	ImageLoader imageLoader, imageLoader2;
	ImageView imgMessage;
	ImageView imgRedDot;//小红点

	/**
	 * isFirst makes lazyLoad build the content once; isPrepared marks that onCreateView has bound
	 * the views lazyLoad needs.
	 */
	private boolean isFirst = true;
	private boolean isPrepared;

	/**
	 * Icon array from the last reply; used only between the request callback and generalIconType.
	 */
	private JSONArray generalData;
	
	ProgressDialog pd;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only shows the dot; onResume hides it again when the stored red_dot flag is not
			// "unRead".
			if(intent.getAction().equals("push_action")){
				//动态改变推送消息的小红点
				imgRedDot.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		
		initBroadcastReceive();
		initView(view);

		isPrepared = true;
		// Called here as well because the fragment may already be visible when its view is
		// created; the guard inside decides whether it runs.
		lazyLoad();

		return view;
	}

	//初始化广播接收者
	private void initBroadcastReceive(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("push_action");
		// Registered with the activity here and unregistered in onDestroy, so the two calls must
		// stay paired.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void lazyLoad() {
		// Runs once, after the view exists and while the fragment is visible, using the isVisible
		// flag kept by LazyFragment.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// Cleared before rendering so a later visibility change cannot start a second load.
		isFirst = false;

		//获取主界面缓存
		List<APPMainBean> mainBeanList=App.getInstance().getMainBeanList();
		addDefaultHomeView(mainBeanList);  //主界面动态view

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		//小红点
		if(SPUtils.get(getActivity(), "red_dot","").equals("unRead")){
			imgRedDot.setVisibility(View.VISIBLE);
		}else{
			imgRedDot.setVisibility(View.INVISIBLE);
		}
		Utils.initBaiduTongJiFragmentOnResume(getActivity(), "首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.initBaiduTongJiFragmentOnResume(getActivity(), "首页");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	private void initView(View view) {
		imageLoader = new ImageLoader(getActivity(), false, 1);
		imageLoader2 = new ImageLoader(getActivity(), false, 2);

		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView_home);
		lyHomeItem = (LinearLayout) view.findViewById(R.id.ly_home);
		imgMessage = (ImageView) view.findViewById(R.id.img_home_message);

		//推送消息的小红点
		imgRedDot=(ImageView)view.findViewById(R.id.img_home_red_dot);

		// Only pull-down is enabled, which leads to onPullDownToRefresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);

		imgMessage.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == imgMessage) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SystemMessageActivity.class);
			startActivity(intent);
		}
	}


	private void addDefaultHomeView(List<APPMainBean> mainBeanList){
		// Cleared first because this also runs after a refresh, which would otherwise stack the
		// new views under the old ones.
		lyHomeItem.removeAllViews();

		if(mainBeanList.size()>0){
			MainView mainView=new MainView(getActivity(),mainBeanList);
			// With a layout list the dialog is dismissed here; on the fallback path it is
			// dismissed once the icon request completes or fails.
			mainView.addView("HomePage", lyHomeItem);

			pd.dismiss();
		}else{
			addDefaultBannerView();  //默认的广告动态图
			getGeneralIconData();
		}

	}
	/**
	 * parentList and generalLists are cleared at the start of each grouping pass, so a second
	 * pass replaces the existing groups.
	 */
	private List<String> parentList = new ArrayList<String>();
	/**
	 * Set by getWageShenmaId and passed to the large-button view, so it must be filled before
	 * addDefaultBigBtnView runs.
	 */
	private String wageSchemaId="";
	private void addDefaultBannerView() {
		BannerView bannerView = new BannerView(getActivity());
		lyHomeItem.addView(bannerView);
	}

	private void addDefaultBigBtnView() {
		BigImgBtnView bigImgBtnView = new BigImgBtnView(getActivity());
		bigImgBtnView.setDefaultData(wageSchemaId);
		lyHomeItem.addView(bigImgBtnView);
	}

	List<List<GeneralIconModel>> generalLists = new ArrayList<List<GeneralIconModel>>();
	private void addDefaultGeneralView() {
		// Groups with no icons marked for the home page are skipped, so no empty row is added.
		for (int i = 0; i < generalLists.size(); i++) {
			if (generalLists.get(i).size() > 0) {
				NormalBtnView btnView = new NormalBtnView(getActivity());
				btnView.setDataFromGeneralIcon(generalLists.get(i));
				lyHomeItem.addView(btnView);
			}
		}
	}

	private void addDefultImgListView(){
		ImageListView imageListView = new ImageListView(getActivity());
		lyHomeItem.addView(imageListView);
	}
	
	/**
	 * 请求动态图标的数据
	 */
	private void getGeneralIconData() {
		System.out.println("首页动态图标的数据的请求");
		String iconUrl= URLHelper.getHomeGeneralIcon();   //动态图标的请求
		Helper.getJsonRequest(getActivity(), iconUrl , false, true, new RequestListener() {

			@Override
			public void onComplete(JSONObject result) {
				try{
					// A reply without data.items dismisses the dialog, is reported and stops here,
					// leaving only the banner on screen.
					generalData = result.getJSONObject("data").getJSONArray("items");
				}catch(JSONException e){
					pd.dismiss();
					Helper.reportCaughtException(getActivity(), e);
					return;
				}
				generalIconType(generalData);  //处理动态图标的数据
			}

			@Override
			public void onFail(String code) {
				pd.dismiss();
			}
		});
	}
	
	
	/*
	 * 按照parentName分组
	 */
	private void generalIconType(JSONArray jsonArray) {
		Gson gson = new Gson();
		parentList.clear();
		generalLists.clear();
		// First pass collects distinct parentName values in first-seen order; an item that fails
		// to read is reported and skipped.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject object = (JSONObject) jsonArray.get(i);
				if (!parentList.contains(object.getString("parentName"))) {
					parentList.add(object.getString("parentName"));
				}
			} catch (JSONException e) {
				pd.dismiss();
				Helper.reportCaughtException(getActivity(), e);
			}
		}

		for (int i = 0; i < parentList.size(); i++) {
			// One list per parent, so group index y in generalLists matches index y in parentList.
			generalLists.add(new ArrayList<GeneralIconModel>());
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				GeneralIconModel generalIconModel = gson.fromJson(jsonObject.toString(), GeneralIconModel.class);
				for (int y = 0; y < parentList.size(); y++) {
					if (parentList.get(y).equals(jsonObject.getString("parentName"))) {
						// For items with parentName A, B, A all marked isDefaultShow, this gives
						// groups [item0, item2] and [item1]; items with the flag false are parsed
						// but not added.
						if (jsonObject.getBoolean("isDefaultShow")) {   //是否显示在首页
							generalLists.get(y).add(generalIconModel);
						}
					}
				}

			} catch (JSONException e) {
				pd.dismiss();
				Helper.reportCaughtException(getActivity(), e);
			}
		}



		pd.dismiss();
		// Must run before addDefaultBigBtnView, which reads wageSchemaId; the views are then
		// appended below the banner as big button, icon rows, image list.
		getWageShenmaId();
		addDefaultBigBtnView();
		addDefaultGeneralView();
		addDefultImgListView();
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(getActivity());
		// 设置layout的大小
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.getWindowsWidth(getActivity(), 1.0), Utils.dp2px(getActivity(), 80));
		lp.setMargins(0, Utils.dp2px(getActivity(), 10), 0, 0);
		lay.setLayoutParams(lp);
		// 设置组件的摆放方向
		lay.setOrientation(iOrientation);
		return lay;
	}

	private void getWageShenmaId(){
		for (int i = 0; i < generalLists.size(); i++) {
			for (int j = 0; j < generalLists.get(i).size(); j++) {
				GeneralIconModel iconModel=generalLists.get(i).get(j);
				// If several icons match, the last one in group order wins, since each match
				// overwrites the value.
				if(iconModel.getIcon().contains("Social.png")){
					wageSchemaId=iconModel.getArgs().getSchemaId();
				}
			}
		}
	}

	// ***************************上拉下拉操作*********************************************

	/**
	 * 请求得到APP的主界面的数据
	 */
	private void getAppMainData(){
		System.out.println("请求得到APP的主界面的数据");
		String listId="B740F04D-F9CE-4614-B5D9-88E9E29C7466";
		String url=URLHelper.getAPPMainData("HR.MobileHomepageItems.appHomePage",listId);   //主界面动态图标的请求
		Helper.getJsonRequest(getActivity(), url, true, false, new RequestListener() {

			// 请求结果的处理
			@Override
			public void onComplete(JSONObject result) {
				// Comparing with the previous reply avoids rebuilding the whole screen when
				// nothing changed.
				String lastJson=SPUtils.get(getActivity(), "lastMainJson","");

				if(!lastJson.equals(result.toString())){
					SPUtils.putValue(getActivity(), "lastMainJson",result.toString());  //保存这次的最新的数据
					// Both keys get the same reply; lastMainJson is the one compared on the next
					// refresh.
					SPUtils.putValue(getActivity(), "mainJson",result.toString());  //保存最新的数据

					//界面重新渲染
					parseMainJson(result);
				}else{

					//刷新广告图
					BannerView bannerView=(BannerView) lyHomeItem.findViewWithTag("BannerControl");
					if (bannerView!=null) {
						bannerView.refresh();
					}
					//刷新卡通图
					ImageListView imageListView=(ImageListView) lyHomeItem.findViewWithTag("ImageGridView");
					if (imageListView!=null) {
						imageListView.refresh();
					}

					// Each path ends the pull indicator itself: here, in onFail and in both
					// outcomes of parseMainJson.
					scrollView.onRefreshComplete();

				}
			}

			@Override
			public void onFail(String code) {
				scrollView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 解析主界面数据
	 */
	private void parseMainJson(JSONObject result){
		Gson gson = new Gson();

		List<APPMainBean> mainBeanList=new ArrayList<>();
		try {
			JSONArray pages=result.getJSONObject("data").getJSONArray("pages");

			for (int i = 0; i < pages.length(); i++) {
				// Each page object becomes one APPMainBean; an empty pages array sends
				// addDefaultHomeView down the default-view path, which requests the icons again.
				APPMainBean appMainBean = gson.fromJson(pages.getJSONObject(i).toString(), APPMainBean.class);
				mainBeanList.add(appMainBean);
			}

			addDefaultHomeView(mainBeanList);
			scrollView.onRefreshComplete();
		} catch (JSONException e) {
			Helper.reportCaughtException(getActivity(), e);
			scrollView.onRefreshComplete();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		//请求得到APP的主界面的数据
		getAppMainData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

}
