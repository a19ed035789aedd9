/*
 * Stand-in for the platform server, the game's sign-in and billing server that the SDK reaches
 * over HTTP. It is not that server: it runs on loopback, keeps everything in memory and computes
 * each answer from the request ({"code":200,"message":...,"content":{...}}; other codes are
 * errors). It checks each request's sign. There is no SMS gateway: each code sent is kept in
 * smsCodes and printed. Its billing page answers unpaid until pay(order) is called; its user centre
 * page names the account of a live session.
 * Start: java example.platform.PlatformServer [port], then point the SDK at it with
 * -Dkfsdk.server=http://127.0.0.1:<port>.
 */
package example.platform;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformServer {
    /** Fields that switch.do needs, as the SDK sends them. */
    private static final String[] PAY_FIELDS = {"userid", "zoneName", "zoneId", "mhtOrderName", "mhtOrderDetail",
            "mhtCurrencyType", "mhtOrderAmt", "consumerId", "consumerName", "mhtCurrency"};

    public static final class Account {
        public final String userid;
        public final String username;
        public volatile String password;
        public volatile String phone = "";

        Account(String userid, String username, String password) {
            this.userid = userid;
            this.username = username;
            this.password = password;
        }
    }

    /** Accounts by username. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Each SMS code sent, by phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Live sessions: sid to userid. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Each role reported, as sent. */
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    /** The stand-in's own settings: the floatmodel that login answers, and the QQ service list. */
    public volatile String floatModel = "1";
    public final Map<String, String> qqList = new LinkedHashMap<>(Map.of("客服QQ", "800012345"));

    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextUserId = new AtomicInteger(10000);
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    public PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 28080);
        System.out.println("platform stand-in on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Marks an order (mhtOrderName) paid: the billing page then answers code 200 for it. */
    public void pay(String orderName) {
        paidOrders.add(orderName);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        boolean signed = md5(signText(params)).equals(params.get("sign"));
        String type = "application/json; charset=UTF-8";
        String body;
        if (path.equals("/platform-web/pay") || path.equals("/platform-web/noLoginPay")) {
            int code = !signed ? 401 : paidOrders.contains(params.get("mhtOrderName")) ? 200 : 402;
            type = "text/html; charset=UTF-8";
            body = "<html><body><script>location.href='http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/platform-web/result?code=" + code + "';</script></body></html>";
        } else if (path.equals("/platform-web/userCenter")) {
            Account account = byUserId(params.get("userid"));
            type = "text/html; charset=UTF-8";
            body = signed && account != null && account.userid.equals(sessions.get(params.getOrDefault("sid", "")))
                    ? "<html><body><h1>用户中心</h1><p>账号：" + account.username + "</p><p>用户ID：" + account.userid + "</p></body></html>"
                    : "<html><body><h1>登录已失效，请重新登录</h1></body></html>";
        } else {
            body = new Gson().toJson(signed ? answer(path, params) : reply(401, "签名错误", null));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "/platform-register/user-register/register.do":
                return register(p);
            case "/platform-login/user-login/login.do": {
                Account account = accounts.get(p.getOrDefault("username", ""));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return reply(403, "账号或密码错误", null);
                }
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, account.userid);
                return reply(200, "", Map.of("sid", sid, "userid", account.userid, "floatmodel", floatModel));
            }
            case "/platform-sms/user-sms/send.do": {
                String phone = p.get("phone");
                if ("2".equals(p.get("style"))) {
                    Account account = accounts.get(p.getOrDefault("username", ""));
                    phone = account == null ? "" : account.phone;
                }
                if (phone == null || phone.isEmpty()) {
                    return reply(404, "未绑定手机", null);
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return reply(200, "", null);
            }
            case "/platform-controller/user-center/check/phone.do": {
                Account account = accounts.get(p.getOrDefault("condition", ""));
                return account == null || account.phone.isEmpty()
                        ? reply(404, "未绑定手机", null) : reply(200, "", Map.of("phone", account.phone));
            }
            case "/platform-controller/user-center/bind/phone.do": {
                Account account = byUserId(p.get("userid"));
                if (account == null) {
                    return reply(404, "账号不存在", null);
                }
                if (!codeMatches(p.get("phone"), p.get("vcode"))) {
                    return reply(403, "验证码错误", null);
                }
                account.phone = p.get("phone");
                return reply(200, "绑定成功", null);
            }
            case "/platform-controller/user-center/update/password.do": {
                Account account = accounts.get(p.getOrDefault("username", ""));
                if (account == null || !codeMatches(account.phone, p.get("vcode"))) {
                    return reply(403, "验证码错误", null);
                }
                account.password = p.get("password");
                return reply(200, "修改成功", null);
            }
            case "/platform-setting/setting/QQ.do": {
                List<Map<String, String>> list = new ArrayList<>();
                qqList.forEach((name, value) -> list.add(Map.of("name", name, "value", value)));
                return reply(200, "", Map.of("qList", list));
            }
            case "/platform-controller/user-center/user/roleData.do":
                if (byUserId(p.get("userid")) == null) {
                    return reply(404, "账号不存在", null);
                }
                roles.add(p);
                return reply(200, "", null);
            case "/platform-login/user-login/logout.do":
                sessions.values().removeIf(userid -> userid.equals(p.get("userid")));
                return reply(200, "", null);
            case "/platform-login/user-login/checkLogin.do":
                return (p.containsKey("sid") ? sessions.containsKey(p.get("sid")) : sessions.containsValue(p.getOrDefault("userid", "")))
                        ? reply(200, "", null) : reply(403, "未登录", null);
            case "/external-pay/switch.do":
                for (String field : PAY_FIELDS) {
                    if (p.getOrDefault(field, "").isEmpty()) {
                        return reply(400, "缺少参数 " + field, null);
                    }
                }
                return reply(200, "", null);
            default:
                return reply(404, "未知接口 " + path, null);
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        String username = p.get("username");
        if ("2".equals(p.get("style")) && username == null) {
            String proposal;
            do {
                proposal = "kf" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(proposal));
            return reply(200, "", Map.of("username", proposal, "password", String.valueOf(10000000 + random.nextInt(90000000))));
        }
        if (username == null || username.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return reply(400, "缺少账号或密码", null);
        }
        String vcode = p.get("vcode");
        if (vcode != null && !codeMatches(username, vcode)) {
            return reply(403, "验证码错误", null);
        }
        Account account = new Account(String.valueOf(nextUserId.incrementAndGet()), username, p.get("password"));
        if (vcode != null) {
            account.phone = username;
        }
        if (accounts.putIfAbsent(username, account) != null) {
            return reply(409, "账号已存在", null);
        }
        return reply(200, "注册成功", Map.of("userID", account.userid));
    }

    private boolean codeMatches(String phone, String vcode) {
        return phone != null && vcode != null && smsCodes.remove(phone, vcode);
    }

    private Account byUserId(String userid) {
        for (Account account : accounts.values()) {
            if (account.userid.equals(userid)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> reply(int code, String message, Object content) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("content", content);
        return reply;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The params but sign, sorted by key, as k=v joined by &. */
    private static String signText(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return text.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
