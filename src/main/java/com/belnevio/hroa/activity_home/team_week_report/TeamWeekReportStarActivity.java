/*
 * Lets the user rate one weekly report from one to five stars and saves that score on the report
 * record. The report's FId arrives in the launching Intent's extras and is read once in initData.
 * Tapping a star sets starCount and repaints all five images; submitting is refused while
 * starCount is still 0. A successful save returns result code 3 to the caller and closes the
 * screen.
 */
package com.belnevio.hroa.activity_home.team_week_report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamWeekReportStarActivity extends ProgressDialogActivity implements View.OnClickListener{

    ImageView imgBack;
    /**
     * Filled in star order by initView, so an array index plus one is the score that star stands
     * for.
     */
    ImageView[] imgStars = new ImageView[5];
    TextView tvTitle, tvSubmit;

    /**
     * Zero means no star has been tapped yet; Submit checks this before sending anything.
     */
    private int starCount = 0;
    private String FWeekReportId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_week_report_star);
        initView();
        initData();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_team_week_report_star_back);
        tvTitle = (TextView) findViewById(R.id.tv_team_week_report_star_source);
        tvSubmit = (TextView) findViewById(R.id.tv_team_week_report_star_ok);
        imgStars[0] = (ImageView) findViewById(R.id.img_team_week_report_star1);
        imgStars[1] = (ImageView) findViewById(R.id.img_team_week_report_star2);
        imgStars[2] = (ImageView) findViewById(R.id.img_team_week_report_star3);
        imgStars[3] = (ImageView) findViewById(R.id.img_team_week_report_star4);
        imgStars[4] = (ImageView) findViewById(R.id.img_team_week_report_star5);
    }

    private void initData() {
        // Read from the launching Intent's extras under "FWeekReportId"; the value becomes the FId
        // of the record saved in Submit.
        FWeekReportId = getIntent().getExtras().getString("FWeekReportId");
        for (int i=0; i<imgStars.length; i++) {
            // A final copy lets each listener keep its own star index after the loop moves on.
            final int finalI = i;
            imgStars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the tapped star sets the score
                    starCount = finalI+1;
                    // Stars up to the tapped one get week_star1 and the rest get week_star2. For
                    // example, tapping the third star (finalI 2) sets starCount 3, fills stars 0–2 and
                    // empties 3–4.
                    for (int y=0; y<5; y++) {
                        if (y>finalI) {
                            imgStars[y].setImageResource(R.mipmap.week_star2);
                        } else {
                            imgStars[y].setImageResource(R.mipmap.week_star1);
                        }
                    }
                }
            });
        }
        imgBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        tvTitle.setText(Helper.getLanguageValue(getString(R.string.source)));
        tvSubmit.setText(Helper.getLanguageValue(getString(R.string.submit)));
    }

    private void Submit() {
        // With no star chosen, a toast is shown and no request is made.
        if (starCount == 0) {
            Helper.showToast(this, Helper.getLanguageValue(getString(R.string.week_report_txt10)));
        } else {
            System.out.println("请求提交团队周报的评分");
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                // FSatisfaction holds the score from 1 to 5, and FId names the existing report, so
                // the save writes the rating onto that record.
                jsonObject.put("FSatisfaction", starCount);
                jsonObject.put("FId", FWeekReportId);
                jsonArray.put(jsonObject);
                Helper.getJsonRequest(this, URLHelper.saveReport("HR.WeekReport", jsonArray.toString()), true, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        Intent intent = new Intent();
                        intent.putExtra("stars", "scuess");
                        // Result code 3 with the "stars" extra lets the caller tell a saved rating
                        // apart from leaving by the back image, which finishes without setting a
                        // result.
                        setResult(3, intent);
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

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            this.finish();
        } else if (v == tvSubmit) {
            Submit();
        }
    }
}
