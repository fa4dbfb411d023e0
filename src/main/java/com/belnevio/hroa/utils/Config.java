/*
 * Holds the server base addresses and the fixed service names that requests are built from.
 * HR_RES_BASE, HR_IMG_BASE and HR_API_BASE are non-final statics, so any code may reassign them at
 * run time, while the _BACK_UP constants and HR_VERSION keep their initial values. The other
 * fields are final dotted names, mostly an HR, HF, Ecp, Wf or Saas module plus an entity,
 * sometimes followed by a method or a MobileList.mdp or MobileForm.mdp ending. Some values repeat:
 * API_LOGIN and CONFIG_LOGIN_INTEFACE both hold Ecp.OnlineUser.apiLogin.
 */
package com.belnevio.hroa.utils;

public class Config {
    //附件存放地址
    public static String HR_RES_BASE = "http://www.hrserver.example:9910/hrapp";

    /**
     * 服务器备份地址
     */
    public static final String HR_IMG_BASE_BACK_UP = "http://www.hrserver.example:9910/hrapp/";
    /**
     * This constant and the image backup above match the initial HR_API_BASE and HR_IMG_BASE
     * texts; being final, they keep those addresses after either base is reassigned.
     */
    public static final String HR_API_BASE_BACK_UP = "http://www.hrserver.example:9910/hrapp/api/";

    /**
     * Ends with a slash, so a relative path appended to it should not begin with one; HR_RES_BASE
     * above has no trailing slash, so joins to the two bases differ.
     */
    public static String HR_IMG_BASE = "http://www.hrserver.example:9910/hrapp/";
    /**
     * Its initial value is the image base followed by api/, so it too ends in a slash.
     */
    public static String HR_API_BASE = "http://www.hrserver.example:9910/hrapp/api/";

    /**
     * Same text as the initial HR_IMG_BASE but final, so it does not follow a reassigned image
     * base.
     */
    public final static String HR_VERSION = "http://www.hrserver.example:9910/hrapp/";//版本地址


    /**
     * Names with a method segment, such as getTravels here, end in that method; bare names like
     * CONFIG_ECP_DEPARTMENT carry only the module and the entity.
     */
    public final static String CONFIG_USER_GROWTH = "HF.Homepage.getTravels";
    /**
     * Uses the same HR.EmployeeMobileCardTime entity that CONFIG_SIGN_AGAIN holds bare, here in
     * its MobileForm.mdp form.
     */
    public final static String CONFIG_LOGO_OUT = "HR.EmployeeMobileCardTime.MobileForm.mdp";
    public final static String CONFIG_USER_GROWTH_INFO = "HF.EmployeeService.getEmployee";
    public final static String CONFIG_ECP_DEPARTMENT = "Ecp.Department";
    public final static String CONFIG_SERVICE = "HF.EmployeeService"; //服务
    public final static String CONFIG_SERVICE_TYPE = "HF.ServiceType"; //服务类型
    //----------聚合
    public final static String VERSION = "HR.Version.GetHRVersion"; // 获取当前版本的信息
    /**
     * Ends with the same getMobileListData method as CONFIG_DOT_BASE_URL, the segment that
     * GET_MOBILELIST_DATA holds on its own.
     */
    public final static String INTEGRATION_URL = "HR.IntegrationRanking.getMobileListData";

    public static final String CONFIG_MAIN = "HR.MobileHomepageItems.appHomePage";
    public static final String CONFIG_BANNER = "HR.EnterprisePublicity";
    public static final String CONFIG_DOT_BASE_URL = "Ecp.SystemMessage.getMobileListData";     //待办
    /**
     * Calls save on the HR.MobileUser entity that CONFIG_MOBILE_USER holds bare.
     */
    public static final String GET_BAIDU_CHANNELID = "HR.MobileUser.save";
    /**
     * Only a method segment, with no module or entity part.
     */
    public static final String GET_MOBILELIST_DATA = "getMobileListData";

    //系统
    public final static String CONFIG_MOBILE_USER = "HR.MobileUser";

    public final static String CONFIG_CONTACT = "HR.MobileEmployee";
    public final static String CONFIG_AGREE = "HR.AgreeInfo"; // 用户协议
    /**
     * Same string as CONFIG_GET_PERSON; CONFIG_GET_PERSON_ID uses the MobileForm.mdp form of the
     * same HR.MobileEmployee entity that CONFIG_CONTACT holds bare.
     */
    public final static String CONFIG_CONTACT_LIST = "HR.MobileEmployee.MobileList.mdp";
    // 通讯录
    public final static String CONFIG_HELP_BASE_URL = "HR.TeamWorkDescription"; // 协作列表
    /**
     * List form of the HR.TeamWorkStatusDescription entity that CONFIG_HELP_CHANGE_STATUS holds
     * bare.
     */
    public final static String CONFIG_HELP_DETAIL_LISTID = "HR.TeamWorkStatusDescription.MobileList.mdp";

    public final static String CONFIG_HELP_CHANGE_STATUS =  "HR.TeamWorkStatusDescription";
    public final static String CONFIG_HELP_DETAIL_DIALOGUES = "HR.TeamWorkDialoguesDescription";

    public final static String CONFIG_MESSAGE_BASE_URL = "Wf.WorkItemDescription";
    public final static String CONFIG_WORK_ITEM_FINISH = "Wf.WorkItem.finish";
    public final static String CONFIG_I_SHARED = "HR.ShareDescription";
    public final static String CONFIG_NOTICE_BASE_URL = "HR.NoticeDescription";
    public final static String CONFIG_NOTICE_IMG_URL = "HR.NoticeAttachment";
    public final static String CONFIG_NOTICE_REV_URL = "HR.NoticeDialoguesDescription";
    public final static String CONFIG_NOTICE_ZAN_URL = "HR.NoticePraiseDescription";
    public final static String CONFIG_I_LIKE_DESCRIPTION = "HR.ILIKEDescription";
    public final static String CONFIG_I_LIKE_PRAISE =   "HR.ILIKEPraise";
    public final static String CONFIG_I_LIKE_COMMENT = "HR.ILIKEComment";
    public final static String CONFIG_I_SHARED_PRAISE = "HR.SharePraise";
    /**
     * These two carry the MobileList.mdp ending, unlike the bare CONFIG_I_SHARED_PRAISE above.
     */
    public final static String CONFIG_I_SHARED_COMMENT =   "HR.ShareComment.MobileList.mdp";
    public final static String CONFIG_I_SHARED_ATTACHMENT =  "HR.ShareAttachment.MobileList.mdp";
    public final static String CONFIG_TASK_ATTACHMENT = "HR.TeamWorkAttachment";

    public final static String CONFIG_DYNAMIC_FORM_COMMENT =  "HR.BillComment";
    /**
     * Differs from CONFIG_DYNAMIC_FORM_COMMENT only by the App suffix on the entity,
     * HR.BillComment versus HR.BillCommentApp.
     */
    public final static String CONFIG_DYNAMIC_FORM_GET_COMMENT =  "HR.BillCommentApp";

    //通用（多个系统拥：被公用）
    public final static String CONFIG_DICTIONARY =   "HR.Dictionary";
    //mkx通用
    public final static String CONFIG_MAIKEXUN_KEY =  "HR.Dictionary.MobileList.mdp";
    public final static String CONFIG_EMPLOYEE =  "HR.AppEmployee";
    public final static String CONFIG_SCREEN = "HR.MobileScreen";
    /**
     * Holds the same HR.Dictionary.MobileList.mdp string as CONFIG_MAIKEXUN_KEY, the list form of
     * the entity in CONFIG_DICTIONARY.
     */
    public final static String CONFIG_POI_DICTIONARY = "HR.Dictionary.MobileList.mdp";

    /**
     * Calls getPunchCardType on the HR.PointLcationMaintain entity whose list form is
     * CONFIG_DISTANCE.
     */
    public final static String CONFIG_SIGN_PEISMISSING =  "HR.PointLcationMaintain.getPunchCardType";
    public final static String CONFIG_SIGN = "HR.TotalCard.MobileList.mdp";
    public final static String CONFIG_SIGN_AGAIN = "HR.EmployeeMobileCardTime";
    /**
     * The week report names share the HR.WeekReport stem: the bare entity here, then the
     * Description, EmployeeRelation, Comment, Question, QuestionDetail, TeamWork and
     * QuestionRelation variants.
     */
    public final static String CONFIG_WEEK_REPORT_SAVE =   "HR.WeekReport";
    public final static String CONFIG_WEEK_REPORT_DESCRIPTION =  "HR.WeekReportDescription";
    public final static String CONFIG_WEEK_REPORT_RELATION = "HR.WeekReportEmployeeRelation";
    public final static String CONFIG_WEEK_REPORT_COMMENT = "HR.WeekReportComment";
    public final static String CONFIG_WEEK_REPORT_QUESTION = "HR.WeekReportQuestion";
    public final static String CONFIG_WEEK_REPORT_QUESTION_DETAIL = "HR.WeekReportQuestionDetail";
    public final static String CONFIG_WEEK_REPORT_TASK = "HR.WeekReportTeamWork";
    public final static String CONFIG_WEEK_REPORT_QUESTION_RELATION = "HR.WeekReportQuestionRelation";
    public  final static String CONFIG_WAGE = "HR.Payroll.Details.MobileForm.mdp";
    public  final static String CONFIG_I_Shared_SAVE =  "HR.Share";
    public  final static String CONFIG_I_LIKE_SAVE =   "HR.ILIKE";
    public  final static String CONFIG_LOG_NEW = "HR.MobileReport";
    public  final static String CONFIG_CARD_SHARE =   "HR.CardInfoShare.MobileList.mdp";
    /**
     * Bare form of the HR.CardInfoShare entity whose list form is CONFIG_CARD_SHARE.
     */
    public final static String CONFIG_CardInfoShare =  "HR.CardInfoShare";

    /**
     * A separate HR.CardInfoTotal entity, not the CardInfoShare one above.
     */
    public final static String CONFIG_GET_CARD = "HR.CardInfoTotal.MobileList.mdp";
    // 取名片数据
    public final static String CONFIG_DISTANCE =  "HR.PointLcationMaintain.MobileList.mdp";
    // 距离
    public final static String CONFIG_GET_PERSON_ID = "HR.MobileEmployee.MobileForm.mdp";
    // 取个人ID
    public final static String CONFIG_GET_PERSON = "HR.MobileEmployee.MobileList.mdp";
    // 取个人信息

    //登录上次使用的界面
    public final static String CONFIG_LOGIN_INTEFACE = "Ecp.OnlineUser.apiLogin";
    //个人成长信息
    public final static String CONFIG_PERSON_GROW_UP = "HR.PersonalGrowUpInfoView";
    /**
     * Not the same as CONFIG_SCHEDULE further down, which holds HR.EmpCalcAttend, the entity whose
     * list form CONFIG_SIGNIN_EXTREMELY_DETAIL uses.
     */
    public final static String CONFIG_SCHEDULING = "HR.M.Schedule";
    //审批界面取数据
    public final static String CONFIG_PROCESS_DATA = "HF.AssessingOfficerInfo";
    //审批界面具体处理
    public final static String CONFIG_PROCESS_OPERATION_DATA = "HF.AssessingOfficerInfo.doApprovelOperation";
    //审批人界面遛动到下一页时取的数据
    public final static String CONFIG_PROCESS_OPERATION_GET_NEXT_DATA = "HF.AssessingOfficerInfo.getNextApprovelData";
    //审批人界面员工取
    public final static String CONFIG_PROCESS_PERSON_DATA = "HF.AssessingOfficerInfo.getChooseEmpListData";
    //移动端选择审批人
    public final static String CONFIG_WROKFLOW_APPROVER = "HR.WrokflowCustomPersonList";
    //移动端获取审批人的参数设置
    public final static String CONFIG_MOBILE_WORKFLOW_CHOOSE_PARTICIPANT = "Ecp.Parameter.GetWorkFlowChooseParticipant";
    //重置密码
    public final static String CONFIG_MODIFY_PASS_WORD = "Ecp.OnlineUser.ModifyPassWord";

    //记事本
    public final static String CONFIG_NOTE_DOWN_IN_WRITING = "HR.FInWriting";
    //拜访客户
    public final static String CONFIG_TRIP_FORM = "HR.TripFrom";
    //用餐的规则
    public final static String CONFIG_DINNING_TIME = "HR.Orderfoodtime";
    //点餐菜谱
    public final static String CONFIG_DINNER_FOOD = "HR.Food";
    //点餐菜谱厂名
    public final static String CONFIG_DINNER_SUPPLIER = "HR.Suppliers";
    //提交订单
    public final static String CONFIG_DINNER_ORDER_FOOD = "HR.Orderfood";
    //报销
    public final static String CONFIG_REIMBURSEMENT = "HR.Reimbursement";
    //报销明细
    public final static String CONFIG_REIMBURSEMENT_ITEM = "HR.ReimbursementItems";
    //取记事本的总公款
    public final static String CONFIG_REIMBURSEMNET_ALL_MONEY = "HR.FInWriting.getTotalRecoverable";
    //点餐订单详情
    public final static String CONFIG_DINNER_ORDER_DETAIL = "HR.OrderDetail";

    //工序工资
    public final static String CONFIG_PIECE_WORK_LIST = "HR.GX.PiecePrice";
    //工序工资获取部门名称
    public final static String CONFIG_PIECE_WORK_DEPARTMENT = "HR.GX.PiecePrice.getEmpDepartmentCode";

    //加到通知的具体签到详细
    public final static String CONFIG_SIGNIN_EXTREMELY_DETAIL ="HR.EmpCalcAttend.MobileList.mdp";

    // 排班(普通)
    public final static String CONFIG_SCHEDULE = "HR.EmpCalcAttend";
    // 排班(周排)
    public final static String CONFIG_SCHEDULE_BILL = "HR.WorkFlowBill";
    // 排班同事
    public final static String CONFIG_SCHEDULING_COLLEAGUE = "HR.ScheduleEmployee";
    // 排班班次
    public final static String CONFIG_SCHEDULING_TYPE = "HR.Shift";

    //多公司名称
    public final static String PRIVATE_SAAS = "Saas.HR.Enterprise.GetPrivateSAASAddress";
    //单点登录，登录成功后SaaS返回token
    public static final String API_LOGIN = "Ecp.OnlineUser.apiLogin";
    //重新生成token的接口
    public static final String API_LOGIN_AGAIN = "Saas.HR.LoginInformation.MobileList.mdp";
}
