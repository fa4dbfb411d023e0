/*
 * Shows one dish's name, price, star score, picture and user comments, and lets the user add the
 * dish to the dinner cart and place the order. The cart lives in static fields of
 * DinnerFoodActivity (shopList, rightList, both adapters, supplier id, date and meal type id), so
 * every change here also shows in that screen's lists. Tapping the add button flies a ball image
 * toward the cart icon, and the count goes up only when that animation ends, through addModel and
 * then CountAndPrice. Confirming an order sends two requests in sequence: the order header first,
 * then one detail row per cart item that carries the header id the first reply returned.
 */
package com.belnevio.hroa.activity_home.order_dinner;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.GeneralCommentAdapter;
import com.belnevio.hroa.bean.DinnerFoodModel;
import com.belnevio.hroa.bean.GeneralCommentModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.FDinningFoodTypeId;
import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.FId;
import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.mDate;
import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.mRightAdapter;
import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.mShopAdapter;
import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.modifyFoodModel;
import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.rightList;
import static com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity.shopList;
import static com.belnevio.hroa.utils.Helper.reportCaughtException;
import static com.belnevio.hroa.utils.Helper.showToast;

public class FoodDetailActivity extends ProgressDialogActivity implements View.OnClickListener{
	ImageView imgFood;
	RelativeLayout ryFoot;
	PullToRefreshScrollView scrollView;
	ListView mListView,shopPopListView;
	TextView tvName,tvPrice,tvOrderDinner,tvComment,tvCount,tvAllPrice,tvOrder,tvTotal;
	GeneralCommentAdapter mAdapter;
	ImageLoader imageLoader;
	LinearLayout lyStars,lyPopClear;
	DinnerFoodModel model;
	ImageView imgQr,imgShopCar;
	PopupWindow shopPopWindow;
	View shopPopView;
	/**
	 * Index into rightList taken from the "position" extra; addModel reads and writes rightList at
	 * this index, so it must match the list the caller used.
	 */
	int foodPosition;
	/**
	 * Set by showProgressDialog and dismissed by the comment request callbacks.
	 */
	ProgressDialog pd;
	List<GeneralCommentModel> list = new ArrayList<>();
	/**
	 * Running totals shown in the footer; CountAndPrice recomputes them and setDefaultShopList
	 * zeroes them.
	 */
	private int allCount = 0;
	private BigDecimal allPrice = BigDecimal.ZERO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
		initTitleBar();
		initView();
		initData();
		getCommentData();
		// The shared cart adapter, which also backs the cart popup on this screen, is handed this
		// activity once the views and totals exist.
		mShopAdapter.setIsDinnerFood(this,false);
	}
	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		// Each call builds a new dialog and replaces pd, so the callbacks dismiss the most
		// recently shown one.
		pd = Utils.initProgressDialog(this);
		pd.show();
	}
	private void initTitleBar() {
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(Helper.getLanguageValue(getString(R.string. detail)));
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {
		imageLoader = new ImageLoader(FoodDetailActivity.this, false,1);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_food_detail);
		imgFood = (ImageView) findViewById(R.id.img_food_detail);
		mListView = (ListView) findViewById(R.id.listview_food_detail);
		tvName = (TextView) findViewById(R.id.tv_food_detail_name);
		tvPrice = (TextView) findViewById(R.id.tv_food_detail_price);
		tvOrderDinner = (TextView) findViewById(R.id.tv_food_detail_order);
		tvComment = (TextView) findViewById(R.id.tv_food_detail_comment);
		tvCount = (TextView) findViewById(R.id.tv_food_detail_count);
		tvAllPrice = (TextView) findViewById(R.id.tv_dinner_food_price);
		tvOrder = (TextView) findViewById(R.id.tv_food_detail_order_foot);
		tvTotal = (TextView) findViewById(R.id.tv_food_detail_total);
		imgShopCar = (ImageView) findViewById(R.id.img_food_detail_dishes);
		ryFoot = (RelativeLayout) findViewById(R.id.ry_food_detail_foot);
		lyStars = (LinearLayout) findViewById(R.id.ly_food_detail_stars);
		// Keeps the comment list from taking focus, so the enclosing scroll view does not jump
		// down to the list when it fills.
		mListView.setFocusable(false);
		tvOrderDinner.setOnClickListener(this);
		tvOrder.setOnClickListener(this);
		ryFoot.setOnClickListener(this);
	}

	private void initData() {
		tvOrder.setText(Helper.getLanguageValue(getString(R.string.sure_dinning)));
		tvTotal.setText(Helper.getLanguageValue(getString(R.string.total)));
		// The dish arrives as a serialized copy, so only the rightList entry at foodPosition is
		// the object the cart shares.
		model = (DinnerFoodModel) getIntent().getSerializableExtra("FoodModel");
		foodPosition = getIntent().getExtras().getInt("position");
		tvName.setText(""+model.getFName());
		tvPrice.setText("¥ "+model.getFMoney());
		//评分星级
		if (!TextUtils.isEmpty(model.getFScore())){
			// Stars are drawn only when a score is present; an empty score leaves the star row
			// blank.
			Utils.setStars(this,lyStars,model.getFScore(), Utils.dp2px(this,15),100);
		}
		imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPic()),imgFood);
		mAdapter = new GeneralCommentAdapter(this,list);
		mListView.setAdapter(mAdapter);
		// Fills the footer at once, because the cart may already hold dishes chosen on the
		// previous screen.
		CountAndPrice();
	}

	@Override
	public void onClick(View v) {
		if (v == tvOrderDinner) {
			int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
			v.getLocationInWindow(startLocation);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
			ImageView ball = new ImageView(this);// 动画用的小球图片
			ball.setImageResource(R.mipmap.make_reservation_add_icon);// 设置小球的图片
			// The count is not changed here; addModel runs when the flight animation ends.
			setAnim(ball, startLocation);
		}else if (v == ryFoot){
			// Both the cart popup and the order request do nothing while the cart is empty.
			if (shopList.size()>0) {
				showShopPopWindow();
			}
		}else if (v == tvOrder){
			if (shopList.size()>0) {
				saveOrderFood();
			}
		}
	}

	/**
	 * An empty or "0" count, or a dish no longer in the cart (cleared or ordered), becomes "1", and
	 * otherwise the cart's count (the rightList entry, which the cart popup also changes) is
	 * incremented. The local model and the rightList entry are kept in step. A non-numeric count
	 * throws NumberFormatException.
	 */
	private void addModel(){
		int count;
		if (TextUtils.isEmpty(model.getFCount())||model.getFCount().equals("0")||!shopList.contains(rightList.get(foodPosition))){
			model.setFCount("1");
			rightList.get(foodPosition).setFCount("1");
		}else {
			//先取出点餐的数量
			count = Integer.parseInt(rightList.get(foodPosition).getFCount());
			count++;
			model.setFCount(""+count);
			rightList.get(foodPosition).setFCount(""+count);
		}
		// 通知总控制商品的更新
		modifyFoodModel(rightList.get(foodPosition));
        // 通知右侧菜品的更新
		mRightAdapter.notifyDataSetChanged();
		// 通知计算价格
		CountAndPrice();
	}

	private void showShopPopWindow() {
		// The popup and its list are built once and reused on later taps, and the shared cart
		// adapter is attached only at that first build.
		if (shopPopView == null) {
			shopPopView = LayoutInflater.from(this).inflate(R.layout.pop_window_dinner_shop_car, null);
			shopPopListView = (ListView) shopPopView.findViewById(R.id.lv_pop_window_dinner_shop_car);
			imgQr = (ImageView) shopPopView.findViewById(R.id.img_pop_window_dinner_shop_car);
			lyPopClear = (LinearLayout) shopPopView.findViewById(R.id.ly_pop_window_dinner_shop_car_clear);
			shopPopWindow = new PopupWindow(shopPopView, WindowManager.LayoutParams.MATCH_PARENT,
					Utils.getWindowsHight(this,1.0) - Utils.dp2px(this,51)-Utils.getStatusBarHeight(this), true);
			shopPopListView.setAdapter(mShopAdapter);
		}
		imgQr.setOnClickListener(new OnClickListener() {  //点击二维码，让购物车消失
			@Override
			public void onClick(View v) {
				shopPopWindow.dismiss();
			}
		});
		lyPopClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing empties the shared cart and refreshes both adapters, then hides the
				// totals; the popup stays open over an empty list.
				shopList.clear();
				mShopAdapter.notifyDataSetChanged();
				mRightAdapter.setIsClear(true);
				mRightAdapter.notifyDataSetChanged();
				setDefaultShopList();
			}
		});
		// 设置背景
		Drawable drawable = getResources().getDrawable(R.mipmap.qr_bg2);
		// On older Android versions a PopupWindow closes on outside touches only if it has a
		// background drawable, so the background is set before outside touches are enabled.
		shopPopWindow.setBackgroundDrawable(drawable);
		shopPopWindow.setOutsideTouchable(true);//点击窗口外侧让PopupWindow消失
		int[] location = new int[2];
		ryFoot.getLocationOnScreen(location);
		// NO_GRAVITY with screen coordinates places the popup so that its bottom edge sits 1dp
		// above the foot bar.
		shopPopWindow.showAtLocation(ryFoot,Gravity.NO_GRAVITY, location[0], location[1]-shopPopWindow.getHeight()- Utils.dp2px(this,1));


	}

	/**
	 * The total is summed exactly. For example, 2 × 12.5 gives 25, then adding 1 × 9.9 gives
	 * 34.9. Items with an empty count are skipped. An empty cart hides both labels and resets the
	 * totals.
	 */
	public void CountAndPrice(){
		if (shopList.size()>0){
			tvCount.setVisibility(View.VISIBLE);
			tvAllPrice.setVisibility(View.VISIBLE);
			// The totals restart from zero on every call, because the method runs again after each
			// change and would otherwise add the whole cart twice.
			allCount = 0;
			allPrice = BigDecimal.ZERO;
			for (DinnerFoodModel model:shopList){
				if (!TextUtils.isEmpty(model.getFCount())){
					allCount = allCount+Integer.parseInt(model.getFCount());
					// Price and count are parsed from their strings, so a non-numeric value throws
					// NumberFormatException.
					allPrice = allPrice.add(new BigDecimal(model.getFMoney()).multiply(new BigDecimal(model.getFCount())));
				}
			}
			tvCount.setText(""+allCount);
			// stripTrailingZeros with toPlainString turns 25.00 into "25", where
			// stripTrailingZeros alone would print as "2.5E+1".
			tvAllPrice.setText("¥"+allPrice.stripTrailingZeros().toPlainString());
		}else {
			setDefaultShopList();
		}
	}

	/**
	 * Used when the cart is found empty and after it is cleared or ordered; INVISIBLE rather than
	 * GONE keeps the footer layout in place.
	 */
	private void setDefaultShopList(){
		allCount = 0;
		allPrice = BigDecimal.ZERO;
		tvCount.setVisibility(View.INVISIBLE);
		tvAllPrice.setVisibility(View.INVISIBLE);
	}

	//获取点评的数据
	private void getCommentData() {

		final Gson gson = new Gson();
		System.out.println("请求订餐的评论的数据");
		String listId = "d94ec45c-f2f4-43c2-b941-d5e991cbd706";
		// Asks for the comments on this dish by its id; the reply's data.records array is parsed
		// one record at a time into GeneralCommentModel.
		Helper.getJsonRequest(this, URLHelper.getDinnerCommentData("HR.OrderDetail",listId,model.getFId()), false, true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				try {
					JSONArray records = result.getJSONObject("data").getJSONArray("records");

					// Records are appended to list without clearing it first, and onCreate is the
					// only caller.
					for (int i = 0;i < records.length();i++){
						GeneralCommentModel model = gson.fromJson(records.getJSONObject(i).toString(),GeneralCommentModel.class);
						list.add(model);
					}
					// The heading text depends on whether any comment came back, so an empty
					// records array shows the no-comment text.
					if (list.size()>0){
						tvComment.setText(Helper.getLanguageValue(getString(R.string. comment)));
					}else {
						tvComment.setText(Helper.getLanguageValue(getString(R.string.no_comment)));
					}
					// The list sits inside a scroll view, so its height is set from its rows
					// rather than left to scroll on its own.
					Utils.setListViewHeight(mListView);
					mAdapter.notifyDataSetChanged();
					// The dialog is dismissed on success, on a JSON error and on request failure
					// alike.
					pd.dismiss();
				} catch (JSONException e) {
					pd.dismiss();
					reportCaughtException(FoodDetailActivity.this, e);
				}
			}

			@Override
			public void onFail(String code) {
				pd.dismiss();
			}
		});
	}

	//确认订餐的第一次请求数据
	private void saveOrderFood() {
		System.out.println("请求确认订餐的开始");
		// The header is sent as a one-element array holding the employee, supplier, date and meal
		// type id taken from DinnerFoodActivity.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FEmployee",App.getEmployeeID());
			jsonObject.put("FHRSuppliers", FId);
			jsonObject.put("FDiningDate", mDate );
			//类型保存的是ID值
			jsonObject.put("FDiningType",FDinningFoodTypeId);
			jsonArray.put(jsonObject);

			// Detail rows wait for this reply, because each row must carry the header id found in
			// data.entityIds.
			Helper.getJsonRequest(this, URLHelper.saveReport("HR.Orderfood",jsonArray.toString()), true, true, new RequestListener() {
				@Override
				public void onComplete(JSONObject result) {
					try {
						JSONArray entityIds = result.getJSONObject("data").getJSONArray("entityIds");
						//拿取这餐的主单据的ID保存明细用
						String FOrderfood = entityIds.getString(0);
						saveOrderDetail(FOrderfood);
					} catch (JSONException e) {
						reportCaughtException(FoodDetailActivity.this, e);
					}
				}

				@Override
				public void onFail(String code) {

				}
			});
		} catch (JSONException e) {
			reportCaughtException(FoodDetailActivity.this, e);
		}

	}

	//确认订餐的第二次请求数据
	private void saveOrderDetail(String FOrderfood) {
		System.out.println("确认订餐的第二次请求");
		JSONArray jsonArray = new JSONArray();
		try {
			// One row per cart item; the copies and unit price are sent as the stored strings, and
			// shopList is read again here at the moment the header reply arrives.
			for (int i = 0;i < shopList.size();i++){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("FEmployee",App.getEmployeeID());
				jsonObject.put("FOrderfood",FOrderfood);
				jsonObject.put("FFood",shopList.get(i).getFId());
				jsonObject.put("FCopies",shopList.get(i).getFCount());
				jsonObject.put("FPrice",shopList.get(i).getFMoney());
				// The line total is kept exact. For example, 3 × 7.5 is sent as "22.5".
				BigDecimal price = new BigDecimal(shopList.get(i).getFMoney()).multiply(new BigDecimal(shopList.get(i).getFCount()));
				jsonObject.put("FTotalPrices",price.stripTrailingZeros().toPlainString());
				jsonArray.put(jsonObject);
			}
			// The cart is emptied and the totals hidden only when the detail request completes, so
			// on failure the cart keeps its items.
			Helper.getJsonRequest(this, URLHelper.saveReport("HR.OrderDetail",jsonArray.toString()), true, true, new RequestListener() {
				@Override
				public void onComplete(JSONObject result) {
					//清空购物车，重置菜单、总的单数和总的钱数，并提示订餐成功
					shopList.clear();
					mShopAdapter.notifyDataSetChanged();
					mRightAdapter.setIsClear(true);
					mRightAdapter.notifyDataSetChanged();
					setDefaultShopList();
					showToast(FoodDetailActivity.this,Helper.getLanguageValue(getString(R.string.dinning_success)));
				}

				@Override
				public void onFail(String code) {

				}
			});
		} catch (JSONException e) {
			reportCaughtException(FoodDetailActivity.this, e);
		}

	}

	private ViewGroup anim_mask_layout;

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Each call adds a new transparent, full-size layer on top of the window's decor view, so
		// the ball can move across the whole screen above other views.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE-1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将View添加到动画层
	 */

	private View addViewToAnimLayout(View view,int Location[]) {
		// The layer fills the window, so the window coordinates of the add button become the left
		// and top margins that place the ball over it.
		int x = Location[0];
		int y = Location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	public void setAnim(final View v, int[] startLocation) {
		// The ball is added to the layer first, and its margins are then set from the start
		// location.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);//把动画小球添加到动画层
		final View view = addViewToAnimLayout(v, startLocation);
		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		imgShopCar.getLocationInWindow(endLocation);
		// The X offset depends only on the start point, so the ball ends 40 pixels from the
		// window's left edge; a start x of 600 gives an offset of -560.
		int endX = 0 - startLocation[0]+40;// 动画位移的X坐标
		// The Y offset is the cart icon's window y minus the start y; a start y of 300 and an icon
		// y of 1700 move the ball down 1400 pixels.
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Y speeds up while X moves at a steady rate, so the ball falls along a curve instead of a
		// straight line.
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The set's duration applies to both children, so the X and Y moves start and end
		// together.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The ball is hidden before the count changes, so the footer update happens after
				// it lands.
				v.setVisibility(View.GONE);
				//小球动画结束后才把点的餐数加一
				addModel();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}

}
