/*
 * Shows a month of schedules for one or more employees in a grid, and lets the user choose which
 * colleagues appear. The chosen names and ids are stored in SPUtils as comma-joined strings.
 * setListViewLen turns them into the FEmployee filter and the row layout in firstColumnList;
 * getSchedulingData then fetches that month's records and passes both to the adapter. Choosing
 * colleagues through CardShareActivity rewrites the stored strings and repeats those two steps.
 * Touches on the header or the list are forwarded to the header's horizontal scroller so that both
 * move together.
 */
package com.belnevio.hroa.activity_home.date_scheduling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.MaskView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.AllSchedulingAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.NameAndFIdModel;
import com.belnevio.hroa.bean.SchedulingModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 所有人日历安排界面
 */
public class AllSchedulingActivity extends ProgressDialogActivity implements View.OnClickListener {

    ImageView imgBack, imgOther;
    TextView tvDate;
    RelativeLayout topLine;
    ListView mListView;
    AllSchedulingAdapter adapter;
    List<SchedulingModel> list = new ArrayList<>();
    List<String> personList = new ArrayList<>();
    //保存拼成的EmployeeID,传给服务器
    String FEmployee = "";
    /**
     * Grid rows: blank separator rows plus person rows holding a name and an id; setListViewLen
     * rebuilds this list.
     */
    List<NameAndFIdModel> firstColumnList = new ArrayList<>();
    /**
     * Number of people currently shown, passed to the adapter together with the rows.
     */
    int personCount = 1;
    ProgressDialog pd;
    /**
     * Day count of the shown month, from the "monthDay" extra; decides whether the grid has 3 or 4
     * blocks.
     */
    int monthDays;
    String yearMonth;
    int mYear, mMonth;
    MaskView maskView;
    /**
     * "true" until the colleague-picker tip has been shown once; "true" is also the default when
     * nothing is stored.
     */
    private String isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_scheduling);
        isFirst = SPUtils.get(this, "firstAllSchedulingOther", "true");
        // initData calls setListViewLen before it builds the adapter, and getSchedulingData runs
        // after both, because the request and the adapter depend on firstColumnList and FEmployee.
        initView();
        initData();
        getSchedulingData();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // pd is created here, and both request callbacks dismiss it.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initView() {
        maskView = new MaskView(this);
        imgBack = (ImageView) this.findViewById(R.id.img_all_scheduling_back);
        imgOther = (ImageView) this.findViewById(R.id.img_all_scheduling_other);
        tvDate = (TextView) this.findViewById(R.id.tv_all_scheduling_date);
        topLine = (RelativeLayout) this.findViewById(R.id.top_line);
        mListView = (ListView) this.findViewById(R.id.listview_all_scheduling);
    }

    private void initData() {
        mYear = getIntent().getExtras().getInt("year");
        mMonth = getIntent().getExtras().getInt("month");
        monthDays = getIntent().getExtras().getInt("monthDay");
        tvDate.setText(mYear + "年" + mMonth + "月");
        String month = mMonth + "";
        // Single-digit months get a leading zero, e.g. month 3 becomes "03" and month 11 stays
        // "11"; yearMonth goes to the adapter and to SchedulingActivity.
        if (month.length() < 2) {
            month = "0" + month;
        }
        yearMonth = mYear + "-" + month;
        topLine.setBackgroundColor(getResources().getColor(R.color.text_color2));
        // The header and the list get the same forwarding listener, so dragging either one moves
        // the header.
        topLine.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        setListViewLen();
        adapter = new AllSchedulingAdapter(this, topLine, firstColumnList, personCount, monthDays, yearMonth);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到排班界面
                if (!TextUtils.isEmpty(firstColumnList.get(position).getFName())) {
                    // Only person rows react to taps, because separator rows have an empty name.
                    // Before leaving, the first cell and the 10 cells of the tapped row get the
                    // list item background again.
                    AllSchedulingAdapter.ViewHolder holder = (AllSchedulingAdapter.ViewHolder) view.getTag();
                    holder.lyFirstItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_color_bg));
                    for (int i = 0; i < 10; i++) {
                        holder.ryItem[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_color_bg));
                    }
                    Intent intent = new Intent(AllSchedulingActivity.this, SchedulingActivity.class);
                    intent.putExtra("fromAllScheduling", "AllSchedulingActivity");
                    intent.putExtra("employee", firstColumnList.get(position).getFName());
                    intent.putExtra("Fid", firstColumnList.get(position).getFFId());
                    intent.putExtra("YearMonth", yearMonth);
                    startActivity(intent);
                }
            }
        });
        imgBack.setOnClickListener(this);
        imgOther.setOnClickListener(this);

        if (isFirst.equals("true")) {
            showMaskView();
        }
    }

    private void showMaskView() {
        // The flag is written before the tip is drawn, so later visits skip the tip.
        SPUtils.putValue(this, "firstAllSchedulingOther", "false");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.tip_all_scheduling_choose_other);
        maskView.showTipForView(imgOther, bitmap, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgOther) {
            // Opens a multi-select colleague picker over HR.ScheduleEmployee; onActivityResult
            // recognises its answer by the "Colleague" key.
            Intent intent = new Intent(this, CardShareActivity.class);
            intent.putExtra("unitCode", "HR.ScheduleEmployee");
            String KEY = "Colleague";
            intent.putExtra("KEY", KEY);
            intent.putExtra("isSingleChoose", false);
            intent.putExtra("packName", this.getClass().getName());
            startActivityForResult(intent, Constants.LIST_SELECT);
        }
    }

    // 用于在ListView和HeadView水平滚动上的同步问题
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            // 当在列头和HorizontalListView上touch时，将这个touch的事件分发给ScrollView

            HorizontalScrollView headSrcrollView = (HorizontalScrollView) topLine.findViewById(R.id.horizontalScrollView1);
            // The event is fed to the header's HorizontalScrollView so its scroll follows;
            // returning false still lets the touched view handle the event.
            headSrcrollView.onTouchEvent(arg1);

            return false;
        }

    }

    /**
     * 获取日历安排的数据
     */
    private void getSchedulingData() {
        // Cleared first so that each call replaces the previous records instead of adding to them.
        list.clear();
        final Gson gson = new Gson();
        String listId = "14eef98e-7ac2-490c-a4c0-a4697ea0d9d8";
        System.out.println("请求所有人的日历排班的数据");
        // FEmployee, built by setListViewLen, is sent as the employee filter together with the
        // year and month.
        Helper.getJsonRequest(this, URLHelper.getSchedulingData("HR.M.Schedule", listId, mYear, mMonth, FEmployee), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        SchedulingModel model = gson.fromJson(records.getJSONObject(i).toString(), SchedulingModel.class);
                        list.add(model);
                    }
                    // The records, row layout and person count go to the adapter together, so the
                    // grid and the rows stay in step.
                    adapter.setDataList(list, firstColumnList, personCount);
                    adapter.notifyDataSetChanged();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(AllSchedulingActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }


    /***
     * 获取此次请求的人员名称或人员ID
     */
    private void setListViewLen() {
        firstColumnList.clear();
        personList.clear();
        FEmployee = "";
        // Both values are comma-joined; when empty, the names fall back to the user's own name and
        // the ids to the user's own employee id.
        String persons = SPUtils.get(this, "calendar_person", "");
        String personIDs = SPUtils.get(this, "calendar_personID", "");

        // split drops trailing empty parts, so a stored "a,b," gives two ids.
        String[] ids = personIDs.split(",");
        //如果人名为空，则请求的人名为自己
        if (TextUtils.isEmpty(persons)) {
            String name = SPUtils.get(this, "userName", "");
            personList.add(name);
            personCount = 1;  // 请求人数的计数，在ListView第一个item 上显示
        } else {
            String[] names = persons.split(",");
            // Each stored name becomes one person row per block, and personCount follows the
            // number of names.
            personCount = names.length;
            for (int i = 0; i < names.length; i++) {
                personList.add(names[i]);
            }
        }


        if (TextUtils.isEmpty(personIDs)) {
            // With no stored ids, the filter is just the user's own employee id in quotes.
            FEmployee = "'" + App.getEmployeeID() + "'";
        } else {
            for (int i = 0; i < ids.length; i++) {
                // Example: ids "a" and "b" build "'a','b',", and the substring below trims the
                // last comma to give "'a','b'".
                FEmployee = FEmployee + "'" + ids[i] + "'" + ",";
            }

            FEmployee = FEmployee.substring(0, FEmployee.lastIndexOf(","));
        }

        int num;
        // 31-day months get 4 blocks and other months 3; e.g. 2 people in a 30-day month give 3 ×
        // (1 + 2) = 9 rows.
        if (monthDays == 31) {
            num = 4;
        } else {
            num = 3;
        }

        // i=0 为平铺日期的第一行
        for (int i = 0; i < num; i++) {
            // Each block opens with one blank row, followed by one row per person.
            NameAndFIdModel model1 = new NameAndFIdModel();
            model1.setFName("");
            model1.setFFId("");

            firstColumnList.add(model1);
            for (int y = 0; y < personList.size(); y++) {
                NameAndFIdModel model = new NameAndFIdModel();
                model.setFName(personList.get(y));
                // With no stored ids, the single own-user row takes the whole quoted FEmployee as
                // its id; otherwise row y takes ids[y], so names and ids must line up by position.
                if (TextUtils.isEmpty(personIDs)) {
                    model.setFFId(FEmployee);
                } else {
                    model.setFFId(ids[y]);
                }

                firstColumnList.add(model);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answer is accepted by resultCode, and only when KEY is "Colleague" and the selection
        // is non-empty; an empty pick keeps the current people.
        if (resultCode == Constants.LIST_SELECT) {
            String key = data.getStringExtra("KEY");
            if (key != null && key.equals("Colleague")) {
                List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
                if (compareList.size() > 0) {
                    String persons = "", personIDs = "";
                    for (DataHolderModel dh : compareList) {
                        // Stored with trailing commas, in the same format that setListViewLen
                        // splits.
                        persons = persons + dh.getTitleName() + ",";
                        personIDs = personIDs + dh.getFId() + ",";
                    }
                    SPUtils.putValue(this, "calendar_person", persons);
                    SPUtils.putValue(this, "calendar_personID", personIDs);
                    setListViewLen();
                    getSchedulingData();
                }
            }
        }
    }
}
