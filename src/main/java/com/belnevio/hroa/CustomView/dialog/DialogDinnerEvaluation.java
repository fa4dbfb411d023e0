/*
 * Runs a step-by-step rating of one dinner order: first the supplier, then each dish of that
 * order. Each step needs a one-to-five star score. onCreate fills the supplier page from the order
 * model and starts an asynchronous request whose records fill the dish list. Each button press
 * saves the current page and moves `current` forward. The supplier score is posted at once, while
 * dish scores and comments collect in the dish records. All dish records are posted together after
 * the last dish page.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.DinnerOrdersModel;
import com.belnevio.hroa.bean.FoodEvaluationModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogDinnerEvaluation extends Dialog implements View.OnClickListener {

    /**
     * Only the constructors taking a theme set this. Only the one that also takes an order sets
     * model and imageLoader, which initData needs.
     */
    Context context;
    /**
     * Five star views. Tapping index i sets score to (i+1)*0.2.
     */
    ImageView[] imgStars = new ImageView[5];
    TextView tvDate, tvType, tvBusinessName, tvBtn, tvFoodName, tvPrice, tvAddress;
    ImageView imgFood, imgBusiness;
    RelativeLayout ryBusiness, ryFood;
    DinnerOrdersModel model;
    /**
     * Dish records appended by the getFoodData callback. Dish page p edits list.get(p-1).
     */
    List<FoodEvaluationModel> list = new ArrayList<>();
    EditText edContent;
    /**
     * Score for the page now shown. setDefault resets it to 0, and the button will not advance
     * until it is above 0.
     */
    private double score = 0;
    /**
     * Page index. 0 is the supplier page, and k (1..list.size()) is dish k.
     */
    private int current = 0;
    /**
     * Set when setDefault reaches the final dish page, so that the next valid press finishes the
     * flow.
     */
    private boolean isLast = false;
    ImageLoader imageLoader;

    public DialogDinnerEvaluation(Context context) {
        super(context);
    }

    public DialogDinnerEvaluation(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public DialogDinnerEvaluation(Context context, int themeResId, DinnerOrdersModel dinnerOrdersModel) {
        super(context, themeResId);
        this.context = context;
        this.model  = dinnerOrdersModel;
        imageLoader = new ImageLoader(context,false,1);
    }

    public DialogDinnerEvaluation(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dinner_evaluation);
        initView();
        // initData writes into views that initView must look up first. getFoodData runs last, and
        // its records arrive later through a callback.
        initData();
        setListener();
        getFoodData();
    }

    private void initView() {
        ryBusiness = (RelativeLayout) findViewById(R.id.ry_dialog_dinner_evaluation_business);
        ryFood = (RelativeLayout) findViewById(R.id.ry_dialog_dinner_evaluation_food);
        imgBusiness = (ImageView) findViewById(R.id.img_dialog_dinner_evaluation_business);
        imgFood = (ImageView) findViewById(R.id.img_dialog_dinner_evaluation_food);
        tvDate = (TextView) findViewById(R.id.tv_dialog_dinner_evaluation_date);
        tvType = (TextView) findViewById(R.id.tv_dialog_dinner_evaluation_type);
        tvBusinessName = (TextView) findViewById(R.id.tv_dialog_dinner_evaluation_name);
        tvAddress = (TextView) findViewById(R.id.tv_dialog_dinner_evaluation_address);
        tvFoodName = (TextView) findViewById(R.id.tv_dialog_dinner_evaluation_food_name);
        tvPrice = (TextView) findViewById(R.id.tv_dialog_dinner_evaluation_food_price);
        imgStars[0] = (ImageView) findViewById(R.id.img_dialog_dinner_evaluation_stars1);
        imgStars[1] = (ImageView) findViewById(R.id.img_dialog_dinner_evaluation_stars2);
        imgStars[2] = (ImageView) findViewById(R.id.img_dialog_dinner_evaluation_stars3);
        imgStars[3] = (ImageView) findViewById(R.id.img_dialog_dinner_evaluation_stars4);
        imgStars[4] = (ImageView) findViewById(R.id.img_dialog_dinner_evaluation_stars5);
        edContent = (EditText) findViewById(R.id.ed_dialog_dinner_evaluation_content);
        tvBtn = (TextView) findViewById(R.id.tv_dialog_dinner_evaluation_btn);
    }

    private void initData() {
        // The order's creation time is shown reformatted as yyyy-MM-dd.
        tvDate.setText(TimeUtil.stringToDateToString(model.getFCreateTime(),"yyyy-MM-dd"));
        tvType.setText(model.getFDiningType());
        tvBusinessName.setText(model.getFSuppiersName());
        tvAddress.setText(model.getFPlace());
        imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPic()),imgBusiness);
    }

    private void setListener() {
        for (int i = 0; i < imgStars.length; i++) {
            final int finalI = i;
            imgStars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, the third star gives 3 * 0.2 = 0.6, and the fifth gives 1.0.
                    score = (finalI + 1) * 0.2;
                    // On a dish page the score goes straight into that dish's record as "0.60". On
                    // the supplier page it is only kept in the score field until the button is
                    // pressed.
                    if (current > 0){
                        list.get(current - 1).setFScore(String.format(Locale.US, "%.2f",score));
                    }
                    // Stars up to and including the tapped one are filled, and the rest are
                    // emptied.
                    for (int y = 0; y < imgStars.length; y++) {
                        if (y <= finalI) {
                            imgStars[y].setImageResource(R.mipmap.fill_star);
                        }else{
                            imgStars[y].setImageResource(R.mipmap.empty_star);
                        }
                    }
                }
            });
        }
        tvBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvBtn){
            // A page with no star chosen shows a toast and stays put.
            if (score > 0){
                if (current == 0){
                    // Posts the supplier score now, using the score currently selected.
                    saveSupplierEvaluation();
                    // With no dishes loaded there is no dish page to show, so the dialog closes.
                    if (list.isEmpty()){
                        dismiss();
                    }
                }else{
                    edContent.setVisibility(View.VISIBLE);
                    // The typed comment is copied into the current dish's record before moving on.
                    list.get(current - 1).setFComment(edContent.getText().toString());
                    if (isLast){
                        dismiss();
                        // Posts every dish record at once. Its callbacks also call dismiss.
                        saveFoodEvaluation();
                    }
                }
                // With two dishes, presses take current from 0 to 1 to 2. The press on page 2
                // saves, and current becomes 3, which skips setDefault.
                current++;
                if (current <= list.size()){
                    setDefault(current);
                }
            }else {
                Helper.showToast(context, Helper.getLanguageValue(context.getString(R.string.please_score_first)));
            }
        }
    }

    /**
     * Clears the stars and score for the next page. For a dish page it swaps the supplier block
     * for that dish's name, price and picture. Reaching page list.size() sets isLast and relabels
     * the button as done.
     */
    private void setDefault(int position) {
        score = 0;
        for (int i = 0; i < imgStars.length; i++) {
            imgStars[i].setImageResource(R.mipmap.empty_star);
        }
        if (position>0){
            edContent.setVisibility(View.VISIBLE);
            // Clears the previous dish's comment so it is not carried over to the next dish.
            edContent.setText("");
            ryBusiness.setVisibility(View.GONE);
            ryFood.setVisibility(View.VISIBLE);
            tvFoodName.setText(list.get(position - 1).getFFood());
            tvPrice.setText(list.get(position - 1).getFMoney());
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(list.get(position - 1).getFFoodPic()),imgFood);
        }
        if (position == list.size()){
            isLast = true;
            tvBtn.setText(Helper.getLanguageValue(context.getString(R.string.done)));
        }
    }

    /**
     * Requests the dish records of this order, keyed by the order's FId. Gson parses each record
     * into a FoodEvaluationModel and adds it to list. A failed request is ignored, and the list
     * stays empty.
     */
    private void getFoodData() {
        final Gson gson = new Gson();
        System.out.println("请求此订单的菜的信息");
        String listId = "d94ec45c-f2f4-43c2-b941-d5e991cbd706";
        Helper.getJsonRequest(context, URLHelper.getFoodEvaluationData("HR.OrderDetail", listId,model.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Records are read from data.records. If a parse error occurs, it is reported,
                    // and any records added before it remain.
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        FoodEvaluationModel model = gson.fromJson(records.getJSONObject(i).toString(), FoodEvaluationModel.class);
                        list.add(model);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(context, e);
                }
            }

            @Override
            public void onFail(String errCode) {
            }
        });
    }

    /**
     * Sends a one-element array holding the order id, the employee id, the score to two decimals
     * and FIsComment true. Both callbacks are empty, so the result is not checked.
     */
    private void saveSupplierEvaluation() {
        System.out.println("请求保存对供应商的评分");
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FId", model.getFId());
            jsonObject.put("FEmployee", App.getEmployeeID());
            jsonObject.put("FScore", String.format(Locale.US, "%.2f", score));
            jsonObject.put("FIsComment", true);
            jsonArray.put(jsonObject);
            Helper.getJsonRequest(context, URLHelper.saveReport("HR.Orderfood", jsonArray.toString()), false, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {

                }

                @Override
                public void onFail(String errCode) {

                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(context, e);
        }
    }

    /**
     * Builds one JSON object per dish, holding its id, score and comment. On success it broadcasts
     * the "dinner_order_update" action. The dialog is dismissed on success, on failure, and when
     * building the JSON throws.
     */
    private void saveFoodEvaluation() {
        System.out.println("请求保存对订单的餐的评分");
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FId", list.get(i).getFId());
                // A null or empty score is sent as "0".
                if (TextUtils.isEmpty(list.get(i).getFScore())) {
                    jsonObject.put("FScore", "0");
                } else {
                    jsonObject.put("FScore", list.get(i).getFScore());
                }
                jsonObject.put("FComment", list.get(i).getFComment());
                jsonArray.put(jsonObject);
            }
            Helper.getJsonRequest(context, URLHelper.saveReport("HR.OrderDetail", jsonArray.toString()), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    Intent intent = new Intent();
                    intent.setAction("dinner_order_update");
                    context.sendBroadcast(intent);
                    dismiss();
                }

                @Override
                public void onFail(String errCode) {
                    dismiss();
                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(context, e);
            dismiss();
        }
    }
}
