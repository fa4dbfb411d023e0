/*
 * Shows the person who handled a service request, using the name, unit and avatar passed in the
 * intent extras. If the request is not yet evaluated, the employee rates it with one to five stars
 * and a written remark; if it is, the stored score and remark are shown read-only. Submitting
 * posts the rating with status "Evaluated", returns SERVICE_EVALUATE_FINISH to the caller, and
 * closes the screen. initView must run before initData, which fills the views it looks up.
 */
package com.belnevio.hroa.activity_service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEvaluateActivity extends ProgressDialogActivity implements View.OnClickListener{

    ImageLoader mImageLoader;

    ImageView imgHead,imgStars[]=new ImageView[5];
    TextView tvName,tvOrganization,tvRemark;

    EditText edContent;
    Button btnSubmit;

    LinearLayout lyNoComment,lyHasComment;

    /**
     * Result code set on a successful save, so the launching screen can tell the evaluation was
     * stored.
     */
    public static final int SERVICE_EVALUATE_FINISH=1;

    String FId="",state="";
    /**
     * Stays 0 until a star is tapped. saveData does not check it, so a remark without a tap is
     * sent with score 0.
     */
    int  score=0;
    String name="",imgHeadId="",HFOrganizationUnit="",remarks="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_evaluate);
        initTitleBar();
        initView();
        initData();
    }


    private void initTitleBar() {

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        tvTitle.setText(Helper.getLanguageValue(getString(R.string.judge2)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceEvaluateActivity.this.finish();
            }
        });
    }


    private void initView(){

        mImageLoader=new ImageLoader(this,true,1);

        imgHead=(ImageView)findViewById(R.id.img_serviceEvaluate_head);
        tvName=(TextView)findViewById(R.id.tv_serviceEvaluate_name);
        tvOrganization=(TextView)findViewById(R.id.tv_serviceEvaluate_organization);

        imgStars[0]=(ImageView)findViewById(R.id.img_serviceEvaluate_stars1);
        imgStars[1]=(ImageView)findViewById(R.id.img_serviceEvaluate_stars2);
        imgStars[2]=(ImageView)findViewById(R.id.img_serviceEvaluate_stars3);
        imgStars[3]=(ImageView)findViewById(R.id.img_serviceEvaluate_stars4);
        imgStars[4]=(ImageView)findViewById(R.id.img_serviceEvaluate_stars5);

        edContent=(EditText)findViewById(R.id.ed_serviceEvaluate_content);
        tvRemark=(TextView)findViewById(R.id.tv_serviceEvaluate_remark);

        btnSubmit=(Button) findViewById(R.id.btn_serviceEvaluate_submit);

        lyNoComment=(LinearLayout)findViewById(R.id.ly_serviceEvaluate_no_comment);
        lyHasComment=(LinearLayout)findViewById(R.id.ly_serviceEvaluate_has_comment);

        btnSubmit.setOnClickListener(this);

    }


    private void initData(){
        // Expects the intent to carry extras, including a non-null "state", because initData calls
        // equals on it.
        FId=getIntent().getExtras().getString("FId");
        state=getIntent().getExtras().getString("state");
        HFOrganizationUnit=getIntent().getExtras().getString("HFPickUpBillPersonOrganizationUnit");
        name=getIntent().getExtras().getString("name");
        imgHeadId=getIntent().getExtras().getString("imgHead");

        tvName.setText(name);
        tvOrganization.setText(HFOrganizationUnit+"");

        // With no avatar id, a local image chosen from the name is used; otherwise the avatar is
        // loaded by URL.
        if (TextUtils.isEmpty(imgHeadId)){
            imgHead.setImageResource(Utils.getImgResFromName(name));

        }else {
            mImageLoader.DisplayImage(URLHelper.getCardInfoPic(imgHeadId),imgHead);
        }

        // For an evaluated request, the submit button and edit field are hidden, and the stored
        // remark and "Score" string are shown instead, with stars drawn at 25 dp converted to
        // pixels.
        if (state.equals("Evaluated")){

            btnSubmit.setVisibility(View.GONE);
            lyNoComment.setVisibility(View.GONE);
            lyHasComment.setVisibility(View.VISIBLE);

            edContent.setVisibility(View.GONE);
            tvRemark.setVisibility(View.VISIBLE);

            String savedScore=getIntent().getExtras().getString("Score");
            remarks=getIntent().getExtras().getString("Remarks");
            tvRemark.setText(remarks);

            Utils.setStars(this,lyHasComment,savedScore, Utils.dp2px(this,25),500);



        }


        // The stars get listeners in both states. starIndex is a per-iteration copy, so each
        // listener keeps its own position.
        for (int i=0;i<imgStars.length;i++){
            int starIndex=i;
            imgStars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the star at index 2 sets score to 3, fills stars 0 to 2 and empties
                    // stars 3 and 4.
                    score=starIndex+1;
                    for (int y=0;y<imgStars.length;y++){
                        if (y<=starIndex){
                            imgStars[y].setImageResource(R.mipmap.fill_star);
                        }else {
                            imgStars[y].setImageResource(R.mipmap.empty_star);
                        }
                    }
                }
            });
        }

    }

    private void saveData(){
        System.out.println("请求保存服务评价");
        String content=edContent.getText().toString();
        // An empty remark shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(content)){
            Helper.showToast(this,"请填写评价");
        }else {
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("FId",FId);
                jsonObject.put("FEmployee", App.getEmployeeID());
                jsonObject.put("HFEvaluationRemarks",content);
                jsonObject.put("HFScore",score);
                jsonObject.put("FStatus","Evaluated");

            } catch (JSONException e) {

            }

            // Posting to HF.EmployeeService with the existing FId updates that request's
            // evaluation fields. On failure the callback does nothing and the screen stays open.
            Helper.getJsonRequest(this, URLHelper.sendSignInData("HF.EmployeeService", jsonObject), false, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    Helper.showToast(ServiceEvaluateActivity.this,Helper.getLanguageValue(getString(R.string.submit_success)));
                    // The result is set before finish so the caller receives code 1 in its
                    // activity result.
                    setResult(SERVICE_EVALUATE_FINISH);
                    finish();
                }

                @Override
                public void onFail(String code) {

                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        // The submit button is the only view registered with this listener.
        if (v==btnSubmit){

            saveData();


        }
    }
}
