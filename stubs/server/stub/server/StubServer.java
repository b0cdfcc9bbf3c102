// Stand-in for the app's servers (card server, image folder, shop API, Axis2 service, bus interface, shop web app):
// one in-memory HTTP server on 127.0.0.1 seeded from stub-server.json, started once per JVM by the tests and runs.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String IMG = "uploadFiles/uploadImgs/";
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(), members = new HashMap<>(), readLogs = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Random random = new Random();
    private static JSONObject data;
    private static String base;
    private static int seq = 100;

    /** Starts the server once per JVM, points the app's URL settings at it and returns its base URL. */
    public static synchronized String start() {
        if (base == null) base = System.getProperty("stub.server.base");
        if (base == null) {
            try {
                String text = new String(StubServer.class.getResourceAsStream("/stub-server.json").readAllBytes(), UTF_8);
                data = JSON.parseObject(text);
                for (Object u : data.getJSONArray("users")) users.put(((JSONObject) u).getString("PhoneNumb"), (JSONObject) u);
                // Each .png name found in the seed text is served as a plain 16×16 square of one
                // colour taken from the name's hash, not as a real picture.
                Matcher m = Pattern.compile("[\\w-]+\\.png").matcher(text);
                while (m.find()) files.put(IMG + m.group(), png(m.group().hashCode()));
                files.put(IMG + "more_icon.png", png(0x888888));
                for (Map.Entry<String, Object> e : data.getJSONObject("pages").entrySet()) files.put(e.getKey(), e.getValue().toString().getBytes(UTF_8));
                // The update APK is a zip holding a single empty AndroidManifest.xml entry, so it
                // can be downloaded but Android cannot install it.
                files.put(data.getJSONObject("versionInfo").getString("APK_URL"), apk());
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StubServer::handle);
                Thread t = new Thread(server::start);
                t.setDaemon(true);
                t.start();
                t.join();
                base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                System.setProperty("stub.server.base", base);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        pointApp();
        return base;
    }

    /** Sets the app's server settings (public static fields of app.util.AppHelper) to this server. */
    public static void pointApp() {
        if (base == null) {
            start();
            return;
        }
        String card = base + "card/";
        String[][] fields = {{"serverUrl", card}, {"uploadImageUrl", card + IMG}, {"shopApiUrl", base + "shop-api/"},
                {"axisServiceUrl", base + "axis2/services/MyService/"}, {"busQrInterfaceUrl", base + "busq/"},
                {"shopWebUrl", base + "shop-web/#/"}, {"moreIconUrl", card + IMG + "more_icon.png"}};
        try {
            Class<?> c = Class.forName("app.util.AppHelper");
            for (String[] f : fields) c.getField(f[0]).set(null, f[1]);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /** The last SMS code sent to the phone (what the user would read on it); system properties reach every Robolectric sandbox. */
    public static String lastCode(String phone) {
        return System.getProperty("stub.server.code." + phone);
    }

    /** Sets the version name checkversion.do answers (one run shares it, in every sandbox: tests set it back). */
    public static synchronized void setVersion(String name) {
        System.setProperty("stub.server.version", name);
    }

    /** The feedback the server holds (kept in system properties, which reach every Robolectric sandbox). */
    public static synchronized List<JSONObject> feedback() {
        List<JSONObject> held = new ArrayList<>();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("stub.server.feedback.")) held.add(JSON.parseObject(System.getProperty(key)));
        }
        return held;
    }

    private static synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceAll("/+", "/"), type = "application/json;charset=UTF-8";
        Object r;
        try {
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            JSONObject j = ct.contains("json") && body.length > 0 ? JSON.parseObject(new String(body, UTF_8)) : new JSONObject();
            if (ct.contains("urlencoded")) form(new String(body, UTF_8), p);
            byte[] file = ct.contains("multipart") ? multipart(body, ct, p) : null;
            String bearer = String.valueOf(x.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "");
            if (path.startsWith("/card/") && path.matches(".*(\\.do|FromCache)")) {
                r = card(path.substring(path.lastIndexOf('/') + 1), p, file);
            } else if (path.startsWith("/card/")) {
                r = files.get(path.substring(6));
                type = path.endsWith(".html") ? "text/html;charset=UTF-8" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/shop-api/")) {
                r = shop(path.substring(10), j, bearer);
            } else if (path.equals("/axis2/services/MyService/selectFirstLast")) {
                r = firstLast(p.get("lineCode"));
                type = "text/xml;charset=UTF-8";
            } else if (path.startsWith("/busq/")) {
                r = bus(path.substring(6), j);
            } else if (path.startsWith("/shop-web/")) {
                // The shop web app is a blank page that only prints its location hash, so loading
                // it shows nothing but the route it was given.
                r = "<html><head><meta charset=\"utf-8\"><title>Shop</title></head><body><div id=\"app\"></div>"
                        + "<script>document.getElementById('app').textContent=location.hash</script></body></html>";
                type = "text/html;charset=UTF-8";
            } else {
                r = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = null;
        }
        byte[] out = r instanceof byte[] ? (byte[]) r : r == null ? null : (r instanceof JSONObject ? JSON.toJSONString(r) : r.toString()).getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    private static JSONObject card(String name, Map<String, String> p, byte[] file) {
        String phone = p.get("PHONENUMB");
        JSONObject u = users.get(p.get("ACCOUNT"));
        if (u != null && !String.valueOf(p.get("token")).equals(tokens.get(u.getString("PhoneNumb")))) u = null;
        if (p.containsKey("token") && u == null) return answer("relogin", "您的账号已在其它设备登录");
        switch (name) {
            case "getCode.do":
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                // No SMS is sent: the six-digit code is only stored here and published as a system
                // property, where lastCode reads it.
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.setProperty("stub.server.code." + phone, codes.get(phone));
                return ok();
            case "registUser.do":
                if (users.containsKey(phone)) return fail("该手机号已注册");
                if (!hasCode(p)) return fail("验证码错误");
                u = new JSONObject();
                u.put("USER_ID", "U" + ++seq);
                u.put("PhoneNumb", phone);
                u.put("PASSWORD", p.get("PASSWORD"));
                users.put(phone, u);
                codes.remove(phone);
                return ok();
            case "dologin.do":
                u = users.get(phone);
                return u != null && u.getString("PASSWORD").equals(p.get("PASSWORD")) ? login(u) : fail("手机号或密码错误");
            case "loginbyCode.do":
                u = users.get(phone);
                if (u == null) return fail("该手机号未注册");
                if (!hasCode(p)) return fail(codes.containsKey(phone) ? "验证码错误" : "请先获取验证码");
                codes.remove(phone);
                return login(u);
            case "checkToken.do":
                return u == null ? fail("请重新登录") : ok("userinfo", info(u), "token", p.get("token"));
            case "updatePsd.do":
                if (!users.containsKey(phone)) return fail("该手机号未注册");
                if (!hasCode(p)) return fail("验证码错误");
                users.get(phone).put("PASSWORD", p.get("PASSWORD"));
                codes.remove(phone);
                tokens.remove(phone);
                return ok();
            case "yhTypeList.do":
                JSONArray banners = new JSONArray();
                for (Object b : data.getJSONArray("banners")) banners.add(new JSONObject().fluentPut("IMAGE_PATH", b));
                return answer("", null).fluentPut("binnerlist", banners).fluentPut("UnReadCount", notices(users.get(p.get("USER_ID"))).getIntValue("UnReadCount"));
            case "sysnoticeList.do":
                return notices(u);
            case "getCardInfoList.do":
                return ok("cardinfo", data.getJSONObject("cardinfo"));
            case "getNoticeInfoList.do":
                return ok("noticeinfo", data.getJSONObject("noticeinfo"));
            case "checkversion.do":
                JSONObject version = data.getJSONObject("versionInfo");
                return ok("versionInfo", version.fluentPut("VERSION_NAME", System.getProperty("stub.server.version", version.getString("VERSION_NAME"))));
            case "getyhshList.do":
                return ok("workerlist", merchants(new JSONObject().fluentPut("SHTYPE", p.get("SHTYPE"))));
            case "AllLinesFromCache":
                JSONArray lines = new JSONArray();
                for (Object o : data.getJSONArray("lines")) {
                    JSONObject l = (JSONObject) o;
                    lines.add(new JSONObject().fluentPut("lineCode", l.get("lineCode")).fluentPut("lineName", l.get("lineName")).fluentPut("type", l.get("type")));
                }
                return new JSONObject().fluentPut("data", lines);
            case "StationsFromCache":
                return stations(line(p.get("lineCode")));
            case "getcarList.do":
                return ok("catlist", buses(line(p.get("lineCode")), "0".equals(p.get("lineZT")), true));
        }
        if (u == null) return fail("请先登录");
        String me = u.getString("PhoneNumb"), id = u.getString("USER_ID");
        switch (name) {
            case "changePsd.do":
                if (!u.getString("PASSWORD").equals(p.get("OLDPASSWORD"))) return fail("原密码错误");
                u.put("PASSWORD", p.get("NEWPASSWORD"));
                tokens.remove(me);
                return ok();
            case "checkPSD.do":
                return u.getString("PASSWORD").equals(p.get("PASSWORD")) ? ok() : fail("密码错误");
            case "changePhone.do":
                if (!u.getString("PASSWORD").equals(p.get("PASSWORD"))) return fail("密码错误");
                if (phone == null || users.containsKey(phone)) return fail("该手机号已注册");
                if (!hasCode(p)) return fail("验证码错误");
                codes.remove(phone);
                users.put(phone, users.remove(me).fluentPut("PhoneNumb", phone));
                tokens.remove(me);
                return ok();
            case "mwrittenOff.do":
                if (!id.equals(p.get("USER_ID"))) return fail("账号信息不符");
                users.remove(me);
                tokens.remove(me);
                readLogs.keySet().removeIf(k -> k.startsWith(id + "/"));
                files.remove(u.getString("HEAD_URL"));
                return ok();
            case "saveFeedback.do":
                JSONObject f = new JSONObject();
                f.putAll(p);
                f.remove("token");
                f.put("TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                System.setProperty("stub.server.feedback." + p.get("ROW_ID"), f.toJSONString());
                return ok();
            case "saveHeadUrl.do":
                if (file == null) return fail("没有收到图片");
                String fn = String.valueOf(p.get("filename"));
                String head = IMG + "head" + ++seq + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
                files.remove(u.getString("HEAD_URL"));
                files.put(head, file);
                u.put("HEAD_URL", head);
                return answer("", null).fluentPut("HEAD_URL", head);
            case "saveReadState.do":
                if (data.getJSONArray("notices").stream().noneMatch(n -> ((JSONObject) n).getString("SYSNOTICE_ID").equals(p.get("SYSNOTICE_ID")))) return fail("公告不存在");
                readLogs.putIfAbsent(id + "/" + p.get("SYSNOTICE_ID"), "R" + ++seq);
                return ok();
        }
        return null;
    }

    private static JSONObject shop(String name, JSONObject j, String bearer) {
        JSONObject r = new JSONObject().fluentPut("code", 200).fluentPut("msg", "操作成功");
        switch (name) {
            case "auth/memberLogin":
                String phone = j.getString("username");
                if (phone == null || !String.valueOf(tokens.get(phone)).equals(j.getString("password"))) return r.fluentPut("code", 500).fluentPut("msg", "登录失败");
                String at = UUID.randomUUID().toString();
                members.put(at, phone);
                return r.fluentPut("data", new JSONObject().fluentPut("access_token", at));
            case "auth/logout":
                members.remove(bearer);
                return r;
            case "app/cart/total":
                JSONObject u = users.get(members.get(bearer));
                if (u == null) return r.fluentPut("code", 401).fluentPut("msg", "未登录");
                int n = data.getJSONObject("carts").getIntValue(u.getString("USER_ID"));
                return n > 0 ? r.fluentPut("data", n) : r;
            case "app/allYHType":
                JSONArray types = new JSONArray();
                for (Object t : data.getJSONArray("types")) types.add(full((JSONObject) t, "iconpath"));
                return r.fluentPut("data", types);
            case "app/merchantList":
                return r.fluentPut("data", merchants(j));
            case "app/preferentialinfoList":
                JSONArray offers = new JSONArray();
                for (Object o : data.getJSONArray("offers")) {
                    JSONObject f = full((JSONObject) o, "logoPath");
                    if (!f.getString("BIGTYPE").equals(j.getString("bigtype"))) continue;
                    JSONArray images = new JSONArray();
                    for (Object i : f.getJSONArray("prefimages")) images.add(new JSONObject().fluentPut("imagePath", i == null ? null : base + "card/" + IMG + i));
                    offers.add(f.fluentPut("prefimages", images));
                }
                return r.fluentPut("data", offers);
        }
        return null;
    }

    private static JSONObject bus(String name, JSONObject j) {
        String dir = j.getString("direction");
        JSONObject l = null;
        for (Object o : data.getJSONArray("lines")) {
            JSONObject c = (JSONObject) o;
            if (!"bus".equals(c.getString("type")) && c.getString(name.equals("getRouteDetail") ? "lineCode" : "lineName").equals(j.getString(name.equals("getRouteDetail") ? "routeId" : "routeName"))) l = c;
        }
        if (l == null || !"0".equals(dir) && !"1".equals(dir)) return new JSONObject().fluentPut("result", "01").fluentPut("message", "线路不存在");
        Object d = buses(l, dir.equals("1"), false);
        if (name.equals("getRouteDetail")) {
            JSONArray st = new JSONArray();
            List<JSONArray> travel = travel(l, dir.equals("1"));
            for (int i = 0; i < travel.size(); i++) {
                st.add(new JSONObject().fluentPut("name", travel.get(i).get(0)).fluentPut("no", i + 1).fluentPut("lat", travel.get(i).get(1)).fluentPut("lon", travel.get(i).get(2)));
            }
            JSONArray times = l.getJSONArray(dir.equals("1") ? "up" : "down");
            d = new JSONObject().fluentPut("startTime", clock(times.getString(0))).fluentPut("endTime", clock(times.getString(1))).fluentPut("stations", st);
        } else if (!name.equals("getBusRealTime")) {
            return null;
        }
        return new JSONObject().fluentPut("result", "00").fluentPut("responseBody", new JSONObject().fluentPut("data", new JSONObject().fluentPut("data", d)));
    }

    private static String firstLast(String lineCode) {
        StringBuilder xml = new StringBuilder("<root>");
        JSONObject l = line(lineCode);
        for (int up = 0; l != null && up < 2; up++) {
            JSONArray times = l.getJSONArray(up == 1 ? "up" : "down");
            for (int i = 0; i < 2; i++) {
                String begin = times.getString(i);
                int m = Integer.parseInt(begin.substring(0, 2)) * 60 + Integer.parseInt(begin.substring(2)) + 4 * l.getJSONArray("stations").size();
                xml.append("<record><lineCode>").append(lineCode).append("</lineCode><planBegin>").append(begin)
                        .append("</planBegin><planEnd>").append(String.format("%02d%02d", m / 60 % 24, m % 60)).append("</planEnd><sxx>")
                        .append(up == 1 ? "上行" : "下行").append("</sxx><cmdType>0</cmdType><firstLast>").append(i == 0 ? "首班" : "末班").append("</firstLast></record>");
            }
        }
        String escaped = xml.append("</root>").toString().replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version='1.0' encoding='UTF-8'?><ns:selectFirstLastResponse xmlns:ns=\"http://service.example\"><ns:return>"
                + escaped + "</ns:return></ns:selectFirstLastResponse>";
    }

    private static JSONObject login(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.getString("PhoneNumb"), token);
        return ok("token", token, "userinfo", info(u));
    }

    private static JSONObject info(JSONObject u) {
        JSONObject i = u.clone();
        i.remove("PASSWORD");
        return i;
    }

    private static boolean hasCode(Map<String, String> p) {
        return p.get("CODE") != null && p.get("CODE").equals(codes.get(p.get("PHONENUMB")));
    }

    private static JSONObject notices(JSONObject u) {
        JSONArray list = new JSONArray();
        int unread = 0;
        for (Object o : data.getJSONArray("notices")) {
            JSONObject n = ((JSONObject) o).clone();
            n.put("READLOG_ID", u == null ? null : readLogs.get(u.getString("USER_ID") + "/" + n.getString("SYSNOTICE_ID")));
            if (n.get("READLOG_ID") == null) unread++;
            list.add(n);
        }
        return ok("UnReadCount", unread, "sysnoticelist", list);
    }

    private static JSONArray merchants(JSONObject filter) {
        JSONArray r = new JSONArray();
        for (Object o : data.getJSONArray("merchants")) {
            JSONObject m = full((JSONObject) o, "SH_LOGO");
            boolean match = true;
            for (String k : filter.keySet()) {
                String v = null;
                for (String f : m.keySet()) if (f.equalsIgnoreCase(k)) v = m.getString(f);
                match &= String.valueOf(filter.get(k)).equals(v);
            }
            JSONArray titles = new JSONArray();
            for (Object f : data.getJSONArray("offers")) {
                if (((JSONObject) f).getString("BIGTYPE").equals(m.getString("deptId"))) titles.add(((JSONObject) f).getString("NAME"));
            }
            if (match) r.add(m.fluentPut("sh_hdlist", titles));
        }
        return r;
    }

    private static JSONObject full(JSONObject o, String key) {
        JSONObject c = o.clone();
        return c.fluentPut(key, base + "card/" + IMG + c.getString(key));
    }

    private static JSONObject line(String code) {
        for (Object o : data.getJSONArray("lines")) if (((JSONObject) o).getString("lineCode").equals(code)) return (JSONObject) o;
        return null;
    }

    /** The stations in travel order: down (sxx 0) as listed, up (sxx 1) from the last listed to the first. */
    private static List<JSONArray> travel(JSONObject l, boolean up) {
        List<JSONArray> r = new ArrayList<>();
        JSONArray st = l.getJSONArray("stations");
        for (int i = 0; i < st.size(); i++) r.add(st.getJSONArray(up ? st.size() - 1 - i : i));
        return r;
    }

    private static JSONObject stations(JSONObject l) {
        JSONArray list = new JSONArray(), times = new JSONArray();
        for (int sxx = 0; l != null && sxx < 2; sxx++) {
            JSONArray st = l.getJSONArray("stations");
            for (int i = 0; i < st.size(); i++) {
                JSONArray s = st.getJSONArray(i);
                list.add(new JSONObject().fluentPut("stationName", s.get(0)).fluentPut("lat", s.get(1)).fluentPut("lon", s.get(2))
                        .fluentPut("sxx", sxx).fluentPut("stationOrder", i + 1).fluentPut("lineName", l.get("lineName")));
            }
            JSONArray t = l.getJSONArray(sxx == 1 ? "up" : "down");
            times.add(new JSONObject().fluentPut("sxx", sxx).fluentPut("first", clock(t.getString(0))).fluentPut("last", clock(t.getString(1))));
        }
        return new JSONObject().fluentPut("stationList", list).fluentPut("busTimeList", times);
    }

    /** The buses now on the line in one direction: each moves one station along every 5 s (or per system property stub.server.busStep), round the line. */
    private static JSONArray buses(JSONObject l, boolean up, boolean card) {
        JSONArray r = new JSONArray();
        if (l == null) return r;
        List<JSONArray> travel = travel(l, up);
        int n = travel.size(), k = l.getIntValue("buses");
        // Bus positions are not tracked: they follow from the clock, one station per 5 s, or from
        // the fixed step set in stub.server.busStep.
        long step = Long.getLong("stub.server.busStep", System.currentTimeMillis() / 5000);
        for (int b = 0; b < k; b++) {
            int t = (int) ((step + b * n / k) % n), id = l.getIntValue("lineCode") * 100 + (up ? 50 : 0) + b + 1;
            JSONArray s = travel.get(t);
            r.add(card ? new JSONObject().fluentPut("clid", id).fluentPut("xlid", l.get("lineCode")).fluentPut("zdid", up ? n - t : t + 1)
                    .fluentPut("latitude", s.get(1)).fluentPut("longitude", s.get(2)).fluentPut("daytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    : new JSONObject().fluentPut("busNo", "" + id).fluentPut("stationNo", t + 1).fluentPut("lat", s.get(1)).fluentPut("lon", s.get(2)));
        }
        return r;
    }

    private static String clock(String hhmm) {
        return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
    }

    private static JSONObject answer(String code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("mess", msg).fluentPut("msg", msg);
    }

    private static JSONObject fail(String msg) {
        return answer("fail", msg);
    }

    private static JSONObject ok(Object... kv) {
        JSONObject r = answer("ok", null);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static void form(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    /** Puts the text parts into p (the file's name as "filename") and returns the bytes of the file part. */
    private static byte[] multipart(byte[] body, String ct, Map<String, String> p) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        byte[] file = null;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (h < 0 || !name.find(0) || name.start() > h) continue;
            String value = part.substring(h + 4, part.length() - 2);
            if (fn.find(0) && fn.start() < h) {
                file = value.getBytes(ISO_8859_1);
                p.put("filename", new String(fn.group(1).getBytes(ISO_8859_1), UTF_8));
            } else {
                p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return file;
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, new Color(rgb).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        }
        return out.toByteArray();
    }
}
