/*
 * Launches app screens from a GeneralIconModel. startExtraActivity matches the model's function
 * name against a fixed chain of names and calls one of the start helpers. Each helper builds an
 * explicit Intent and starts it on the given Context. Helpers that need the model attach it under
 * the extra key "Data"; the attendance helper adds an isTeam flag, and the form helper adds a
 * from="home" marker. A function name that matches no branch starts nothing.
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.content.Intent;

import com.belnevio.hroa.activity_home.H5Activity;
import com.belnevio.hroa.activity_home.date_scheduling.SchedulingActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeActivity;
import com.belnevio.hroa.activity_home.log_view.LogListActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerSupplierActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkActivity;
import com.belnevio.hroa.activity_home.schedule.Schedule2Activity;
import com.belnevio.hroa.activity_home.schedule.ScheduleActivity;
import com.belnevio.hroa.activity_home.team_week_report.TeamWeekReportActivity;
import com.belnevio.hroa.activity_user.notice.NoticeReleaseActivity;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;

public class UIHelper {
    /**
     * The model travels as an Intent extra, so GeneralIconModel must be Serializable or
     * Parcelable; the receiving screen finds it under "Data".
     */
    public static void startDynamicMobileListActivity(Context context,GeneralIconModel data){
        Intent intent = new Intent(context, DynamicMobileListActivity.class);
        intent.putExtra("Data",data);
        context.startActivity(intent);
    }
    public static void startDynamicFormActivity(Context context,GeneralIconModel data){
        Intent intent = new Intent(context, DynamicFormActivity.class);
        // Sends a from="home" extra alongside the model, which startDynamicMobileListActivity does
        // not send.
        intent.putExtra("from","home");
        intent.putExtra("Data",data);
        context.startActivity(intent);
    }
    public static void goSignList(Context context){
    }

    /**
     * 我的日程
     */
    public static void startSchedule(Context context) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        context.startActivity(intent);
    }

    /**
     * 考勤
     */
    public static void startSchedule2(Context context, boolean isTeam) {
        // Personal and team attendance open the same screen. isTeam (false from
        // ScheduleViewController, true from TeamAttendanceViewController) is the only extra that
        // differs between the two.
        Intent intent = new Intent(context, Schedule2Activity.class);
        intent.putExtra("isTeam", isTeam);
        context.startActivity(intent);
    }

    /**
     * 排班
     */
    public static void startScheduling(Context context) {
        Intent intent = new Intent(context, SchedulingActivity.class);
        context.startActivity(intent);
    }

    public static void startILike(Context context) {
        Intent intent = new Intent(context, ILikeActivity.class);
        context.startActivity(intent);
    }

    public static void startMyWeekReport(Context context) {
        Intent intent = new Intent(context, MyWeekReportActivity.class);
        context.startActivity(intent);
    }

    public static void startTeamWeekReport(Context context) {
        Intent intent = new Intent(context, TeamWeekReportActivity.class);
        context.startActivity(intent);
    }

    public static void startNOticeRelease(Context context) {
        Intent intent = new Intent(context, NoticeReleaseActivity.class);
        context.startActivity(intent);
    }

    /**
     * LogViewController and TeamLogViewController both call this with identical extras, so only
     * the model's contents distinguish the personal log from the team log.
     */
    public static void startLogView(Context context, GeneralIconModel model) {
        Intent intent = new Intent(context, LogListActivity.class);
        intent.putExtra("Data", model);
        context.startActivity(intent);
    }

    public static void startPieceWork(Context context, GeneralIconModel model) {
        Intent intent = new Intent(context, PieceWorkActivity.class);
        intent.putExtra("Data", model);
        context.startActivity(intent);
    }

    public static void startDinner(Context context) {
        Intent intent = new Intent(context, DinnerSupplierActivity.class);
        context.startActivity(intent);
    }

    /**
     * Branches are tested from top to bottom, and the first match wins. The function name must be
     * non-null, and so must the URL on the "no" and empty-name branches, because equals and
     * contains are called on them.
     */
    public static void startExtraActivity(Context context, GeneralIconModel data) {
        if (data.getFunctionName().equals("entityid")) {
            startDynamicFormActivity(context, data);
        } else if (data.getFunctionName().equals("no")) {
            // For "no" and an empty name, the URL picks the target. .MobileForm.mdp is checked
            // before .MobileList.mdp, so a URL containing both opens the form, and a URL
            // containing neither opens nothing.
            if (data.getUrl().contains(".MobileForm.mdp")) {
                startDynamicFormActivity(context, data);
            } else if (data.getUrl().contains(".MobileList.mdp")) {
                startDynamicMobileListActivity(context, data);
            }
        } else if (data.getFunctionName().equals("")) {
            if (data.getUrl().contains(".MobileForm.mdp")) {
                startDynamicFormActivity(context, data);
            } else if (data.getUrl().contains(".MobileList.mdp")) {
                startDynamicMobileListActivity(context, data);
            }
        } else if (data.getFunctionName().equals("CustomViewController")) {
            //我的日程
            startSchedule(context);
        } else if (data.getFunctionName().equals("ScheduleViewController")) {
            //考勤
            startSchedule2(context, false);
        } else if (data.getFunctionName().equals("ILikeViewController")) {
            startILike(context);
        } else if (data.getFunctionName().equals("EmployeeWeeklyViewController")) {
            //我的周报
            startMyWeekReport(context);
        } else if (data.getFunctionName().equals("IntendantWeeklyViewController")) {
            //团队周报
            startTeamWeekReport(context);
        } else if (data.getFunctionName().equals("NewMessageView")) {
            //发布通知
            startNOticeRelease(context);
        } else if (data.getFunctionName().equals("SignInExtremelyDetailViewController")) {
            //签到列表，不跳转
        } else if (data.getFunctionName().equals("SchedulingTableViewController")) {
            //排班
            startScheduling(context);
        } else if (data.getFunctionName().equals("LogViewController")) {
            //生产日志-个人
            startLogView(context, data);
        } else if (data.getFunctionName().equals("TeamLogViewController")) {
            //生产日志-团队
            startLogView(context, data);
        } else if (data.getFunctionName().equals("PieceWorkViewController")) {
            //计件
            startPieceWork(context, data);
        } else if (data.getFunctionName().equals("TeamAttendanceViewController")) {
            // Same helper as ScheduleViewController, but with isTeam set to true.
            startSchedule2(context, true);
        } else if (data.getFunctionName().equals("SelectSupplierVC")) {
            //订餐
            startDinner(context);
        }else if (data.getFunctionName().contains("H5ViewController")){
            // This uses contains rather than equals, so any name that includes H5ViewController
            // lands here. Only the name string is passed on, not the model.
            startH5ViewController(context,data.getFunctionName());
        }
    }

    /**
     * The H5 screen receives no model, only the function name under the key FFunctionName.
     */
    public static void startH5ViewController(Context context,String FFunctionName) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("FFunctionName", FFunctionName);
        context.startActivity(intent);
    }
}
