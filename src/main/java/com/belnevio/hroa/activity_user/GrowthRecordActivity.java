/*
 * Shows the signed-in user's growth records in a list that loads more when pulled up, under a
 * header with name, avatar and days since joining. onCreate binds the views and fills the header
 * from shared preferences, then starts two requests. getData fetches the page at currentPage and
 * appends its records to list, which backs the adapter. getUserData rewrites the header with the
 * position and the day count. Pulling up from the end raises currentPage and calls getData again,
 * and a failed page request lowers the counter back.
 */
package com.belnevio.hroa.activity_user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.GrowthRecordAdapter;
import com.belnevio.hroa.bean.GrowthRecordModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthRecordActivity extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2{

    PullToRefreshListView mListView;
    GrowthRecordAdapter mAdapter;
    TextView tvName, tvCountDay;
    ImageView imgHead;
    ImageLoader imageLoader;
    String name;
    /**
     * Page number, starting at 1, sent with each list request. It is raised before each load-more
     * and lowered on failure, so the next pull asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Passed to the adapter; getData only appends to it and then notifies the adapter, so pages
     * build up in arrival order.
     */
    List<GrowthRecordModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_record);
        initTitleBar();
        initView();
        // initData must run first, because it creates the adapter and sets name, and both are used
        // by the two request callbacks.
        initData();
        getData();
        getUserData();
    }

    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.user_growth_record)));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        imgHead = (ImageView) findViewById(R.id.img_growth_record_head);
        tvName = (TextView) findViewById(R.id.tv_growth_record_name);
        tvCountDay = (TextView) findViewById(R.id.tv_growth_record_content);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_growth_record);
    }

    private void initData() {
        imageLoader = new ImageLoader(this,true,1);
        // Only pull-from-end is enabled, so the empty onPullDownToRefresh is not triggered by this
        // mode.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mAdapter = new GrowthRecordAdapter(this, list);
        mListView.getRefreshableView().setAdapter(mAdapter);
        String picId = SPUtils.get(this,"imgHead","");
         name = SPUtils.get(this,"userName","");
        tvName.setText(name);
        // With no stored picture id, the avatar is a drawable chosen by the name's first letter
        // code; otherwise the picture is loaded from its URL.
        if(TextUtils.isEmpty(picId)){
            int section = getFirstLetterCode(name);
            imgHead.setImageResource(Utils.getResId(section));
        }else {
            imageLoader.DisplayImage(URLHelper.getUserHeadPic(picId),imgHead);
        }
        // Placeholder of zero days, shown until getUserData replaces it.
        tvCountDay.setText("入职"+" 0"+"天");
    }

    private void getData(){
        final Gson gson = new Gson();
        System.out.println("请求个人成长记录的数据");
        // Fixed identifiers for the list view and schema, passed to the generic list endpoint
        // together with the page number.
        String listId = "fb65fe07-51e6-4a3f-a8f2-d5d9ab3eb0c0";
        String schemaId = "D147DAE8-B58A-49CC-B80C-9A1BBC8303C9";
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralListData("HR.PersonalGrowUpInfoView",listId,schemaId, currentPage, ""), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    JSONArray records = jsonObject.getJSONObject("data").getJSONArray("records");
                    for(int i = 0;i < records.length();i++){
                        GrowthRecordModel model = gson.fromJson(records.getJSONObject(i).toString(),GrowthRecordModel.class);
                        list.add(model);
                    }
                    // Ends the pull-up spinner, then redraws the list with the newly appended
                    // rows.
                    mListView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Helper.reportCaughtException(GrowthRecordActivity.this, e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Rollback example: if page 3 fails, currentPage drops back to 2, so the next pull
                // asks for page 3 again. Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                mListView.onRefreshComplete();
            }
        });
    }

    private void getUserData(){
        System.out.println("请求用户职位和入职日期");
        String listId = "e4cc1e2d-6d13-4976-93cb-885a2a141175";
        Helper.getJsonRequest(this, URLHelper.getGrowthDateAndPosition("HR.MobileUser", listId), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    JSONArray records = jsonObject.getJSONObject("data").getJSONArray("records");
                    // Only the first record is used. An empty array leaves the header as initData
                    // set it.
                    if(records.length() > 0){
                        String FPosition = records.getJSONObject(0).getString("FPosition");
                        String FEnterDate = records.getJSONObject(0).getString("FEnterDate");
                        if (TextUtils.isEmpty(FPosition)) {
                            tvName.setText(name);
                        } else {
                            // For example, name "Li" and position "Engineer" display as
                            // "Li(Engineer)".
                            tvName.setText(name+"("+FPosition+")");
                        }
                        int days;
                        if(TextUtils.isEmpty(FEnterDate)){
                            days = 0;
                        }else{
                            // Today's date is formatted as yyyy-MM-dd and parsed back, so the time
                            // of day is dropped before TimeUtil.getGapCount compares it with the
                            // entry date. The result is shown as the day count.
                            days = TimeUtil.getGapCount(TimeUtil.stringToDate(FEnterDate,"yyyy-MM-dd"),TimeUtil.stringToDate(TimeUtil.getCurrentDateString("yyyy-MM-dd"),"yyyy-MM-dd"));
                        }
                        tvCountDay.setText("入职"+" "+days+"天");
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(GrowthRecordActivity.this, e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request is sent; onFail undoes this if the request
        // fails.
        currentPage++;
        getData();
    }

    /**
     * Returns the character code of the first character of CharacterParser.converterToSpell's
     * output, uppercased. For example, output starting with "l" gives 'L', which is 76.
     * Utils.getResId maps that code to an avatar drawable.
     */
    public int getFirstLetterCode(String name) {
        String pinyin = CharacterParser.converterToSpell(name);
        String sortString = pinyin.substring(0, 1).toUpperCase();
        return sortString.charAt(0);
    }
}
