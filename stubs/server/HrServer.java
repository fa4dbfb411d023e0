// Stand-in for the company's HR server: answers the app's requests from in-memory records seeded by data.json.
package server;

import com.belnevio.hroa.utils.Des;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HrServer {
    public static final int PORT = Integer.getInteger("server.port", 9910);
    public static final String HOST = System.getProperty("server.host", "127.0.0.1");
    static final File DIR = new File(System.getProperty("server.dir", "stubs/server"));
    private static final List<String> OPEN = Arrays.asList("apiLogin", "GetPrivateSAASAddress", "SendActiveMessage",
            "ModifyLoginPWByChangeMsg", "GetMobileScreen", "GetAppUpgrade", "GetHRVersion");
    private static final List<String> LISTS = Arrays.asList("getMobileListData", "GetMobileScreen", "GetAppUpgrade",
            "GetHRVersion", "getNextApprovelData", "getMobileWfChooseEmpListData");
    private static HrServer instance;

    private final Map<String, String> tokens = new HashMap<>();
    private JsonObject seed;
    private Map<String, List<JsonObject>> db;
    private Map<String, byte[]> blobs;
    private String base;
    private JsonObject user;

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("HR server on http://" + HOST + ":" + PORT + "/hrapp/");
        Thread.currentThread().join();
    }

    public static synchronized HrServer start() {
        if (instance == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
                instance = new HrServer();
                instance.load();
                http.createContext("/", instance::handle);
                Thread t = new Thread(http::start);
                t.setDaemon(true);
                t.start();
                t.join();
            } catch (IOException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    // Restores the seeded data (uploads and edits are dropped; issued tokens stay valid).
    public static void reset() {
        HrServer s = start();
        synchronized (s) {
            s.load();
        }
    }

    // The stored records of a unit, for tests that check what a job wrote.
    public static synchronized List<JsonObject> records(String unit) {
        HrServer s = start();
        synchronized (s) {
            return new ArrayList<>(s.rows(unit));
        }
    }

    private void load() {
        try {
            String text = dates(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
            for (Map.Entry<String, JsonElement> m : JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("macros").entrySet())
                text = text.replace("\"@" + m.getKey() + "\"", m.getValue().toString());
            seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        db = new HashMap<>();
        blobs = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("stores").entrySet())
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject rec = defaults(e.getKey(), "");
                merge(rec, r.getAsJsonObject());
                store(e.getKey()).add(rec);
            }
    }

    // "{d}", "{d-3}": days from today; "{m5}": day 5 of this month. Seeded records stay current.
    private static String dates(String text) {
        Matcher m = Pattern.compile("\\{([dm])([+-]?\\d+)?}").matcher(text);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            if (m.group(1).equals("d")) c.add(Calendar.DATE, n);
            else c.set(Calendar.DATE, Math.min(Math.max(n, 1), c.getActualMaximum(Calendar.DATE)));
            m.appendReplacement(b, fmt("yyyy-MM-dd", c.getTime()));
        }
        return m.appendTail(b).toString();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getRawPath().contains("://")) { // an address inside the address: no such path
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Object reply;
        String type = "application/json; charset=utf-8";
        try {
            reply = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("服务器错误：" + e.getMessage());
        }
        byte[] body;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            String p = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            type = p.endsWith(".zip") ? "application/zip" : p.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        } else body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private Object route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        String seg = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/hrapp/";
        byte[] body = ex.getRequestBody().readAllBytes();
        if (seg.endsWith(".zip")) return zip();
        if (seg.endsWith(".html")) return blob(null, seg);
        if (seg.endsWith(".img")) return blob(q.get("pictureId"), q.get("pictureId") + ".png");
        if (seg.endsWith(".jdn")) {
            JsonObject a = byId(rows("Ecp.Attachment"), q.get("attachmentId"));
            return blob(q.get("attachmentId"), a == null ? "" : str(a, "FStoreName"));
        }
        int cut = seg.endsWith(".mdp") ? seg.length() - 15 : seg.lastIndexOf('.');
        String unit = cut > 0 ? seg.substring(0, cut) : seg;
        String method = cut > 0 ? seg.substring(cut + 1) : "";
        System.out.println("[HR server] " + seg + " " + q);
        user = byId(rows("HR.MobileUser"), tokens.get(q.get("token")));
        if (!OPEN.contains(method) && user == null) {
            JsonObject d = new JsonObject();
            d.addProperty("msg", "登录已失效，请重新登录");
            d.addProperty("ecode", "401");
            return env(false, d);
        }
        JsonObject args = Sql.parseArgs(q.get("args")).getAsJsonObject();
        for (Map.Entry<String, String> e : q.entrySet())
            if (!args.has(e.getKey())) args.addProperty(e.getKey(), e.getValue());
        if (seg.endsWith(".jup")) return upload(body, ex, q, seg.contains("EntityAttachment") ? "profile_picture" : "file");
        if (LISTS.contains(method)) return list(unit, args);
        switch (method) {
            case "MobileList.mdp": return ok(cfg(unit));
            case "MobileForm.mdp": return form(unit, q.getOrDefault("entityId", ""));
            case "save": return save(unit, args);
            case "delete": return delete(unit, args);
            case "submit": return submit(unit, args);
            case "finish": return finish(args);
            case "doApprovelOperation": return assign(args);
            default: return Account.call(this, method, args);
        }
    }

    // ---- accounts and the other single-purpose calls live in Account ----
    String base() {
        return base;
    }

    JsonObject user() {
        return user;
    }

    String emp() {
        return user == null ? "" : str(user, "FTypeInstanceId");
    }

    String token(JsonObject u) {
        String t = guid();
        tokens.put(t, str(u, "FId"));
        return t;
    }

    void logout(String token) {
        tokens.remove(token);
    }

    // ---- records ----
    List<JsonObject> store(String unit) {
        return db.computeIfAbsent(unit, k -> new ArrayList<>());
    }

    private String target(String unit) {
        JsonElement a = seed.getAsJsonObject("alias").get(unit);
        return a == null || a.isJsonArray() ? unit : a.getAsString();
    }

    List<JsonObject> rows(String unit) {
        JsonElement a = seed.getAsJsonObject("alias").get(unit);
        if (a == null || !a.isJsonArray()) return store(target(unit));
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement u : a.getAsJsonArray()) l.addAll(store(u.getAsString()));
        return l;
    }

    static JsonObject byId(List<JsonObject> l, String id) {
        for (JsonObject r : l) if (str(r, "FId").equalsIgnoreCase(id == null ? "" : id)) return r;
        return null;
    }

    JsonObject find(String id) {
        for (List<JsonObject> l : db.values()) {
            JsonObject r = byId(l, id);
            if (r != null) return r;
        }
        return null;
    }

    private String unitOf(JsonObject rec) {
        for (Map.Entry<String, List<JsonObject>> e : db.entrySet())
            for (JsonObject r : e.getValue()) if (r == rec) return e.getKey();
        return "";
    }

    private JsonObject defaults(String unit, String emp) {
        JsonObject d = new JsonObject();
        JsonObject def = seed.getAsJsonObject("defaults").getAsJsonObject(unit);
        if (def != null)
            for (Map.Entry<String, JsonElement> e : def.entrySet())
                d.addProperty(e.getKey(), e.getValue().getAsString().replace("@now", now()).replace("@emp", emp));
        return d;
    }

    // The record as a list shows it: view fields (names, counts, texts) over the stored values.
    JsonObject out(String unit, JsonObject rec) {
        return show(unit, rec, true);
    }

    // over=false: as filters and forms see it, stored values first and view fields only where none is stored.
    private JsonObject show(String unit, JsonObject rec, boolean over) {
        JsonObject o = rec.deepCopy();
        o.remove("FPassword");
        o.remove("FVerifyCode");
        for (Map.Entry<String, String> v : view(unit).entrySet())
            if (over || !o.has(v.getKey())) o.add(v.getKey(), calc(v.getValue(), rec));
        return o;
    }

    private Map<String, String> view(String unit) {
        Map<String, String> m = new LinkedHashMap<>();
        JsonObject views = seed.getAsJsonObject("views");
        for (String u : new String[]{target(unit), unit})
            if (views.has(u)) for (Map.Entry<String, JsonElement> e : views.getAsJsonObject(u).entrySet())
                m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    private JsonElement calc(String expr, JsonObject rec) {
        if (expr.startsWith("=")) {
            for (String f : expr.substring(1).split("\\|"))
                if (!str(rec, f).isEmpty()) return new JsonPrimitive(str(rec, f));
            return new JsonPrimitive("");
        }
        if (expr.equals("@base")) return new JsonPrimitive(base);
        String[] p = expr.split(":", 4);
        String v = str(rec, p[1]);
        switch (p[0]) {
            case "ref":
            case "refv":
            case "refn": {
                StringBuilder b = new StringBuilder();
                int n = 0;
                String sep = v.contains("|") ? "|" : ",";
                for (String id : v.split(Pattern.quote(sep))) {
                    JsonObject r = find(id.trim().replace("'", ""));
                    if (r != null && p[0].equals("refv")) r = out(unitOf(r), r);
                    if (r != null && ++n > 0) b.append(b.length() > 0 ? sep : "").append(str(r, p[2]));
                }
                return new JsonPrimitive(p[0].equals("refn") ? String.valueOf(n) : b.toString());
            }
            case "map":
                for (String kv : p[2].split(";")) {
                    String[] x = kv.split("=", 2);
                    if (x[0].equals(v)) return new JsonPrimitive(x[1]);
                }
                return new JsonPrimitive(v);
            case "week": {
                Calendar c = Calendar.getInstance();
                Date d = parse(v);
                if (d == null) return new JsonPrimitive("");
                c.setTime(d);
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Integer.parseInt(p[2]));
                return new JsonPrimitive(fmt("yyyy-MM-dd", c.getTime()));
            }
            case "years": {
                Date d = parse(v);
                return new JsonPrimitive(d == null ? "" : String.valueOf((System.currentTimeMillis() - d.getTime()) / 31557600000L));
            }
        }
        // count / sum / join / list over the rows of another unit whose field p[2] holds this record's FId
        // ("count:U:F:K=V" gives "matching/all")
        JsonArray a = new JsonArray();
        double sum = 0;
        int hit = 0;
        StringBuilder b = new StringBuilder();
        for (JsonObject r : rows(p[1]))
            if (str(r, p[2]).equalsIgnoreCase(str(rec, "FId"))) {
                a.add(p[0].equals("list") ? out(p[1], r) : r);
                if (p.length > 3 && p[3].contains("=")) {
                    if (str(r, p[3].split("=")[0]).equals(p[3].split("=")[1])) hit++;
                } else if (p.length > 3) {
                    sum += dbl(str(r, p[3]));
                    b.append(b.length() > 0 ? "," : "").append(str(r, p[3]));
                }
            }
        switch (p[0]) {
            case "count": return new JsonPrimitive(p.length > 3 ? hit + "/" + a.size() : String.valueOf(a.size()));
            case "sum": return new JsonPrimitive(num(sum));
            case "join": return new JsonPrimitive(b.toString());
            default: return a;
        }
    }

    // ---- list / config / form ----
    JsonObject cfg(String unit) {
        JsonObject c = seed.getAsJsonObject("cfg").has(unit) ? seed.getAsJsonObject("cfg").getAsJsonObject(unit).deepCopy() : new JsonObject();
        String id = UUID.nameUUIDFromBytes(unit.getBytes(StandardCharsets.UTF_8)).toString();
        put(c, "listId", id);
        put(c, "unitCode", unit);
        put(c, "unitId", id.toUpperCase(Locale.ROOT));
        put(c, "mode", "SimpleCommon");
        put(c, "detailUrl", unit + ".MobileForm.mdp");
        if (!c.has("titleJson")) c.add("titleJson", JsonParser.parseString("{coverField:'',fields:[]}"));
        if (!c.has("toolBarJson")) c.add("toolBarJson", JsonParser.parseString("{top:{items:[]}}"));
        for (JsonElement f : c.getAsJsonObject("titleJson").getAsJsonArray("fields")) {
            put(f.getAsJsonObject(), "control", "InputBox");
            put(f.getAsJsonObject(), "format", "");
        }
        return c;
    }

    JsonObject list(String unit, JsonObject args) {
        String emp = emp();
        if (unit.equals("HR.Payroll.Details") && !str(user, "FSalaryPassword").equals(str(args, "salaryPassword").replace(' ', '+')))
            return fail("工资查看密码不正确");
        List<String> conds = new ArrayList<>();
        conds.add(str(args, "filtersql"));
        JsonObject cs = seed.getAsJsonObject("conds");
        for (String k : new String[]{str(args, "listId"), str(args, "schemaId"), unit})
            if (!k.isEmpty() && cs.has(k)) {
                String c = cs.get(k).getAsString().replace("@emp", emp);
                Matcher m = Pattern.compile("\\{(\\w+)}").matcher(c);
                StringBuffer b = new StringBuffer();
                while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(str(args, m.group(1)).replace("'", "''")));
                conds.add(m.appendTail(b).toString());
            }
        String kw = str(args, "keyword").toLowerCase(Locale.ROOT);
        List<String> shown = new ArrayList<>();  // the keyword looks in the fields the list shows
        for (JsonElement f : cfg(unit).getAsJsonObject("titleJson").getAsJsonArray("fields")) shown.add(str(f.getAsJsonObject(), "name"));
        if (seed.getAsJsonObject("shown").has(unit)) seed.getAsJsonObject("shown").getAsJsonArray(unit).forEach(f -> shown.add(f.getAsString()));
        if (shown.isEmpty()) shown.add("FName");
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject rec : unit.equals("HR.IntegrationRanking") ? Account.ranking(this, args) : rows(unit)) {
            JsonObject f = show(unit, rec, false);
            boolean pass = true;
            for (String c : conds) pass &= Sql.test(c, f);
            JsonObject o = out(unit, rec);
            if (pass && (kw.isEmpty() || shown.stream().anyMatch(k -> str(o, k).toLowerCase(Locale.ROOT).contains(kw)))) res.add(o);
        }
        JsonElement order = args.get("order");
        if (order != null && order.isJsonArray())
            for (int i = order.getAsJsonArray().size() - 1; i >= 0; i--) {
                String[] o = order.getAsJsonArray().get(i).getAsString().trim().split("\\s+");
                int dir = o.length > 1 && o[1].equalsIgnoreCase("desc") ? -1 : 1;
                res.sort((a, b) -> dir * Sql.cmp(str(a, o[0]), str(b, o[0])));
            }
        JsonObject d = new JsonObject();
        d.addProperty("totalSize", res.size());
        JsonObject tot = seed.getAsJsonObject("totals").getAsJsonObject(unit);
        if (tot != null)
            for (Map.Entry<String, JsonElement> e : tot.entrySet()) {
                double sum = 0;
                for (JsonObject o : res) sum += dbl(str(o, e.getValue().getAsString()));
                d.addProperty(e.getKey(), num(sum));
            }
        if (args.has("pageIndex")) {
            int size = args.has("pageSize") ? Integer.parseInt(str(args, "pageSize")) : 20;
            int from = Math.max(1, Integer.parseInt(str(args, "pageIndex"))) * size - size;
            res = res.subList(Math.min(from, res.size()), Math.min(from + size, res.size()));
        }
        JsonArray a = new JsonArray();
        res.forEach(a::add);
        d.add("records", a);
        return ok(d);
    }

    private JsonObject form(String unit, String id) {
        JsonObject def = seed.getAsJsonObject("forms").getAsJsonObject(unit);
        def = def == null ? new JsonObject() : def.deepCopy();
        JsonObject rec = byId(rows(unit), id);
        JsonObject data = rec == null ? defaults(target(unit), emp()) : show(unit, rec, false);
        JsonArray title = def.has("title") ? def.getAsJsonArray("title") : new JsonArray();
        for (JsonElement e : title) {
            JsonObject c = e.getAsJsonObject();
            for (String k : new String[]{"title", "type", "format", "entityType", "id", "disabled", "group1", "group2"}) put(c, k, "");
            put(c, "control", "InputBox");
            String name = str(c, "name");
            if (rec == null) put(data, name, "");
            put(c, "textField", c.get("control").getAsString().equals("EntityBox") ? name + "$" : "");
            if (str(c, "control").equals("EntityBox") && data.has(name) && !data.has(str(c, "textField")))
                data.add(str(c, "textField"), calc("ref:" + name + ":FName", data));
            if (str(c, "control").equals("CheckBox") && data.has(name))
                data.addProperty(name, str(data, name).equals("1") || str(data, name).equalsIgnoreCase("true"));
        }
        JsonArray atts = new JsonArray();
        for (JsonObject a : rows("Ecp.Attachment"))
            if (!id.isEmpty() && str(a, "FEntityId").equalsIgnoreCase(id)) {
                JsonObject x = new JsonObject();
                for (String k : new String[]{"FId", "FName", "FSize", "FUploadTime"}) x.addProperty(k, str(a, k));
                x.addProperty("FUrl", "Ecp.Attachment.downloadEntityAttachment.jdn?attachmentId=" + str(a, "FId"));
                x.addProperty("FViewUrl", str(x, "FUrl") + "&action=view");
                x.addProperty("FFileType", str(a, "FName").replaceAll(".*\\.", ""));
                atts.add(x);
            }
        JsonObject wf = null;
        for (JsonObject w : store("Wf.WorkItemDescription"))
            if (!id.isEmpty() && str(w, "FEntityId").equalsIgnoreCase(id) && str(w, "FState").equals("pending")
                    && str(w, "FParticipantId").equalsIgnoreCase(emp())) {
                wf = new JsonObject();
                wf.addProperty("workItemId", str(w, "FId"));
                wf.add("buttons", JsonParser.parseString("[{id:Agree,text:'同意'},{id:Back,text:'退回'},{id:Discard,text:'驳回'},{id:Assign,text:'转交'}]"));
            }
        String status = str(data, "FStatus");
        if (!def.has("toolBarJson")) def.add("toolBarJson", JsonParser.parseString("{top:{items:[{id:Save,text:'保存'}]}}"));
        if (!status.isEmpty() && !status.equals("New") && !status.equals("Back"))
            def.add("toolBarJson", JsonParser.parseString("{top:{items:[]}}"));
        JsonObject fj = new JsonObject();
        fj.add("data", data);
        fj.add("title", title);
        fj.add("attachmentList", atts);
        def.remove("title");
        def.add("formJson", fj);
        def.add("workflow", wf);
        put(def, "coverField", "");
        put(def, "unitId", str(cfg(unit), "unitId"));
        for (String k : new String[]{"isShowBackButton", "isShowRejectButton", "isShowTurnTheTralButton", "isShowReviseButton"})
            def.addProperty(k, wf != null);
        def.remove("name");
        return ok(def);
    }

    // ---- writes ----
    private JsonObject save(String unit, JsonObject args) {
        String t = target(unit);
        List<JsonObject> st = store(t);
        JsonArray ids = new JsonArray();
        JsonObject keys = seed.getAsJsonObject("keys");
        JsonObject toggle = seed.getAsJsonObject("toggle");
        for (JsonElement e : args.getAsJsonArray("data")) {
            JsonObject r = new JsonObject();
            merge(r, e.getAsJsonObject());
            String id = str(r, "FId");
            if (t.equals("HR.EmployeeMobileCardTime") && id.isEmpty()) {
                String err = Account.clockIn(this, r);
                if (err != null) return fail(err);
            }
            JsonObject old = byId(st, id);
            JsonArray k = keys.has(t) ? keys.getAsJsonArray(t) : id.isEmpty() ? toggle.getAsJsonArray(t) : null;
            if (old == null && k != null)
                for (JsonObject x : st) {
                    boolean same = true;
                    for (JsonElement f : k) same &= str(x, f.getAsString()).equals(str(r, f.getAsString()));
                    if (same) old = x;
                }
            if (old != null && id.isEmpty() && toggle.has(t)) {
                st.remove(old);
                ids.add(str(old, "FId"));
                continue;
            }
            boolean inserted = old == null;
            if (inserted) {
                old = defaults(t, emp());
                old.addProperty("FId", id.isEmpty() || keys.has(t) ? guid() : id);
                old.addProperty("FCreateTime", now());
                old.addProperty("FCreateUserId", str(user, "FId"));
                st.add(0, old);
            }
            r.remove("FId");
            merge(old, r);
            old.addProperty("FUpdateTime", now());
            ids.add(str(old, "FId"));
            if (inserted && t.equals("HR.TeamWorkDescription"))
                for (String emp : str(old, "FEmployeeList").split("\\|")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("FTeamWork", str(old, "FId"));
                    p.addProperty("FEmployee", emp);
                    p.addProperty("FStatus", "3");
                    if (!emp.isEmpty()) add("HR.TeamWorkStatusDescription", p);
                }
        }
        JsonObject d = new JsonObject();
        d.add("entityIds", ids);
        return ok(d);
    }

    private JsonObject delete(String unit, JsonObject args) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : args.getAsJsonArray("entityIds")) if (!e.isJsonNull()) ids.add(e.getAsString().toUpperCase(Locale.ROOT));
        JsonElement a = seed.getAsJsonObject("alias").get(unit);
        List<String> units = new ArrayList<>();
        if (a != null && a.isJsonArray()) a.getAsJsonArray().forEach(u -> units.add(u.getAsString()));
        else units.add(target(unit));
        for (String u : units) store(u).removeIf(r -> ids.contains(str(r, "FId").toUpperCase(Locale.ROOT)));
        return ok(new JsonObject());
    }

    private JsonObject submit(String unit, JsonObject args) {
        JsonArray ids = new JsonArray(), procs = new JsonArray();
        for (JsonElement e : args.getAsJsonArray("entityIds")) {
            String id = e.getAsString();
            JsonObject rec = byId(rows(unit), id);
            if (rec == null) return fail("单据不存在，请先保存");
            if (!Arrays.asList("", "New", "Back").contains(str(rec, "FStatus"))) return fail("单据已提交，不能重复提交");
            rec.addProperty("FStatus", "Auditing");
            JsonObject applicant = find(str(rec, "FEmployee"));
            if (applicant == null) applicant = find(emp());
            String approver = str(applicant, "FManager");
            for (JsonObject c : store("HR.WrokflowCustomPersonList"))
                if (str(c, "FEntityId").equalsIgnoreCase(id)) approver = str(c, "FEmployee");
            if (!str(rec, "FWFNextParticipant").isEmpty()) approver = str(rec, "FWFNextParticipant");
            if (approver.isEmpty()) approver = str(applicant, "FId");
            String proc = guid();
            JsonObject def = seed.getAsJsonObject("forms").getAsJsonObject(unit);
            String title = def != null && def.has("name") ? str(def, "name") : unit;
            JsonObject step = new JsonObject();
            step.addProperty("FProcessId", proc);
            step.addProperty("FName", "提交申请");
            step.addProperty("FParticipantName", str(applicant, "FName"));
            step.addProperty("FResult", "提交");
            step.addProperty("FStatus", "完成");
            step.addProperty("FEndTime", now());
            step.addProperty("FTypeIndex", "1");
            add("HR.ProcessDetailsInfo", step);
            JsonObject w = new JsonObject();
            w.addProperty("FEntityId", id);
            w.addProperty("FProcessId", proc);
            w.addProperty("FProcessIdString", proc);
            w.addProperty("FProcessName", title + "-" + str(applicant, "FName"));
            w.addProperty("FPage", unit + ".MobileForm");
            w.addProperty("FProcessEmployeeId", str(applicant, "FId"));
            w.addProperty("FProcessEmployeeName", str(applicant, "FName"));
            w.addProperty("FProcessStatus", "执行中");
            w.addProperty("FActivityStatus", "执行中");
            w.addProperty("FCurrentName", "审批");
            w.addProperty("FState", "pending");
            w.addProperty("FEndTime", "");
            ids.add(id);
            procs.add(proc);
            participant(w, approver);
        }
        JsonObject d = new JsonObject();
        d.add("entityIds", ids);
        d.add("processIds", procs);
        return ok(d);
    }

    // A pending work item for the employee, with its process step and approval row.
    private void participant(JsonObject w, String emp) {
        JsonObject p = find(emp);
        w.addProperty("FParticipantId", emp);
        w.addProperty("FParticipantName", str(p, "FName"));
        String wi = add("Wf.WorkItemDescription", w);
        JsonObject step = new JsonObject();
        step.addProperty("FProcessId", str(w, "FProcessId"));
        step.addProperty("FWorkItemId", wi);
        step.addProperty("FName", "审批");
        step.addProperty("FParticipantName", str(p, "FName"));
        step.addProperty("FStatus", "执行中");
        step.addProperty("FTypeIndex", "2");
        add("HR.ProcessDetailsInfo", step);
        JsonObject a = new JsonObject();
        a.addProperty("FEntityId", str(w, "FEntityId"));
        a.addProperty("FWorkItemId", wi);
        a.addProperty("HFEmployee", emp);
        a.addProperty("FApprovelUser", str(p, "FName"));
        a.addProperty("FPhoto", str(p, "FPhoto"));
        a.addProperty("FApprovelUserStatus", "auditing");
        a.addProperty("FApprovelUserStatusName", "审批中");
        a.addProperty("FStepDescrible", "审批");
        a.addProperty("FIndex", "1");
        add("HF.AssessingOfficerInfo", a);
    }

    private String add(String unit, JsonObject rec) {
        JsonObject r = defaults(unit, emp());
        r.addProperty("FId", guid());
        r.addProperty("FCreateTime", now());
        merge(r, rec);
        store(unit).add(r);
        return str(r, "FId");
    }

    private JsonObject finish(JsonObject args) {
        JsonObject w = byId(store("Wf.WorkItemDescription"), str(args, "workItemId"));
        if (w == null || !str(w, "FState").equals("pending")) return fail("该工作项不存在或已处理");
        if (!str(w, "FParticipantId").equalsIgnoreCase(emp())) return fail("该工作项不由您处理");
        String result = str(args, "result");
        if (!Arrays.asList("Agree", "Back", "Discard").contains(result)) return fail("不支持的审批操作：" + result);
        String text = result.equals("Back") ? "退回" : result.equals("Discard") ? "驳回" : "同意";
        w.addProperty("FState", "approved");
        w.addProperty("FEndTime", now());
        w.addProperty("FStatus", text);
        // an approver chosen on the opinion screen (HR.WrokflowCustomPersonList) gets the next step
        for (JsonObject c : new ArrayList<>(store("HR.WrokflowCustomPersonList"))) {
            boolean had = false;
            for (JsonObject o : store("Wf.WorkItemDescription"))
                had |= str(o, "FProcessId").equals(str(w, "FProcessId")) && str(o, "FParticipantId").equalsIgnoreCase(str(c, "FEmployee"));
            if (result.equals("Agree") && !had && str(c, "FEntityId").equalsIgnoreCase(str(w, "FEntityId"))) {
                JsonObject n = w.deepCopy();
                for (String k : new String[]{"FId", "FStatus", "FCreateTime"}) n.remove(k);
                n.addProperty("FState", "pending");
                n.addProperty("FEndTime", "");
                participant(n, str(c, "FEmployee"));
            }
        }
        boolean open = false;
        for (JsonObject o : store("Wf.WorkItemDescription"))
            open |= str(o, "FState").equals("pending") && str(o, "FProcessId").equals(str(w, "FProcessId"));
        String status = result.equals("Back") ? "Back" : result.equals("Discard") ? "Discard" : open ? "Auditing" : "Audited";
        String proc = status.equals("Back") ? "挂起" : status.equals("Discard") ? "终止" : open ? "执行中" : "完成";
        for (JsonObject o : store("Wf.WorkItemDescription"))
            if (str(o, "FProcessId").equals(str(w, "FProcessId"))) {
                o.addProperty("FProcessStatus", proc);
                o.addProperty("FActivityStatus", proc);
            }
        JsonObject rec = find(str(w, "FEntityId"));
        if (rec != null) rec.addProperty("FStatus", status);
        for (JsonObject s : store("HR.ProcessDetailsInfo"))
            if (str(s, "FWorkItemId").equals(str(w, "FId"))) {
                s.addProperty("FEndTime", now());
                s.addProperty("FResult", text);
                s.addProperty("FComment", str(args, "comment"));
                s.addProperty("FStatus", "完成");
            }
        for (JsonObject a : store("HF.AssessingOfficerInfo"))
            if (str(a, "FWorkItemId").equals(str(w, "FId"))) {
                a.addProperty("FApprovelUserStatus", result.equals("Agree") ? "audited" : "back");
                a.addProperty("FApprovelUserStatusName", text);
                a.addProperty("HFApprovelAdvice", str(args, "comment"));
                a.addProperty("HFApprovelDateTime", now());
                a.addProperty("FIsBack", String.valueOf(result.equals("Back")));
            }
        return ok(new JsonObject());
    }

    // Assign: "jq" adds the chosen employees as approvers, "xg" hands the item over to them.
    private JsonObject assign(JsonObject args) {
        JsonObject w = null;
        for (JsonObject o : store("Wf.WorkItemDescription"))
            if (str(o, "FEntityId").equalsIgnoreCase(str(args, "entityId")) && str(o, "FState").equals("pending")
                    && str(o, "FParticipantId").equalsIgnoreCase(emp())) w = o;
        if (w == null) return fail("没有待您处理的工作项");
        for (String e : str(args, "employeeId").split(",")) {
            if (e.trim().isEmpty()) continue;
            JsonObject n = w.deepCopy();
            n.remove("FId");
            participant(n, e.trim());
        }
        if (str(args, "operationMode").equals("xg")) {
            w.addProperty("FState", "approved");
            w.addProperty("FStatus", "转交");
            String wi = str(w, "FId");
            store("HF.AssessingOfficerInfo").removeIf(a -> str(a, "FWorkItemId").equals(wi));
        }
        return ok(new JsonObject());
    }

    private Object upload(byte[] body, HttpExchange ex, Map<String, String> q, String field) {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String b = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        int at = b.indexOf("name=\"" + field + "\"");
        if (at < 0) return fail("没有上传文件");
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(b.substring(at, b.indexOf("\r\n\r\n", at)));
        String name = m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "file";
        int start = b.indexOf("\r\n\r\n", at) + 4;
        byte[] bytes = Arrays.copyOfRange(body, start, b.indexOf("\r\n" + boundary, start));
        String id = guid();
        blobs.put(id, bytes);
        JsonObject r = new JsonObject();
        if (field.equals("file")) {
            r.addProperty("pictureId", id);
            r.addProperty("url", "Ecp.Picture.view.img?pictureId=" + id);
            return r;
        }
        JsonObject a = new JsonObject();
        a.addProperty("FId", id);
        a.addProperty("FEntityId", q.get("entityId"));
        a.addProperty("FUnitId", q.get("unitId"));
        a.addProperty("FName", name);
        a.addProperty("FAttachmentName", name);
        a.addProperty("FStoreName", name);
        a.addProperty("FStorePath", "Ecp.Attachment.downloadEntityAttachment.jdn?attachmentId=" + id);
        a.addProperty("FSize", String.valueOf(bytes.length));
        a.addProperty("FUploadTime", now());
        a.addProperty("FUserId", str(user, "FId"));
        store("Ecp.Attachment").add(a);
        r.addProperty("success", true);
        return r;
    }

    private Object blob(String id, String file) throws IOException {
        if (id != null && blobs.containsKey(id)) return blobs.get(id);
        File f = new File(DIR, "files/" + file.replaceAll("[^\\w.\\-\\u4e00-\\u9fa5]", ""));
        return f.isFile() ? Files.readAllBytes(f.toPath()) : fail("文件不存在");
    }

    // The resource package, zipped from files/ResourceFile on every request.
    private byte[] zip() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            File root = new File(DIR, "files");
            List<File> todo = new ArrayList<>(Arrays.asList(new File(root, "ResourceFile")));
            while (!todo.isEmpty()) {
                File f = todo.remove(0);
                if (f.isDirectory()) {
                    File[] kids = f.listFiles();
                    Arrays.sort(kids);
                    todo.addAll(Arrays.asList(kids));
                    continue;
                }
                z.putNextEntry(new ZipEntry(root.toPath().relativize(f.toPath()).toString().replace('\\', '/')));
                z.write(Files.readAllBytes(f.toPath()));
                z.closeEntry();
            }
        }
        return b.toByteArray();
    }

    // ---- helpers ----
    static JsonObject ok(JsonElement data) {
        return env(true, data);
    }

    static JsonObject fail(String msg) {
        JsonObject d = new JsonObject();
        d.addProperty("msg", msg);
        return env(false, d);
    }

    private static JsonObject env(boolean ok, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", ok);
        r.add("data", data);
        return r;
    }

    // Copies values as the Gson beans want them: text, with null as "" and objects/arrays kept.
    static void merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet())
            if (e.getValue().isJsonNull()) to.addProperty(e.getKey(), "");
            else if (e.getValue().isJsonPrimitive()) to.addProperty(e.getKey(), e.getValue().getAsString());
            else to.add(e.getKey(), e.getValue().deepCopy());
    }

    static void put(JsonObject o, String k, String v) {
        if (!o.has(k) || o.get(k).isJsonNull()) o.addProperty(k, v);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
    }

    static String guid() {
        return UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
    }

    static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", new Date());
    }

    static String fmt(String f, Date d) {
        return new SimpleDateFormat(f, Locale.ROOT).format(d);
    }

    static Date parse(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    // Des text as the app sends it: '+' may arrive as ' ' since some values are not URL-encoded.
    static String des(String s) {
        if (s == null) return null;
        try {
            return Des.decrypt(s.trim().replace(' ', '+'));
        } catch (Exception e) {
            return null;
        }
    }

    static String code() {
        return String.valueOf(100000 + new Random().nextInt(900000));
    }
}
