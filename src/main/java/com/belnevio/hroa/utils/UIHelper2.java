/*
 * Launches app screens from an APPMainBean. startExtraActivity compares the bean's function name
 * first against a chain of exact names, then against a few substrings, and hands the chosen
 * Activity class to a launcher. The launcher builds an explicit Intent and starts it on the given
 * Context. Launchers that forward the bean put it under the extra key "mainData"; the attendance
 * launchers add an isTeam flag, and the form launcher adds a from="home" marker. The same names as
 * UIHelper are covered, plus V3 variants and more screens, so screens opened from here find the
 * bean under "mainData" rather than "Data".
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.content.Intent;

import com.belnevio.hroa.activity_home.H5Activity;
import com.belnevio.hroa.activity_home.HolidayAmountViewControllerActivity;
import com.belnevio.hroa.activity_home.HolidayAmountViewControllerActivityV3;
import com.belnevio.hroa.activity_home.IntegrationActivity;
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementActivity;
import com.belnevio.hroa.activity_home.SystemMessageActivity;
import com.belnevio.hroa.activity_home.date_scheduling.SchedulingActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeActivity;
import com.belnevio.hroa.activity_home.log_view.LogListActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerSupplierActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkActivity;
import com.belnevio.hroa.activity_home.schedule.Schedule2Activity;
import com.belnevio.hroa.activity_home.schedule.Schedule2ActivityV3;
import com.belnevio.hroa.activity_home.schedule.ScheduleActivity;
import com.belnevio.hroa.activity_home.sign.SignActivity;
import com.belnevio.hroa.activity_home.team_week_report.TeamWeekReportActivity;
import com.belnevio.hroa.activity_service.EmployeeHelpSelfActivity;
import com.belnevio.hroa.activity_service.ServiceListActivity;
import com.belnevio.hroa.activity_user.FeedBack;
import com.belnevio.hroa.activity_user.FlowsV3.FlowsActivityV3;
import com.belnevio.hroa.activity_user.GrowthRecordActivity;
import com.belnevio.hroa.activity_user.GrowthRecordActivityV3;
import com.belnevio.hroa.activity_user.ModifyPassWordActivity;
import com.belnevio.hroa.activity_user.notice.NoticeActivity;
import com.belnevio.hroa.activity_user.notice.NoticeReleaseActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivityV3;

public class UIHelper2 {

    /**
     * Order matters: the exact equals checks run first, and the four contains checks at the end
     * run only when no exact name matched. A name matching nothing, such as
     * SignInExtremelyDetailViewController or an unknown name, starts no screen. The name must be
     * non-null, and so must the URL on the "no" and empty-name branches.
     */
    public static void startExtraActivity(Context context, APPMainBean bean) {
        // entityid always opens the dynamic form, whatever the URL holds.
        if (bean.getFFunctionName().equals("entityid")) {
            startDynamicFormActivity(context, bean);
        } else if (bean.getFFunctionName().equals("no")) {
            // URL routing for "no" and empty names tests .MobileForm.mdp first, so a URL
            // containing both suffixes opens the form, and a URL containing neither opens nothing.
            if (bean.getUrl().contains(".MobileForm.mdp")) {
                startDynamicFormActivity(context, bean);
            } else if (bean.getUrl().contains(".MobileList.mdp")) {
                // List screens get the bean through startIntentWithData, so no from extra is set
                // on this path.
                startIntentWithData(context, DynamicMobileListActivity.class, bean);
            }
        } else if (bean.getFFunctionName().equals("")) {
            if (bean.getUrl().contains(".MobileForm.mdp")) {
                startDynamicFormActivity(context, bean);
            } else if (bean.getUrl().contains(".MobileList.mdp")) {
                startIntentWithData(context, DynamicMobileListActivity.class, bean);
            }
        } else if (bean.getFFunctionName().equals("MobileListV3")) {
            // MobileListV3 skips URL inspection and always opens the V3 list screen with the bean.
            startIntentWithData(context, DynamicMobileListActivityV3.class, bean);
        } else if (bean.getFFunctionName().equals("CustomViewController")) {
            //我的日程
            startIntent(context, ScheduleActivity.class);
        } else if (bean.getFFunctionName().equals("ScheduleViewController")) {
            //考勤
            startSchedule2(context, false, bean);
        } else if (bean.getFFunctionName().equals("ScheduleViewControllerV3")) {
            //考勤
            startSchedule2V3(context, false, bean);
        } else if (bean.getFFunctionName().equals("ILikeViewController")) {
            // Screens started through startIntent receive no bean and no other extras.
            startIntent(context, ILikeActivity.class);
        } else if (bean.getFFunctionName().equals("EmployeeWeeklyViewController")) {
            //我的周报
            startIntent(context, MyWeekReportActivity.class);
        } else if (bean.getFFunctionName().equals("IntendantWeeklyViewController")) {
            //团队周报
            startIntent(context, TeamWeekReportActivity.class);
        } else if (bean.getFFunctionName().equals("NewMessageView")) {
            //发布通知
            startIntent(context, NoticeReleaseActivity.class);
        } else if (bean.getFFunctionName().equals("SignInExtremelyDetailViewController")) {
            //签到列表，不跳转
        } else if (bean.getFFunctionName().equals("SchedulingTableViewController")) {
            //排班
            startIntent(context, SchedulingActivity.class);
        } else if (bean.getFFunctionName().equals("LogViewController")) {
            //生产日志-个人
            startIntentWithData(context, LogListActivity.class, bean);
        } else if (bean.getFFunctionName().equals("TeamLogViewController")) {
            //生产日志-团队
            startIntentWithData(context, LogListActivity.class, bean);
        } else if (bean.getFFunctionName().equals("PieceWorkViewController")) {
            //计件
            startIntentWithData(context, PieceWorkActivity.class, bean);
        } else if (bean.getFFunctionName().equals("TeamAttendanceViewController")) {
            // Team attendance shares Schedule2Activity with ScheduleViewController; only isTeam
            // differs (true here, false there). The V3 pair follows the same split on
            // Schedule2ActivityV3.
            startSchedule2(context, true, bean);
        } else if (bean.getFFunctionName().equals("TeamAttendanceViewControllerV3")) {
            startSchedule2V3(context, true, bean);
        } else if (bean.getFFunctionName().equals("SelectSupplierVC")) {
            //订餐
            startIntent(context, DinnerSupplierActivity.class);
        } else if (bean.getFFunctionName().equals("ClockInHomepage")) {
            //打卡
            startIntent(context, SignActivity.class);
        } else if (bean.getFFunctionName().equals("IntegrationViewController")) {
            //积分
            startIntent(context, IntegrationActivity.class);
        } else if (bean.getFFunctionName().equals("HolidayAmountViewController")) {
            //假期
            startIntentWithData(context, HolidayAmountViewControllerActivity.class, bean);
        } else if (bean.getFFunctionName().equals("HolidayAmountViewControllerV3")) {
            //假期
            startIntentWithData(context, HolidayAmountViewControllerActivityV3.class, bean);
        } else if (bean.getFFunctionName().equals("MessageDetailViewController")) {
            //通知通告
            startIntent(context, NoticeActivity.class);
        } else if (bean.getFFunctionName().equals("ProcessApproval")) {
            //单据中心
            startIntentWithData(context, FlowsActivityV3.class, bean);
        } else if (bean.getFFunctionName().equals("NewProcessApproval")) {
            //单据中心
            startIntentWithData(context, FlowsActivityV3.class, bean);
        } else if (bean.getFFunctionName().equals("SystemMessageViewController")) {
            //系统消息
            startIntent(context, SystemMessageActivity.class);
        } else if (bean.getFFunctionName().equals("PersonalGrowthRecord")) {
            //成长档案
            startIntent(context, GrowthRecordActivity.class);
        } else if (bean.getFFunctionName().equals("PersonalGrowthRecordV3")) {
            //成长档案
            startIntent(context, GrowthRecordActivityV3.class);
        } else if (bean.getFFunctionName().equals("CommentViewController")) {
            //反馈
            startIntent(context, FeedBack.class);
        } else if (bean.getFFunctionName().equals("ChangePasswordVC")) {
            //修改密码
            startIntent(context, ModifyPassWordActivity.class);
        } else if (bean.getFFunctionName().contains("H5ViewController")) {
            // Unlike UIHelper, which forwards only the function name, this sends the whole bean to
            // H5Activity under mainData.
            startIntentWithData(context, H5Activity.class, bean);
        } else if (bean.getFFunctionName().contains("ReimbursementHomePage")) {
            // The substring checks run in this order, so a name that contains both
            // H5ViewController and one of the later markers opens the H5 screen. The reimbursement
            // screen opens without the bean.
            startIntent(context, ReimbursementActivity.class);
        } else if (bean.getFFunctionName().contains("EmployeeServiceViewController")) {
            //员工自助
            startIntentWithData(context, EmployeeHelpSelfActivity.class, bean);
        } else if (bean.getFFunctionName().contains("MyServiceViewController")) {
            //我的服务
            startIntentWithData(context, ServiceListActivity.class, bean);
        }
    }

    /**
     * Used by screens that need no bean: the Intent carries no extras.
     */
    private static void startIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * Bean-forwarding branches use this launcher or the named launchers below, all under the key
     * mainData. APPMainBean must be Serializable or Parcelable for putExtra to accept it.
     */
    private static void startIntentWithData(Context context, Class<?> cls, APPMainBean data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("mainData", data);
        context.startActivity(intent);
    }

    /**
     * Public, and also used by the entityid, "no" and empty-name branches. It adds from="home"
     * next to the bean, which list screens reached through startIntentWithData never receive.
     */
    public static void startDynamicFormActivity(Context context, APPMainBean mainBean) {
        Intent intent = new Intent(context, DynamicFormActivity.class);
        intent.putExtra("from", "home");
        intent.putExtra("mainData", mainBean);
        context.startActivity(intent);
    }

    /**
     * 考勤
     */
    public static void startSchedule2(Context context, boolean isTeam, APPMainBean mainBean) {
        Intent intent = new Intent(context, Schedule2Activity.class);
        intent.putExtra("isTeam", isTeam);
        intent.putExtra("mainData", mainBean);
        context.startActivity(intent);
    }

    /**
     * Same extras as startSchedule2, but targets Schedule2ActivityV3 and is reached only from the
     * two V3 attendance names.
     */
    public static void startSchedule2V3(Context context, boolean isTeam, APPMainBean mainBean) {
        Intent intent = new Intent(context, Schedule2ActivityV3.class);
        intent.putExtra("isTeam", isTeam);
        intent.putExtra("mainData", mainBean);
        context.startActivity(intent);
    }
}
