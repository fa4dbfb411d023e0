/*
 * Creates a log entry, or edits an existing one, and sends it to the server. A "Model" extra turns
 * on edit mode, which fills the fields from that model and from the receiver and CC extras;
 * otherwise the date defaults to today and FReportType comes from the extra. Recipients are picked
 * in CardShareActivity, and onActivityResult rebuilds the To or CC ID strings, choosing between
 * them by isSingleChoose. After a successful send the screen broadcasts "newLog" and finishes
 * every activity in App's activityList. This activity adds itself to that list in initView and
 * removes itself in onDestroy.
 */
package com.belnevio.hroa.activity_home.log_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.pickerview.TimePopupWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.LogListModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示新建日志页面
 */
public class LogNewActivity extends ProgressDialogActivity implements View.OnClickListener{
    /**
     * Recipient IDs: ToFids and CCFids hold the picker's IDs, each followed by "|". receiverIds and
     * FEmployees hold the same IDs with the final bar removed, e.g. "a|b|" becomes "a|b". In edit
     * mode, both pairs start from the passed IDs as they are.
     */
    TextView tvTo,tvCC,tvDate;
    ImageButton imgBtnTo,imgBtnCC;
    EditText edContent;
    LinearLayout lyDate;
    private TimePopupWindow timePopupWindow;
    private String ToFids="";
    private String CCFids="";
    LogListModel model;
    /**
     * Records whether the pending pick fills the To field (true) or CC (false). It is set before
     * the picker starts and read again in onActivityResult.
     */
    boolean isSingleChoose;
    String receiverIds="";//receiver
    String FEmployees="";//抄送人
    /**
     * One of "1", "2" or "3" for a day, week or month report, sent as FReportType.
     */
    String FReportType="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_new);
        initTitleBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the add in initView, so a closed screen is not finished again by a later send.
        App.getInstance().activityList.remove(this);
    }
    private void initTitleBar()
    {
        ImageView  imgBack=(ImageView)findViewById(R.id.img_back);
        TextView   tvTitle=(TextView)findViewById(R.id.tv_title);
        TextView tvSend=(TextView)findViewById(R.id.tv_save);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.write_log)));
        tvSend.setText(Helper.getLanguageValue(getString(R.string.send)));
        tvSend.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }
    private void initView()
    {
        App.getInstance().activityList.add(this);
        tvTo=(TextView)findViewById(R.id.tv_log_new_to);
        tvCC=(TextView)findViewById(R.id.tv_log_new_cc);
        tvDate=(TextView)findViewById(R.id.tv_log_new_date);
        imgBtnTo=(ImageButton)findViewById(R.id.img_log_new_to);
        imgBtnCC=(ImageButton)findViewById(R.id.img_log_new_cc);
        edContent=(EditText)findViewById(R.id.ed_log_new_content);
        lyDate=(LinearLayout)findViewById(R.id.ly_log_new_date);
        tvTo.setOnClickListener(this);
        tvCC.setOnClickListener(this);
        imgBtnTo.setOnClickListener(this);
        imgBtnCC.setOnClickListener(this);
        lyDate.setOnClickListener(this);
    }
    private void initData()
    {
      if((LogListModel)getIntent().getSerializableExtra("Model")!=null)
      {
          model=(LogListModel)getIntent().getSerializableExtra("Model");
          // In edit mode the passed IDs are used as they are, and ToFids and CCFids start equal to
          // them, without the trailing bar that a pick adds.
          receiverIds=getIntent().getExtras().getString("FReceiverID");
          FEmployees=getIntent().getExtras().getString("FCcID");
          tvTo.setText(getIntent().getExtras().getString("FReceiver"));
          tvCC.setText(getIntent().getExtras().getString("FCc"));
          tvDate.setText(model.getFReportDate());
          edContent.setText(model.getFContent());
          ToFids=receiverIds;
          CCFids=FEmployees;
          // Maps the model's report label to a code; any other label leaves FReportType empty.
          if(model.getFReportType().equals("日报"))
          {
              FReportType="1";
          }else if(model.getFReportType().equals("周报"))
          {
              FReportType="2";
          }else if(model.getFReportType().equals("月报"))
          {
              FReportType="3";
          }
      }else
          {
              String currentDate= TimeUtil.getCurrentDateString("yyyy-MM-dd");
              tvDate.setText(currentDate);
              // The new-log path needs the launching intent to carry extras, because FReportType
              // comes from them.
              FReportType= getIntent().getExtras().getString("FReportType");
          }
        // The date picker is created once here, and setTimePopupWindow reuses it each time it
        // opens.
        timePopupWindow = new TimePopupWindow(LogNewActivity.this, TimePopupWindow.Type.YEAR_MONTH_DAY);
    }
    @Override
    public void onClick(View v) {
        if(v==tvTo)
        {
            // The label and the icon button for each field lead to the same pick; To allows a
            // single choice and CC allows many.
            isSingleChoose=true;
            intent2ChoosePerson(true);
        }else if(v==tvCC)
        {
            isSingleChoose=false;
            intent2ChoosePerson(false);
        }else if(v==imgBtnTo)
        {
            isSingleChoose=true;
            intent2ChoosePerson(true);
        }else if(v==imgBtnCC)
        {
            isSingleChoose=false;
            intent2ChoosePerson(false);
        }
        else if(v==lyDate)
        {
            setTimePopupWindow();
        }
    }
    private void intent2ChoosePerson(boolean isSingleChoose)
    {
        Intent intent = new Intent(LogNewActivity.this, CardShareActivity.class);
        String unitCode = "HR.AppEmployee";
        //人脉关系
        intent.putExtra("unitCode", unitCode);//数据模型名称
        String KEY = "Colleague";
        intent.putExtra("KEY", KEY);
        intent.putExtra("isSingleChoose", isSingleChoose);
        // This reads the field, not the parameter. onClick sets the field first, so the two always
        // agree. The current ID string, with its trailing bars, goes in as the preselection.
        if (this.isSingleChoose)
        {
            intent.putExtra("currencyData", ToFids);//已选数据传入
        }else
        {
            intent.putExtra("currencyData",CCFids);//已选数据传入
        }
        intent.putExtra("packName", getClass().getName());
        startActivityForResult(intent, Constants.LIST_SELECT);
    }
    /**
     * 选择日期
     */
    private void setTimePopupWindow() {
        // When the date label is empty, null is passed to the picker in place of a start date.
        Date sDate=null;
        timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tvDate.setText(TimeUtil.getTime(date, "yyyy-MM-dd"));
            }
        });
        if(!TextUtils.isEmpty(tvDate.getText().toString()))
        {
            sDate=TimeUtil.stringToDate(tvDate.getText().toString(),"yyyy-MM-dd");
        }
        timePopupWindow.showAtLocation(lyDate, Gravity.BOTTOM, 0, 0, sDate);
    }
    private void send()
    {
      String content=edContent.getText().toString();
      String date=tvDate.getText().toString();
      // Only the content is required; the date and the recipients may be empty when sent.
      if(TextUtils.isEmpty(content))
      {
          Helper.showToast(this,"内容不能为空");
      }else
      {
          JSONObject jsonObject=new JSONObject();
          try
          {
              jsonObject.put("FReportType",FReportType);
              jsonObject.put("FContent",content);
              jsonObject.put("FEmployee",App.getEmployeeID());
              jsonObject.put("FEmployees",FEmployees);
              // The To IDs go as FManager, the CC IDs as FEmployees, and the CC label text as
              // FEmployeeName.
              jsonObject.put("FManager",receiverIds);
              jsonObject.put("FEmployeeName",tvCC.getText().toString());
              jsonObject.put("FReportDate",date);
              if(model!=null)
              {
                  // FId is added only in edit mode, where model is set.
                  jsonObject.put("FId",model.getFId());
              }
          }catch (JSONException e)
          {
              // A JSONException is only reported; the request below is still sent with whatever
              // fields were put before it.
              Helper.reportCaughtException(this,e);
          }
       Helper.getJsonRequest(this, URLHelper.sendSignInData("HR.MobileReport",jsonObject), true, true, new RequestListener() {
           @Override
           public void onComplete(JSONObject result) {
               Helper.showToast(LogNewActivity.this,Helper.getLanguageValue(getString(R.string.send_success)));
                    Intent intent=new Intent();
                   // LogListActivity listens for "newLog" and reloads its first page when it
                   // arrives.
                   intent.setAction("newLog");
                   sendBroadcast(intent);
               for(Activity activity : App.getInstance().activityList) {
                   activity.finish();
               }
           }

           @Override
           public void onFail(String code) {

           }
       });

      }
    }
    /**
     * 人员选择返回结果
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.LIST_SELECT && data != null) {
            List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
            String name="";
            String Fid="";
            // IDs are reset only when the pick returned at least one entry. An empty result keeps
            // the old ID string, so the IDs are recomputed from it while the label is set to an
            // empty name.
            if(compareList.size()>0 )
            {
                if(isSingleChoose)
                {
                    ToFids="";
                }else
                {
                    CCFids="";
                }
            }
            for(DataHolderModel model : compareList)
            {
                // Display names are joined with a tab after each name, including the last.
                name=name+model.getTitleName()+"\t";
               if(isSingleChoose)
               {
                 ToFids=ToFids+model.getFId()+"|";
               }else
               {
                   CCFids=CCFids+model.getFId()+"|";
               }
            }
            if(isSingleChoose)
            {
                if(!TextUtils.isEmpty(ToFids))
                {
                    // For example, picking IDs a and b builds ToFids "a|b|", and the trailing bar
                    // is dropped so receiverIds becomes "a|b".
                    Fid=ToFids.endsWith("|")?ToFids.substring(0,ToFids.length()-1):ToFids;
                }
                receiverIds=Fid;
                tvTo.setText(name);
            }else
            {
                if(!TextUtils.isEmpty(CCFids))
                {
                    Fid=CCFids.endsWith("|")?CCFids.substring(0,CCFids.length()-1):CCFids;
                }
                tvCC.setText(name);
                FEmployees=Fid;
            }
        }
    }
}
