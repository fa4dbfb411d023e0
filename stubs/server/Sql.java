// Stand-in for the company's HR server: lenient reader of the app's "args" text and evaluator of its filtersql conditions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

class Sql {
    private final String s;
    private int p;

    private Sql(String s) {
        this.s = s;
    }

    // ---- non-strict JSON: unquoted keys and values, 'single' or "double" quotes ----
    static JsonElement parseArgs(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        return new Sql(text).value();
    }

    private JsonElement value() {
        ws();
        char c = s.charAt(p);
        if (c == '{') {
            JsonObject o = new JsonObject();
            p++;
            while (ws() != '}') {
                String k = word(':');
                p++;
                o.add(k, value());
                if (ws() == ',') p++;
            }
            p++;
            return o;
        }
        if (c == '[') {
            JsonArray a = new JsonArray();
            p++;
            while (ws() != ']') {
                if (s.charAt(p) == ',') { p++; continue; }
                a.add(value());
            }
            p++;
            return a;
        }
        String v = word(',');
        return c != '"' && c != '\'' && v.equals("null") ? JsonNull.INSTANCE : new JsonPrimitive(v);
    }

    private String word(char end) {
        ws();
        char q = s.charAt(p);
        StringBuilder b = new StringBuilder();
        if (q == '"' || q == '\'') {
            for (p++; s.charAt(p) != q; p++) {
                char c = s.charAt(p);
                if (c == '\\') {
                    c = s.charAt(++p);
                    if (c == 'n') c = '\n';
                    else if (c == 't') c = '\t';
                    else if (c == 'u') { c = (char) Integer.parseInt(s.substring(p + 1, p + 5), 16); p += 4; }
                }
                b.append(c);
            }
            p++;
            return b.toString();
        }
        while (p < s.length() && s.charAt(p) != end && "}],".indexOf(s.charAt(p)) < 0) b.append(s.charAt(p++));
        return b.toString().trim();
    }

    private char ws() {
        while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
        return p < s.length() ? s.charAt(p) : '}';
    }

    // ---- filtersql: and/or/not, comparisons, like, in, is null, functions ----
    private List<String> toks;
    private int t;
    private JsonObject row;

    static boolean test(String sql, JsonObject row) {
        if (sql == null || sql.trim().isEmpty()) return true;
        Sql q = new Sql(sql);
        q.toks = tokens(sql);
        q.row = row;
        boolean r = q.or();
        if (q.t < q.toks.size()) throw new IllegalArgumentException("filtersql: " + sql);
        return r;
    }

    private static List<String> tokens(String s) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '\'') {
                StringBuilder b = new StringBuilder("'");
                for (; j < s.length(); j++) {
                    if (s.charAt(j) == '\'') {
                        if (j + 1 < s.length() && s.charAt(j + 1) == '\'') { b.append('\''); j++; } else break;
                    } else b.append(s.charAt(j));
                }
                l.add(b.toString());
                i = j + 1;
                continue;
            }
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || "_$.-".indexOf(s.charAt(j)) >= 0)) j++;
            } else if ("<>!".indexOf(c) >= 0 && j < s.length() && "=>".indexOf(s.charAt(j)) >= 0) j++;
            l.add(s.substring(i, j));
            i = j;
        }
        return l;
    }

    private String peek() {
        return t < toks.size() ? toks.get(t) : "";
    }

    private boolean accept(String w) {
        if (peek().equalsIgnoreCase(w)) { t++; return true; }
        return false;
    }

    private boolean or() {
        boolean r = and();
        while (accept("or")) r = and() | r;
        return r;
    }

    private boolean and() {
        boolean r = not();
        while (accept("and")) r = not() & r;
        return r;
    }

    private boolean not() {
        if (accept("not")) return !not();
        if (peek().equals("(")) {
            int save = t;
            t++;
            try {
                boolean r = or();
                if (accept(")")) return r;
            } catch (RuntimeException e) {
                // a parenthesised operand such as (a) = b: read it as a comparison instead
            }
            t = save;
        }
        String a = operand();
        boolean neg = accept("not");
        if (accept("like")) return neg != like(a, operand());
        if (accept("in")) {
            accept("(");
            boolean f = false;
            while (!accept(")")) {
                if (accept(",")) continue;
                f |= cmp(a, operand()) == 0;
            }
            return neg != f;
        }
        if (accept("is")) {
            boolean n = accept("not");
            accept("null");
            return n != a.isEmpty();
        }
        String op = toks.get(t++);
        int c = cmp(a, operand());
        switch (op) {
            case "=": return c == 0;
            case "<>": case "!=": return c != 0;
            case ">": return c > 0;
            case "<": return c < 0;
            case ">=": return c >= 0;
            case "<=": return c <= 0;
            default: throw new IllegalArgumentException("operator " + op);
        }
    }

    private String operand() {
        String w = toks.get(t++);
        if (w.startsWith("'")) return w.substring(1);
        if (w.equals("(")) {
            String v = operand();
            accept(")");
            return v;
        }
        if (peek().equals("(") && !w.equalsIgnoreCase("in")) {
            t++;
            List<String> a = new ArrayList<>();
            while (!accept(")")) if (!accept(",")) a.add(operand());
            return call(w.toLowerCase(Locale.ROOT), a);
        }
        if (w.matches("-?\\d+(\\.\\d+)?")) return w;
        JsonElement e = row.get(w);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String call(String f, List<String> a) {
        String x = a.isEmpty() ? "" : a.get(0);
        String[] d = x.split("[-/ T]");
        switch (f) {
            case "year": return d.length > 0 ? num(d[0]) : "";
            case "month": return d.length > 1 ? num(d[1]) : "";
            case "day": return d.length > 2 ? num(d[2]) : "";
            case "lower": return x.toLowerCase(Locale.ROOT);
            case "upper": return x.toUpperCase(Locale.ROOT);
            case "locate": return String.valueOf(a.get(1).indexOf(x) + 1);
            case "charindex": return String.valueOf(a.get(1).indexOf(x) + 1);
            case "convert": return a.get(1).length() > 10 ? a.get(1).substring(0, 10) : a.get(1);
            case "isnull": return x.isEmpty() && a.size() > 1 ? a.get(1) : x;
            default: return x;
        }
    }

    private static String num(String v) {
        return v.matches("\\d+") ? String.valueOf(Integer.parseInt(v)) : v;
    }

    static int cmp(String a, String b) {
        if (a.matches("-?\\d+(\\.\\d+)?") && b.matches("-?\\d+(\\.\\d+)?"))
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        return a.compareToIgnoreCase(b);
    }

    private static boolean like(String v, String pattern) {
        StringBuilder r = new StringBuilder();
        for (char c : pattern.toCharArray())
            r.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        Pattern p = Pattern.compile(r.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        return p.matcher(v).matches();
    }
}
