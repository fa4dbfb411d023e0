/*
 * Shows one daily report handed over from the previous screen: name, date and content come from
 * the serialized LogListModel, while receiver, CC and time come from a form fetched by the
 * report's id, with a comment list below. onCreate binds the title bar, then the views, then fills
 * them from the model, then starts the fetch; each step relies on fields set by the one before.
 * The fetch saves the comment unit id and the receiver and CC names and ids in fields that the
 * edit and comment screens reuse later. The more menu opens the edit screen or deletes the report.
 */
package com.belnevio.hroa.activity_home.log_view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.MorePopWindow;
import com.belnevio.hroa.CustomView.general.GeneralCommentView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.DynamicFormControlModel;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.bean.LogListModel;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogDetailActivity extends ProgressDialogActivity implements View.OnClickListener{

    /**
     * The Chinese comment above the views reads "all the Views"; tvTime, tvReceiver and tvCC stay
     * empty until setTxt fills them from the fetched form.
     */
    TextView tvName, tvDate, tvContent, tvTime, tvReceiver, tvCC, tvCommentCount; //所有的View
    ImageView imgHead, imgMore;
    LinearLayout lyFoot; //底部发表评论的LinearLayout
    GeneralCommentView generalCommentView; //评论View
    ImageLoader imageLoader; //加载图片
    /**
     * Holds the form's control descriptors; getData replaces it with the list from formJson, and
     * setTxt walks it.
     */
    List<DynamicFormControlModel> data = new ArrayList<>();
    MorePopWindow morePopWindow; //更多弹窗
    ProgressDialog pd;
    private LogListModel model; //上一个活动传来的模型
    /**
     * Each of these stays "" until getData succeeds, so comment or edit launches made before then
     * pass empty values.
     */
    private String commentUnitId  = "",
            FReceiverID = "",
            FReceiver = "",
            FCcID = "",
            FCc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_detail);

        initTitleBar();
        initView();
        initData();
        getData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration in initData so the app-wide activity list does not keep this
        // finished screen.
        App.getInstance().activityList.remove(this);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();

        pd = Utils.initProgressDialog(this);
        pd.show();

    }

    //titleBar初始化
    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        imgMore = (ImageView) findViewById(R.id.img_message);

        tvTitle.setText("日报详情");
        // The launching intent must carry extras with a "From" string; if the extras or the string
        // are missing, the equals call throws. The more button is shown only for "person".
        if (getIntent().getExtras().getString("From").equals("person")) {
            imgMore.setVisibility(View.VISIBLE);
        } else {
            imgMore.setVisibility(View.GONE);
        }
        imgMore.setImageResource(R.mipmap.task_more);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // morePopWindow is created in initData, which onCreate runs after this method, so
                // it exists before any click can happen.
                morePopWindow.showLocation(imgMore);
            }
        });

    }

    //视图初始化
    private void initView() {
        imgHead = (ImageView) findViewById(R.id.img_log_detail_head);
        tvName = (TextView) findViewById(R.id.tv_log_detail_name);
        tvDate = (TextView) findViewById(R.id.tv_log_detail_date);
        tvContent = (TextView) findViewById(R.id.tv_log_detail_content);

        tvTime = (TextView) findViewById(R.id.tv_log_detail_time);
        tvReceiver = (TextView) findViewById(R.id.tv_log_detail_receiver);
        tvCC = (TextView) findViewById(R.id.tv_log_detail_cc);

        tvCommentCount = (TextView) findViewById(R.id.tv_log_detail_comment_count);
        lyFoot = (LinearLayout) findViewById(R.id.ly_log_detail_foot);
        generalCommentView = (GeneralCommentView) findViewById(R.id.general_comment_view_log_detail);

    }

    private void initData() {
        App.getInstance().activityList.add(LogDetailActivity.this);
        imageLoader = new ImageLoader(LogDetailActivity.this, true, 1);
        morePopWindow = new MorePopWindow(this);

        // Every later method reads this model, so the intent must include a LogListModel extra.
        model = (LogListModel) getIntent().getSerializableExtra("LogListModel");

        imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFEmployeePhoto()), imgHead);
        // The empty-string prefix turns each getter result into text for setText.
        tvName.setText("" + model.getFEmployee());
        tvDate.setText("" + model.getFReportDate());
        tvContent.setText("" + model.getFContent());

        generalCommentView.initData();
        generalCommentView.getCommentData(model.getFId());
        // The label is the localized "comment" word followed by the comment view's current data
        // size.
        tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment)) + generalCommentView.getDataSize());

        // Tapping a comment opens the comment screen with that comment's employee, so a new
        // comment can refer to that person.
        generalCommentView.setItemClickListener(new GeneralCommentView.OnItemClick() {
            @Override
            public void setOnItemClick(String FRelationEmployee) {

                Intent intent = new Intent(LogDetailActivity.this, GeneralCommentActivity.class);
                intent.putExtra("FUnitId", commentUnitId);//文档id
                intent.putExtra("FEntityID", model.getFId());//实体id
                intent.putExtra("FRelationEmployee", FRelationEmployee);
                // Request code 5 is not checked on return; onActivityResult acts only on the
                // result code.
                startActivityForResult(intent, 5);
            }
        });

        imgHead.setOnClickListener(this);
        lyFoot.setOnClickListener(this);
        morePopWindow.setMoreClickListener(new MorePopWindow.OnMoreClickListener() {
            @Override
            public void onEditClick() {
                //编辑
                Intent intent = new Intent(LogDetailActivity.this, LogNewActivity.class);
                intent.putExtra("Model", model);
                intent.putExtra("FReceiver", FReceiver);
                intent.putExtra("FReceiverID", FReceiverID);
                intent.putExtra("FCc", FCc);
                intent.putExtra("FCcID", FCcID);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick() {

                //删除
                delete();

            }
        });

    }

    private void getData() {
        Gson gson = new Gson();
        String url = "HR.MobileReport.MobileForm.mdp";
        // The form is loaded by the mobile report form identifier and this report's id.
        Helper.getJsonRequest(LogDetailActivity.this, URLHelper.getDynamicGeneralUrl(url, model.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONObject object = result.getJSONObject("data");
                    commentUnitId = object.getString("unitId");

                    // Gson maps the whole data object to get typed control descriptors, while the
                    // raw field values are read from formJson.data as a JSONObject.
                    DynamicFormModel dfModel = gson.fromJson(object.toString(), DynamicFormModel.class);
                    JSONObject dataObject = object.getJSONObject("formJson").getJSONObject("data");
                    data = dfModel.getFormJson().getTitle();

                    setTxt(dataObject);
                    // The dialog is closed on success and after a JSONException; other exception
                    // types are not caught here.
                    pd.dismiss();

                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(LogDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });

    }

    /**
     * Only the controls named FManager, FEmployees and FReportDate are shown; all others are
     * skipped. Each contains check searches the whole serialized object, so it passes whenever the
     * text appears anywhere, not only as a key. If the key itself is absent, getString throws a
     * JSONException that reaches the catch in getData.
     */
    private void setTxt(JSONObject object) throws JSONException {
        for (int i = 0; i < data.size(); i++) {
            // This local model shadows the LogListModel field inside the loop.
            DynamicFormControlModel model = data.get(i);

            if (model.getName().equals("FManager")) {
                if (object.toString().contains("FManager$")) {
                    tvReceiver.setText(object.getString("FManager$"));
                    // FReceiver is set only when the display name exists; otherwise it keeps its
                    // earlier value while the placeholder "no receiver" text is shown.
                    FReceiver = object.getString("FManager$");
                }else{
                    tvReceiver.setText("暂无接收人");
                }
                // Read even when the display name is absent; if "FManager" is missing, the ID
                // becomes "".
                FReceiverID = object.optString("FManager");

            } else if (model.getName().equals("FEmployees")) {
                if (object.toString().contains("FEmployeeName")) {
                    tvCC.setText(object.getString("FEmployeeName"));
                    FCc = object.getString("FEmployeeName");
                }else{
                    // Placeholder text meaning "no CC recipients yet"; FCc keeps its earlier
                    // value.
                    tvCC.setText("暂无抄送人");
                }
                // Unlike FReceiverID, FCcID is left unchanged when "FEmployees" is absent.
                if(object.toString().contains("FEmployees")) {
                    FCcID = object.getString("FEmployees");
                }

            } else if (model.getName().equals("FReportDate")) {
                if (object.toString().contains("FReportDate")) {
                    tvTime.setText(object.getString("FReportDate"));
                } else {
                    // Clears the time text when the form has no report date.
                    tvTime.setText("");
                }
            }
        }
    }


    private void delete() {

        // Deletes records of the HR.MobileReport type whose id matches this report.
        Helper.getJsonRequest(LogDetailActivity.this, URLHelper.deleteDataWithFids("HR.MobileReport", model.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // The "newLog" broadcast goes out before finish so receivers can refresh their
                // lists. On failure the dialog is dismissed and the screen stays open.
                Intent intent = new Intent();
                intent.setAction("newLog");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Compares view references; both views were given this listener in initData.
        if (v == lyFoot) {
            Intent intent = new Intent(this, GeneralCommentActivity.class);
            intent.putExtra("FUnitId", commentUnitId);//文档id
            intent.putExtra("FEntityID", model.getFId());//实体id
            startActivityForResult(intent, 5);
        } else if (v == imgHead) {
            // Enlarges the same photo path that filled the header image.
            Utils.EnlargeImg(LogDetailActivity.this, imgHead, model.getFEmployeePhoto());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of GENERAL_COMMENT_RESULT_CODE reloads the comments and the count label,
        // whichever of the two comment launches produced it.
        if (resultCode == Constants.GENERAL_COMMENT_RESULT_CODE) {
            generalCommentView.getCommentData(model.getFId());
            tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment)) + generalCommentView.getDataSize());

        }
    }
}
