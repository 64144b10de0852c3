// Stand-in for the game platform's servers (login, anti-addiction, pay, statistics, service): a plain stand-in.
package com.cymeza.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game platform's servers: the login server (accounts, tokens, verification
 * codes), the anti-addiction server (real-name records, login and pay permission, play time), the
 * pay server (orders, the pay page), the statistics server (tracking) and the service server
 * (float switch, uploads). The SDK reaches it when it runs with -Dgamehub.server=http://HOST:PORT;
 * the paths are those of GameUrls.
 *
 * It is a plain stand-in: all state lives in memory and is computed from the requests, codes are
 * printed instead of sent, and billing cannot take money (an order is paid only through this
 * server's own step GET /appp/pay?orderid=...).
 *
 * Run: java stubs/server/GameServer.java [port]   In tests: new GameServer(0).start(), port(), stop().
 */
public class GameServer {

    /** COMPULSORY_STATUS answers status "1" (real name needed) when true, "0" when false. */
    public volatile boolean realNameRequired = true;
    /**
     * COMPULSORY_STATUS answers mode "1" (the real-name dialog cannot be closed) when true; when
     * false, loginStatusDb also lets in an openId without a real-name record.
     */
    public volatile boolean compulsory = true;
    /** SUSPEN_SWITCH answers result "1" (show the float button) when true. */
    public volatile boolean floatOn = true;
    /** Every request line received, in order (method, URI and form body), for tests to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static final Pattern JSON_STRING = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final DateTimeFormatter BIRTH_DATE = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();   // login name → account
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, Account> visitors = new HashMap<>();   // deviceId → visitor account
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();       // phone or email → last code
    private final Map<String, LocalDate> realNames = new HashMap<>(); // openId → birth date
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int accountCount;

    private static class Account {
        String name, password, openId, nickname, uid, headImage;
    }

    private static class Order {
        String openId, money;
        boolean paid;
    }

    public GameServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) {
        GameServer gameServer = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
        System.out.println("GameServer at http://127.0.0.1:" + gameServer.port()
                + "  (run the SDK with -Dgamehub.server=http://127.0.0.1:" + gameServer.port() + ")");
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code issued to this phone number or email address, or null. */
    public synchronized String smsCode(String account) {
        return codes.get(account);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean multipart = contentType.startsWith("multipart/");
            Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
            String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            if (multipart) {
                line += " [multipart " + body.length + " bytes]";
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                p.putAll(form(text));
                line += " " + text;
            }
            System.out.println(line);
            requests.add(line);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            synchronized (this) {
                if (path.equals("/appp")) {
                    send(exchange, 200, "text/html; charset=utf-8", payPage(p));
                } else if (path.equals("/appp/pay")) {
                    payStep(exchange, p.get("orderid"));
                } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                    send(exchange, 200, "application/octet-stream", images.get(path.substring(8)));
                } else if (path.equals("/fire-service/gmcc/image") || path.equals("/fire-login/api/account/saveHeadImage")) {
                    byte[] pic = multipart ? filePart(body, contentType, "pic") : null;
                    json(exchange, upload(path.endsWith("saveHeadImage"), p, pic, base));
                } else {
                    String answer = api(path, p, base);
                    if (answer == null) {
                        send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
                    } else {
                        json(exchange, answer);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of an API path, or null when the path is unknown. */
    private String api(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/fire-login/api/account/mobilelogin": return passwordLogin(p.get("account"), p.get("password"));
            case "/fire-login/api/account/register": return register(p.get("account"), p.get("password"), p.get("code"));
            case "/fire-login/api/account/smslogin": return codeLogin(p.get("phone"), p.get("code"));
            case "/fire-login/api/account/emaillogin": return codeLogin(p.get("email"), p.get("code"));
            case "/fire-login/api/account/visitlogin": return visitLogin(p.get("deviceId"));
            case "/fire-login/api/account/tokenlogin": return tokenLogin(p.get("token"));
            case "/fire-login/api/account/aliOneKeyLogin": return oneKeyLogin(p.get("result"));
            case "/fire-login/api/account/bind": return bind(p.get("deviceId"), p.get("account"), p.get("password"));
            case "/fire-login/api/account/smscode": return issueCode(p.get("account"));
            case "/fire-login/api/account/verifycode": return verifyCode(p.get("account"), p.get("code"));
            case "/fire-login/api/account/verifyusernamev1":
                return accounts.containsKey(p.get("account")) ? reply("2", "账号已存在") : reply("0", "账号可用");
            case "/fire-login/api/account/resetpassword": return resetPassword(p.get("account"), p.get("password"), p.get("code"));
            case "/fire-login/api/auth/identity/compulsoryStatus":
                return object("errorcode", "0", "msg", "成功", "status", realNameRequired ? "1" : "0",
                        "exist", realNames.containsKey(p.get("openId")) ? "1" : "0", "mode", compulsory ? "1" : "0");
            case "/fire-login/api/account/certSave": return certSave(p.get("openId"), p.get("idNumber"));
            case "/account/loginStatusDb":
                return !compulsory && !realNames.containsKey(p.get("openId")) ? reply("0", "成功")
                        : allowed(p.get("openId"), "未成年人当前时段不能登录游戏");
            case "/account/payStatusDb": return allowed(p.get("openId"), "未成年人不能充值");
            case "/account/loginTime":
            case "/account/logoutTime":
            case "/account/timeLeft":
            case "/fire-statistics/api/device/activate":
            case "/fire-statistics/api/device/boot":
            case "/fire-statistics/api/role/create":
            case "/fire-statistics/api/role/login":
            case "/fire-statistics/api/role/pay":
            case "/fire-statistics/api/account/register":
            case "/fire-statistics/api/account/login":
            case "/fire-service/ad/addUserDeviceId":
                return reply("0", "成功");
            case "/fire-service/data/suspenSwitch": return object("errorCode", "200", "result", floatOn ? "1" : "0");
            case "/fire-login/api/account/getUserInfo": {
                Account account = byOpenId.get(p.get("openId"));
                return account == null ? reply("1", "账号不存在") : object("errorcode", "0", "msg", "成功", "uid", account.uid);
            }
            case "/fire-login/api/account/updateUserInfo": return updateUserInfo(p);
            case "/fire-pay/platform/requestOrderId": return requestOrderId(p.get("openId"), p.get("money"));
            case "/fire-pay/platform/existOrder": {
                Order order = orders.get(p.get("orderId"));
                return order == null ? object("errorCode", "2", "msg", "订单不存在")
                        : order.paid ? object("errorCode", "1", "msg", "已支付") : object("errorCode", "0", "msg", "未支付");
            }
            case "/appp/config/payurls": return object("errorCode", "0", "weixin", base + "/appp/weixin");
            default:
                if (path.startsWith("/appp/weixin")) {
                    String orderId = URLEncoder.encode(p.getOrDefault("orderid", ""), StandardCharsets.UTF_8);
                    return object("errorCode", "0", "msg", "<a href=\"weixin://wap/pay?orderid=" + orderId + "\">微信支付</a>");
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Account newAccount(String name, String password, String nickname) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.openId = UUID.randomUUID().toString().replace("-", "");
        account.uid = String.valueOf(100000 + ++accountCount);
        account.nickname = nickname != null ? nickname : name;
        if (name != null) {
            accounts.put(name, account);
        }
        byOpenId.put(account.openId, account);
        return account;
    }

    /** A login answer with a new token for the account. */
    private String loggedIn(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return loginAnswer(account, token);
    }

    private static String loginAnswer(Account account, String token) {
        return object("errorcode", "0", "msg", "登录成功", "openId", account.openId, "token", token, "nickname", account.nickname);
    }

    private String passwordLogin(String name, String password) {
        Account account = accounts.get(name);
        if (account == null || account.password == null || !account.password.equals(password)) {
            return reply("1", "账号或密码错误");
        }
        return loggedIn(account);
    }

    private String register(String name, String password, String code) {
        if (empty(name) || empty(password)) {
            return reply("1", "账号和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            return reply("1", "账号已存在");
        }
        if (!empty(code) && !code.equals(codes.get(name))) {
            return reply("1", "验证码错误");
        }
        return loggedIn(newAccount(name, password, null));
    }

    /** Phone or email login with a code; the account is made on its first login. */
    private String codeLogin(String name, String code) {
        if (empty(name) || empty(code) || !code.equals(codes.get(name))) {
            return reply("1", "验证码错误");
        }
        Account account = accounts.get(name);
        return loggedIn(account != null ? account : newAccount(name, null, null));
    }

    private String visitLogin(String deviceId) {
        if (empty(deviceId)) {
            return reply("1", "缺少设备号");
        }
        Account account = visitors.get(deviceId);
        if (account == null) {
            account = newAccount(null, null, null);
            account.nickname = "游客" + account.uid;
            visitors.put(deviceId, account);
        }
        return loggedIn(account);
    }

    private String tokenLogin(String token) {
        Account account = token == null ? null : tokens.get(token);
        return account == null ? reply("1", "登录已失效，请重新登录") : loginAnswer(account, token);
    }

    /** result is the client's JSON of account, phoneNumber and token. */
    private String oneKeyLogin(String result) {
        Map<String, String> fields = jsonStrings(result == null ? "" : result);
        String name = fields.get("account");
        if (empty(name) || empty(fields.get("token"))) {
            return "{\"errorcode\":\"1\",\"msg\":\"一键登录失败\",\"data\":[]}";
        }
        String mobile = fields.getOrDefault("phoneNumber", name);
        Account account = accounts.get(name);
        if (account == null) {
            account = newAccount(name, null, mobile);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return "{\"errorcode\":\"0\",\"msg\":\"登录成功\",\"data\":["
                + object("mobile", mobile, "openId", account.openId, "token", token) + "]}";
    }

    /** Turns this device's visitor account into a registered account with this name and password. */
    private String bind(String deviceId, String name, String password) {
        Account account = deviceId == null ? null : visitors.get(deviceId);
        if (account == null) {
            return reply("1", "当前设备没有游客账号");
        }
        if (empty(name) || empty(password)) {
            return reply("1", "账号和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            return reply("1", "账号已存在");
        }
        visitors.remove(deviceId);
        account.name = name;
        account.password = password;
        account.nickname = name;
        accounts.put(name, account);
        return loggedIn(account);
    }

    private String issueCode(String name) {
        if (empty(name)) {
            return reply("1", "请输入手机号或邮箱");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(name, code);
        System.out.println("验证码 " + name + ": " + code);
        return reply("0", "验证码已发送");
    }

    private String verifyCode(String name, String code) {
        return !empty(code) && code.equals(codes.get(name)) ? reply("0", "验证成功") : reply("1", "验证码错误");
    }

    private String resetPassword(String name, String password, String code) {
        Account account = accounts.get(name);
        if (account == null) {
            return reply("1", "账号不存在");
        }
        if (empty(code) || !code.equals(codes.get(name))) {
            return reply("1", "验证码错误");
        }
        if (empty(password)) {
            return reply("1", "密码不能为空");
        }
        account.password = password;
        return reply("0", "密码修改成功");
    }

    private String updateUserInfo(Map<String, String> p) {
        Account account = byOpenId.get(p.get("openId"));
        if (account == null) {
            return reply("1", "账号不存在");
        }
        if (!empty(p.get("nickname"))) {
            account.nickname = p.get("nickname");
        }
        if (!empty(p.get("headImage"))) {
            account.headImage = p.get("headImage");
        }
        return reply("0", "修改成功");
    }

    // ---------------------------------------------------------------- anti-addiction

    private String certSave(String openId, String idNumber) {
        LocalDate birth = birthDate(idNumber);
        if (empty(openId) || birth == null) {
            return reply("1", "身份证号码不正确，请重新输入");
        }
        realNames.put(openId, birth);
        return reply("0", "实名认证成功");
    }

    /** The birth date in an 18-character ID number (characters 6..13, yyyyMMdd), or null. */
    private static LocalDate birthDate(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), BIRTH_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "0" for an adult's openId; "1" with a message for a minor or an openId without a record. */
    private String allowed(String openId, String minorMessage) {
        LocalDate birth = openId == null ? null : realNames.get(openId);
        if (birth == null) {
            return reply("1", "请先完成实名认证");
        }
        return Period.between(birth, LocalDate.now()).getYears() >= 18 ? reply("0", "成功") : reply("1", minorMessage);
    }

    // ---------------------------------------------------------------- pay

    private String requestOrderId(String openId, String money) {
        if (empty(money) || !money.matches("\\d+")) {
            return object("errorCode", "1", "msg", "金额不正确");
        }
        Order order = new Order();
        order.openId = openId;
        order.money = money;
        String orderId = String.format("GS%d%04d", System.currentTimeMillis(), orders.size() + 1);
        orders.put(orderId, order);
        return object("errorCode", "0", "msg", "成功", "orderId", orderId);
    }

    /** The pay page shows the order and links only back to the game: billing is a stand-in. */
    private static String payPage(Map<String, String> p) {
        String price = p.getOrDefault("price", "");
        String yuan = price.matches("\\d+") ? String.format("%d.%02d", Long.parseLong(price) / 100, Long.parseLong(price) % 100) : price;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>支付</title></head><body>"
                + "<h3>" + html(p.get("title")) + "</h3>"
                + "<p>商品：" + html(p.get("desc")) + "</p>"
                + "<p>金额：" + html(yuan) + " 元</p>"
                + "<p>订单号：" + html(p.get("orderid")) + "</p>"
                + "<p>这是替身支付服务，不能收款。</p>"
                + "<p><a href=\"srttgamepay://cancel\">返回游戏</a></p>"
                + "</body></html>";
    }

    /** The server's own pay step: marks the order paid and sends the page back to the game. */
    private void payStep(HttpExchange exchange, String orderId) throws IOException {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "订单不存在");
            return;
        }
        order.paid = true;
        exchange.getResponseHeaders().set("Location", "srttgamepay://payresult/1");
        exchange.sendResponseHeaders(302, -1);
    }

    // ---------------------------------------------------------------- uploads

    private String upload(boolean headImage, Map<String, String> p, byte[] pic, String base) {
        if (pic == null) {
            return reply("1", "没有上传图片");
        }
        String name = String.valueOf(images.size() + 1);
        images.put(name, pic);
        System.out.println("图片 " + name + ": " + pic.length + " bytes");
        if (!headImage) {
            return reply("0", "图片上传成功");
        }
        String url = base + "/images/" + name;
        Account account = byOpenId.get(p.get("openId"));
        if (account != null) {
            account.headImage = url;
        }
        return reply("0", url);
    }

    /** The content of the multipart part with this field name, or null. */
    private static byte[] filePart(byte[] body, String contentType, String field) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return null;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)[;\\s]name=\"" + Pattern.quote(field) + "\"");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            int headers = indexOf(body, headersEnd, start);
            if (next < 0 || headers < 0 || headers > next) {
                return null;
            }
            String head = new String(body, start, headers - start, StandardCharsets.ISO_8859_1);
            if (name.matcher(head).find()) {
                return Arrays.copyOfRange(body, headers + 4, Math.max(headers + 4, next - 2));
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The string fields of a flat JSON object. */
    private static Map<String, String> jsonStrings(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = JSON_STRING.matcher(json);
        while (m.find()) {
            fields.put(m.group(1), unescape(m.group(2)));
        }
        return fields;
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                out.append(c);
                continue;
            }
            char e = text.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u':
                    out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default: out.append(e);
            }
        }
        return out.toString();
    }

    private static String reply(String errorcode, String msg) {
        return object("errorcode", errorcode, "msg", msg);
    }

    /** A JSON object of string values from name/value pairs. */
    private static String object(String... namesAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(namesAndValues[i])).append(':').append(quote(namesAndValues[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"').toString();
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        System.out.println("  → " + json);
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
