package local.backend;

/*
 * Backend replacement, user accounts (stands in for the user host's /api/2/login, register,
 * forgetpassword, profile, avatar, area, check/bind, thirdpart, certify, fake (vests), address
 * and invitecode routes). Accounts are real: a password is kept as a salted PBKDF2 hash, login
 * checks it and answers the user with a token ("auth") that later calls carry. SMS codes (6 digits)
 * and image captchas (4 digits, a PNG) are made by the server at random and checked; a test reads
 * the last ones with smsCode(account) / captcha(account). Credentials arrive sealed the way the
 * app's CryptoUtil.encrypt seals them (a JSON array, AES/ECB/PKCS5, key = first 16 hex chars of
 * MD5(app secret), Base64) and are opened here the way AesCrypto.decrypt does.
 * Data: stubs/backend-data/user-accounts.json (app secret and key name, agreement text, areas).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class UserRoutes {

    /** Codes an SMS or a mail would carry, by account; captchas by account (read by tests). */
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();

    private static final int CAPTCHA_AFTER_FAILURES = 3;
    private static final long RESEND_GATE_MS = 60000;
    private static final String NAME_RULE = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";

    private final BackendServer server;
    private final String secret;
    private final String keyName;
    private final String license;
    private final List<JSONObject> areas;

    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** purpose|account -> {code, issued at}. */
    private final Map<String, Object[]> codes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, List<JSONObject>> addresses = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int userSeq = 10000;
    private int addressSeq = 0;
    private int fileSeq = 0;

    private UserRoutes(BackendServer server, JSONObject data) {
        this.server = server;
        secret = data.getString("app_secret");
        keyName = data.getString("app_key_name");
        license = data.getString("license");
        areas = BackendServer.objects(data.getJSONArray("areas"));
    }

    static void register(BackendServer s) {
        UserRoutes r;
        try {
            r = new UserRoutes(s, JSON.parseObject(BackendServer.read(s.dir, "user-accounts.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SENT.clear();
        CAPTCHAS.clear();
        s.users = r;
        s.exact.put("/api/2/login", r::login);
        s.pattern("/api/2/login/getcode/(.+)", r::newCaptcha);
        s.exact.put("/api/2/login/verificationCode", r::verifyCaptcha);
        s.exact.put("/api/2/login/codeLogin", r::codeLogin);
        s.exact.put("/api/2/register/getcode", r::sendCode);
        s.exact.put("/api/2/register", r::register);
        s.exact.put("/api/2/register/license", q -> BackendServer.ok(r.license));
        s.exact.put("/api/2/forgetpassword/getcode", r::sendResetCode);
        s.exact.put("/api/2/forgetpassword", r::resetPassword);
        s.exact.put("/api/2/profile/index", q -> BackendServer.ok(r.view(r.me(q))));
        s.exact.put("/api/2/profile/change", r::changeField);
        s.exact.put("/api/2/profile/changeUsername", r::changeUsername);
        s.exact.put("/api/2/profile/changePassword", r::changePassword);
        s.exact.put("/api/2/profile/bindmobile", r::bindMobile);
        s.exact.put("/api/2/certify/mobile", r::certifyMobile);
        s.exact.put("/api/2/avatar/upload", r::uploadAvatar);
        s.pattern("/api/2/avatar/files/(.+)", q -> BackendServer.stored(r.files, q.m.group(1)));
        s.exact.put("/api/2/area/update", r::updateArea);
        s.exact.put("/api/2/check/bind", r::checkBind);
        s.exact.put("/api/2/thirdpart/login", r::thirdPartLogin);
        s.exact.put("/api/2/thirdpart/bind", r::thirdPartBind);
        s.exact.put("/api/2/thirdpart/unbind", r::thirdPartUnbind);
        s.exact.put("/api/2/fake/my", r::vests);
        s.exact.put("/api/2/fake/avatar", r::uploadVestAvatar);
        s.exact.put("/api/2/fake/change", r::addVest);
        s.exact.put("/api/2/fake/del", r::deleteVest);
        s.exact.put("/api/2/address/ls", r::addressList);
        s.exact.put("/api/2/address/add", q -> r.saveAddress(q, false));
        s.exact.put("/api/2/address/edit", q -> r.saveAddress(q, true));
        s.exact.put("/api/2/address/delete", r::deleteAddress);
        s.exact.put("/api/2/address/setDefault", r::setDefaultAddress);
        s.exact.put("/api/2/invitecode/update", r::bindInviteCode);
        s.exact.put("/api/2/invitecode/get", q -> BackendServer.ok(r.me(q).getString("invited_by")));
    }

    /** The last SMS/mail code the server sent to this account (mobile, username or email), or null. */
    public static String smsCode(String account) {
        return SENT.get(account);
    }

    /** The image captcha the server last drew for this account, or null. */
    public static String captcha(String account) {
        return CAPTCHAS.get(account);
    }

    // ------------------------------------------------------------------ login

    /** auth = sealed [account, password]; code = the image captcha once it is asked for. */
    private Object login(BackendServer.Req q) throws BackendServer.Failure {
        JSONArray c = open(q.s("auth"));
        String account = c.getString(0);
        if (empty(account) || empty(c.getString(1))) {
            throw new BackendServer.Failure(20201, "用户名或密码不能为空");
        }
        JSONObject ask = captchaCheck(account, q.s("code"));
        if (ask != null) {
            return ask;
        }
        JSONObject u = byAccount(account);
        if (u == null || !matches(u, c.getString(1))) {
            return failed(account, 20202, "用户名或密码错误");
        }
        failures.remove(account);
        return BackendServer.ok(view(u), "登录成功");
    }

    /** auth = sealed [mobile, SMS code]; code = the image captcha once it is asked for. */
    private Object codeLogin(BackendServer.Req q) throws BackendServer.Failure {
        JSONArray c = open(q.s("auth"));
        String mobile = c.getString(0);
        JSONObject ask = captchaCheck(mobile, q.s("code"));
        if (ask != null) {
            return ask;
        }
        JSONObject u = byMobile(mobile);
        if (u == null) {
            throw new BackendServer.Failure(20306, "该手机号未注册");
        }
        if (!codeMatches("login", mobile, c.getString(1))) {
            return failed(mobile, 20309, "短信验证码错误");
        }
        codes.remove("login|" + mobile);
        failures.remove(mobile);
        return BackendServer.ok(view(u), "登录成功");
    }

    /** Counts a failed attempt; from the third on, the answer asks for an image captcha (20207). */
    private JSONObject failed(String account, int code, String message) {
        int n = failures.merge(account, 1, Integer::sum);
        return n >= CAPTCHA_AFTER_FAILURES ? captchaAnswer(20207, account, message + "，请输入图片验证码")
                : answer(code, message, null);
    }

    /** Null when no captcha is needed or the right one came (it is then used up), else a 20207 answer. */
    private JSONObject captchaCheck(String account, String code) {
        if (failures.getOrDefault(account, 0) < CAPTCHA_AFTER_FAILURES) {
            return null;
        }
        String expected = CAPTCHAS.get(account);
        if (expected != null && expected.equalsIgnoreCase(code)) {
            CAPTCHAS.remove(account);
            return null;
        }
        return captchaAnswer(20207, account, empty(code) ? "请输入图片验证码" : "图片验证码错误");
    }

    private Object newCaptcha(BackendServer.Req q) {
        return captchaAnswer(0, q.m.group(1), "");
    }

    /** auth = sealed [account, captcha]; the captcha stays valid for the next login attempt. */
    private Object verifyCaptcha(BackendServer.Req q) throws BackendServer.Failure {
        JSONArray c = open(q.s("auth"));
        String expected = CAPTCHAS.get(String.valueOf(c.getString(0)));
        if (expected != null && expected.equalsIgnoreCase(c.getString(1))) {
            JSONObject data = new JSONObject(true);
            data.put("status", "1");
            return BackendServer.ok(data, "验证成功");
        }
        return captchaAnswer(20208, c.getString(0), "图片验证码错误");
    }

    /** Draws a new 4-digit captcha for the account: data {"imageCode": Base64 PNG}. */
    private JSONObject captchaAnswer(int code, String account, String message) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            digits.append(random.nextInt(10));
        }
        CAPTCHAS.put(account, digits.toString());
        JSONObject data = new JSONObject(true);
        data.put("imageCode", Base64.getEncoder().encodeToString(png(digits.toString())));
        data.put("message", message);
        return answer(code, message, data);
    }

    /** 5x7 dot glyphs of 0-9, one row per 5 bits. */
    private static final int[][] GLYPHS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
            {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8},
            {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

    private byte[] png(String digits) {
        int scale = 4;
        BufferedImage image = new BufferedImage(digits.length() * 7 * scale + 2 * scale, 11 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, random.nextInt(8) == 0 ? 0xbbbbbb : 0xf2f2f2);
            }
        }
        for (int d = 0; d < digits.length(); d++) {
            int[] glyph = GLYPHS[digits.charAt(d) - '0'];
            int left = (1 + d * 7) * scale + random.nextInt(scale);
            int top = 2 * scale + random.nextInt(scale);
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if ((glyph[row] >> (4 - col) & 1) != 0) {
                        for (int i = 0; i < scale * scale; i++) {
                            image.setRGB(left + col * scale + i % scale, top + row * scale + i / scale, 0x2b4566);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ codes, register, reset

    /** typeState reg | login | check | change; isContinue goes on past a 20304 question. */
    private Object sendCode(BackendServer.Req q) throws BackendServer.Failure {
        String mobile = q.s("mobile");
        String purpose = q.s("typeState");
        boolean goOn = "true".equals(q.s("isContinue"));
        requireMobile(mobile);
        JSONObject owner = byMobile(mobile);
        if ("reg".equals(purpose)) {
            registrable(owner, goOn);
        } else if ("login".equals(purpose)) {
            if (owner == null) {
                throw new BackendServer.Failure(20306, "该手机号未注册");
            }
        } else if ("check".equals(purpose) || "change".equals(purpose)) {
            JSONObject me = me(q);
            if (owner != null && owner != me && !goOn) {
                throw new BackendServer.Failure(20304, "该手机号已被其他账号使用，是否继续？");
            }
        } else {
            throw new BackendServer.Failure(20301, "参数错误");
        }
        issue(purpose, mobile, mobile);
        return BackendServer.ok(null, "验证码已发送至" + mobile);
    }

    /** A mobile of a full account (20303) can't be registered again; one of a sign-in-only account (20304) can, on. */
    private void registrable(JSONObject owner, boolean goOn) throws BackendServer.Failure {
        if (owner == null) {
            return;
        }
        if (!signInOnly(owner)) {
            throw new BackendServer.Failure(20303, "该手机号已注册，请换个手机号或直接登录");
        }
        if (!goOn) {
            throw new BackendServer.Failure(20304, "该手机号已绑定第三方登录账号，是否继续注册？");
        }
    }

    /** auth = sealed [mobile, password, repeated password]. */
    private Object register(BackendServer.Req q) throws BackendServer.Failure {
        JSONArray c = open(q.s("auth"));
        String mobile = q.s("mobile");
        requireMobile(mobile);
        if (!mobile.equals(c.getString(0))) {
            throw new BackendServer.Failure(20301, "参数错误");
        }
        checkPassword(c.getString(1), c.getString(2));
        if (!codeMatches("reg", mobile, q.s("code"))) {
            throw new BackendServer.Failure(20302, "验证码错误");
        }
        JSONObject owner = byMobile(mobile);
        registrable(owner, "true".equals(q.s("isContinue")));
        if (owner != null) {
            owner.put("mobile", "");
            owner.put("mobile_checked", false);
        }
        codes.remove("reg|" + mobile);
        JSONObject u = newUser(byUsername(mobile) == null ? mobile : null);
        u.put("mobile", mobile);
        u.put("mobile_checked", true);
        setPassword(u, c.getString(1));
        JSONObject referrer = byMobile(q.s("referrerMobile"));
        u.put("referrer", referrer == null ? "" : referrer.getString("userid"));
        return BackendServer.ok(null, "注册成功");
    }

    /** type "0": username is a mobile; "1": a username or email (the code goes to its mobile, else its email). */
    private Object sendResetCode(BackendServer.Req q) throws BackendServer.Failure {
        String account = q.s("username");
        JSONObject u = resetAccount(account, q.s("type"));
        String to = !empty(u.getString("mobile")) ? u.getString("mobile") : u.getString("email");
        if (empty(to)) {
            throw new BackendServer.Failure(20307, "该账号未绑定手机号或邮箱");
        }
        issue("forget", account, to);
        return BackendServer.ok(null, "验证码已发送至" + to);
    }

    /** change = sealed [account, new password, repeated]. */
    private Object resetPassword(BackendServer.Req q) throws BackendServer.Failure {
        JSONArray c = open(q.s("change"));
        String account = c.getString(0);
        JSONObject u = resetAccount(account, q.s("type"));
        if (!codeMatches("forget", account, q.s("code"))) {
            throw new BackendServer.Failure(20302, "验证码错误");
        }
        checkPassword(c.getString(1), c.getString(2));
        codes.remove("forget|" + account);
        setPassword(u, c.getString(1));
        revoke(u);
        failures.remove(account);
        return BackendServer.ok(null, "密码重置成功");
    }

    private JSONObject resetAccount(String account, String type) throws BackendServer.Failure {
        JSONObject u = "0".equals(type) ? byMobile(account)
                : byUsername(account) != null ? byUsername(account) : byField("email", account);
        if (u == null || empty(account)) {
            throw new BackendServer.Failure(20307, "账号不存在");
        }
        return u;
    }

    /** Makes a 6-digit code for purpose|account, at most one a minute; "sends" it to the given address. */
    private void issue(String purpose, String account, String to) throws BackendServer.Failure {
        Object[] last = codes.get(purpose + "|" + account);
        if (last != null && System.currentTimeMillis() - (Long) last[1] < RESEND_GATE_MS) {
            throw new BackendServer.Failure(20308, "验证码发送过于频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + "|" + account, new Object[]{code, System.currentTimeMillis()});
        SENT.put(to, code);
        SENT.put(account, code);
        // No message is delivered in this stub; the code only goes to standard output and into
        // SENT, under both the address and the account, for a test or a person at the console to
        // read. A real verification service sends the code by SMS or mail to that address.
        System.out.println("code " + code + " sent to " + to + " (" + purpose + ")");
    }

    private boolean codeMatches(String purpose, String account, String code) {
        Object[] issued = codes.get(purpose + "|" + account);
        return issued != null && !empty(code) && issued[0].equals(code);
    }

    // ------------------------------------------------------------------ profile

    /** field gender (男/女) or birthday (yyyy-MM-dd, not in the future). */
    private Object changeField(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject u = me(q);
        String field = q.s("field");
        String value = q.s("value");
        if ("gender".equals(field)) {
            if (!"男".equals(value) && !"女".equals(value)) {
                throw new BackendServer.Failure(20320, "性别不正确");
            }
        } else if ("birthday".equals(field)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setLenient(false);
                if (format.parse(value).after(new Date())) {
                    throw new BackendServer.Failure(20320, "生日不能晚于今天");
                }
            } catch (ParseException e) {
                throw new BackendServer.Failure(20320, "生日格式不正确");
            }
        } else {
            throw new BackendServer.Failure(20301, "参数错误");
        }
        u.put(field, value);
        return BackendServer.ok(null, "修改成功");
    }

    /**
     * username either sealed [new username, password] (set the username, once) or a plain name of
     * one of the caller's identities (switch vest: data {"auth": that identity's token}).
     */
    private Object changeUsername(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        JSONArray c = tryOpen(q.s("username"));
        if (c == null) {
            for (JSONObject identity : identities(me)) {
                if (identity.getString("username").equals(q.s("username"))) {
                    JSONObject data = new JSONObject(true);
                    data.put("auth", tokenOf(identity));
                    return BackendServer.ok(data.toJSONString(), "切换成功");
                }
            }
            throw new BackendServer.Failure(20312, "马甲不存在");
        }
        if (!matches(me, c.getString(1))) {
            throw new BackendServer.Failure(20202, "密码错误");
        }
        if (me.getIntValue("username_change_times") <= 0) {
            throw new BackendServer.Failure(20311, "用户名只能修改一次");
        }
        String name = checkName(c.getString(0));
        me.put("username", name);
        me.put("username_change_times", me.getIntValue("username_change_times") - 1);
        return BackendServer.ok(null, "用户名修改成功");
    }

    /** password = sealed [old, new, repeated, pwd_no_set]; the old one is not asked when none is set. */
    private Object changePassword(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject u = me(q);
        JSONArray c = open(q.s("password"));
        if (u.getIntValue("pwd_no_set") != 1 && !matches(u, c.getString(0))) {
            throw new BackendServer.Failure(20202, "原密码错误");
        }
        checkPassword(c.getString(1), c.getString(2));
        setPassword(u, c.getString(1));
        revoke(u);
        return BackendServer.ok(null, "密码修改成功，请重新登录");
    }

    /**
     * Binds a mobile (SMS code of purpose check); taking it from another account needs unbind=true.
     * The password becomes the login password of an account without one, else it must be the account's.
     */
    private Object bindMobile(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject u = me(q);
        String mobile = q.s("mobile");
        requireMobile(mobile);
        if (!codeMatches("check", mobile, q.s("code"))) {
            throw new BackendServer.Failure(20302, "验证码错误");
        }
        if (u.getIntValue("pwd_no_set") == 1) {
            checkPassword(q.s("password"), q.s("password"));
        } else if (!matches(u, q.s("password"))) {
            throw new BackendServer.Failure(20202, "密码错误");
        }
        takeMobile(u, mobile, "true".equals(q.s("unbind")), 20310, "该手机号已绑定其他账号");
        codes.remove("check|" + mobile);
        if (u.getIntValue("pwd_no_set") == 1) {
            setPassword(u, q.s("password"));
        }
        return BackendServer.ok(null, "绑定成功");
    }

    /** certify = sealed [mobile, password]; code of purpose typeState (check/change). */
    private Object certifyMobile(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject u = me(q);
        JSONArray c = open(q.s("certify"));
        String mobile = c.getString(0);
        requireMobile(mobile);
        if (!codeMatches(q.s("typeState"), mobile, q.s("code"))) {
            throw new BackendServer.Failure(20302, "验证码错误");
        }
        if (u.getIntValue("pwd_no_set") != 1 && !matches(u, c.getString(1))) {
            throw new BackendServer.Failure(20202, "密码错误");
        }
        takeMobile(u, mobile, "true".equals(q.s("isContinue")), 20304, "该手机号已认证其他账号，是否继续认证？");
        codes.remove(q.s("typeState") + "|" + mobile);
        return BackendServer.ok(null, "认证成功");
    }

    private void takeMobile(JSONObject u, String mobile, boolean goOn, int code, String question) throws BackendServer.Failure {
        JSONObject owner = byMobile(mobile);
        if (owner != null && owner != u) {
            if (!goOn) {
                throw new BackendServer.Failure(code, question);
            }
            owner.put("mobile", "");
            owner.put("mobile_checked", false);
        }
        u.put("mobile", mobile);
        u.put("mobile_checked", true);
    }

    /** Multipart, file part "avatar"; data is the JSON text {"avatar_url"}. */
    private Object uploadAvatar(BackendServer.Req q) throws BackendServer.Failure {
        String url = store(q, "avatar");
        JSONObject u = me(q);
        u.put("avatar", url);
        JSONObject data = new JSONObject(true);
        data.put("avatar_url", url);
        return BackendServer.ok(data.toJSONString(), "上传成功");
    }

    /** Stores the multipart file part (an image) and answers its URL on this server. */
    private String store(BackendServer.Req q, String part) throws BackendServer.Failure {
        Map<String, byte[]> parts = new HashMap<>();
        ShareRoutes.multipart(q, parts, new HashMap<>());
        me(q);
        byte[] file = parts.get(part);
        if (file == null || file.length == 0) {
            throw new BackendServer.Failure(20321, "请选择图片");
        }
        String name = "avatar_" + (++fileSeq) + ".jpg";
        files.put(name, file);
        return server.baseUrl + "/api/2/avatar/files/" + name;
    }

    /** area_id (a district), position ("lat,lng": the nearest district) or address (a district name). */
    private Object updateArea(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject u = me(q);
        JSONObject district = null;
        if (!q.s("area_id").isEmpty()) {
            district = area(q.s("area_id"));
        } else if (q.s("position").matches("-?[0-9.]+,-?[0-9.]+")) {
            String[] at = q.s("position").split(",");
            double best = Double.MAX_VALUE;
            for (JSONObject a : areas) {
                if (a.containsKey("lat")) {
                    double d = Math.pow(a.getDoubleValue("lat") - Double.parseDouble(at[0]), 2)
                            + Math.pow(a.getDoubleValue("lng") - Double.parseDouble(at[1]), 2);
                    if (d < best) {
                        best = d;
                        district = a;
                    }
                }
            }
        } else {
            for (JSONObject a : areas) {
                if (a.getString("area_name").equals(q.s("address"))) {
                    district = a;
                }
            }
        }
        JSONObject city = district == null ? null : area(district.getString("parent_id"));
        if (city == null || area(city.getString("parent_id")) == null) {
            throw new BackendServer.Failure(20322, "未找到所在区域");
        }
        JSONObject struct = new JSONObject(true);
        struct.put("city_id", city.getString("id"));
        struct.put("city_name", city.getString("area_name"));
        struct.put("area_id", district.getString("id"));
        struct.put("address", district.getString("area_name"));
        u.put("area", struct);
        return BackendServer.ok(struct, "修改成功");
    }

    // ------------------------------------------------------------------ third-party accounts

    /** field mobile (value a mobile) or thirdpart (value platform||openid): free, or whose it is (act unbind/forget). */
    private Object checkBind(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        JSONObject owner;
        if ("mobile".equals(q.s("field"))) {
            requireMobile(q.s("value"));
            owner = byMobile(q.s("value"));
        } else if ("thirdpart".equals(q.s("field")) && q.s("value").contains("||")) {
            String[] pu = q.s("value").split("\\|\\|", 2);
            owner = byThirdPart(pu[0], pu[1]);
        } else {
            throw new BackendServer.Failure(20301, "参数错误");
        }
        if (owner == null || owner == me) {
            return BackendServer.ok(null);
        }
        JSONObject error = new JSONObject(true);
        boolean forget = signInOnly(owner);
        error.put("act", forget ? "forget" : "unbind");
        error.put("title", "已被绑定");
        error.put("msg", forget ? "已绑定另一个第三方登录账号，继续绑定将放弃原账号" : "已绑定账号" + owner.getString("username") + "，是否解除原绑定？");
        return answer(20310, error.getString("msg"), error);
    }

    /** Signs in with a platform account; the first time it makes a sign-in-only account. */
    private Object thirdPartLogin(BackendServer.Req q) throws BackendServer.Failure {
        String platform = q.s("platform");
        String openid = q.s("openid");
        if (empty(openid) || empty(q.s("access_token")) || empty(platform)) {
            throw new BackendServer.Failure(20330, "第三方授权无效");
        }
        JSONObject u = byThirdPart(platform, openid);
        if (u == null) {
            u = newUser(null);
            u.put("is_thirdpart", true);
            u.put("pwd_no_set", 1);
            JSONObject info = JSON.parseObject(q.s("userinfo").startsWith("{") ? q.s("userinfo") : "{}");
            String nick = info.getString("nickname") != null ? info.getString("nickname") : info.getString("screen_name");
            u.put("nickname", nick == null ? u.getString("username") : nick);
            bindings(u).add(binding(platform, openid));
        }
        return BackendServer.ok(view(u), "登录成功");
    }

    /** Binds a platform account to the caller; taking it from another account needs unbind=true. */
    private Object thirdPartBind(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        String platform = q.s("platform");
        String openid = q.s("openid");
        if (empty(openid) || empty(q.s("access_token")) || empty(platform)) {
            throw new BackendServer.Failure(20330, "第三方授权无效");
        }
        JSONObject owner = byThirdPart(platform, openid);
        if (owner != null && owner != me) {
            if (!"true".equals(q.s("unbind"))) {
                throw new BackendServer.Failure(20310, "该第三方账号已绑定其他账号");
            }
            removeBinding(owner, platform, openid);
        }
        removeBinding(me, platform, null);
        bindings(me).add(binding(platform, openid));
        return BackendServer.ok(view(me), "绑定成功");
    }

    private Object thirdPartUnbind(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        if (!removeBinding(me, q.s("platform"), q.s("openid"))) {
            throw new BackendServer.Failure(20331, "未绑定该第三方账号");
        }
        return BackendServer.ok(null, "解绑成功");
    }

    private static JSONObject binding(String platform, String openid) {
        JSONObject b = new JSONObject(true);
        b.put("platform", platform);
        b.put("openid", openid);
        return b;
    }

    private static JSONArray bindings(JSONObject u) {
        return u.getJSONArray("thirdpart");
    }

    private static boolean removeBinding(JSONObject u, String platform, String openid) {
        boolean removed = false;
        for (Iterator<Object> it = bindings(u).iterator(); it.hasNext(); ) {
            JSONObject b = (JSONObject) it.next();
            if (b.getString("platform").equals(platform) && (openid == null || b.getString("openid").equals(openid))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    // ------------------------------------------------------------------ vests

    /** The main account and its vests, marked is_main / is_using (the caller's identity). */
    private Object vests(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject identity : identities(me)) {
            JSONObject v = new JSONObject(true);
            v.put("userid", identity.getString("userid"));
            v.put("username", identity.getString("username"));
            v.put("avatar", identity.getString("avatar"));
            v.put("is_main", identity.containsKey("main") ? "0" : "1");
            v.put("is_using", identity == me ? "1" : "0");
            items.add(v);
        }
        return BackendServer.listOk(items, 1, 1);
    }

    /** Multipart "avatar" with t and v = MD5(t + key name); data {"path","url"} for fake/change. */
    private Object uploadVestAvatar(BackendServer.Req q) throws BackendServer.Failure {
        String url = store(q, "avatar");
        if (!md5(q.s("t") + keyName).equals(q.s("v"))) {
            throw new BackendServer.Failure(20323, "签名错误");
        }
        JSONObject data = new JSONObject(true);
        data.put("path", url.substring(server.baseUrl.length()));
        data.put("url", url);
        return BackendServer.ok(data, "上传成功");
    }

    /** Adds a vest (username, avatar path) to the caller's main account. */
    private Object addVest(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject main = identities(me(q)).get(0);
        String name = checkName(q.s("username"));
        JSONObject vest = newUser(name);
        vest.put("main", main.getString("userid"));
        vest.put("username_change_times", 0);
        vest.put("avatar", empty(q.s("avatar")) ? "" : server.baseUrl + q.s("avatar"));
        return BackendServer.ok(null, "添加成功");
    }

    private Object deleteVest(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        for (JSONObject identity : identities(me)) {
            if (identity.containsKey("main") && identity.getString("username").equals(q.s("username"))) {
                if (identity == me) {
                    throw new BackendServer.Failure(20324, "正在使用的马甲不能删除");
                }
                revoke(identity);
                users.remove(identity);
                return BackendServer.ok(null, "删除成功");
            }
        }
        throw new BackendServer.Failure(20312, "马甲不存在");
    }

    /** The main account of u first, then its vests. */
    private List<JSONObject> identities(JSONObject u) {
        String main = u.containsKey("main") ? u.getString("main") : u.getString("userid");
        List<JSONObject> list = new ArrayList<>();
        list.add(byField("userid", main));
        for (JSONObject v : users) {
            if (main.equals(v.getString("main"))) {
                list.add(v);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ addresses

    private Object addressList(BackendServer.Req q) throws BackendServer.Failure {
        return BackendServer.listOk(addressesOf(me(q)), 1, 1);
    }

    /** name, mobile, districtid (a district), address, postcode[, is_default]; edit also id. */
    private Object saveAddress(BackendServer.Req q, boolean edit) throws BackendServer.Failure {
        List<JSONObject> mine = addressesOf(me(q));
        JSONObject district = area(q.s("districtid"));
        JSONObject city = district == null ? null : area(district.getString("parent_id"));
        JSONObject province = city == null ? null : area(city.getString("parent_id"));
        if (empty(q.s("name")) || empty(q.s("address"))) {
            throw new BackendServer.Failure(20340, "请填写收货人和详细地址");
        }
        if (!q.s("mobile").matches("1\\d{10}")) {
            throw new BackendServer.Failure(20340, "手机号格式不正确");
        }
        if (province == null) {
            throw new BackendServer.Failure(20340, "请选择完整的省市区");
        }
        JSONObject a = edit ? address(mine, q.s("id")) : new JSONObject(true);
        if (!edit) {
            a.put("id", String.valueOf(++addressSeq));
            a.put("is_default", mine.isEmpty() || "1".equals(q.s("is_default")));
        }
        a.put("name", q.s("name"));
        a.put("mobile", q.s("mobile"));
        a.put("area_id", district.getString("id"));
        a.put("address_base", province.getString("area_name") + " " + city.getString("area_name") + " " + district.getString("area_name"));
        a.put("address", q.s("address"));
        a.put("postcode", q.s("postcode"));
        if (!edit) {
            if (a.getBooleanValue("is_default")) {
                for (JSONObject other : mine) {
                    other.put("is_default", false);
                }
            }
            mine.add(a);
        }
        return BackendServer.ok(a, edit ? "修改成功" : "添加成功");
    }

    private Object deleteAddress(BackendServer.Req q) throws BackendServer.Failure {
        List<JSONObject> mine = addressesOf(me(q));
        JSONObject a = address(mine, q.s("id"));
        mine.remove(a);
        if (a.getBooleanValue("is_default") && !mine.isEmpty()) {
            mine.get(0).put("is_default", true);
        }
        return BackendServer.ok(a, "删除成功");
    }

    private Object setDefaultAddress(BackendServer.Req q) throws BackendServer.Failure {
        List<JSONObject> mine = addressesOf(me(q));
        JSONObject a = address(mine, q.s("id"));
        for (JSONObject other : mine) {
            other.put("is_default", other == a);
        }
        return BackendServer.ok(a, "设置成功");
    }

    private List<JSONObject> addressesOf(JSONObject u) {
        return addresses.computeIfAbsent(u.getString("userid"), k -> new ArrayList<>());
    }

    private static JSONObject address(List<JSONObject> mine, String id) throws BackendServer.Failure {
        for (JSONObject a : mine) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        throw new BackendServer.Failure(20341, "地址不存在");
    }

    // ------------------------------------------------------------------ invite codes

    /** A user's invite code is its userid; each account binds one other account's code once. */
    private Object bindInviteCode(BackendServer.Req q) throws BackendServer.Failure {
        JSONObject me = me(q);
        if (!empty(me.getString("invited_by"))) {
            throw new BackendServer.Failure(20350, "已绑定过邀请码");
        }
        JSONObject inviter = byField("userid", q.s("invite_code"));
        if (inviter == null || inviter == me || inviter.containsKey("main")) {
            throw new BackendServer.Failure(20351, "邀请码无效");
        }
        me.put("invited_by", inviter.getString("userid"));
        return BackendServer.ok(inviter.getString("userid"), "绑定成功");
    }

    // ------------------------------------------------------------------ accounts

    private JSONObject newUser(String username) {
        JSONObject u = new JSONObject(true);
        String id = String.valueOf(++userSeq);
        u.put("userid", id);
        u.put("username", username == null ? "u" + id : username);
        u.put("nickname", username == null ? "u" + id : username);
        u.put("email", "");
        u.put("mobile", "");
        u.put("avatar", "");
        u.put("gender", "");
        u.put("birthday", "");
        // Every account may have vests (the setting's vest management shows for it).
        u.put("is_fake", "1");
        u.put("is_thirdpart", false);
        u.put("mobile_checked", false);
        u.put("pwd_no_set", 0);
        u.put("username_change_times", 1);
        u.put("regdate", System.currentTimeMillis() / 1000);
        u.put("thirdpart", new JSONArray());
        u.put("invited_by", "");
        users.add(u);
        return u;
    }

    /** The user as the app's UserInfo reads it, with its token under "auth". */
    private JSONObject view(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"userid", "username", "nickname", "email", "mobile", "avatar", "gender", "birthday",
                "is_fake", "is_thirdpart", "mobile_checked", "pwd_no_set", "username_change_times", "regdate", "thirdpart", "area"}) {
            v.put(key, u.get(key));
        }
        String token = tokenOf(u);
        v.put("auth", token);
        // A vest's name and avatar can't be changed (the profile then points to vest management).
        v.put("editable", !u.containsKey("main"));
        v.put("email_checked", false);
        v.put("point", StoreRoutes.total(u.getString("userid")));
        return v;
    }

    /** The caller by the token in auth; an unknown token is refused with 20004 (the app then asks to log in again). */
    JSONObject me(BackendServer.Req q) throws BackendServer.Failure {
        String token = q.token();
        if (token.isEmpty()) {
            throw new BackendServer.Failure(1, "请先登录");
        }
        JSONObject u = byToken(token);
        if (u == null) {
            throw new BackendServer.Failure(20004, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The account of a token, or null when the token is unknown or revoked. */
    JSONObject byToken(String token) {
        return tokens.containsKey(token) ? byField("userid", tokens.get(token)) : null;
    }

    /** The account of an id (other modules keep their state per account id), or null. */
    JSONObject account(String userid) {
        return byField("userid", userid);
    }

    /** A field of an account's profile (nickname, avatar, mobile), "" when the account is gone or has none. */
    String profile(String userid, String field) {
        JSONObject u = account(userid);
        return u == null || u.getString(field) == null ? "" : u.getString(field);
    }

    /** One token per identity, kept until its password changes. */
    private String tokenOf(JSONObject u) {
        String token = u.getString("token");
        if (token == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            token = hex(bytes);
            u.put("token", token);
            tokens.put(token, u.getString("userid"));
        }
        return token;
    }

    private void revoke(JSONObject u) {
        Object token = u.remove("token");
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** A sign-in-only account: made by a third-party sign-in, no password set. */
    private static boolean signInOnly(JSONObject u) {
        return u.getBooleanValue("is_thirdpart") && u.getIntValue("pwd_no_set") == 1;
    }

    private JSONObject byAccount(String account) {
        JSONObject u = byMobile(account);
        if (u == null) {
            u = byUsername(account);
        }
        return u != null ? u : byField("email", account);
    }

    private JSONObject byMobile(String mobile) {
        return empty(mobile) ? null : byField("mobile", mobile);
    }

    private JSONObject byUsername(String name) {
        return byField("username", name);
    }

    private JSONObject byField(String key, String value) {
        for (JSONObject u : users) {
            if (!empty(value) && value.equalsIgnoreCase(u.getString(key))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject byThirdPart(String platform, String openid) {
        for (JSONObject u : users) {
            for (Object b : bindings(u)) {
                if (((JSONObject) b).getString("platform").equals(platform) && ((JSONObject) b).getString("openid").equals(openid)) {
                    return u;
                }
            }
        }
        return null;
    }

    private JSONObject area(String id) {
        for (JSONObject a : areas) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private String checkName(String name) throws BackendServer.Failure {
        if (empty(name) || !name.matches(NAME_RULE) || name.matches("\\d+")) {
            throw new BackendServer.Failure(20313, "用户名只能由字母、数字、下划线和汉字组成，且不能全为数字");
        }
        if (byUsername(name) != null) {
            throw new BackendServer.Failure(20314, "用户名已存在");
        }
        return name;
    }

    private static void requireMobile(String mobile) throws BackendServer.Failure {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new BackendServer.Failure(20301, "手机号格式不正确");
        }
    }

    private static void checkPassword(String password, String repeated) throws BackendServer.Failure {
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new BackendServer.Failure(20305, "密码长度应为6-16位");
        }
        if (!password.equals(repeated)) {
            throw new BackendServer.Failure(20305, "两次密码不一致");
        }
    }

    private void setPassword(JSONObject u, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        u.put("salt", hex(salt));
        u.put("hash", hash(password, salt));
        u.put("pwd_no_set", 0);
    }

    private static boolean matches(JSONObject u, String password) {
        String salt = u.getString("salt");
        if (salt == null || password == null) {
            return false;
        }
        byte[] bytes = new byte[salt.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(salt.substring(2 * i, 2 * i + 2), 16);
        }
        return MessageDigest.isEqual(hash(password, bytes).getBytes(StandardCharsets.UTF_8),
                u.getString("hash").getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ sealed values

    private JSONArray open(String sealed) throws BackendServer.Failure {
        JSONArray values = tryOpen(sealed);
        if (values == null) {
            throw new BackendServer.Failure(20301, "参数错误");
        }
        return values;
    }

    /** The JSON array sealed by the app's CryptoUtil.encrypt, or null if it isn't one. */
    private JSONArray tryOpen(String sealed) {
        try {
            SecretKeySpec key = new SecretKeySpec(md5(secret).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8);
            return JSON.parseArray(plain);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    /** An answer with a code and data (a refusal that carries data, e.g. a new captcha). */
    private static JSONObject answer(int code, String message, Object data) {
        JSONObject r = BackendServer.ok(data, message);
        r.put("code", code);
        r.put("result", code == 0 ? 1 : 0);
        return r;
    }
}
