/*
 * PDADataService 网络服务的替身（stand-in）：真正的 PDADataService.asmx 服务器拿不到，
 * 这里用一个小的 HTTP 服务（只绑定 127.0.0.1）代替它，供在本机上运行和测试 App 时使用。
 * 它按 SOAP 1.1 应答 PDADataService.asmx 的各个方法，数据取自 JSON 数据文件（默认 stubs/data/pdadata.json），
 * 另外 GET /version 返回数据文件中的最新版本号（纯文本），供检查更新使用。
 */
package com.telsalio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDADataServer {
    /** 默认数据文件（相对于工程目录 /work/main） */
    public static final String DEFAULT_DATA_FILE = "stubs/data/pdadata.json";

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String SERVICE_PATH = "/PDADataService.asmx";
    private static final String VERSION_PATH = "/version";
    private static final String ENVELOPE_BEGIN = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    // soap:Body 的内容、其中第一个元素（方法）、方法下的参数元素、XML 实体
    private static final Pattern BODY = Pattern.compile(
            "<(?:[\\w.-]+:)?Body\\b[^>]*>(.*)</(?:[\\w.-]+:)?Body\\s*>", Pattern.DOTALL);
    private static final Pattern METHOD = Pattern.compile("<([\\w.-]+:)?([\\w.-]+)\\b[^>]*?(/?)>");
    private static final Pattern PARAM = Pattern.compile(
            "<(?:[\\w.-]+:)?([\\w.-]+)\\b[^>]*?(?:/>|>(.*?)</(?:[\\w.-]+:)?\\1\\s*>)", Pattern.DOTALL);
    private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|lt|gt|amp|quot|apos);");

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    private PDADataServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * 读取数据文件并在 127.0.0.1:port 上启动服务（port 为 0 时取任意空闲端口）。
     * 数据文件读不了或端口占用时抛出 UncheckedIOException。
     */
    public static PDADataServer start(int port, File dataFile) {
        JsonObject data;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException ex) {
            throw new UncheckedIOException("读取数据文件失败：" + dataFile, ex);
        }
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException ex) {
            throw new UncheckedIOException("启动服务失败，端口 " + port, ex);
        }
        final PDADataServer stub = new PDADataServer(httpServer, data);
        httpServer.createContext(SERVICE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handleService(exchange);
            }
        });
        httpServer.createContext(VERSION_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handleVersion(exchange);
            }
        });
        httpServer.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String serviceUrl() {
        return base() + SERVICE_PATH;
    }

    public String updateUrl() {
        return base() + VERSION_PATH;
    }

    /** UpLoadData 收到的（格式正确的）JSON 文本，按收到的先后排列 */
    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<String>(uploads);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    //====================== HTTP ======================

    private void handleVersion(HttpExchange exchange) throws IOException {
        try {
            if (!VERSION_PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found");
            } else if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=utf-8", "Method Not Allowed");
            } else {
                send(exchange, 200, "text/plain; charset=utf-8", str(data, "version"));
            }
        } finally {
            exchange.close();
        }
    }

    private void handleService(HttpExchange exchange) throws IOException {
        try {
            if (!SERVICE_PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found");
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=utf-8", "Method Not Allowed");
                return;
            }
            String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String methodName;
            String result;
            try {
                Matcher body = BODY.matcher(request);
                Matcher method = body.find() ? METHOD.matcher(body.group(1)) : null;
                if (method == null || !method.find()) {
                    sendFault(exchange, "soap:Client", "请求格式错误：找不到 soap:Body 中的方法");
                    return;
                }
                methodName = method.group(2);
                // 方法元素下的参数（自闭合的方法元素没有参数）
                Map<String, String> params = new LinkedHashMap<String, String>();
                if (method.group(3).isEmpty()) {
                    String content = body.group(1);
                    String qname = (method.group(1) == null ? "" : method.group(1)) + methodName;
                    int end = content.lastIndexOf("</" + qname);
                    String inner = content.substring(method.end(), end >= method.end() ? end : content.length());
                    Matcher param = PARAM.matcher(inner);
                    while (param.find()) {
                        // Values are cut out with regular expressions rather than an XML parser. A
                        // value wrapped in CDATA therefore keeps its CDATA markers. An undefined
                        // entity is left as written, where an XML parser would reject it.
                        params.put(param.group(1), unescape(param.group(2) == null ? "" : param.group(2)));
                    }
                }
                result = call(methodName, params);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                sendFault(exchange, "soap:Server", "服务器错误：" + ex);
                return;
            }
            if (result == null) {
                sendFault(exchange, "soap:Client", "未知的方法：" + methodName);
                return;
            }
            send(exchange, 200, "text/xml; charset=utf-8", ENVELOPE_BEGIN
                    + "<" + methodName + "Response xmlns=\"" + NAMESPACE + "\">"
                    + "<" + methodName + "Result>" + escape(result) + "</" + methodName + "Result>"
                    + "</" + methodName + "Response>" + ENVELOPE_END);
        } finally {
            exchange.close();
        }
    }

    private static void sendFault(HttpExchange exchange, String code, String message) throws IOException {
        send(exchange, 500, "text/xml; charset=utf-8", ENVELOPE_BEGIN
                + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>" + ENVELOPE_END);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    //====================== 方法 ======================

    /** 执行方法，返回 Result 的文本；未知方法返回 null */
    private String call(String method, Map<String, String> params) {
        if ("MD5Encrypt64".equals(method)) {
            return md5Base64(param(params, "passWord"));
        }
        if (!"UserLoginMsg".equals(method) && !"GetBaseData".equals(method) && !"DownLoadData".equals(method)
                && !"UpLoadData".equals(method) && !"SearchShangPinData".equals(method)) {
            return null;
        }
        JsonObject user = findUser(param(params, "userName"), param(params, "passWord"));
        if (user == null) {
            return fail("用户名或密码错误");
        }
        switch (method) {
            case "UserLoginMsg":
                return userLogin(user);
            case "GetBaseData":
                return getBaseData(param(params, "type"));
            case "DownLoadData":
                return downLoadData(user, param(params, "orderType"));
            case "UpLoadData":
                return upLoadData(param(params, "datas"));
            default:
                return searchShangPinData(user, param(params, "beginDate"), param(params, "endDate"),
                        param(params, "sptm"));
        }
    }

    private String userLogin(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_name", str(user, "user_name"));
        info.addProperty("user_name2", str(user, "user_name2"));
        info.addProperty("khdm", str(user, "khdm"));
        info.addProperty("khmc", str(user, "khmc"));
        return ok(info);
    }

    private String getBaseData(String type) {
        String key;
        switch (type.trim()) {
            case "1": key = "goods"; break;
            case "2": key = "barcodes"; break;
            case "3": key = "colors"; break;
            case "4": key = "sizes"; break;
            case "6": key = "stores"; break;
            case "7": key = "customers"; break;
            case "8": key = "brands"; break;
            case "9": key = "locations"; break;
            case "10": key = "parameters"; break;
            case "11": key = "stock"; break;
            default: return fail("不支持的类型：" + type);
        }
        JsonArray list = list(key);
        if ("parameters".equals(key)) {
            // 接口地址、升级地址指向本服务
            JsonArray copy = new JsonArray();
            for (JsonElement e : list) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                String value = str(row, "PARAVALUE");
                row.addProperty("PARAVALUE", value.replace("{base}", base()));
                copy.add(row);
            }
            list = copy;
        }
        return ok(list);
    }

    private String downLoadData(JsonObject user, String orderType) {
        String type = orderType.trim();
        if (!type.equals("1") && !type.equals("2") && !type.equals("3") && !type.equals("4")) {
            return fail("不支持的单据类型：" + orderType);
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (type.equals(str(order, "OrderType")) && str(user, "khdm").equals(str(order, "KHDM"))) {
                result.add(order.deepCopy());
            }
        }
        return ok(result);
    }

    private String upLoadData(String datas) {
        JsonElement json;
        try {
            json = JsonParser.parseString(datas);
        } catch (RuntimeException ex) {
            return fail("数据格式错误");
        }
        if (json == null || !json.isJsonObject() || str(json.getAsJsonObject(), "DJBH").isEmpty()) {
            return fail("数据格式错误");
        }
        uploads.add(datas);
        JsonObject result = new JsonObject();
        result.addProperty("code", "1");
        result.addProperty("msg", "上传成功");
        return gson.toJson(result);
    }

    private String searchShangPinData(JsonObject user, String beginDate, String endDate, String sptm) {
        String begin = day(beginDate);
        String end = day(endDate);
        String key = sptm.trim();
        JsonArray rows = new JsonArray();
        for (JsonElement e : list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (!str(user, "khdm").equals(str(order, "KHDM"))) continue;
            String rq = str(order, "RQ");
            String orderDay = day(rq);
            if (!begin.isEmpty() && orderDay.compareTo(begin) < 0) continue;
            if (!end.isEmpty() && orderDay.compareTo(end) > 0) continue;
            JsonArray detail = order.has("Detail") && order.get("Detail").isJsonArray()
                    ? order.getAsJsonArray("Detail") : new JsonArray();
            for (JsonElement d : detail) {
                JsonObject line = d.getAsJsonObject();
                String spdm = str(line, "SPDM");
                String gg1dm = str(line, "GG1DM");
                String gg2dm = str(line, "GG2DM");
                JsonObject barcode = find("barcodes", "SPDM", spdm, "GG1DM", gg1dm, "GG2DM", gg2dm);
                JsonObject goods = find("goods", "SPDM", spdm, null, null, null, null);
                JsonObject color = find("colors", "SPDM", spdm, "GG1DM", gg1dm, null, null);
                JsonObject size = find("sizes", "SPDM", spdm, "GG2DM", gg2dm, null, null);
                String code = str(barcode, "SPTM");
                String name = str(goods, "SPMC");
                if (!key.isEmpty() && !code.contains(key) && !name.contains(key)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("DJBH", str(order, "DJBH"));
                row.addProperty("RQ", rq);
                row.addProperty("SPTM", code);
                row.addProperty("SPDM", spdm);
                row.addProperty("SPMC", name);
                row.addProperty("GG1MC", str(color, "GG1MC"));
                row.addProperty("GG2MC", str(size, "GG2MC"));
                row.add("SL", line.has("SL") ? line.get("SL") : new JsonPrimitive(0));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    //====================== 工具 ======================

    private JsonObject findUser(String userName, String passWord) {
        for (JsonElement e : list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "user_name").equals(userName) && str(user, "enPwd").equals(passWord)) {
                return user;
            }
        }
        return null;
    }

    //按最多三个字段查找第一条记录，找不到返回 null
    private JsonObject find(String key, String f1, String v1, String f2, String v2, String f3, String v3) {
        for (JsonElement e : list(key)) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, f1).equals(v1) && (f2 == null || str(row, f2).equals(v2))
                    && (f3 == null || str(row, f3).equals(v3))) {
                return row;
            }
        }
        return null;
    }

    private JsonArray list(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || !o.get(field).isJsonPrimitive()) return "";
        return o.get(field).getAsString();
    }

    private static String param(Map<String, String> params, String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    //日期取前 10 位（yyyy-MM-dd）
    private static String day(String date) {
        String d = date.trim();
        return d.length() > 10 ? d.substring(0, 10) : d;
    }

    private String ok(JsonElement list) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "1");
        result.add("data", list);
        return gson.toJson(result);
    }

    private String fail(String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("msg", msg);
        return gson.toJson(result);
    }

    /** MD5 后 Base64（与 MD5Encrypt64 相同） */
    public static String md5Base64(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Base64.getEncoder().encodeToString(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else if (name.equals("lt")) {
                value = "<";
            } else if (name.equals("gt")) {
                value = ">";
            } else if (name.equals("amp")) {
                value = "&";
            } else if (name.equals("quot")) {
                value = "\"";
            } else {
                value = "'";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** 启动替身服务：参数 [端口（默认 8090）] [数据文件（默认 stubs/data/pdadata.json）] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        PDADataServer stub = start(port, dataFile);
        System.out.println("PDADataService 替身已启动：" + stub.serviceUrl());
        System.out.println("升级地址：" + stub.updateUrl());
    }
}
