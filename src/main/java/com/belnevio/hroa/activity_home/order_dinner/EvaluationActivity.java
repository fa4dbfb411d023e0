/*
 * Shows one dinner order's supplier and dishes and lets the user rate them. The order arrives as a
 * serialized intent extra, and its comment flag decides the mode: stored stars shown read-only, or
 * five tappable stars with a submit button. Tapping a star sets a score from 0.2 to 1.0.
 * Submitting saves the supplier score first; when that request completes and the order has dishes,
 * each dish's score and comment is saved, and the screen closes after that second save succeeds.
 */
package com.belnevio.hroa.activity_home.order_dinner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.FoodEvaluationAdapter;
import com.belnevio.hroa.bean.DinnerOrdersModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends ProgressDialogActivity {

    FoodEvaluationAdapter mAdapter;
    TextView tvName,tvAddress,tvSubmit;
    ImageLoader imageLoader;
    /**
     * Holds the five tappable stars, indexes 0 to 4 mapping to the stars1 to stars5 layout ids.
     */
    ImageView[] imgStars=new ImageView[5];//订餐满意度
    ImageView imgHead;
    ListView mListView;
    /**
     * Replaced by the order's own detail list in initData, so it may end up null.
     */
    ArrayList<DinnerOrdersModel.detials> list=new ArrayList<DinnerOrdersModel.detials>();//菜品列表
    DinnerOrdersModel model;
    private boolean isComment=false;//是否已评价过该供应商
    /**
     * Stays 0 until a star is tapped, so submitting without tapping sends "0.00".
     */
    private double score=0;
    LinearLayout lyHasCommentStars,lyNoCommentStars;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        // The order matters because initData reads tvSubmit, assigned in initTitleBar, and the
        // views found in initView.
        initTitleBar();
        initView();
        initData();
    }
    /**
     * 标题信息
     */
    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
         // Assigned here rather than in initView, so initData relies on initTitleBar running
         // first.
         tvSubmit = (TextView) findViewById(R.id.tv_save);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.judge2)));
        tvSubmit .setText(Helper.getLanguageValue(getString(R.string.submit)));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSupplierEvaluation();
            }
        });
    }
    private void initView(){
        imageLoader =new ImageLoader(this, false,1);
        imgHead=(ImageView) findViewById(R.id.img_evaluation_order);
        tvName=(TextView) findViewById(R.id.tv_evaluation_order_name);
        tvAddress=(TextView) findViewById(R.id.tv_evaluation_address);
        imgStars[0]=(ImageView) findViewById(R.id.img_item_evaluation_stars1);
        imgStars[1]=(ImageView) findViewById(R.id.img_item_evaluation_stars2);
        imgStars[2]=(ImageView) findViewById(R.id.img_item_evaluation_stars3);
        imgStars[3]=(ImageView) findViewById(R.id.img_item_evaluation_stars4);
        imgStars[4]=(ImageView) findViewById(R.id.img_item_evaluation_stars5);
        mListView=(ListView) findViewById(R.id.listview_evaluation);
        lyHasCommentStars=(LinearLayout) findViewById(R.id.ly_evaluation_has_comment);
        lyNoCommentStars=(LinearLayout) findViewById(R.id.ly_evaluation_no_comment);
        mListView.setFocusable(false);
    }

    private void initData(){
        // A missing extra leaves model null, and the next line then throws.
        model= (DinnerOrdersModel) getIntent().getSerializableExtra("DinnerOrdersModel");
        // Any non-empty value other than exactly "false" counts as already rated, so "true" or "1"
        // hides the submit button.
        if(!(TextUtils.isEmpty(model.getFIsComment()))&& !(model.getFIsComment().equals("false"))){
            tvSubmit.setVisibility(View.GONE);
            isComment=true;
            lyNoCommentStars.setVisibility(View.GONE);
            lyHasCommentStars.setVisibility(View.VISIBLE);
            // Draws the stored score into the read-only star row.
            Utils.setStars(EvaluationActivity.this, lyHasCommentStars, model.getFScore(), Utils.dp2px(EvaluationActivity.this, 25),100);
        }else{
            tvSubmit.setVisibility(View.VISIBLE);
            isComment=false;
            lyNoCommentStars.setVisibility(View.VISIBLE);
            lyHasCommentStars.setVisibility(View.GONE);
        }
        tvName.setText(model.getFSuppiersName());
        tvAddress.setText(model.getFPlace());
        imageLoader.DisplayImage( URLHelper.getCardInfoPic(model.getFPic()), imgHead);
        list=model.getDetials();
        if(list!=null){
            // Passes the rated flag to the adapter together with the dishes.
            mAdapter=new FoodEvaluationAdapter(this,mListView, list,isComment);
            mListView.setAdapter(mAdapter);
        }
        // Listeners are attached even in rated mode, where their star row is hidden.
        for (int i = 0; i < imgStars.length; i++) {
            // Copied into a final local so the anonymous listener can capture the loop index.
            final int finalI = i;
            imgStars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the third star (finalI 2) gives about 0.6, and the fifth gives 1.0.
                    score=(finalI+1)*0.2;
                    for (int y = 0; y < imgStars.length; y++) {
                        // Fills every star up to and including the tapped one and empties the
                        // rest.
                        if (y <= finalI) {
                            imgStars[y].setImageResource(R.mipmap.fill_star);
                        } else {
                            imgStars[y].setImageResource(R.mipmap.empty_star);
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求保存对供应商的评分.
     */
    private  void saveSupplierEvaluation(){
        System.out.println("请求保存对供应商的评分");
        JSONArray jsonArray=new JSONArray();
        JSONObject  jsonObject=new JSONObject();
        try {
            jsonObject.put("FId", model.getFId());
            jsonObject.put("FEmployee", App. getEmployeeID());
            // Locale.US keeps a dot as the decimal separator, so 0.6 is sent as "0.60".
            jsonObject.put("FScore", String.format(Locale.US, "%.2f", score));
            // Marks the order as rated, so reopening it shows the read-only stars.
            jsonObject.put("FIsComment", true);
            jsonArray.put(jsonObject);
            // Posts a one-element array holding the order record under "HR.Orderfood".
            Helper.getJsonRequest(this, URLHelper.saveReport("HR.Orderfood", jsonArray.toString()), true, true, new RequestListener() {

                @Override
                public void onComplete(JSONObject result) {
                    // With no dish list, nothing is closed and no success toast appears, although
                    // the broadcast is still sent.
                    if(list!=null){
                        saveFoodEvaluation();
                    }
                    Intent intent = new Intent();
                    intent.setAction("dinner_order_update");
                    // Sent right after the dish request starts, without waiting for it to finish.
                    sendBroadcast(intent);
                }
                @Override
                public void onFail(String code) {
                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(this, e);
        }
    }

    /**
     * 请求保存对订单的餐的评分.
     */
    private  void  saveFoodEvaluation(){
        System.out.println("请求保存对订单的餐的评分");
        JSONArray jsonArray=new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject  jsonObject=new JSONObject();
                jsonObject.put("FId", list.get(i).getFId());
                // An empty or null dish score is sent as "0".
                if(TextUtils.isEmpty(list.get(i).getFScore())){
                    jsonObject.put("FScore", "0");
                }else{
                    jsonObject.put("FScore", list.get(i).getFScore());
                }

                jsonObject.put("FComment", list.get(i).getFComment());
                jsonArray.put(jsonObject);
            }
            // Posts all dish records in one array under "HR.OrderDetail".
            Helper.getJsonRequest(this, URLHelper.saveReport("HR.OrderDetail", jsonArray.toString()), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    Helper.showToast(EvaluationActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
                    // Runs only after both the supplier save and the dish save have completed.
                    finish();
                }
                @Override
                public void onFail(String code) {
                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(this, e);
        }
    }
}
