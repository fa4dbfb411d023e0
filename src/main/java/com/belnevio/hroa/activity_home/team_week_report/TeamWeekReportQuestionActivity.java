/*
 * Loads every weekly-report question, then the current employee's stored question relations, ticks
 * the questions that already have one, and lets the user toggle rows before saving. Loading is
 * chained: onCreate calls getQuestionData, whose success calls getSelectQuestionData, so the list
 * is complete before any marks are applied. OK either closes the screen, saves directly, or first
 * deletes the stored relations and saves from that delete's callback. The question list is shared
 * with the adapter and mutated in place, while the stored relations live in two comma-terminated
 * strings filled during loading.
 */
package com.belnevio.hroa.activity_home.team_week_report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.TeamWeekReportQuestionAdapter;
import com.belnevio.hroa.bean.MyNewWeekReportQuestionModel;
import com.belnevio.hroa.bean.TeamWeekReportQuestionModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every weekly-report question and marks the ones already linked to the current employee as
 * manager. OK deletes the stored relation records, then saves one relation per chosen question.
 */
public class TeamWeekReportQuestionActivity extends ProgressDialogActivity implements View.OnClickListener {

    ImageView imgBack;
    TextView tvTitle, tvOk;
    ListView mListView;
    TeamWeekReportQuestionAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter, so rows are changed in place and the
     * adapter is notified rather than replaced.
     */
    List<TeamWeekReportQuestionModel> list = new ArrayList<>();
    /**
     * Created anew on each showProgressDialog call; the load callbacks dismiss whichever dialog
     * was created last.
     */
    ProgressDialog pd;

    /**
     * Comma-terminated question FIds from the stored relations, e.g. "q1,q2,", used only to decide
     * which rows start ticked.
     */
    private String selectQueFIds = "";
    /**
     * Comma-terminated FIds of the stored relation records themselves; these, not the question
     * FIds, are what the delete request removes.
     */
    private String selectRelationFIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_week_report_question);
        initView();
        getQuestionData();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Assigning pd here is what gives the dismiss calls in the request callbacks a dialog to
        // close.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_team_week_report_question_back);
        tvTitle = (TextView) findViewById(R.id.tv_team_week_report_question_title);
        tvOk = (TextView) findViewById(R.id.tv_team_week_report_question_ok);
        mListView = (ListView) findViewById(R.id.listview_team_week_report_question);
        adapter = new TeamWeekReportQuestionAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row's isChoose flag; the adapter reads that flag when it
                // redraws.
                if (list.get(position).isChoose()) {
                    list.get(position).setIsChoose(false);
                } else {
                    list.get(position).setIsChoose(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        imgBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        tvTitle.setText(Helper.getLanguageValue(getString(R.string.select_question)));
        tvOk.setText(Helper.getLanguageValue(getString(R.string.ok)));
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            this.finish();
        } else if (v == tvOk) {
            // Joins the ticked FIds with commas, e.g. q1 and q3 ticked give "q1,q3," trimmed to
            // "q1,q3"; the string only tests whether anything is ticked, since Submit rebuilds its
            // data from the list.
            String chosenQuestionIds = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChoose()) {
                    chosenQuestionIds += list.get(i).getFId() + ",";
                }
            }
            if (!TextUtils.isEmpty(chosenQuestionIds)) {
                chosenQuestionIds = chosenQuestionIds.substring(0, chosenQuestionIds.length() - 1);
            }
            // With nothing ticked the screen closes without any request, so stored relations stay
            // on the server.
            if (!TextUtils.isEmpty(chosenQuestionIds)) {
                // Stored relations are deleted first and Submit runs from the delete callback, so
                // the new records are written only after the old ones are gone.
                if (!TextUtils.isEmpty(selectRelationFIds)) {
                    // Drops the trailing comma, e.g. "r1,r2," becomes "r1,r2".
                    deleteBefore(selectRelationFIds.substring(0, selectRelationFIds.length() - 1));
                } else {
                    Submit();
                }
            } else {
                this.finish();
            }

        }
    }

    private void getQuestionData() {
        final Gson gson = new Gson();
        System.out.println("请求团队周报的所有问题");
        Helper.getJsonRequest(this, URLHelper.requestValue("HR.WeekReportQuestion", "da1e3410-0e78-4445-96ba-29ed805c4225"), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // Expects data.records as an array; a missing key throws
                            // JSONException, and the catch dismisses the dialog because
                            // getSelectQuestionData would not be reached.
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            for (int i=0; i<records.length(); i++) {
                                TeamWeekReportQuestionModel model = gson.fromJson(records.getJSONObject(i).toString(), TeamWeekReportQuestionModel.class);
                                list.add(model);
                            }
                            adapter.notifyDataSetChanged();
                            // Chained here so every question is in list before marks are applied;
                            // that request dismisses the dialog.
                            getSelectQuestionData();
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(TeamWeekReportQuestionActivity.this, e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    private void getSelectQuestionData() {
        // Both strings are reset so a repeated load does not append to old values.
        selectQueFIds = "";
        selectRelationFIds = "";
        final Gson gson = new Gson();
        System.out.println("请求团队周报的所有问题中哪些问题已经选择了");
        String listId = "47a38526-253f-4a29-afb5-5fec36c6df5b";
        // Only relations whose manager is the current employee are requested.
        String FManagerId = App.getEmployeeID();
        Helper.getJsonRequest(this, URLHelper.getReportQuestionData("HR.WeekReportQuestionRelation", listId, FManagerId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    int i = 0;
                    for (i=0; i<records.length(); i++) {
                        MyNewWeekReportQuestionModel model = gson.fromJson(records.getJSONObject(i).toString(), MyNewWeekReportQuestionModel.class);
                        selectQueFIds += model.getFQuestionId()+",";
                        // The relation's own FId is read from the raw JSON record rather than from
                        // the model.
                        selectRelationFIds += records.getJSONObject(i).optString("FId")+",";
                    }
                    for (i=0; i<list.size(); i++) {
                        // Sets every row explicitly, so any ticks made before this response
                        // arrives are overwritten by the stored state.
                        if (selectQueFIds.contains(list.get(i).getFId())) {
                            list.get(i).setIsChoose(true);
                        } else {
                            list.get(i).setIsChoose(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(TeamWeekReportQuestionActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * The stored relation record FIds are passed to the delete request. Submit runs only after the delete
     * succeeds. On failure nothing is saved and the screen stays open.
     */
    private void deleteBefore(String entityIds) {
        Helper.getJsonRequest(this, URLHelper.GeneralDelete("HR.WeekReportQuestionRelation", entityIds), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Cleared so a later OK does not send a delete for records already removed.
                selectRelationFIds = "";
                Submit();
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    private void Submit() {
        // With an empty list nothing is sent and the screen stays open.
        if (list.size() > 0) {
            System.out.println("请求团队周报的问题的提交");
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i=0; i<list.size(); i++) {
                    // One record per ticked row: FManager and FManagerId both get the employee ID,
                    // and FQuestionId and FQuestion both get the question FId.
                    if (list.get(i).isChoose()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("FManager", App.getEmployeeID());
                        jsonObject.put("FManagerId", App.getEmployeeID());
                        jsonObject.put("FQuestionId", list.get(i).getFId());
                        jsonObject.put("FQuestion", list.get(i).getFId());
                        jsonArray.put(jsonObject);
                    }
                }
                // All records go in one save request; on success a toast is shown and the screen
                // closes.
                Helper.getJsonRequest(this, URLHelper.saveReport("HR.WeekReportQuestionRelation", jsonArray.toString()),
                        true, true, new RequestListener() {
                            @Override
                            public void onComplete(JSONObject result) {
                                Helper.showToast(TeamWeekReportQuestionActivity.this, "提交成功");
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
}
