/*
 * Builds the request URL strings the app uses for its HTTP API; no method sends a request or holds
 * any state. Each result has one of three kinds of base: the static Config.HR_API_BASE, a base
 * address passed in or fixed in the code, or the server address stored under "FServerURL", which
 * is read through SPUtils on every call. Most stored-server methods follow one shape: base +
 * "api/" + unit code + "." + action (getMobileListData, save, delete or submit). That is followed
 * by the token from App.getEmployeeToken() and an args value passed through encode. Filter SQL is
 * assembled by string formatting, and toSqlText escapes free text in some of the filters.
 */
package com.belnevio.hroa.utils;

import android.text.TextUtils;

import com.belnevio.hroa.activity_main.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * The args values below are JSON-like text with bare keys and, for most fields, unquoted values,
 * such as {listId:L,pageIndex:2}. Only the literals inside a filtersql string get quotes, and that
 * string is itself wrapped in escaped double quotes.
 */
public class URLHelper {

    private static final String TAG = URLHelper.class.getName();

    /**
     * Uses form encoding with UTF-8, so a space becomes '+' and braces, colons and commas are
     * percent-escaped; for example {listId:A,pageIndex:2} becomes
     * %7BlistId%3AA%2CpageIndex%3A2%7D. The catch returns an empty string, but UTF-8 is a charset
     * every Java platform must support, so that path is not reached in practice.
     */
    public static String encode(String str) {
        String s = "";
        try {
            s = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    /**
     * Escapes text for a quoted SQL literal that sits inside a double-quoted filtersql value.
     * Single quotes are doubled, backslashes are doubled and double quotes get a backslash. The
     * order matters: backslashes are doubled before the quote step adds its own backslash, so the
     * added one is not doubled again. For example, a\"b becomes a\\"b and then a\\\"b. Null comes
     * back as null, and the callers' %s formatting then prints the text null.
     */
    private static String toSqlText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("'", "''").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static String getLoginUrl(String username, String password) {
        // Built on Config.HR_API_BASE rather than the stored FServerURL value, so the result does
        // not depend on what SPUtils holds. The base is placed directly before the method path, so
        // it must end with a path separator.
        String url = String.format("%sEcp.OnlineUser.apiLogin?loginName=%s&password=%s", Config.HR_API_BASE, encode(username), password);
        return url;
    }

    public static String getPrivateCloudUrl(String url, String encrypt) {
        // The host and path are fixed here; url names the API method, and encrypt is inserted as
        // passed.
        String privateCloudUrl = String.format(
                "http://www.hrapp.example:9910/HRApp/api/" + "%s?encrypt=%s", url,
                encrypt);
        return privateCloudUrl;
    }


    // 修改密码
    public static String ModifyPassWord(String mUrl, String loginName,
                                        String oldPassword, String newPassword) {

        // Uses App.getFirstToken() rather than the employee token that the stored-server methods
        // use. The login name and both passwords go through encode, so characters such as & or +
        // in a password cannot split the query.
        String url = String
                .format(Config.HR_API_BASE
                                + "%s?token=%s&LoginName=%s&OldPassword=%s&NewPassword=%s",
                        mUrl, App.getFirstToken(), encode(loginName),
                        encode(oldPassword), encode(newPassword));

        return url;
    }

    // 获取应用升级信息
    public static String DownLoadRes() {
        // The pattern has no % specifiers and no arguments, so String.format returns it unchanged.
        String urll = String
                .format("http://www.hrapp.example:9910/HRApp/api/HR.MyHRAppUpgrade.GetAppUpgrade");

        return urll;
    }

    public static String getAPPMainData(String url, String listId) {
        // An empty stored value yields a relative path that starts with "api/". The stored base is
        // joined into the format pattern itself, so it must contain no % character and must end
        // with a slash. listId is a plain query parameter here, not part of an args value.
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        return String.format(serverUrl + "api/%s?token=%s&listId=%s", url, App.getEmployeeToken(), listId);
    }

    // 根据url获取分辨率大小
    public static String getScreenImg(String url) {
        // url is the unit code; the fixed suffix ".GetMobileScreen" names the method on the fixed
        // host.
        String requestUrl = String
                .format("http://www.hrapp.example:9910/HRApp/api/" + "%s.GetMobileScreen",
                        url);

        return requestUrl;

    }

    // 名片图片请求
    public static String getCardInfoPicFromSaas(String picureID) {
        // Unlike getCardInfoPic, this form carries the literal token value 1 and a fixed host
        // instead of the stored server and the employee token.
        String cardInfoPicUrl = String
                .format("http://www.hrapp.example:9910/HRApp/crm/Ecp.Picture.view.img?token=1&pictureId=%s",
                        picureID);

        return cardInfoPicUrl;
    }

    /**
     * 获取验证码
     *
     * @param loginName 登录帐号
     * @param mobile    手机号码
     * @return
     */
    public static String getSendIdentifyingCodeUrl(String loginName, String mobile) {
        // Both values are encoded so that characters such as @ or + survive as query values.
        return String.format(Config.HR_API_BASE + "Ecp.OnlineUser.SendActiveMessage?loginName=%s&mobile=%s", encode(loginName), encode(mobile));
    }

    /**
     * 设置密码
     *
     * @param password        密码
     * @param identifyingCode 验证码
     * @param phone           手机号码
     * @return
     */
    public static String getSettingPasswordUrl(String password, String identifyingCode,
                                               String phone) {
        // The arguments are reordered to match the query order password, mobile, code, which
        // differs from the parameter order password, identifyingCode, phone.
        return String.format(Config.HR_API_BASE + "Ecp.OnlineUser.ModifyLoginPWByChangeMsg" +
                "?password=%s&mobile=%s&code=%s", encode(password), encode(phone), encode(identifyingCode));
    }


    /**
     * 保存评论信息
     *
     * @param token
     * @return
     */
    public static String getSaveCommentUrl(String token, String data) {
        // data is concatenated into the format pattern and also passed as an argument that has no
        // placeholder, so String.format ignores that argument. data must therefore contain no %
        // character. For example, data [{A:1}] gives {data:[{A:1}]} before encoding.
        return String.format(Config.HR_API_BASE + "HR.Suggestion.save?token=%s&args=%s",
                token, encode(String.format("{data:" + data + "}", data)));
    }

    /**
     * 获取登录信息列表
     *
     * @param token
     * @return
     */
    public static String getLoginAgainUrl(String token) {
        // The token comes from the caller rather than from App.
        return String.format(Config.HR_API_BASE + "Saas.HR.LoginInformation.MobileList.mdp?token=%s", token);
    }

    public static String getBaiduArgs(String token, String fId, String channelId, String fDeviceType) {
        // Builds a one-element data array with unquoted values; for example FId 7, ChannelID c1
        // and FDeviceType 3 give {data:[{FId:7,ChannelID:c1,FDeviceType:3}]}, which is then
        // encoded. getBaiduChannelIdCommit builds the same args against a caller-given base.
        String baiduArgsUrl = String.format(Config.HR_API_BASE +
                        "HR.MobileUser.save?token=%s&args=%s", token,
                encode(
                        String.format("{data:[{FId:%s,ChannelID:%s,FDeviceType:%s}]}",
                                fId, channelId, fDeviceType)));
        return baiduArgsUrl;
    }

    /**
     * 请求url
     *
     * @param url
     * @return
     */
    public static String requestWithToken(String url) {
        // url is the full method path after "api/", including any unit code and action; only the
        // employee token is appended.
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        String urll = String.format(
                serverUrl + "api/" + "%s?token=%s", url, App.getEmployeeToken());

        return urll;
    }

    public static String getGrowthRecordIMG(String url) {
        // Plain concatenation with no "api/" segment and no token; url is a path relative to the
        // stored server base.
        String u = SPUtils.get(App.instance, "FServerURL", "") + url;
        return u;
    }

    /**
     * 版本更新
     */
    public static String UpDateVersion(String versionApi) {
        // The inner format has no arguments, so the filtersql literal passes through unchanged
        // before encoding. Like DownLoadRes, this uses the fixed host rather than the stored
        // server.
        String versionUrl = String.format("http://www.hrapp.example:9910/HRApp/api/" + "%s?args=%s",
                versionApi, encode(
                        String.format("{filtersql:\"FApplicationType='3'\"}")));
        return versionUrl;
    }

    /**
     * 假期余额
     */
    public static String getHolidayLimitUrl(String listId, int pageIndex) {
        // The page size is fixed at 30. pageIndex is an int, which %s prints as a decimal number;
        // page 2, for example, gives pageIndex=2.
        String url = String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" + "HR.M.HolidayLimitQuery.getMobileListData?" +
                "token=%s&listId=%s&pageSize=30&pageIndex=%s", App.getEmployeeToken(), listId, pageIndex);
        return url;
    }

    /**
     * 删除数据
     */
    public static String deleteDataWithFids(String url, String FIds) {
        // FIds is placed inside the brackets as given, so a comma-separated text "1,2" becomes
        // {entityIds:[1,2]}. GeneralDelete, Submit and deleteHelpDetail build the same entityIds
        // shape.
        String u = String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" + "%s.delete?token=%s&args=%s",
                url, App.getEmployeeToken(), encode(
                        String.format("{entityIds:[%s]}", FIds)));
        return u;
    }

    // 邮箱、员工编号、手机号的连带登录信息表
    public static String getLoginConnect(String token, String listId, String itmCodeLoginQuery, String acctName) {
        // The method path is itmCodeLoginQuery plus ".getMobileListData". listId is sent both as a
        // query parameter and inside args. acctName is compared with three columns joined by OR,
        // so one input can match a row by user name, email or mobile number.
        String str = String.format(Config.HR_API_BASE + "%s.%s?token=%s&listId=%s&args=%s",
                itmCodeLoginQuery, "getMobileListData", token, listId,
                encode(String.format(
                        "{listId:%s,filtersql:\"FUserName='%s' OR FEmail = '%s' OR FMobile= '%s' \"}",
                        listId, acctName, acctName, acctName)));
        return str;
    }


    /**
     * 根据工号、邮箱、手机号登录
     *
     * @param loginUrl
     * @param loginName
     * @param pwd
     * @return
     */
    public static String getLoginCommit(String loginUrl, String loginName, String pwd) {
        // loginUrl is supplied by the caller and must end with a slash, because "api/" follows it
        // directly.
        String param = String.format("%sapi/Ecp.OnlineUser.apiLogin?loginName=%s&password=%s",
                loginUrl, encode(loginName), pwd);
        return param;
    }

    /**
     * 百度推送
     *
     * @param api
     * @param token
     * @param FId
     * @param ChannelID
     * @param FDeviceType
     * @return
     */
    public static String getBaiduChannelIdCommit(String api, String token, String FId,
                                                 String ChannelID, String FDeviceType) {
        // api is concatenated into the format pattern, so it must contain no % character and must
        // end with a slash.
        String param = String.format(api + "api/HR.MobileUser.save?token=%s&args=%s", token,
                encode(
                        String.format("{data:[{FId:%s,ChannelID:%s,FDeviceType:%s}]}",
                                FId, ChannelID, FDeviceType)));
        return param;
    }

    /**
     * 保存薪资密码
     *
     * @param url
     * @param password
     * @return
     */
    public static String saveSalaryPassword(String url, String password) {
        // url is the caller's server base. The record id comes from App.getUserID(), and the
        // password is placed unquoted in the data object before the whole value is encoded.
        String param = String.format("%sapi/HR.MobileUser.save?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format("{data:[{FId:%s,FSalaryPassword:%s}]}",
                        App.getUserID(), password)));
        return param;
    }

    /**
     * 获取首页所有应用图标
     */
    public static String getHomeGeneralIcon() {
        // Built with concatenation instead of String.format, so the stored base and the token are
        // used as they are, without being read as a pattern.
        String iconUrl = SPUtils.get(App.instance, "FServerURL", "") +
                "api/" + "Ecp.MobileHomepageItem.prepareHomepage?token=" + App.getEmployeeToken();
        return iconUrl;
    }

    /**
     * 根据listId获取列表数据
     */
    public static String getDataWithListId(String unitCode, String listId) {
        // The args carry only listId; paging and filtering are left to the server defaults.
        String u = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s.getMobileListData?token=%s&args=%s",
                unitCode, App.getEmployeeToken(), encode(
                        String.format("{listId:%s}", listId)));
        return u;
    }

    /**
     * 首页消息
     *
     * @param messageUrl
     * @return
     */
    public static String getHomeMessageData(String messageUrl) {
        // The list id is a fixed literal. The filter limits rows to the current employee from
        // App.getEmployeeID().
        String url = String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s?token=%s&args=%s", messageUrl, App.getEmployeeToken(), encode(
                        String.format("{listId:40a60b42-0eb1-4d1a-b60d-38d41502269e" +
                                ",filtersql:\"FEmployeeId='%s'\"}", App.getEmployeeID())));
        return url;
    }

    /**
     * 积分中心
     *
     * @param FGetGrade
     * @param pageIndex
     * @param queryDate
     * @param scoreType
     * @return
     */
    public static String getIntegrationData(String FGetGrade, int pageIndex,
                                            String queryDate, String scoreType) {
        // Uses the same fixed list id as getOrganizationData and getOthresData. queryDate and
        // scoreType go into args unquoted, next to the page index.
        String url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s?token=%s&args=%s", FGetGrade, App.getEmployeeToken(),
                encode(String.format("{listId:6c6d2750-1a82-4a19-adf9-33ea38ccce93" +
                        ",pageIndex:%s,querydate:%s,scoretype:%s}", pageIndex, queryDate, scoreType)));
        return url;
    }

    /**
     * 当前用户组织
     *
     * @param url
     * @return
     */
    public static String getOrganizationId(String url) {
        // Passes the current employee id as entityId, so the request is about the signed-in
        // employee's own record.
        String u = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s?token=%s&entityId=%s", url, App.getEmployeeToken(),
                App.getEmployeeID());
        return u;
    }

    /**
     * 当前用户组织下的所有人员
     *
     * @param url
     * @param FOrganizationUnit
     * @return
     */
    public static String getOrganizationData(String url, String FOrganizationUnit) {
        // A page size of 1000 asks for up to 1000 rows in one page, filtered to the given
        // organization unit.
        String u = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s?token=%s&args=%s", url, App.getEmployeeToken(), encode(
                        String.format("{listId:6c6d2750-1a82-4a19-adf9-33ea38ccce93" +
                                ",pageSize:1000,filtersql:\"FOrganizationUnit ='%s'\"}", FOrganizationUnit)));
        return u;
    }

    public static String getOthresData(String url, String Fids) {
        // The whole Fids text gets one pair of single quotes inside in(...), so a single id works
        // as it stands; the caller's string is the full quoted content of the list.
        String u = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s?token=%s&args=%s", url, App.getEmployeeToken(), encode(
                        String.format("{listId:6c6d2750-1a82-4a19-adf9-33ea38ccce93" +
                                ",pageSize:1000,filtersql:\"FEmployee in('%s')\"}", Fids)));
        return u;
    }

    /**
     * 查询合同信息
     */
    public static String filterContractListData(String url, String FTreeSerial, int pageIndex) {
        // %% in the pattern becomes a single %, so a serial of 001 gives FTreeSerial like '001%',
        // which matches every serial beginning with 001. The filter also requires FOperaType =
        // 'EMP', and the page size is fixed at 50.
        String u = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s?token=%s&args=%s", url, App.getEmployeeToken(), encode(
                        String.format("{listId:f4ccb59f-c9d1-4bc2-a198-a3fd50069712" +
                                ",pageIndex:%s,pageSize:50,filtersql:\"FTreeSerial like '%s%%' " +
                                "AND FOperaType = 'EMP' \"}", pageIndex, FTreeSerial)));
        return u;
    }

    public static String searchHFBankListData(String url, String listId, int pageIndex, String schemaId) {
        String singleUrl;
        // TextUtils.isEmpty is true for both null and "", and in that case the schemaId key is
        // left out of args instead of being sent empty.
        if (TextUtils.isEmpty(schemaId)) {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s",
                    url, App.getEmployeeToken(), encode(String.format(
                            "{listId:%s,pageIndex:%s}", listId, pageIndex)));
        } else {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s",
                    url, App.getEmployeeToken(), encode(String.format(
                            "{listId:%s,pageIndex:%s,schemaId:%s}", listId, pageIndex, schemaId)));
        }

        return singleUrl;
    }


    /**
     * 查询不带schemaId对应的所有模块
     *
     * @param url
     * @param listId
     * @return
     */
    public static String searchListData(String url, String listId, String keyword, int pageIndex) {
        String singleUrl;
        // The keyword key is added only when a keyword is present; it is inserted unquoted and
        // without toSqlText, since it is a separate key and not part of a filtersql literal.
        if (TextUtils.isEmpty(keyword)) {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s",
                    url, App.getEmployeeToken(), encode(String.format(
                            "{listId:%s,pageIndex:%s}", listId, pageIndex)));
        } else {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s",
                    url, App.getEmployeeToken(), encode(String.format(
                            "{listId:%s,keyword:%s,pageIndex:%s}", listId, keyword, pageIndex)));
        }
        return singleUrl;
    }


    /**
     * 查询带schemaId对应的所有模块
     *
     * @param url
     * @param listId
     * @return
     */
    public static String searchListDataWithSchemaId(String url, String listId, String keyword,
                                                    int pageIndex, String schemaId) {
        String singleUrl;

        // schemaId is always sent here, even when empty; only the keyword key depends on the
        // check.
        if (TextUtils.isEmpty(keyword)) {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s",
                    url, App.getEmployeeToken(), encode(String.format(
                            "{listId:%s,pageIndex:%s,schemaId:%s}", listId, pageIndex, schemaId)));
        } else {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s",
                    url, App.getEmployeeToken(), encode(String.format(
                            "{listId:%s,keyword:%s,pageIndex:%s,schemaId:%s}", listId, keyword,
                            pageIndex, schemaId)));
        }

        return singleUrl;
    }

    /**
     * 获取社区所有数据
     *
     * @param url
     * @param listId
     * @return
     */
    public static String getISharedData(String url, String listId, int pageIndex) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Unlike most list requests, listId and pageIndex travel as plain query parameters instead
        // of inside an encoded args value.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&listId=%s&pageIndex=%s", url,
                App.getEmployeeToken(), listId, pageIndex);
        return singleUrl;
    }

    /**
     * 获取分组列表数据
     *
     * @param url
     * @param listId
     * @return
     */
    public static String getListDataWithSchemId(String url, String listId, int pageIndex,
                                                String schemaId) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Same as getISharedData, with schemaId added as another plain query parameter.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&listId=%s&pageIndex=%s&schemaId=%s",
                url, App.getEmployeeToken(), listId, pageIndex, schemaId);
        return singleUrl;
    }

    /**
     * 附件
     *
     * @param url
     * @return
     */
    public static String getISharedAttachmentData(String url, String FShareId) {
        // The list id is a fixed literal, and the filter selects the rows belonging to the given
        // share id.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s", url
                , App.getEmployeeToken(), encode(String.format(
                        "{listId:2ecd0141-f695-400d-a711-ceb1a050e27a,filtersql:\"FShareId='%s'\"}",
                        FShareId)));
        return singleUrl;
    }

    /**
     * 评论
     *
     * @param url
     * @return
     */
    public static String getISharedCommentData(String url, String listId, String FShareId,
                                               int pageIndex) {
        // Pages through the rows of one share: the caller supplies listId and the page, and
        // FShareId fixes the filter.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s", url
                , App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageIndex:%s,filtersql:\"FShareId='%s'\"}",
                        listId, pageIndex, FShareId)));
        return singleUrl;
    }

    /**
     * 点赞评论
     *
     * @param url
     * @return
     */
    public static String getILikeCommentData(String url, String listId, String FILikeId,
                                             int pageIndex) {
        // Same shape as getISharedCommentData, but the filter column is FILIKEID.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s", url
                , App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageIndex:%s,filtersql:\"FILIKEID='%s'\"}",
                        listId, pageIndex, FILikeId)));
        return singleUrl;
    }

    /**
     * 点赞
     *
     * @param url
     * @return
     */
    public static String getILikePraiseData(String url, String FILikeId) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Filters on both the given like id and the current employee, so the result shows whether
        // this user already has a row for that id.
        String singleUrl = String.format(serverUrl + "api/" + "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:806625ef-14b5-4892-bede-36656d4a527b," +
                                "filtersql:\"FILIKEID='%s'and FEmployeeId='%s'\"}", FILikeId,
                        App.getEmployeeID())));
        return singleUrl;
    }

    /**
     * 报销明细
     *
     * @param url
     * @return
     */
    public static String getReimbursementItemData(String url, String FReimbursementID) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Fixed list id; the rows are those of one reimbursement.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:8a2e9e81-2be7-4685-ab3f-5ff91988537e," +
                                "filtersql:\"FReimbursementID='%s'\"}", FReimbursementID)));

        return singleUrl;
    }

    /**
     * 计件信息数据汇总
     *
     * @param url
     * @return
     */
    public static String getPieceWorkData(String url, String StartDate, String EndDate, String dptId) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // No listId is sent. Instead the args carry the date range, the current employee, the
        // department and pageCount 1; the dates are inserted unquoted.
        String pieceWorkUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{startdate:%s,enddate:%s,empid:%s,pageCount:1,dptid:%s}",
                        StartDate, EndDate, App.getEmployeeID(), dptId)));

        return pieceWorkUrl;
    }


    /**
     * 报告请求
     *
     * @return
     */
    public static String getReportListData(String url, String listId, int pageIndex) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Restricts the report list to rows whose FEmployeeId is the current employee.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageIndex:%s,filtersql:\"FEmployeeId='%s'\"}",
                        listId, pageIndex, App.getEmployeeID())));
        return singleUrl;
    }

    /**
     * 团队任务
     *
     * @return
     */
    public static String getTeamReportListData(String url, String listId, int pageIndex, String date) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Selects rows whose manager field is the current employee and whose FMonDate equals the
        // given date text.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageIndex:%s,filtersql:" +
                                "\"FManagerId='%s' and FMonDate = '%s'\"}",
                        listId, pageIndex, App.getEmployeeID(), date)));
        return singleUrl;
    }

    /**
     * 报告任务
     *
     * @return
     */
    public static String getReportObjextData(String url, String listId) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // A page size of 100000 requests one large page of up to 100000 rows for the current
        // employee.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageSize:100000,filtersql:\"FEmployeeId='%s'\"}"
                        , listId, App.getEmployeeID())));
        return singleUrl;
    }


    /**
     * 团队任务详情
     *
     * @return
     */
    public static String getTeamReportObjextData(String url, String listId) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Same as getReportObjextData, but matches the manager field against the current employee.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageSize:100000,filtersql:\"FManagerId='%s'\"}"
                        , listId, App.getEmployeeID())));
        return singleUrl;
    }


    /**
     * 报告Question
     *
     * @return
     */
    public static String getReportQuestionData(String url, String listId, String FManagerId) {
        // Here the manager id comes from the caller instead of from App.getEmployeeID().
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s", url
                , App.getEmployeeToken(), encode(String.format("{listId:%s,filtersql:\"FManagerId='%s'\"}", listId, FManagerId)));
        return singleUrl;
    }

    /**
     * 报告详情页数据
     *
     * @return
     */
    public static String getReportDetailQuestionData(String url, String listId, String Fid) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Selects the rows linked to one report id through FWeekReport.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,filtersql:\"FWeekReport='%s'\"}"
                        , listId, Fid)));
        return singleUrl;
    }

    /**
     * 报告详情页数据
     *
     * @return
     */
    public static String getReportDetailTaskData(String url, String listId, String Fid) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Fid is inserted without quotes inside in (...), so the caller provides the complete list
        // text that the in clause needs.
        String singleUrl = String.format(serverUrl + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,filtersql:\"FId in (%s)\"}"
                        , listId, Fid)));
        return singleUrl;
    }

    /**
     * 保存日志
     *
     * @return
     */
    public static String saveReport(String url, String args) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // args is wrapped as {data:args} by concatenation and passed as a format argument, so a %
        // inside it is not read as a format specifier.
        String str = String.format(serverUrl + "api/" +
                        "%s.save?token=%s&args=%s", url,
                App.getEmployeeToken(), encode("{data:" + args + "}"));
        return str;
    }

    /**
     * 点赞
     *
     * @param url
     * @return
     */
    public static String getISharedPraiseData(String url, String listId, String FShareId) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Checks one share for a row by the current employee; listId comes from the caller, unlike
        // getILikePraiseData.
        String singleUrl = String.format(serverUrl + "api/" + "%s.getMobileListData?token=%s&args=%s", url,
                App.getEmployeeToken(), encode(String.format("{listId:%s,filtersql:\"FShareId='%s'and FEmployeeId='%s'\"}", listId, FShareId, App.getEmployeeID())));
        return singleUrl;
    }

    /**
     * 点赞
     *
     * @return
     */
    public static String ISharedPraise(String url, JSONObject paramsJson) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // JSONObject.toString() gives quoted keys, for example {"FShareId":"5"}, which is wrapped
        // as {data:[{"FShareId":"5"}]}. Because it is passed as an argument, its content is not
        // parsed as a format pattern.
        String singleUrl = String.format(serverUrl + "api/" + "%s.save?token=%s&args=%s",
                url, App.getEmployeeToken(), encode("{data:" +
                        "[" + paramsJson.toString() + "]}"));
        return singleUrl;
    }

    /**
     * 删除
     *
     * @return
     */
    public static String GeneralDelete(String url, String entityIds) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Generic delete with the same entityIds shape as deleteDataWithFids.
        String singleUrl = String.format(serverUrl + "api/" + "%s.delete?token=%s&args=%s",
                url, App.getEmployeeToken(), encode(String.format("{entityIds:[%s]}", entityIds)));
        return singleUrl;
    }

    /**
     * 评论
     *
     * @return
     */
    public static String CommonComment(String url, JSONObject paramsJson) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Builds the same one-element data array as ISharedPraise and sendSignInData; only the
        // unit code in url differs.
        String singleUrl = String.format(serverUrl + "api/" + "%s.save?token=%s&args=%s",
                url, App.getEmployeeToken(), encode("{data:" + "[" + paramsJson.toString() + "]}"));
        return singleUrl;
    }

    /**
     * 获取评论
     *
     * @param url
     * @param pageIndex
     * @return
     */
    public static String getGeneralCommentData(String url, int pageIndex, String entityID) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Fixed list id; the comments are those whose FEntityID matches entityID, one page at a
        // time.
        String requestUrl = String.format(serverUrl + "api/" + "%s.getMobileListData?token=%s&args=%s", url, App.getEmployeeToken(), encode(
                String.format("{listId:0a92f9d6-5e4b-426d-a4e1-c874bbb4dd0a,pageIndex:%s,filtersql:\"FEntityID='%s'\"}", pageIndex, entityID)));

        return requestUrl;
    }

    /**
     * 请求功能的id 和title
     *
     * @return
     */
    public static String requestConfigData(String url) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Produces the same URL as requestWithToken: the path plus the employee token.
        String singleUrl = String.format(serverUrl + "api/" + "%s?token=%s",
                url, App.getEmployeeToken());

        return singleUrl;
    }

    /**
     * 新增或编辑
     *
     * @param args
     * @return
     */
    public static String personalRecordSave(String url, String args) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // args is encoded exactly as given, with no data wrapper, so the caller supplies the
        // complete structure.
        String singleUrl = String.format(serverUrl + "api/" + "%s.save?token=%s&args=%s",
                url, App.getEmployeeToken(), encode(args));

        return singleUrl;
    }

    /**
     * 完成
     *
     * @param args
     * @return
     */
    public static String finish(String url, String args) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // url is the full action path, because no ".save" or similar suffix is added here.
        String str = String.format(serverUrl + "api/" + "%s?token=%s&args=%s",
                url, App.getEmployeeToken(), encode(args));

        return str;
    }

    /**
     * 提交
     *
     * @return
     */
    public static String Submit(String url, String entityIds) {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // Same entityIds shape as the delete builders, but with the submit action.
        String singleUrl = String.format(serverUrl + "api/" + "%s.submit?token=%s&args=%s",
                url, App.getEmployeeToken(), encode(String.format("{entityIds:[%s]}", entityIds)));

        return singleUrl;
    }

    /**
     * 他人签到
     *
     * @return
     */
    public static String requestOtherSignInData(String unitCode, String listId, int pageIndex, String date) {
        // Both the column and the given date go through the same CONVERT call, so they are
        // compared as converted text rather than as full timestamps. Rows are for the current
        // employee and are ordered by FDate descending.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", unitCode,
                App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s," +
                                "order:[\"FDate desc\"],filtersql:" +
                                "\"FEmployee='%s' and CONVERT(NVARCHAR(20), FDate, 23) = " +
                                "CONVERT(NVARCHAR(20), '%s', 23)\"}", listId,
                        pageIndex, App.getEmployeeID(), date)));
    }

    /**
     * 提交签到
     *
     * @return
     */
    public static String sendSignInData(String mUrl, JSONObject paramsJson) {
        // Same data-array wrapping as ISharedPraise, with the JSON passed as an argument rather
        // than as a pattern.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s.save?token=%s&args=%s", mUrl,
                App.getEmployeeToken(), encode("{data:" + "[" + paramsJson.toString() + "]}"));
    }

    /**
     * 获取全部名片
     *
     * @return
     */
    public static String getAllCard(String unitCode, String listId, int pageIndex, String searchTxt) {
        // unitCode is concatenated into the format pattern. The search text is escaped once for
        // each of the three LIKE terms, and %%%s%% yields %text%, so Li gives FName like '%Li%'.
        // Rows count as not deleted when FIsDelete is '0', null or ''.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + unitCode + ".getMobileListData?token=%s&args=%s",
                App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s," +
                        "pageSize:50,filtersql:" +
                        "\"FEmployee='%s' And (FIsDelete = '0' or FIsDelete is null or FIsDelete = '') " +
                        " and  (FName like '%%%s%%' or FCompanyName like '%%%s%%' or FPosition like '%%%s%%') \"}"
                        , listId, pageIndex, App.getEmployeeID(), toSqlText(searchTxt), toSqlText(searchTxt), toSqlText(searchTxt))));
    }

    /**
     * 获取mkxkey
     */
    public static String requestMKxKey() {
        // Uses Config.HR_API_BASE and App.getFirstToken(), like ModifyPassWord, instead of the
        // stored server and the employee token.
        String url = String.format(Config.HR_API_BASE + "HR.Dictionary.MobileList.mdp?token=%s",
                App.getFirstToken());
        return url;
    }


    /**
     * 请求数据
     *
     * @return
     */
    public static String requestValue(String unitCode, String listId) {
        // listId is a plain query parameter with no args value.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s.getMobileListData?token=%s&listId=%s", unitCode,
                App.getEmployeeToken(), listId);
    }

    /**
     * 获取日期和和职位
     *
     * @return
     */
    public static String getGrowthDateAndPosition(String unitCode, String listId) {
        // Filters on FTypeInstanceId equal to the current employee id.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", unitCode,
                App.getEmployeeToken(), encode(String.format("{listId:%s,filtersql:" +
                        "\"FTypeInstanceId ='%s' \"}", listId, App.getEmployeeID())));
    }

    /**
     * 请求图片Id
     *
     * @return
     */
    public static String requestPictureId() {
        String serverUrl = SPUtils.get(App.instance, "FServerURL", "");
        // The upload path sits directly under the base, without the "api/" segment.
        String url = serverUrl + "Ecp.Picture.upload.jup";
        String uploadUrl = String.format(url + "?token=%s", App.getEmployeeToken());

        return uploadUrl;
    }

    /**
     * 删除名片信息
     *
     * @return
     */
    public static String deleteShareCardInfo(String api, String FId) {
        // Deletes by saving the record with FIsDelete set to 1 through the save action, rather
        // than calling delete.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.save?token=%s&args=%s", api,
                App.getEmployeeToken(), encode(String.format("{data:[{FId:%s,FIsDelete:1}]}", FId)));
        return singleUrl;
    }

    /**
     * 名片图片
     *
     * @param pictureId
     * @return
     */
    public static String getCardInfoPic(String pictureId) {
        // The image path sits directly under the stored base, without "api/", and carries the
        // employee token.
        String picUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "Ecp.Picture.view.img?token=%s&pictureId=%s", App.getEmployeeToken(),
                pictureId);
        return picUrl;
    }

    /**
     * 获取用户头像地址
     *
     * @param urlPicId
     * @return
     */
    public static String getUserHeadPic(String urlPicId) {
        // urlPicId is placed right after the base and followed by "&token=", so it must already
        // carry its own '?' query part; for example X.img?pictureId=4 gives base +
        // X.img?pictureId=4&token=T.
        String url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                "%s&token=%s", urlPicId, App.getEmployeeToken());
        return url;
    }

    /**
     * 分享名片
     */
    public static String showShareBody(String mUrl, String args) {
        // args is joined into the inner format pattern, so it must contain no % character; it
        // becomes the contents of the data array.
        String str = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s.save?token=%s&args=%s", mUrl,
                App.getEmployeeToken(), encode(String.format("{data:[" + args + "]}")));
        return str;
    }

    /**
     * 获取组织
     *
     * @return
     */
    public static String requestOrganization(String unitCode, String listId, int pageIndex, String searchTxt) {
        // listId is sent twice, as the query parameter lisitId and inside args. The filter keeps
        // FOperaType = 'EMP' rows whose FName contains the escaped search text.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + unitCode + ".getMobileListData?token=%s&lisitId=%s&args=%s",
                App.getEmployeeToken(), listId, encode(String.format("{listId:%s,pageIndex:%s," +
                        "pageSize:50,filtersql:\"FOperaType = 'EMP'" +
                        " AND FName like '%%%s%%' \"}", listId, pageIndex, toSqlText(searchTxt))));
    }


    /**
     * 请求
     *
     * @param itmCode
     * @return
     */
    public static String requestGeneral(String itmCode) {
        // Requests the ".MobileList.mdp" resource of the given unit code.
        String msgURL = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + itmCode + ".MobileList.mdp?token=%s",
                App.getEmployeeToken());
        return msgURL;
    }

    public static String getTeamLogPersonData(String url, String listId, int pageIndex, String FEmployee) {
        // The page size is fixed at 20, and the employee filter value comes from the caller.
        String urll = String.format(
                SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + url + ".getMobileListData?token=%s&args=%s",
                App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageSize:20,pageIndex:%s,filtersql:\"FEmployee='%s'\"}",
                        listId, pageIndex, FEmployee)));

        return urll;
    }

    /**
     * 根据关键词搜索MobileList
     *
     * @param itmCode
     * @param listId
     * @return
     */

    public static String searchDynamicMobileList(String itmCode, String listId, String schemaId, int pageIndex,
                                                 List<String> filterSqlStringArray, String searchText) {

        // The text is escaped once here, so every LIKE term built below uses the escaped value;
        // null becomes the text null when it is concatenated.
        searchText = toSqlText(searchText);
        String url;
        // A null or empty schemaId leaves the key out of args. Both branches build the filter the
        // same way and differ only in the args pattern.
        if (schemaId == null || schemaId.equals("")) {
            String filterSql = "";
            int count;
            // At most the first four field names are used, and any further entries are ignored.
            if (filterSqlStringArray.size() >= 4) {
                count = 4;
            } else {
                count = filterSqlStringArray.size();
            }
            // Each field adds one OR term; for example fields FName and FCode with the text ab
            // give FName like '%ab%' OR FCode like '%ab%' OR .
            for (int i = 0; i < count; i++) {
                String fieldName = filterSqlStringArray.get(i);
                String string = fieldName + " like '%" + searchText + "%' OR ";
                filterSql = filterSql + string;
            }
            // Cuts the string at its last "OR", which drops the final separator and keeps one
            // trailing space. The list needs at least one name: with none, lastIndexOf returns -1
            // and substring throws StringIndexOutOfBoundsException.
            filterSql = filterSql.substring(0, filterSql.lastIndexOf("OR"));
            // filterSql is passed as a format argument, so its % wildcards are not parsed as
            // specifiers. It sits inside escaped double quotes, which is why toSqlText escapes
            // double quotes in the search text.
            String para = "{listId:%s,pageIndex:%s,filtersql:\"%s\"}";
            url = String.format(
                    SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + itmCode + ".getMobileListData?token=%s&args=%s",
                    App.getEmployeeToken(), encode(String.format(para, listId, pageIndex, filterSql)));

        } else {
            String filterSql = "";
            int count;
            if (filterSqlStringArray.size() >= 4) {
                count = 4;
            } else {
                count = filterSqlStringArray.size();
            }
            for (int i = 0; i < count; i++) {
                String fieldName = filterSqlStringArray.get(i);
                String string = fieldName + " like '%" + searchText + "%' OR ";
                filterSql = filterSql + string;
            }
            filterSql = filterSql.substring(0, filterSql.lastIndexOf("OR"));

            // Here schemaId comes before pageIndex, so the argument order below follows that
            // order.
            String paraWithSchemaId = "{listId:%s,schemaId:%s,pageIndex:%s,filtersql:\"%s\"}";

            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/" + itmCode + ".getMobileListData?token=%s&args=%s",
                    App.getEmployeeToken(), encode(String.format(paraWithSchemaId, listId, schemaId, pageIndex, filterSql)));
        }
        return url;
    }

    public static String requestDynamicGeneral(String itmCode) {

        // itmCode is the complete method path after "api/".
        String urll = String.format(
                SPUtils.get(App.instance, "FServerURL", "") + "api/" + itmCode + "?token=%s",
                App.getEmployeeToken());
        return urll;
    }


    /**
     * 获取通用列表数据
     */
    public static String getDynamicGeneralListData(String itmCode, String listId, String schemaId, int pageIndex, String salaryPassword) {

        String url;

        // salaryPassword is appended as a query parameter in both branches; only the presence of
        // schemaId differs.
        if (schemaId == null || schemaId.equals("")) {
            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/" + itmCode + ".getMobileListData?token=%s&listId=%s&pageIndex=%s&salaryPassword=%s",
                    App.getEmployeeToken(), listId, pageIndex, salaryPassword);

        } else {
            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/" + itmCode + ".getMobileListData?token=%s&listId=%s&schemaId=%s&pageIndex=%s&salaryPassword=%s",
                    App.getEmployeeToken(), listId, schemaId, pageIndex, salaryPassword);
        }

        return url;
    }


    /**
     * 弹框
     *
     * @param listId
     * @param pageIndex
     * @return
     */
    public static String getDynamicListData(String itmCode, String listId, int pageIndex, String entityBoxFieldId, String searchText, String orderName, boolean hasTree) {

        String url;
        // With a tree, the list is ordered by FTreeSerial and filtered on FName. Otherwise
        // orderName serves both as the sort column and as the filter column; for example FCode and
        // the search a give order:["FCode "] and FCode like '%a%'.
        if (hasTree) {
            String para = "{listId:%s,pageIndex:%s,pageSize:50," +
                    "entityBoxFieldId:%s,order:[\"FTreeSerial " + "\"],filtersql:\"FName like '%%%s%%'\"}";

            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/" + itmCode + ".getMobileListData?token=%s&args=%s",
                    App.getEmployeeToken(), encode(String.format(para,
                            listId, pageIndex, entityBoxFieldId, toSqlText(searchText))));
        } else {
            String para = "{listId:%s,pageIndex:%s,pageSize:50," +
                    "entityBoxFieldId:%s,order:[\"%s" + " \"],filtersql:\"%s like '%%%s%%'\"}";
            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/" + itmCode + ".getMobileListData?token=%s&args=%s",
                    App.getEmployeeToken(), encode(String.format(para,
                            listId, pageIndex, entityBoxFieldId, orderName, orderName, toSqlText(searchText))));
        }

        return url;
    }

    /**
     * 弹框 -- 设置流程办理人
     *
     * @param listId
     * @param pageIndex
     * @return
     */
    public static String getProcessPersonListData(String itmCode, String unitId, String entityId, String listId, int pageIndex, String entityBoxFieldId, String searchText, String orderName, boolean hasTree) {

        String url;
        // The keyword key is added only when searchText is non-empty; both branches call
        // getMobileWfChooseEmpListData with unitId, entityId and the sort column.
        if (TextUtils.isEmpty(searchText)) {
            String para = "{unitId:%s,entityId:%s,listId:%s,pageIndex:%s,pageSize:50," +
                    "entityBoxFieldId:%s,order:[\"%s" + " \"]}";

            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/%s.getMobileWfChooseEmpListData?token=%s&args=%s",
                    itmCode, App.getEmployeeToken(), encode(String.format(para,
                            unitId, entityId, listId, pageIndex, entityBoxFieldId, orderName)));
        } else {
            String para = "{unitId:%s,entityId:%s,listId:%s,keyword:%s,pageIndex:%s,pageSize:50," +
                    "entityBoxFieldId:%s,order:[\"%s" + " \"]}";

            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/%s.getMobileWfChooseEmpListData?token=%s&args=%s",
                    itmCode, App.getEmployeeToken(), encode(String.format(para,
                            unitId, entityId, listId, searchText, pageIndex, entityBoxFieldId, orderName)));
        }

        return url;
    }

    /**
     * 班次安排
     *
     * @param url
     * @param listId
     * @return
     */
    public static String getSchedulingData(String url, String listId, int year, int month, String FEmployee) {
        // year and month are ints compared with year(FDate) and month(FDate). FEmployee is
        // inserted unquoted inside in (...), so the caller provides the list text ready for the
        // clause.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" + url
                        + ".getMobileListData?token=%s&args=%s",
                App.getEmployeeToken(), encode(String.format("{listId:%s,pageSize:1000,filtersql:" +
                        "\"year(FDate)='%s' and month(FDate)='%s' and FEmployee in (%s)\"}", listId, year, month, FEmployee)));

        return singleUrl;
    }

    /**
     * 所有签到列表
     *
     * @param unitCode
     * @return
     */
    public static String requestsignInAllDetailData(String unitCode, String listId, int pageIndex) {
        // Lists all of the current employee's attendance rows, newest FAttendDay first.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s.getMobileListData?token=%s&args=%s", unitCode,
                App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s," +
                        "order:[\"FAttendDay desc\"],filtersql:\"FEmployee='%s' \"}", listId,
                        pageIndex, App.getEmployeeID())));
    }

    public static String requestMonthSignInData(String unitCode, String listId, int year, int month, String FEmployeeID) {
        // Unlike requestsignInAllDetailData, the employee comes from the caller, and the rows are
        // limited to one year and month.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s.getMobileListData?token=%s&args=%s", unitCode,
                App.getEmployeeToken(), encode(String.format("{listId:%s,filtersql:" +
                        "\"FEmployee='%s' AND year(FAttendDay)='%s' AND month(FAttendDay)='%s'\"}", listId, FEmployeeID,
                        year, month)));
    }


    /**
     * 根据申请人与请假的起始时间获取请假信息，用于判断该日期内休假时间是否重复
     *
     * @return
     */
    public static String requestVacationData(String unitCode, String listId, String FEmploeeId, String date) {

        // Expands a day text D into the bounds D 00:00:00 and D 23:59:59.
        String attendStartTime = date + " " + "00:00:00";
        String attendEndTime = date + " " + "23:59:59";
        // Two OR groups are built. Non-EditCard rows match when they overlap the day, meaning they
        // end after its start and begin before its end, so a leave ending at D 09:00 counts.
        // EditCard rows match only when they start on the same calendar day as D.
        String url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                        "api/" + "%s.getMobileListData?token=%s&args=%s", unitCode,
                App.getEmployeeToken(),
                encode(String.format("{listId:%s,order:[\"FStartDateTime desc\"],filtersql:" +
                                "\"(FEmployeeId='%s' and FEndDateTime > '%s' and FStartDateTime < '%s' AND FBillType<> 'EditCard') OR " +
                                "(FEmployeeId='%s' and year(FStartDateTime)=year('%s') and month" +
                                "(FStartDateTime)=month('%s') and day(FStartDateTime)=day('%s') AND FBillType='EditCard') \"}",
                        listId, FEmploeeId, attendStartTime, attendEndTime, FEmploeeId, date, date, date)));
        return url;
    }


    /**
     * 百度地图搜索接口
     *
     * @param tag
     * @param pageNum
     * @param location
     * @param range
     * @return
     */
    public static String baiduSearch(String tag, int pageNum, String location, String range) {
        // Builds a Baidu map place search sorted by distance, 10 results per page. Only the tag is
        // encoded; location and radius are inserted as passed.
        String singleUrl = String.format("http://api.map.baidu.com/place/v2/search?ak=YOUR_BAIDU_AK" +
                        "&output=json&query=%s&page_size=10&page_num=%s&scope=2&location=%s&radius=%s" +
                        "&filter=sort_name:distance&sort_rule=1",
                encode(tag), pageNum, location, range);
        return singleUrl;
    }

    /**
     * 手动退出登录
     *
     * @return
     */
    public static String logOutUser(String apiBase,String token) {
        // apiBase comes from the caller and must end with a slash, since the method path follows
        // it directly.
        String url = String.format("%sEcp.OnlineUser.apiLogout?token=%s",apiBase, token);
        return url;
    }


    /**
     * 获取通用模块url
     *
     * @param itmCode
     * @param entityId
     * @return
     */
    public static String getDynamicGeneralUrl(String itmCode, String entityId) {
        String url;
        // An empty or null entityId leaves the entityId parameter out, so the request is for the
        // unit rather than for one entity.
        if (TextUtils.isEmpty(entityId)) {
            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/%s?token=%s",
                    itmCode, App.getEmployeeToken());
        } else {
            url = String.format(SPUtils.get(App.instance, "FServerURL", "") +
                            "api/%s?token=%s&entityId=%s",
                    itmCode, App.getEmployeeToken(), entityId);
        }
        return url;
    }

    /**
     * 获取流程明细
     *
     * @return
     */
    public static String requestProcessData(String unitCode, String entityId, String listId, String pageCode, boolean isShow) {
        // unitCode is sent both in the path and inside args as unitCode. The boolean isShow prints
        // as true or false.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s.getMobileListData?token=%s&args=%s", unitCode,
                App.getEmployeeToken(), encode(String.format("{unitCode:%s,masterEntityId:%s,listId:%s,pageCode:%s,isShow:%s}", unitCode, entityId, listId, pageCode, isShow)));
    }

    /**
     * 审批
     */
    public static String doApprovelOperation(String unitCode, JSONObject jsonObject) {
        // The JSON text is used as the format pattern with no arguments, so it must contain no %
        // character; the result is then encoded as args.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s?token=%s&args=%s", unitCode,
                App.getEmployeeToken(), encode(String.format(jsonObject.toString())));
    }

    /**
     * 获取下一个审批人接口
     *
     * @return
     */
    public static String getNextApprovelData(String unitCode, String entityId, String listId, String pageCode, boolean isMobile) {
        // isMobile prints as true or false in the args value.
        return String.format(SPUtils.get(App.instance, "FServerURL", "") + "api/" +
                        "%s?token=%s&args=%s", unitCode,
                App.getEmployeeToken(), encode(String.format("{entityId:%s,listId:%s,pageCode:%s,isMobile:%s}",
                entityId, listId, pageCode, isMobile)));
    }

    /**
     * 系统消息
     *
     * @return
     */
    public static String getSystemMessageData(String url, String listId, String Fid) {
        // Selects the single message row by FId.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s"
                , url, App.getEmployeeToken(), encode(String.format("{listId:%s," +
                        "filtersql:\" FId='%s' \"}", listId, Fid)));
        return singleUrl;
    }

    /**
     * 获取订餐菜品
     *
     * @return
     */
    public static String getDinnerFoodData(String url, String listId, String FDinningFoodTypeId,
                                           String FSupplierId, String date) {
        // Keeps foods of the given type and supplier whose FStartDate to FEndDate range contains
        // the date, with both ends inclusive.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s"
                , url, App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,filtersql:\" FDiningType='%s' AND FSupplier='%s' AND " +
                                "'%s'>= FStartDate AND '%s' <= FEndDate \"}",
                        listId, FDinningFoodTypeId, FSupplierId, date, date)));
        return singleUrl;
    }

    /**
     * 菜品评价
     *
     * @return
     */
    public static String getFoodEvaluationData(String url, String listId, String FOrderfoodId) {
        // The page size 1000 is passed as an int argument, which %s prints as 1000.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s"
                , url, App.getEmployeeToken(), encode(String.format("{listId:%s," +
                        "pageSize:%s,filtersql:\" FOrderfood='%s' \"}", listId, 1000, FOrderfoodId)));
        return singleUrl;
    }

    /**
     * 菜品评论处理
     *
     * @return
     */
    public static String getDinnerCommentData(String url, String listId, String FfoodId) {
        // The schemaId is a fixed literal, and the filter selects the rows of one food.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s"
                , url, App.getEmployeeToken(), encode(String.format("{listId:%s," +
                        "schemaId:B4A1BFC2-C1B7-4EBE-9128-7881524157F5,filtersql:\" FFood='%s' \"}",
                        listId, FfoodId)));
        return singleUrl;
    }

    /**
     * 获取用户订餐列表
     *
     * @return
     */
    public static String getDinnerOrdersData(String url, String listId, int pageIndex, String FType) {
        // Pages through orders filtered by FType.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s"
                , url, App.getEmployeeToken(), encode(String.format("{listId:%s," +
                        "pageIndex:%s," + "filtersql:\" FType='%s' \"}", listId, pageIndex, FType)));
        return singleUrl;
    }

    public static String getAllHelpMeData(String url, String mListId, int tagIndex, int pageIndex, String search_txt) {
        // Escaped once and reused for both LIKE terms in each branch.
        search_txt = toSqlText(search_txt);
        String singleUrl = null;
        // tagIndex 0 matches rows where the current employee is the sponsor or appears in
        // FReceiveEmployees through a case-insensitive locate greater than 0. tagIndex 1 matches
        // the sponsor only, and tagIndex 2 the receiver only. Any other value leaves singleUrl
        // null, and null is returned.
        if (tagIndex == 0) {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s", url,
                    App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s," +
                                    "filtersql:\"(FSponsor='%s' OR locate(lower('%s'), lower(FReceiveEmployees)) > 0) and " +
                                    "(FSponsor like '%%%s%%' or FContent like '%%%s%%')\"}"
                            , mListId, pageIndex, App.getEmployeeID(), App.getEmployeeID(), search_txt, search_txt)));
        } else if (tagIndex == 1) {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s", url,
                    App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s," +
                                    "filtersql:\"(FSponsor='%s') and " +
                                    "(FSponsor like '%%%s%%' or FContent like '%%%s%%')\"}"
                            , mListId, pageIndex, App.getEmployeeID(), search_txt, search_txt)));
        } else if (tagIndex == 2) {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/" + "%s.getMobileListData?token=%s&args=%s", url,
                    App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s," +
                                    "filtersql:\"(locate(lower('%s'),lower(FReceiveEmployees))>0) and " +
                                    "(FSponsor like '%%%s%%' or FContent like '%%%s%%')\"}"
                            , mListId, pageIndex, App.getEmployeeID(), search_txt, search_txt)));
        }
        return singleUrl;
    }

    /**
     * 通知系统
     */
    public static String getSeachListDetail(String mListId, int pageIndex, String seach_txt) {
        String singleUrl;
        // Without search text the notice list is requested with no filtersql at all.
        if (TextUtils.isEmpty(seach_txt)) {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/HR.NoticeDescription.getMobileListData?token=%s&args=%s"
                    , App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s}"
                            , mListId, pageIndex)));
        } else {
            singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                            + "api/HR.NoticeDescription.getMobileListData?token=%s&args=%s"
                    , App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s," +
                                    "filtersql:\"FSponsorName like '%%%s%%' or FNoticeContent like '%%%s%%'\"}"
                            , mListId, pageIndex, toSqlText(seach_txt), toSqlText(seach_txt))));
        }
        return singleUrl;
    }


    public static String getSeachAppAllListDetail(String itmCode, String mListId, String schemaId, int pageIndex, String seach_txt) {
        // The filter is always sent. With empty search text it becomes like '%%', which matches
        // every non-null value of both columns.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + itmCode + ".getMobileListData?token=%s&args=%s",
                App.getEmployeeToken(), encode(String.format("{listId:%s,pageIndex:%s,schemaId:%s," +
                                "filtersql:\"FProcessEmployeeName like '%%%s%%' or FProcessName like '%%%s%%'\"}"
                        , mListId, pageIndex, schemaId, toSqlText(seach_txt), toSqlText(seach_txt))));
        return singleUrl;
    }

    public static String getFlowsFProcessId(String itmCode, String mListId, String FEntityId) {
        // The page is fixed at 1, and the rows are those of one entity.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s",
                itmCode, App.getEmployeeToken(),
                encode(String.format("{listId:%s,pageIndex:1," +
                        "filtersql:\"FEntityId='%s'\"}", mListId, FEntityId)));
        return singleUrl;
    }

    public static String getAllNoticeListDev(String mListId, String fId, int pageIndex) {
        // Requests up to 100000 dialogue rows of one notice in a single page, ordered by
        // FSponerDataTime.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.NoticeDialoguesDescription.getMobileListData?token=%s&args=%s"
                , App.getEmployeeToken(), encode(String.format(
                        "{listId:%s,pageSize:100000,pageIndex:%s," +
                                "filtersql:\"FNoticeId='%s'\",order:[\"FSponerDataTime\"]}", mListId, pageIndex, fId)));
        return singleUrl;
    }

    public static String getAllNoticeListZan(String mListId, String fId, int pageIndex) {
        // Same notice filter and page size as getAllNoticeListDev, with no ordering.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.NoticePraiseDescription.getMobileListData?token=%s&args=%s"
                , App.getEmployeeToken(), encode(String.format("{listId:%s,pageSize:100000," +
                                "pageIndex:%s,filtersql:\"FNoticeId='%s'\"}", mListId, pageIndex, fId)));
        return singleUrl;
    }

    public static String getAllHelpListImg(String listId, String fId) {
        // The unit code is fixed to the team-work attachment list, filtered by FTeamWorkID.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.TeamWorkAttachment.getMobileListData?token=%s&args=%s"
                , App.getEmployeeToken(),
                encode(String.format("{listId:%s," +
                        "filtersql:\"FTeamWorkID='%s'\"}", listId, fId)));
        return singleUrl;
    }

    public static String getAllNoticeListImg(String listId, String fId) {
        // The unit code is fixed to the notice attachment list, filtered by FEntityId.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.NoticeAttachment.getMobileListData?token=%s&args=%s"
                , App.getEmployeeToken(),
                encode(String.format("{listId:%s," +
                        "filtersql:\"FEntityId='%s'\"}", listId, fId)));
        return singleUrl;
    }

    public static String requestAttachmentUrl(String FId) {
        // Downloads an attachment through the path under the base without "api/", with action=view
        // added.
        String urll = String.format(SPUtils.get(App.instance, "FServerURL", "")
                + "Ecp.Attachment.downloadEntityAttachment.jdn" +
                "?token=%s&action=view&attachmentId=%s", App.getEmployeeToken(), FId);
        return urll;
    }

    /***
     * 通知图片
     */
    public static String getAllNoticeListImgSec(String fId) {
        // Same download endpoint as requestAttachmentUrl, but without the action parameter.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                + "Ecp.Attachment.downloadEntityAttachment.jdn?" +
                "token=%s&attachmentId=%s", App.getEmployeeToken(), fId);
        return singleUrl;
    }

    /**
     * 签到图片
     */
    public static String getAllSignListImgSec(String fId) {
        // Picture view under a "crm/" path beneath the stored base.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                + "crm/Ecp.Picture.view.img?token=%s&pictureId=%s", App.getEmployeeToken(), fId);
        return singleUrl;
    }

    public static String getMessageListDetail(String mListId, String processId) {
        // Selects the detail rows of one process by FProcessId.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.ProcessDetailsInfo.getMobileListData?token=%s&args=%s"
                , App.getEmployeeToken(), encode(String.format("{listId:%s,filtersql:\"FProcessId = '%s'\"}"
                        , mListId, processId, App.getEmployeeID())));
        return singleUrl;
    }

    /**
     * 提交意见
     */
    public static String subMitFlowsOpinion(JSONObject jsonObject) {
        // The finish endpoint is fixed. The JSON text serves as the format pattern, so it must
        // contain no % character.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/Wf.WorkItem.finish?token=%s&args=%s"
                , App.getEmployeeToken(), encode(String.format(jsonObject.toString())));
        return singleUrl;
    }

    public static String getAllNoticeListFu(String fId, String unitId) {
        // Upload endpoint; entityId and unitId are plain query parameters.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/Ecp.Attachment.uploadEntityAttachment.jup" +
                        "?token=%s&entityId=%s&unitId=%s"
                , App.getEmployeeToken(), fId, unitId);
        return singleUrl;
    }

    public static String getMessageListRev(JSONObject dataObj) {
        // dataObj is joined into the format pattern as the only element of the data array, so its
        // text must contain no % character.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.NoticeDialoguesDescription.save?token=%s&args=%s"
                , App.getEmployeeToken(), encode(String.format("{data:[" + dataObj.toString() + "]}")));
        return singleUrl;
    }

    public static String getMessageListZan(String Fid, String fSponerDataTime) {
        // Builds one praise record with quoted values: the notice id, the given timestamp and the
        // current employee as sponsor. All of it is joined into the format pattern before
        // encoding.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.NoticePraiseDescription.save?token=%s&args=%s"
                , App.getEmployeeToken(), encode(String.format("{data:[{FNotice:\"" + Fid + "\",FSponsorDateTime:\"" +
                        fSponerDataTime + "\",FSponsor:\"" + App.getEmployeeID() + "\"}]}")));
        return singleUrl;
    }

    public static String sendPulishHelp(String itmCode, String data) {
        // data is used as the pattern and encoded as given, with no data wrapper added.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.save?token=%s&args=%s",
                itmCode, App.getEmployeeToken(), encode(String.format(data)));
        return singleUrl;
    }

    public static String getHelpDeatilListId() {
        // Fixed unit code; requests its MobileList.mdp resource.
        String url = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/HR.TeamWorkStatusDescription.MobileList.mdp?token=%s",
                App.getEmployeeToken());
        return url;
    }

    public static String getHelpDetailStatus(String itmCode, String mListId, String FId) {
        // Requests page 1 with up to 100000 rows of status for one team-work id.
        String singleUrl = String.format(SPUtils.get(App.instance, "FServerURL", "")
                        + "api/" + "%s.getMobileListData?token=%s&args=%s",
                itmCode, App.getEmployeeToken(), encode(String.format("{listId:%s,pageSize:100000,pageIndex:%s," +
                                "filtersql:\"FTeamWork='%s'\"}",
                        mListId, 1, FId)));
        return singleUrl;
    }

    public static String deleteHelpDetail(String FId) {
        // The unit code is passed as the first format argument rather than joined into the
        // pattern; the args use the shared entityIds shape.
        String singleUrl = String.format(SPUtils.get(App.instance,
                "FServerURL", "") + "api/" + "%s.delete?token=%s&args=%s",
                "HR.TeamWorkDescription", App.getEmployeeToken(),
                encode(String.format("{entityIds:[%s]}", FId)));
        return singleUrl;
    }

    public static String sendHelpDetailDiscuss(JSONObject jsonObject) {
        // Wraps the JSON as the only element of the data array for the dialogue unit; the JSON is
        // part of the pattern, so it must contain no %.
        String singleUrl = String.format(SPUtils.get(App.instance,
                "FServerURL", "") + "api/" + "%s.save?token=%s&args=%s",
                "HR.TeamWorkDialoguesDescription", App.getEmployeeToken(),
                encode(String.format("{data:[" + jsonObject.toString() + "]}")));
        return singleUrl;
    }

    public static String getChildHelpData(String itmCode, String mListId, String FId) {
        // Page 0 with up to 100000 child rows whose FParentTeamWorkID matches, ordered by
        // FSponsorDateTime.
        String singleUrl = String.format(SPUtils.get(App.instance,
                "FServerURL", "") + "api/" + "%s.getMobileListData?token=%s&args=%s",
                itmCode, App.getEmployeeToken(), encode(String.format("{listId:%s,pageSize:100000," +
                        "pageIndex:%s,filtersql:\"FParentTeamWorkID='%s'\"," +
                        "order:[\"FSponsorDateTime\"]}", mListId, 0, FId)));
        return singleUrl;
    }

    public static String getDiscussHelpData(String itmCode, String mListId, String FId) {
        // Page 0 with up to 1000 dialogue rows of one team work, ordered by FSponsorDateTime.
        String singleUrl = String.format(SPUtils.get(App.instance,
                "FServerURL", "") + "api/" + "%s.getMobileListData?token=%s&args=%s",
                itmCode, App.getEmployeeToken(), encode(String.format("{listId:%s,pageSize:1000," +
                        "pageIndex:%s,filtersql:\"FTeamWorkID='%s'\"," +
                        "order:[\"FSponsorDateTime\"]}", mListId, 0, FId)));
        return singleUrl;
    }

    public static String sendHelpDiscussReply(String FTeamWorkID, String FSponsorDateTime, String FContent, String FId) {
        // The team-work id fills both FTeamWorkID and FTeamWork, the current employee fills both
        // FSponsor and FSponsorID, and FId goes into FRelationEmployees. All values are joined
        // into the pattern inside double quotes.
        String singleUrl = String.format(SPUtils.get(App.instance,
                "FServerURL", "") + "api/" + "%s.save?token=%s&args=%s",
                "HR.TeamWorkDialoguesDescription", App.getEmployeeToken(),
                encode(String.format("{data:[{FTeamWorkID:\"" + FTeamWorkID +
                        "\",FTeamWork:\"" + FTeamWorkID + "\",FSponsorDateTime:\"" + FSponsorDateTime + "\",FSponsor:\"" +
                        App.getEmployeeID() + "\",FSponsorID:\"" + App.getEmployeeID() + "\",FContent:\"" + FContent + "\",FRelationEmployees:\"" + FId + "\"}]}")));
        return singleUrl;
    }

    public static String changeStatusHelp(boolean isChange, String FId, String finishDateTime) {
        String singleUrl;
        // isChange true saves FStatus "2" and false saves FStatus "3"; the employee, the team-work
        // id and the finish time are the same in both branches.
        if (isChange) {
            singleUrl = String.format(SPUtils.get(App.instance,
                    "FServerURL", "") + "api/" + "%s.save?token=%s&args=%s",
                    "HR.TeamWorkStatusDescription", App.getEmployeeToken(),
                    encode(String.format("{data:[{FEmployee:\"" + App.getEmployeeID() +
                            "\",FStatus:\"2\",FTeamWork:\"" + FId + "\",FFinishDateTime:\"" + finishDateTime + "\"}]}")));
        } else {
            singleUrl = String.format(SPUtils.get(App.instance,
                    "FServerURL", "") + "api/" + "%s.save?token=%s&args=%s",
                    "HR.TeamWorkStatusDescription", App.getEmployeeToken(),
                    encode(String.format("{data:[{FEmployee:\"" + App.getEmployeeID() +
                            "\",FStatus:\"3\",FTeamWork:\"" + FId + "\",FFinishDateTime:\"" + finishDateTime + "\"}]}")));
        }

        return singleUrl;
    }
}
