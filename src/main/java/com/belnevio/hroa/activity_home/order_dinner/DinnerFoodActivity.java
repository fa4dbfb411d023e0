/*
 * Shows a supplier's menu for a chosen date and dining time, lets the user fill a cart, and places
 * the order. On start, getDinningTimeData loads the dining-time slots and picks one. getConfig
 * then fetches a listId, and getData loads the menu into rightList and derives the category list
 * from it. The cart lives in the static shopList, which the static modifyFoodModel updates and
 * CountAndPrice totals into the footer. Confirming the order sends a header request first, then a
 * detail request that carries the entity id returned by the header.
 */
package com.belnevio.hroa.activity_home.order_dinner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.DinnerFoodAdapter;
import com.belnevio.hroa.adapter.DinnerFoodLeftAdapter;
import com.belnevio.hroa.adapter.DinnerShopAdapter;
import com.belnevio.hroa.adapter.DinningTimeAdapter;
import com.belnevio.hroa.bean.DinnerFoodModel;
import com.belnevio.hroa.bean.DinningTimeModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DinnerFoodActivity extends ProgressDialogActivity implements View.OnClickListener {
    /**
     * Supplier id read from the "FId" intent extra; it is a parameter of the menu request and is
     * sent as FHRSuppliers in the order header.
     */
    public static String FId;
    /**
     * The adapters and lists below are static, so the static modifyFoodModel can reach them
     * without an instance. The lists keep their contents across activity instances until getData
     * or an order clears them.
     */
    public static DinnerFoodAdapter mRightAdapter;
    public static DinnerShopAdapter mShopAdapter;
    public static List<DinnerFoodModel> rightList = new ArrayList<>();
    public static List<DinnerFoodModel> shopList = new ArrayList<>();
    public static String FDinningFoodTypeId = "";//选择的用餐时间的id
    /**
     * Date in yyyy-MM-dd form for which the menu is loaded and the order is placed; every place
     * that changes it also sets tvTitle to the same text.
     */
    public static String mDate = "";

    ImageView imgBack, imgQr;
    TextView tvTitle, tvDate1, tvDate2, tvDate3, tvCount, tvPrice;
    TextView tvOrder, tvTotal;
    ListView leftListView, rightListView, shopPopListView;
    HorizontalListView horizontalListView;
    ImageView imgShopCart;
    LinearLayout lyPopClear, lyNoData;
    List<DinningTimeModel> dinningTimeModelList = new ArrayList<>();
    List<String> leftList = new ArrayList<>();
    DinningTimeAdapter dinningTimeAdapter;
    DinnerFoodLeftAdapter mLeftAdapter;
    ProgressDialog pd;
    //设置购物的详单
    View shopPopView;
    PopupWindow shopPopWindow;
    //设置选日期的View
    View popView;
    PopupWindow popupWindow;
    /**
     * Running cart totals, rebuilt from shopList by CountAndPrice and zeroed by
     * setDefaultShopList; BigDecimal keeps money sums exact.
     */
    private int allCount = 0;
    private BigDecimal allPrice = BigDecimal.ZERO;
    RelativeLayout ryFoot, ryTitleBar;
    public boolean isClickLeft = false;
    //传递动画
    private ViewGroup anim_mask_layout;//动画层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData binds adapters and listeners to the
        // views it looks up. Loading starts only once both have run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinner_food);
        initView();
        initData();
        //加载数据
        getDinningTimeData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the menu list and the footer totals each time the screen returns, so count
        // changes made elsewhere, such as on the detail screen, show up here.
        rightListDataChanged();
        mShopAdapter.setIsDinnerFood(this, true);
        // A pending isClear flag on the adapter is consumed here: it is reset and turned into
        // setIsClearCount(true) for this pass; otherwise count clearing is switched off.
        if (mRightAdapter.isClear()) {
            mRightAdapter.setIsClear(false);
            mRightAdapter.setIsClearCount(true);
        } else {
            mRightAdapter.setIsClearCount(false);
        }
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // A new dialog is created on every call and stored in pd, which the request callbacks
        // later dismiss.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selected slot id is static and would outlive this screen; clearing it matters
        // because getDinningTimeData treats an empty id as "no slot matched".
        FDinningFoodTypeId = "";
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_dinner_food_back);
        tvTitle = (TextView) findViewById(R.id.tv_dinner_food_title);
        //用餐时间的横向listview
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontal_listview_dinner_food);
        leftListView = (ListView) findViewById(R.id.listview_dinner_food_left);
        rightListView = (ListView) findViewById(R.id.listview_dinner_food_right);
        imgShopCart = (ImageView) findViewById(R.id.img_dinner_food_dishes);
        tvCount = (TextView) findViewById(R.id.tv_dinner_food_count);
        tvPrice = (TextView) findViewById(R.id.tv_dinner_food_price);
        tvOrder = (TextView) findViewById(R.id.tv_dinner_food_order);
        tvTotal = (TextView) findViewById(R.id.tv_dinner_food_total);
        ryFoot = (RelativeLayout) findViewById(R.id.ry_dinner_food_foot);
        ryTitleBar = (RelativeLayout) findViewById(R.id.dinner_food_title_bar);
        lyNoData = (LinearLayout) findViewById(R.id.ly_no_data);

    }

    private void initData() {

        tvOrder.setText(Helper.getLanguageValue(getString(R.string.sure_dinning)));
        tvTotal.setText(Helper.getLanguageValue(getString(R.string.total)));
        // Today is the starting date; getDinningTimeData may move it to tomorrow.
        mDate = TimeUtil.getCurrentDateString("yyyy-MM-dd");
        tvTitle.setText(mDate);

        // The activity must be started with extras holding a string "FId"; without any extras,
        // getExtras() returns null and this line throws.
        FId = getIntent().getExtras().getString("FId");
        dinningTimeAdapter = new DinningTimeAdapter(this, dinningTimeModelList);
        horizontalListView.setAdapter(dinningTimeAdapter);

        mRightAdapter = new DinnerFoodAdapter(this, rightList);
        rightListView.setAdapter(mRightAdapter);

        mLeftAdapter = new DinnerFoodLeftAdapter(this, leftList);
        leftListView.setAdapter(mLeftAdapter);

        // The cart adapter is created here but is bound to a list only when the cart popup is
        // first shown.
        mShopAdapter = new DinnerShopAdapter(this, shopList, false);
        imgBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        ryFoot.setOnClickListener(this);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the detail screen with the tapped menu item and its index in rightList.
                Intent intent = new Intent(DinnerFoodActivity.this, FoodDetailActivity.class);
                intent.putExtra("FoodModel", rightList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a dining time highlights it through clickNum, stores its id, and
                // reloads the menu through getConfig for the current mDate.
                pd.show();
                dinningTimeAdapter.clickNum = position;
                dinningTimeAdapter.notifyDataSetChanged();
                FDinningFoodTypeId = dinningTimeModelList.get(position).getFId();
                getConfig();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing view identity, since this activity is the listener
        // for all four views.
        if (v == imgBack) {
            finish();
        } else if (v == tvTitle) {
            showPopWindow();
        } else if (v == tvOrder) {
            //确认订餐
            if (shopList.size() > 0) {
                saveOrderFood();
            }
        } else if (v == ryFoot) {
            if (shopList.size() > 0) {
                showShopPopWindow();
            }
        }
    }

    /**
     * Highlights the first category in leftList equal to the given text; if none matches, the
     * current selection is left unchanged.
     */
    public void setLeftListViewItemSelect(String string) {
        for (int i = 0; i < leftList.size(); i++) {
            if (leftList.get(i).equals(string)) {
                mLeftAdapter.SelectPosition = i;
                mLeftAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Scrolls the menu to whatever position the adapter reports for the given category text.
     */
    public void rightListViewRollToPosition(String str) {
        int position = mRightAdapter.getPositionForStr(str);
        rightListView.setSelection(position);
    }

    //请求用餐时间的数据
    private void getDinningTimeData() {
        final Gson gson = new Gson();
        System.out.println("请求用餐时间的数据");
        // Fixed list id passed together with "HR.Orderfoodtime" to request the dining-time
        // records.
        String listId = "f2baaf1a-b147-446f-9a67-06959a330537";
        Helper.getJsonRequest(this, URLHelper.requestValue("HR.Orderfoodtime", listId), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject object) {
                try {
                    // Records are appended without clearing the list first; onCreate is the only
                    // caller of this method.
                    JSONArray jsonArray = object.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DinningTimeModel dinningTimeModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), DinningTimeModel.class);
                        dinningTimeModelList.add(dinningTimeModel);
                    }
                    //判断当前的时间显示的case
                    for (int i = 0; i < dinningTimeModelList.size(); i++) {
                        Boolean b = TimeUtil.compareTime(dinningTimeModelList.get(i).getFStartTime(), "HH:mm");
                        if (!b) {
                            FDinningFoodTypeId = dinningTimeModelList.get(i).getFId();
                            dinningTimeAdapter.clickNum = i;
                            break;
                        }
                    }

                    // If no slot matched, the id is still empty, so the first slot is selected and
                    // both the title and mDate move to tomorrow. This only works because the id
                    // starts empty, which the reset in onDestroy keeps true.
                    if (TextUtils.isEmpty(FDinningFoodTypeId) && dinningTimeModelList.size() > 0) {
                        dinningTimeAdapter.clickNum = 0;
                        FDinningFoodTypeId = dinningTimeModelList.get(0).getFId();
                        tvTitle.setText(TimeUtil.getTomoData());
                        mDate = TimeUtil.getTomoData();
                    }
                    dinningTimeAdapter.notifyDataSetChanged();

                    // The menu is requested only when a slot id was set; with no slots returned,
                    // the dialog is simply dismissed.
                    if (!TextUtils.isEmpty(FDinningFoodTypeId)) {
                        getConfig();
                    } else {
                        pd.dismiss();
                    }

                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DinnerFoodActivity.this, e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                pd.dismiss();
            }
        });

    }

    //请求返回config
    private void getConfig() {
        // Fetches the config whose data.listId the menu request needs. Every menu reload, whether
        // triggered by a slot change or a date change, passes through here first.
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.Food"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    String listId = jsonObject.getJSONObject("data").getString("listId");
                    getData(listId);
                } catch (JSONException e) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                pd.dismiss();
            }
        });
    }

    //请求菜单信息
    private void getData(String listId) {
        Gson gson = new Gson();
        System.out.println("请求菜单信息");
        // The menu request combines the config listId with the selected slot id, the supplier id
        // and mDate.
        Helper.getJsonRequest(this, URLHelper.getDinnerFoodData("HR.Food", listId, FDinningFoodTypeId, FId, mDate), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject object) {
                // The cart and totals are cleared before parsing, so switching date or slot always
                // empties the cart, even when parsing then fails.
                shopList.clear();
                mShopAdapter.notifyDataSetChanged();
                rightList.clear();
                mRightAdapter.setIsClearCount(true);
                setDefaultShopList();
                try {
                    JSONArray jsonArray = object.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DinnerFoodModel dinnerFoodModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), DinnerFoodModel.class);
                        rightList.add(dinnerFoodModel);
                    }
                    // Categories are derived from the freshly loaded items before the lists are
                    // redrawn.
                    getLeftListData();
                    mRightAdapter.notifyDataSetChanged();
                    pd.dismiss();
                    // The empty-data view shows only when the menu came back with no items.
                    if (rightList.size() > 0) {
                        lyNoData.setVisibility(View.GONE);
                    } else {
                        lyNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DinnerFoodActivity.this, e);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                pd.dismiss();
            }
        });

    }

    //刷新右边的数据
    public void rightListDataChanged() {
        mRightAdapter.notifyDataSetChanged();
        CountAndPrice();
    }

    //获取左边的listview的数据
    private void getLeftListData() {
        // Gathers each item's non-empty type in first-seen order, skipping a type whose text
        // already occurs in the string of types gathered so far.
        leftList.clear();
        String str = "";
        for (DinnerFoodModel dinnerFoodModel : rightList) {
            if (!TextUtils.isEmpty(dinnerFoodModel.getFType())) {
                if (!str.contains(dinnerFoodModel.getFType())) {
                    str = str + dinnerFoodModel.getFType();
                    leftList.add(dinnerFoodModel.getFType());
                }
            }
        }
        mLeftAdapter.notifyDataSetChanged();

    }

    //更改底部购物车的信息
    public static void modifyFoodModel(DinnerFoodModel dinnerFoodModel) {
        // Looks up the cart entry by FId. For an existing entry, a count of zero or less, or an
        // empty count, removes it; any other count is written back. For example, "3" updates the
        // entry and "0" removes it. An item not yet in the cart is added as the same object. A
        // count that is not a number makes parseInt throw.
        boolean isHas = false;
        int position = -1;
        for (int i = 0; i < shopList.size(); i++) {
            if (shopList.get(i).getFId().equals(dinnerFoodModel.getFId())) {
                isHas = true;
                position = i;
                break;
            }
        }
        if (isHas) {
            if (!TextUtils.isEmpty(dinnerFoodModel.getFCount())) {
                int count = Integer.parseInt(dinnerFoodModel.getFCount());
                if (count <= 0) {
                    shopList.remove(dinnerFoodModel);
                } else {
                    shopList.get(position).setFCount("" + count);
                }
            } else {
                shopList.remove(dinnerFoodModel);
            }
        } else {
            shopList.add(dinnerFoodModel);
        }
        // Only the cart adapter is notified here; the footer totals change only when CountAndPrice
        // is called.
        mShopAdapter.notifyDataSetChanged();
    }

    //更改底部购物车的价格信息
    public void CountAndPrice() {
        // Sums counts, and price times count, over the cart, skipping entries with an empty count.
        // For example, 2 × 12.5 plus 1 × 8 gives a count of 3 and a price of 33.0.
        // stripTrailingZeros followed by toPlainString shows "¥33", and shows "¥10" rather than
        // "1E+1" for a total of 10.
        if (shopList.size() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            allCount = 0;
            allPrice = BigDecimal.ZERO;
            for (DinnerFoodModel dinnerFoodModel : shopList) {
                if (!TextUtils.isEmpty(dinnerFoodModel.getFCount())) {
                    allCount += Integer.parseInt(dinnerFoodModel.getFCount());
                    allPrice = allPrice.add(new BigDecimal(dinnerFoodModel.getFMoney()).multiply(new BigDecimal(dinnerFoodModel.getFCount())));
                }
            }
            tvCount.setText("" + allCount);

            tvPrice.setText("¥" + allPrice.stripTrailingZeros().toPlainString());
        } else {
            // With an empty cart, the count and price labels are hidden and the totals are zeroed.
            setDefaultShopList();
        }
    }

    //如果数据等于0设置默认数据
    private void setDefaultShopList() {
        // INVISIBLE rather than GONE keeps the footer layout the same size while the labels are
        // hidden.
        allCount = 0;
        allPrice = BigDecimal.ZERO;
        tvCount.setVisibility(View.INVISIBLE);
        tvPrice.setVisibility(View.INVISIBLE);
    }

    //点击确认，订餐(第一次请求)
    private void saveOrderFood() {
        // First of two order steps. It sends a header with employee, supplier, date and dining
        // type; the server's first returned entity id then links the detail lines in
        // saveOrderDetail.
        System.out.println("请求确认订餐的开始");
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FEmployee", App.getEmployeeID());
            jsonObject.put("FHRSuppliers", FId);
            jsonObject.put("FDiningDate", mDate);
            jsonObject.put("FDiningType", FDinningFoodTypeId);
            // The single header object is sent wrapped in a one-element JSON array.
            jsonArray.put(jsonObject);
            Helper.getJsonRequest(this, URLHelper.saveReport("HR.Orderfood", jsonArray.toString()), false, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject object) {
                    try {
                        // Only the first entry of data.entityIds is used, as the FOrderfood of
                        // every detail line.
                        JSONArray data = object.getJSONObject("data").getJSONArray("entityIds");
                        saveOrderDetail(data.getString(0));
                    } catch (JSONException e) {
                        Helper.reportCaughtException(DinnerFoodActivity.this, e);
                    }
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(DinnerFoodActivity.this, e);
        }
    }

    //点击确认，订餐(第二次请求)
    private void saveOrderDetail(String FOrderfood) {
        System.out.println("确认订餐的第二次请求");
        JSONArray jsonArray = new JSONArray();
        try {
            // One detail object is built per cart entry, carrying its food id, copies and unit
            // price.
            for (int i = 0; i < shopList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FEmployee", App.getEmployeeID());
                jsonObject.put("FOrderfood", FOrderfood);
                jsonObject.put("FFood", shopList.get(i).getFId());
                jsonObject.put("FCopies", shopList.get(i).getFCount());
                jsonObject.put("FPrice", shopList.get(i).getFMoney());
                // The line total is copies times price, kept exact: 3 copies at 2.5 send
                // FTotalPrices "7.5".
                BigDecimal totalPrice = new BigDecimal(shopList.get(i).getFMoney()).multiply(new BigDecimal(shopList.get(i).getFCount()));
                jsonObject.put("FTotalPrices", totalPrice.stripTrailingZeros().toPlainString());
                jsonArray.put(jsonObject);
            }
            Helper.getJsonRequest(this, URLHelper.saveReport("HR.OrderDetail", jsonArray.toString()), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject object) {
                    // After a successful detail save, the cart is emptied, the menu counts are
                    // cleared, the totals are hidden and a success message is shown.
                    shopList.clear();
                    mShopAdapter.notifyDataSetChanged();
                    mRightAdapter.setIsClearCount(true);
                    mRightAdapter.notifyDataSetChanged();
                    setDefaultShopList();
                    Helper.showToast(DinnerFoodActivity.this, Helper.getLanguageValue(getString(R.string.dinning_success)));
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(DinnerFoodActivity.this, e);
        }
    }

    //弹出购物清单
    private void showShopPopWindow() {
        // The cart popup is built once and reused. Its height is the full window height minus 51dp
        // and the status bar height.
        if (shopPopView == null) {
            shopPopView = LayoutInflater.from(this).inflate(R.layout.pop_window_dinner_shop_car, null);
            shopPopListView = (ListView) shopPopView.findViewById(R.id.lv_pop_window_dinner_shop_car);
            imgQr = (ImageView) shopPopView.findViewById(R.id.img_pop_window_dinner_shop_car);
            lyPopClear = (LinearLayout) shopPopView.findViewById(R.id.ly_pop_window_dinner_shop_car_clear);

            shopPopWindow = new PopupWindow(shopPopView, ViewGroup.LayoutParams.MATCH_PARENT, Utils.getWindowsHight(this, 1.0) - Utils.dp2px(this, 51.0F) - Utils.getStatusBarHeight(this), true);
            //绑定adapter
            shopPopListView.setAdapter(mShopAdapter);
        }

        // Both listeners are set again on every show, replacing the earlier ones.
        imgQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopPopWindow.dismiss();
            }
        });

        // Clearing the cart performs the same reset as a successful order, without contacting the
        // server.
        lyPopClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopList.clear();
                mShopAdapter.notifyDataSetChanged();
                mRightAdapter.setIsClearCount(true);
                mRightAdapter.notifyDataSetChanged();
                setDefaultShopList();
            }
        });

        shopPopWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.qr_bg2));
        shopPopWindow.setOutsideTouchable(true);

        // Places the popup so its bottom edge sits 1dp above the footer's top: y = footerTop −
        // popupHeight − 1dp. With the footer at 1800px, a popup height of 1500px and 1dp = 3px, y
        // is 297.
        int[] location = new int[2];
        ryFoot.getLocationOnScreen(location);
        // 显示屏幕位置的x,y坐标
        shopPopWindow.showAtLocation(ryFoot, Gravity.NO_GRAVITY, location[0], location[1] - shopPopWindow.getHeight() - Utils.dp2px(this, 1.0F));
    }

    //弹出日期选择
    private void showPopWindow() {
        // The date popup is built once, with today, tomorrow and the getTheDayData date; its texts
        // are fixed at that first show.
        if (popView == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.pop_window_dinner_food_date, null);
            tvDate1 = (TextView) popView.findViewById(R.id.tv_pop_window_dinner_food_date_date1);
            tvDate2 = (TextView) popView.findViewById(R.id.tv_pop_window_dinner_food_date_date2);
            tvDate3 = (TextView) popView.findViewById(R.id.tv_pop_window_dinner_food_date_date3);
            tvDate1.setText(TimeUtil.getCurrentDateString("yyyy-MM-dd"));
            tvDate2.setText(TimeUtil.getTomoData());
            tvDate3.setText(TimeUtil.getTheDayData());
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        // The date equal to the current title gets text_color2; the other dates get the line
        // color.
        String title = tvTitle.getText().toString();
        if (title.equals(tvDate1.getText().toString())) {
            tvDate1.setTextColor(getResources().getColor(R.color.text_color2));
        } else {
            tvDate1.setTextColor(getResources().getColor(R.color.line));
        }
        if (title.equals(tvDate2.getText().toString())) {
            tvDate2.setTextColor(getResources().getColor(R.color.text_color2));
        } else {
            tvDate2.setTextColor(getResources().getColor(R.color.line));
        }
        if (title.equals(tvDate3.getText().toString())) {
            tvDate3.setTextColor(getResources().getColor(R.color.text_color2));
        } else {
            tvDate3.setTextColor(getResources().getColor(R.color.line));
        }
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.qr_bg2));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(ryTitleBar);

        tvDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a different date updates mDate and the title, then reloads the menu for
                // the current slot. Picking the date already shown just closes the popup.
                if (!tvTitle.getText().toString().equals(tvDate1.getText().toString())) {
                    mDate = tvDate1.getText().toString();
                    tvTitle.setText(tvDate1.getText());
                    getConfig();

                }
                popupWindow.dismiss();
            }
        });
        tvDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvTitle.getText().toString().equals(tvDate2.getText().toString())) {
                    mDate = tvDate2.getText().toString();
                    tvTitle.setText(tvDate2.getText());
                    getConfig();
                }
                popupWindow.dismiss();
            }
        });
        tvDate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvTitle.getText().toString().equals(tvDate3.getText().toString())) {
                    mDate = tvDate3.getText().toString();
                    tvTitle.setText(tvDate3.getText());
                    getConfig();
                }
                popupWindow.dismiss();
            }
        });
    }

    // 创建动画层
    private ViewGroup createAnimLayout() {
        // Adds a full-size, transparent layer to the window's decor view, so an animated view can
        // move over all content.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();

        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // A fixed view id is given to the layer.
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Positions the view inside the layer by setting its left and top margins to the given x and
     * y; the same view is returned.
     */
    private View addViewToAnimLayout(final View vg, final int[] location) {
        // 设置视图在动画层中的位置
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        vg.setLayoutParams(lp);
        return vg;
    }

    /**
     * Flies v from startLocation toward the cart over 800 ms. A new layer is created and added on
     * each call.
     */
    public void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层

        final View view = addViewToAnimLayout(v, startLocation);
        int[] endLocation = new int[2];
        // endY subtracts startLocation from a window position, so callers must pass start
        // coordinates in the same window space.
        imgShopCart.getLocationInWindow(endLocation);// 购物车控件的位置

        // startX + endX is always 40, so the view ends 40px from the left edge. Starting at (600,
        // 900) with the cart at y 1700 gives endX −560 and endY 800.
        int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
        int endY = endLocation[1] - startLocation[1];//动画位移的y坐标
        // The horizontal move is linear and the vertical move accelerates; combined, they trace a
        // falling curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        // The set does not keep its end state. The view is instead hidden when the animation ends,
        // and the totals are recomputed then.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // The footer totals update only after the animation finishes, so the count changes
                // as the view reaches the cart.
                v.setVisibility(View.GONE);
                CountAndPrice();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
