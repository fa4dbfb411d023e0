/*
 * Collects the string keys and two int codes that screens share for extras, stored settings and
 * broadcast names. These strings are compared exactly, case included, so two places meet only when
 * they use the same text, and several constants here share a value and so stand for one key.
 */
package com.belnevio.hroa.utils;

public class Constants {
    public static final String DATA = "Data";
    public static final String MAIN_DATA = "mainData";
    /**
     * 判断选择的地址是否为地图
     */
    public static final int LIST_SELECT = 2088;
    /**
     * 跳转界面的key
     */
    public static final String KEY = "KEY";
    /**
     * 通用评论的requestCode
     */
    public static final int GENERAL_COMMENT_RESULT_CODE = 8;
    public static final String CONFIG_EMPLOYEE_FNAME = "EmployeeFName";
    //主要重点部分
    public static final String TOKEN_TAG = "token";// 网络加密的字段名
    public static final String UNIT_CODE = "unitCode"; // 用户登录的公司编码

    //g个人信息
    public static final String USER_ID = "user_id"; // 用户ID
    public static final String USER_NAME = "userName"; // 用户真实姓名
    public static final String USER_ACCOUNT = "userAccount"; // 用户手机号码
    public static final String PHONE_NUMBER = "phone_number"; // 用户登录时输入的手机号
    public static final String USER_PASSWORD = "password"; // 登录时输入的密码
    public static final String USER_REMEMBER = "remember";
    public static final String EMPLOYEE_ID = "employee_id"; // 员工ID
    //工资密码
    public static final String USER_SALARY_PASSWORD = "salaryPassword";
    /**
     * employee_token is a different key from TOKEN_TAG's token, so a value saved under one is not
     * found under the other.
     */
    public static final String EMPLOYEE_TOKEN = "employee_token"; // 员工TOKEN
    //手势解锁
    public static final String GESTURE_LOCK = "gestureLock";
    public static final String FIELD_NAME = "FName";
    public static final String RES_VERSION = "res_version"; // 版本
    //服务器地址
    public static final String FSERVERURL_URL = "FServerURL";
    /**
     * FServerURL and FSaasUrl are separate keys for the two server addresses.
     */
    public static final String FSaaS_URL = "FSaasUrl";
    public static final String UPDATE_RES = "update_res";
    public static final String BUIDU_CHANNELID = "bauduChannelId";
    public static final String PUSH_ACTION = "push_action";
    public static final String HOME_CHANGE = "homeLoadChange";
    //压缩包的名称，用于安装apk
    public static final String PACK_NAME = "packName";

    /**
     * Broadcast action matching is exact, so IShared_flush_data here and flush_data below are two
     * different actions.
     */
    public static final String BROADCASE_ISHARED = "IShared_flush_data";// 我要分享的列表刷新
    public static final String BROADCAST_ILIKE_RELEASE = "ilike_list_update"; //我要赞列表刷新
    public static final String BROADCAST_REIMBURSEMENT_BILL = "reimbursementBill"; //报销单列表刷新
    /**
     * Holds noteDown, as do BROADCAST_NOTEDOWN and NOTE_DOWN, so a broadcast sent with any of them
     * reaches receivers registered with the others.
     */
    public static final String BROADCAST_REIMBURSEMENT_LIST ="noteDown"; //记事本刷新列表
    public static final String BROADCAST_DINNER_OREDERS = "dinner_order_update";
    public static final String BROADCAST_FLUSH_DATA = "flush_data";
    public static final String BROADCAST_NOTICE_COMMENT = "noticeFlush";

    public static final String IMG_HEAD = "imgHead";
    /**
     * Differs from IMG_HEAD only by the case of the first letter, ImgHead versus imgHead, which
     * makes them two keys.
     */
    public static final String BROADCAST_IMG_HEAD = "ImgHead"; //头像刷新
    public static final String BROADCAST_NOTEDOWN = "noteDown";
    public static final String BROADCAST_MY_WEEK_REPORT = "MyWeekReport";
    public static final String BROADCAST_MOBILE_LIST = "refreshMobileList"; //刷新待办列表
    public static final String ISHARED_COMMENT = "isharedComment";// 需要的两个属性从详情界面传入过来，让详情界面的评论处于可点击的状态
    public static final String BROADCAST_TASK_RELEASE = "task_send_list_update"; //发布列表刷新
    public static final String LAST_MAIN_JSON = "lastMainJson";
    public static final String MAIN_JSON = "mainJson";

    public static final String MAP_RANGE = "MapRange";
    public static final String MAP_KEY_WORD = "MapKeyWord";

    public static final String MKX_KEY = "MKXKey";
    public static final String MKX_SIGN = "MKXSign";

    /**
     * The key is the bare text id, so any other use of id as a key reaches the same entry.
     */
    public static final String SYSTEM_ID = "id"; // 唯一标识
    /**
     * Same compareList text as COMPARE_LIST below, so either constant reads and writes the same
     * entry.
     */
    public static final String KEY_COMPARELIST = "compareList";
    /**
     * 在账号切换时要InSharedPreferences的
     */
    public static final String COMPARE_LIST = "compareList";

    /**
     * 筛选日历最后一页时选择人员的模糊搜索ID和名字
     */
    public static final String CALENDAR_PERSON = "calendar_person";
    public static final String CALENDAR_PERSON_ID = "calendar_personID";

    public static final String DINNER_RULE = "OrderRule";

    public static final String SIGN_PERMISSION = "SignPermission";

    /**记事本部分的
     * 1.用来记录 是否是从开始进入的这个界面
     * 2.存储对账户的数据的信息id
     */
    public static final String NOTE_DOWN = "noteDown" ;
   /*
   一些内容的主要页面
    */
public static final String FirstTime = "";

    //第一次进入应用之后的界面
    public static final String FirstSign = "firstSign";
    /**
     * FirstAllScheduling holds firstAllSchedulingOther, text that does not follow its field name,
     * so use the constant rather than typing the text.
     */
    public static final  String FirstScheduling= "firstScheduling";
    public static final  String FirstAllScheduling= "firstAllSchedulingOther";
    public static final String FirstReleaseIShared = "firstReleaseIShared";
    //推送消息——————红点
    public static final String HOME_MESSAGE_RED_DOT = "red_dot";

    //当前归属的云名称，以便知道从哪退出的
    public static final String PRIVATE_CLOUD_NAME = "cloudName";

    //用于加机密的密码
    public static final String PASS_WORD_WAGE  = "pw_wage";
    /**
     * Not the same as Config.CONFIG_LOG_NEW, which holds a service name; this is the key newLog.
     */
    public static final String LOG_NEW = "newLog";
    public static final String IS_SINGLE_CHOOSE = "isSingleChoose";
    /**
     * ChooseParticipant is a key, distinct from the Config service name
     * CONFIG_MOBILE_WORKFLOW_CHOOSE_PARTICIPANT.
     */
    public static final String WORKFLOW_CHOOSE_PARTICIPANT = "ChooseParticipant";
    /**
     * 用于传输货币类型
     */
    public static  final  String CURRENCY_DATA = "currencyData";


}
