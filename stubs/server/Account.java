// Stand-in for the company's HR server: login, password, home-page and the other calls whose reply has its own shape.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static server.HrServer.*;

class Account {
    static Object call(HrServer s, String method, JsonObject a) {
        JsonObject d = new JsonObject();
        JsonObject u = s.user();
        switch (method) {
            case "apiLogin": {
                String name = verify(str(a, "loginName")), pwd = verify(str(a, "password"));
                if (name == null || pwd == null) return fail("登录信息无效");
                if (name.isEmpty() || pwd.isEmpty()) return fail("请输入账号和密码");
                u = find(s, name);
                if (u == null || !pwd.equals(str(u, "FPassword"))) return fail("账号或密码错误");
                d.addProperty("token", s.token(u));
                d.addProperty("id", str(u, "FId"));
                JsonObject info = new JsonObject();
                info.addProperty("typeInstanceId", str(u, "FTypeInstanceId"));
                info.addProperty("name", str(u, "FName"));
                info.addProperty("loginName", str(u, "FUserName"));
                info.addProperty("avatarId", str(u, "FPhoto"));
                info.addProperty("salaryPassword", str(u, "FSalaryPassword"));
                d.add("user", info);
                return ok(d);
            }
            case "GetPrivateSAASAddress": {
                String c = des(str(a, "encrypt"));
                String today = HrServer.fmt("yyyyMMdd", new Date());
                boolean known = false;
                for (JsonObject e : s.rows("Saas.HR.Enterprise"))
                    known |= c != null && (c.equalsIgnoreCase(str(e, "FCode") + "^" + today) || c.equals(str(e, "FName") + "^" + today));
                d.addProperty("FPrivateSAAS", String.valueOf(known));
                d.addProperty("FSAASServerUrl", known ? s.base() : "");
                return ok(d);
            }
            case "SendActiveMessage": {
                u = find(s, str(a, "loginName"));
                if (u == null || !str(u, "FMobile").equals(str(a, "mobile"))) return fail("账号与手机号不匹配");
                u.addProperty("FVerifyCode", code());
                System.out.println("[HR server] 短信验证码 " + str(u, "FMobile") + ": " + str(u, "FVerifyCode"));
                d.addProperty("msg", "验证码已发送");
                return ok(d);
            }
            case "ModifyLoginPWByChangeMsg": {
                if (str(a, "password").isEmpty()) return fail("新密码不能为空");
                for (JsonObject x : s.rows("HR.MobileUser"))
                    if (str(x, "FMobile").equals(str(a, "mobile")) && !str(x, "FVerifyCode").isEmpty()
                            && str(x, "FVerifyCode").equals(str(a, "code"))) {
                        x.addProperty("FPassword", str(a, "password"));
                        x.addProperty("FVerifyCode", "");
                        return ok(d);
                    }
                return fail("验证码错误");
            }
            case "ModifyPassWord":
                if (find(s, str(a, "LoginName")) != u || !str(u, "FPassword").equals(str(a, "OldPassword")))
                    return fail("旧密码不正确");
                if (str(a, "NewPassword").isEmpty()) return fail("新密码不能为空");
                u.addProperty("FPassword", str(a, "NewPassword"));
                return ok(d);
            case "apiLogout":
                s.logout(str(a, "token"));
                return ok(d);
            case "appHomePage":
                d.add("pages", s.list("HR.MobileHomepageItems", new JsonObject()).getAsJsonObject("data").get("records"));
                return ok(d);
            case "prepareHomepage": {
                JsonArray items = new JsonArray();
                for (JsonObject b : s.rows("HR.MobileHomepageItems")) {
                    JsonObject p = byId(s.rows("HR.MobileHomepageItems"), str(b, "FParentId"));
                    if (p == null || str(b, "FIcon").isEmpty()
                            || !str(byId(s.rows("HR.MobileHomepageItems"), str(p, "FParentId")), "FIdentifyKey").equals("HomePage")) continue;
                    JsonObject i = new JsonObject();
                    i.addProperty("functionName", str(b, "FFunctionName"));
                    i.addProperty("url", str(b, "url"));
                    i.addProperty("icon", str(b, "FIcon"));
                    i.addProperty("text", str(b, "FName"));
                    i.add("args", b.has("FArguments") ? b.get("FArguments") : new JsonObject());
                    i.addProperty("parentName", str(p, "FName"));
                    i.addProperty("isDefaultShow", str(b, "FIsDefaultShow").equals("true"));
                    items.add(i);
                }
                d.add("items", items);
                return ok(d);
            }
            case "GetWorkFlowChooseParticipant":
                for (JsonObject p : s.rows("Ecp.Parameter")) d.addProperty(str(p, "FKey"), str(p, "FValue").equals("true"));
                return ok(d);
            case "getPunchCardType": {
                StringBuilder b = new StringBuilder();
                for (JsonObject p : s.rows("HR.PointLcationMaintain")) b.append(str(p, "FPunchCardType"));
                d.addProperty("data", b.toString());
                return ok(d);
            }
            case "getTotalRecoverable": {
                double sum = 0;
                for (JsonObject n : s.rows("HR.FInWriting")) {
                    JsonObject o = s.out("HR.FInWriting", n);
                    if (str(n, "FEmployee").equalsIgnoreCase(s.emp()) && str(o, "FSuccessReibursement").isEmpty())
                        sum += dbl(str(n, "FMoney"));
                }
                d.addProperty("total", num(sum));
                return ok(d);
            }
            case "getEmpDepartmentCode": {
                JsonObject e = s.find(s.emp());
                d.addProperty("dptid", str(e, "FOrganizationUnit"));
                d.addProperty("dptname", str(s.find(str(e, "FOrganizationUnit")), "FName"));
                return ok(d);
            }
            case "getTravels": {
                JsonArray l = new JsonArray();
                for (JsonObject g : s.rows("HR.PersonalGrowUpInfoView"))
                    if (str(g, "FEmployee").equalsIgnoreCase(s.emp())) l.add(s.out("HR.PersonalGrowUpInfoView", g));
                d.add("list", l);
                return ok(d);
            }
            case "getEmployee":
                d.add("list", s.out("HR.MobileEmployee", s.find(s.emp())));
                return ok(d);
            default:
                return fail("不支持的请求：" + method);
        }
    }

    // "MyHRVerify" + Des text, as the login screens send names and passwords; anything else is refused (null).
    private static String verify(String v) {
        return v.startsWith("MyHRVerify") ? des(v.substring(10)) : null;
    }

    private static JsonObject find(HrServer s, String name) {
        for (JsonObject u : s.rows("HR.MobileUser"))
            if (!name.isEmpty() && (name.equalsIgnoreCase(str(u, "FUserName")) || name.equalsIgnoreCase(str(u, "FEmail"))
                    || name.equals(str(u, "FMobile")))) return u;
        return null;
    }

    // A clock-in must be near a punch place (GPS radius), or on its Wi-Fi or Bluetooth beacon.
    static String clockIn(HrServer s, JsonObject r) {
        String t = des(str(r, "FClockInCheckCode"));
        r.addProperty("FCardTime", t == null || t.isEmpty() ? now() : t);
        r.addProperty("FDate", str(r, "FCardTime"));
        if (!str(r, "FIsSuccess").equals("1")) return null;
        String wifi = str(r, "FWifiAddress").toLowerCase(Locale.ROOT), bt = str(r, "FBluetoothAddress").toLowerCase(Locale.ROOT);
        for (JsonObject p : s.rows("HR.PointLcationMaintain")) {
            boolean near = !wifi.isEmpty() && str(p, "FWifiAddress").toLowerCase(Locale.ROOT).contains(wifi)
                    || !bt.isEmpty() && str(p, "FBluetoothAddress").toLowerCase(Locale.ROOT).contains(bt);
            if (!str(r, "FActureLatitude").isEmpty() && !str(r, "FActureLongitude").isEmpty())
                near |= distance(dbl(str(r, "FActureLatitude")), dbl(str(r, "FActureLongitude")), dbl(str(p, "FLatitude")),
                        dbl(str(p, "FLongitude"))) <= Math.max(500, dbl(str(p, "FAllowanceDistance")));
            if (near) {
                r.addProperty("FName", str(p, "FName"));
                if (str(r, "FAddress").isEmpty()) r.addProperty("FAddress", str(p, "FAddress"));
                return null;
            }
        }
        return "您不在考勤范围内，请外勤打卡";
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    // Points per employee summed over the month, quarter or year of querydate, highest first.
    static List<JsonObject> ranking(HrServer s, JsonObject a) {
        Calendar q = Calendar.getInstance();
        try {
            q.setTime(new SimpleDateFormat("yyyy-M-d", Locale.ROOT).parse(str(a, "querydate")));
        } catch (Exception e) {
            // no or bad date: the current period
        }
        String type = str(a, "scoretype");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : s.rows("HR.MobileEmployee")) {
            if (!str(e, "FOperaType").equals("EMP")) continue;
            double work = 0, week = 0;
            for (JsonObject p : s.rows("HR.Integration")) {
                Date d = parse(str(p, "FDate"));
                if (d == null || !str(p, "FEmployee").equalsIgnoreCase(str(e, "FId"))) continue;
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                boolean in = c.get(Calendar.YEAR) == q.get(Calendar.YEAR) && (type.equals("year")
                        || (type.equals("season") ? c.get(Calendar.MONTH) / 3 == q.get(Calendar.MONTH) / 3 : c.get(Calendar.MONTH) == q.get(Calendar.MONTH)));
                if (!in) continue;
                if (str(p, "FType").equals("week")) week += dbl(str(p, "FScore"));
                else work += dbl(str(p, "FScore"));
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"FId", "FName", "FPhoto", "FOrganizationUnit"}) r.addProperty(k, str(e, k));
            r.addProperty("FEmployee", str(e, "FId"));
            r.addProperty("FWorkScore", num(work));
            r.addProperty("FWeekReportScore", num(week));
            r.addProperty("FScore", num(work + week));
            l.add(r);
        }
        l.sort((x, y) -> Double.compare(dbl(str(y, "FScore")), dbl(str(x, "FScore"))));
        return l;
    }
}
