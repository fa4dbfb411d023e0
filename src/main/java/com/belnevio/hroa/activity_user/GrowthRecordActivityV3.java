/*
 * Shows the user's growth records in a plain ListView under a header with name, position, avatar,
 * years of service and organization. onCreate binds the views and the back button, creates the
 * adapter over list and reads the stored picture id. It then starts getData, which appends every
 * entry of the travels config response to list, and getUserData, which fills the header. There is
 * no load-more, so one request fills the list. The avatar is set only when the employee reply
 * arrives, because the letter fallback needs the name from that reply.
 */
package com.belnevio.hroa.activity_user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.GrowthRecordAdapter_3;
import com.belnevio.hroa.bean.GrowthRecordModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthRecordActivityV3 extends ProgressDialogActivity {

    ImageView imgBack, imgHead;
    ListView mListView;
    GrowthRecordAdapter_3 mAdapter;
    TextView tvName, tvCountDay,tvRemark;
    ImageLoader imageLoader;

    private int currentPage = 1;
    List<GrowthRecordModel> list = new ArrayList<>();
    /**
     * Read in initData and used later in getUserData's callback to choose between a letter
     * drawable and a loaded picture.
     */
    String picId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_record_3);
        initView();
        initData();
        getData();
        getUserData();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_dynamicWage_back);
        imgHead = (ImageView) findViewById(R.id.img_growth_record_head);
        tvName = (TextView) findViewById(R.id.tv_growth_record_name);
        tvCountDay = (TextView) findViewById(R.id.tv_growthRecord_content);
        tvRemark = (TextView) findViewById(R.id.tv_growth_record_remark);
        mListView = (ListView) findViewById(R.id.listview_growth_record);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        imageLoader = new ImageLoader(this,true,1);
        mAdapter = new GrowthRecordAdapter_3(this, list);
        mListView.setAdapter(mAdapter);
        picId = SPUtils.get(this,"imgHead","");

        // Placeholder, replaced by the service-years sentence once getUserData answers.
        tvCountDay.setText("入职"+" 0天");
    }

    private void getData(){
        final Gson gson = new Gson();
        System.out.println("请求个人成长记录的数据");
        Helper.getJsonRequest(this, URLHelper.requestConfigData("HF.Homepage.getTravels"), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                   // An empty array adds nothing, but the adapter is still notified.
                   if(jsonArray.length()>0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GrowthRecordModel model = gson.fromJson(jsonArray.getJSONObject(i).toString(), GrowthRecordModel.class);
                        list.add(model);
                    }
                    }

                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Helper.reportCaughtException(GrowthRecordActivityV3.this, e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    private void getUserData(){
        System.out.println("请求用户职位和入职日期");
        Helper.getJsonRequest(this, URLHelper.requestConfigData("HF.EmployeeService.getEmployee"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    String FPosition ="";
                    String name = "";
                    String organization = "";
                    String FserverYears = "0";
                    // Here "list" is a single object, not an array. Each optional field is read
                    // only when its key text appears in the object's JSON. Otherwise the defaults
                    // stay: position "", years "0", organization "". FName is read with no check,
                    // so if it is missing a JSONException is thrown, the error is reported and the
                    // header keeps its placeholder.
                    JSONObject records = jsonObject.getJSONObject("data").getJSONObject("list");
                    if(records.toString().contains("FPositionName"))
                        FPosition = records.getString("FPositionName");
                    name = records.getString("FName");
                    if(records.toString().contains("serviceYears"))
                        FserverYears = records.getString("serviceYears");
                    if(records.toString().contains("FOrganizationUnitName"))
                        organization = records.getString("FOrganizationUnitName");
                        if (TextUtils.isEmpty(FPosition)) {
                            tvName.setText(name);
                        } else {
                            // The name and the position are separated by a tab.
                            tvName.setText(name +"\t"+ FPosition);
                        }
                        // How the avatar is chosen: an empty picId gives the letter drawable. A
                        // picId containing "Ecp.Picture.view.img" loads from getUserHeadPic. Any
                        // other picId loads from getCardInfoPic.
                        if (TextUtils.isEmpty(picId)) {
                            int section = getFirstLetterCode(name);
                            imgHead.setImageResource(Utils.getResId(section));
                        } else {
                            if (picId.contains("Ecp.Picture.view.img"))
                                imageLoader.DisplayImage(URLHelper.getUserHeadPic(picId), imgHead);
                            else
                                imageLoader.DisplayImage(URLHelper.getCardInfoPic(picId), imgHead);
                        }
                        // For example, serviceYears "3" puts 3 into the thank-you sentence, and
                        // the organization name goes on the line below.
                        tvCountDay.setText("您已为公司服务了 "+FserverYears+"年,感谢您的辛勤付出!");
                        tvRemark.setText(""+organization);
                } catch (JSONException e) {
                    Helper.reportCaughtException(GrowthRecordActivityV3.this, e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }


    /**
     * Works like the older screen's version but checks the name first. An empty or null name
     * returns -1 without calling the parser, and that -1 is then passed to Utils.getResId. For
     * example, output starting with "z" gives 'Z', which is 90.
     */
    public int getFirstLetterCode(String name) {
        int letterCode =-1;
        if(!TextUtils.isEmpty(name)) {
            String pinyin = CharacterParser.converterToSpell(name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            letterCode = sortString.charAt(0);
        }
        return letterCode;
    }
}
