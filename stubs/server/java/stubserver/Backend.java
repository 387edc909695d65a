/*
 * Stand-in for the app's backend (the index.php/<route> API of Api/ApiService.kt): the state it keeps in memory and
 * one handler per route. Written from the app's callers (RestClient field names, the fields the screens parse).
 * Every answer is {"code":200|4xx,"msg":...,"data":...}. Callers hold StubServer.LOCK.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    /** Category keys; the position + 1 is the merchant's HYType (1 car ... 10 other). */
    static final String[] MODELS = {"car", "cosmetics", "dress", "emcee", "hotel", "performance", "photography", "plan", "shoot", "other"};
    /** Form field holding the chosen service-type ids of each category's listing. */
    static final Map<String, String> TYPE_FIELD = new HashMap<String, String>();

    static {
        String[] pairs = {"hotel", "type", "car", "fwlx", "cosmetics", "fwlx", "dress", "fwlx", "emcee", "syjn",
                "performance", "yyjn", "photography", "fwlx", "plan", "tclx", "shoot", "gpsj", "other", "syjn"};
        for (int i = 0; i < pairs.length; i += 2) TYPE_FIELD.put(pairs[i], pairs[i + 1]);
    }

    interface Route {
        JSONObject run(Req r) throws Exception;
    }

    static final class Account {
        final String id;
        final boolean merchant;
        String phone, pass;
        String type = "", zhiye = "";
        int hyType;
        JSONObject entrance;
        final String created = now();

        Account(String id, boolean merchant, String phone, String pass) {
            this.id = id;
            this.merchant = merchant;
            this.phone = phone;
            this.pass = pass;
        }
    }

    static final class Listing {
        final String id, model;
        final Account owner;
        LinkedHashMap<String, String> f = new LinkedHashMap<String, String>();
        int xingfuzhi, dz, hg, zs, jb;

        Listing(String id, String model, Account owner) {
            this.id = id;
            this.model = model;
            this.owner = owner;
        }

        String g(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }
    }

    static final class Comment {
        String id, listingId, content, time;
        Account author;
        String[] imgs = new String[4];
    }

    static final class Part {
        Account user;
        String role, time, code;
        Part leader;
        boolean used;
    }

    static final class Promo {
        String id;
        Account owner;
        LinkedHashMap<String, String> f = new LinkedHashMap<String, String>();
        List<Part> parts = new ArrayList<Part>();

        String g(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }
    }

    static final class Order {
        String no, model, listingId, ds, num, type, payer, time;
        boolean paid;
    }

    final JSONObject seed;
    final Map<String, Route> routes = new HashMap<String, Route>();
    final Map<String, JSONObject> regions = new HashMap<String, JSONObject>();
    final Map<String, String> parentOf = new HashMap<String, String>();
    final List<JSONObject> districts = new ArrayList<JSONObject>();
    final Map<String, byte[]> seedFiles;
    final SecureRandom rnd = new SecureRandom();

    // state, cleared by reset()
    int seq;
    Map<String, Account> users, merchants, tokens;
    Map<String, String[]> sms;
    Map<String, String> lastCodes;
    List<Listing> listings;
    Map<String, LinkedHashMap<String, String>> drafts;
    List<Comment> comments;
    Map<String, LinkedList<String>> favourites;
    List<Promo> promos;
    Map<String, byte[]> uploads;
    Map<String, Order> orders;

    Backend(JSONObject seed, Map<String, byte[]> seedFiles) {
        this.seed = seed;
        this.seedFiles = seedFiles;
        indexRegions(seed.getJSONArray("regions"), null, 1);
        routes();
        reset();
    }

    void reset() {
        seq = 100;
        users = new HashMap<String, Account>();
        merchants = new HashMap<String, Account>();
        tokens = new HashMap<String, Account>();
        sms = new HashMap<String, String[]>();
        lastCodes = new HashMap<String, String>();
        listings = new ArrayList<Listing>();
        drafts = new HashMap<String, LinkedHashMap<String, String>>();
        comments = new ArrayList<Comment>();
        favourites = new HashMap<String, LinkedList<String>>();
        promos = new ArrayList<Promo>();
        uploads = new HashMap<String, byte[]>();
        orders = new HashMap<String, Order>();
    }

    private void indexRegions(JSONArray list, String parent, int level) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            o.put("level", level);
            regions.put(o.getString("id"), o);
            if (parent != null) parentOf.put(o.getString("id"), parent);
            if (o.containsKey("lat")) districts.add(o);
            indexRegions(o.getJSONArray("children"), o.getString("id"), level + 1);
        }
    }

    // ---------------------------------------------------------------- route table

    private void routes() {
        routes.put("sendtemp", r -> sendCode(r, r.f("types")));
        routes.put("getyanzheng", r -> r.f("ticket").isEmpty() || r.f("randstr").isEmpty() ? fail(400, "图形验证失败")
                : r.f("phone").isEmpty() ? ok("验证成功", null) : sendCode(r, r.f("types")));
        // accounts
        routes.put("BusinessRegisteruser", r -> register(r, false, r.f("password"), "3"));
        routes.put("BusinessRegister", r -> register(r, true, r.f("pass"), "1"));
        routes.put("shopLoginuser", r -> login(r, false, r.f("phone"), r.f("password"), "4"));
        routes.put("userLogin", r -> login(r, false, r.f("email"), r.f("password"), "4"));
        routes.put("shopLogin", r -> login(r, true, r.f("phone").isEmpty() ? r.f("number") : r.f("phone"), r.f("pass"), "2"));
        routes.put("GetUserType", r -> {
            Account m = merchant(r);
            return m == null ? fail(401, "请先登录商家账号") : ok(m.hyType);
        });
        routes.put("getrole", r -> {
            Account m = merchant(r), u = user(r);
            JSONObject o = obj("role", m != null ? "merchant" : u != null ? "user" : "");
            o.put("hytype", m != null ? m.hyType : 0);
            return ok(o);
        });
        routes.put("newupdatePass", r -> resetPass(r, true, r.f("pass"), "5"));
        routes.put("newupdatePassuser", r -> resetPass(r, false, r.f("password"), "6"));
        routes.put("updatePass", r -> changePass(r, true, r.f("email"), r.f("oldPass"), r.f("pass")));
        routes.put("updatePassword", r -> changePass(r, false, r.f("email"), r.f("oldPassword"), r.f("password")));
        routes.put("forgetPass", r -> {
            String phone = r.f("number");
            boolean isMerchant = merchants.containsKey(phone);
            if (!isMerchant && !users.containsKey(phone)) return fail(400, "该手机号未注册");
            makeCode(phone, isMerchant ? "5" : "6");
            return ok("验证码已发送", null);
        });
        routes.put("changePhone", r -> changePhone(r, true, r.f("pass"), "7"));
        routes.put("changePhoneuser", r -> changePhone(r, false, r.f("password"), "8"));
        routes.put("appDelUser", this::deleteAccount);
        // listings
        routes.put("addModel", r -> saveListing(r, true));
        routes.put("addModelnew", r -> saveListing(r, false));
        routes.put("getModelDetailscg", this::draft);
        routes.put("entranceInfo", this::entrance);
        routes.put("getSjInfo", r -> {
            Account m = merchant(r);
            if (m == null) return fail(401, "请先登录商家账号");
            if (m.entrance == null) return ok(null);
            JSONObject e = m.entrance, o = new JSONObject(true);
            for (String k : new String[]{"name", "phone", "wechat", "img_one", "img_two", "gr_year", "gr_month", "gr_day", "bs"})
                o.put(k, e.getString(k.equals("phone") ? "haoma" : k));
            return ok(o);
        });
        routes.put("getImg", r -> {
            Listing l = listing(r.f("type"), r.f("id"));
            String img = l == null || l.owner.entrance == null ? "" : l.owner.entrance.getString("img_one");
            return ok(img.isEmpty() ? "" : r.base + img);
        });
        routes.put("if_video", r -> {
            Account m = merchant(r);
            String model = modelKey(r.f("model"));
            Listing l = m == null ? null : own(m, model);
            JSONObject o = obj("xingfuzhi", l == null ? "0" : String.valueOf(l.xingfuzhi));
            o.put("notes", seed.getString("videoNotes"));
            o.put("user", obj("dz", m != null && hasListing(m) ? "yes" : "no"));
            return ok(o);
        });
        routes.put("getModelListnew", this::modelList);
        routes.put("getModelListsnew", r -> {
            JSONObject o = new JSONObject(true);
            for (String model : MODELS) {
                JSONArray a = new JSONArray();
                for (Listing l : ranked(model, r)) if (a.size() < 10) a.add(row(l));
                o.put(model, a);
            }
            return ok(o);
        });
        routes.put("getModelDetails", r -> {
            Listing l = listing(r.f("model"), r.f("id"));
            return l == null ? fail(404, "商家不存在") : ok(details(l));
        });
        routes.put("getSearch", r -> {
            String name = r.f("sj_name").trim();
            List<Listing> found = new ArrayList<Listing>();
            for (Listing l : ranked(r.f("model"), r)) if (l.g("sj_name").contains(name)) found.add(l);
            return ok(rows(page(found, r.f("page"), r.f("offset"))));
        });
        routes.put("getOtherList", r -> {
            Listing me = listing(r.f("model"), r.f("id"));
            JSONArray a = new JSONArray();
            if (me != null)
                for (Listing l : byRank(me.model))
                    if (l != me && l.g("city").equals(me.g("city")) && a.size() < 10) a.add(row(l));
            return ok(a);
        });
        routes.put("getClassify", r -> {
            JSONArray a = seed.getJSONObject("classify").getJSONArray(r.f("model"));
            return ok(a == null ? new JSONArray() : a);
        });
        // regions
        routes.put("getProvince", r -> ok(children(null)));
        routes.put("getCityOrArea", r -> ok(children(r.f("id"))));
        routes.put("getCityOrCounty", r -> ok(children(r.f("id"))));
        routes.put("getCodeByCityName", this::codeByCityName);
        // comments and favourites
        routes.put("putComment", this::putComment);
        routes.put("getComment", r -> {
            Account u = user(r);
            Listing l = listing(r.f("model"), r.f("id"));
            JSONArray a = new JSONArray();
            for (int i = comments.size() - 1; i >= 0; i--) {
                Comment c = comments.get(i);
                if (l == null || !c.listingId.equals(l.id)) continue;
                JSONObject o = obj("id", c.id);
                o.put("type_id", c.listingId);
                o.put("nickname", nick(c.author.phone));
                o.put("head_pic", "");
                o.put("content", c.content);
                o.put("create_time", c.time);
                o.put("is_mime", c.author == u);
                for (int k = 0; k < 4; k++) o.put("img" + (k + 1), c.imgs[k]);
                a.add(o);
            }
            return ok(a);
        });
        routes.put("delComment", r -> {
            Account u = user(r);
            if (u == null) return fail(401, "请先登录");
            for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
                Comment c = it.next();
                if (!c.id.equals(r.f("id"))) continue;
                if (c.author != u) return fail(403, "只能删除自己的评论");
                it.remove();
                return ok("删除成功", null);
            }
            return fail(404, "评论不存在");
        });
        routes.put("putCollection", r -> {
            Account u = user(r);
            if (u == null) return fail(merchant(r) != null ? 403 : 401, merchant(r) != null ? "商家无法收藏" : "请先登录");
            Listing l = listing(r.f("model"), r.f("goods_id"));
            if (l == null) return fail(404, "商家不存在");
            LinkedList<String> fav = favs(u);
            if (!fav.contains(l.id)) fav.addFirst(l.id);
            return ok("收藏成功", null);
        });
        routes.put("getCollection", r -> {
            Account u = user(r);
            if (u == null) return fail(401, "请先登录");
            List<Listing> mine = new ArrayList<Listing>();
            for (String id : favs(u)) {
                Listing l = listing(r.f("model"), id);
                if (l != null) mine.add(l);
            }
            return ok(rows(page(mine, r.f("page"), r.f("offset"))));
        });
        // content
        routes.put("getStartUp", this::startUp);
        routes.put("GetAppLogo", r -> ok(r.base + seed.getString("appLogo")));
        routes.put("getBanner", this::banner);
        routes.put("getNewsList", r -> {
            List<Object> all = seed.getJSONArray("articles");
            JSONArray a = new JSONArray();
            for (Object x : page(all, r.f("page"), r.f("offset"))) {
                JSONObject art = (JSONObject) x, o = new JSONObject(true);
                for (String k : new String[]{"id", "newsimg", "newstitle", "abstract"}) o.put(k, art.getString(k));
                a.add(o);
            }
            return ok(a);
        });
        routes.put("upload", r -> {
            Req.Upload up = r.files.get("file");
            if (up == null || up.bytes.length == 0) return fail(400, "请选择文件");
            String ext = up.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? up.filename.substring(up.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
            String path = "uploads/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + nextId() + ext;
            uploads.put(path, up.bytes);
            return ok("上传成功", path);
        });
        // pay
        routes.put("pay", r -> pay(r, r.f("type")));
        routes.put("zfbpay", r -> pay(r, "2"));
        routes.put("alitest", r -> {
            Order o = orders.get(r.f("order_id"));
            return o == null ? fail(404, "订单不存在") : o.paid ? ok("支付成功", null) : fail(400, "订单未支付");
        });
        // promotions
        routes.put("putpromotion", this::putPromotion);
        routes.put("getPromtionAllUser", this::promotionList);
        routes.put("getpromotionById", this::promotionById);
        routes.put("participate", this::participate);
        routes.put("gethuodosm", this::rules);
        routes.put("getpromotioncode", this::verifyCode);
        routes.put("getdefiult", r -> {
            JSONObject d = seed.getJSONObject("promotionDefaults").getJSONObject(r.f("type"));
            return d == null ? fail(404, "没有默认图片") : ok(d);
        });
    }

    // ---------------------------------------------------------------- replies and helpers

    static JSONObject ok(Object data) {
        return ok("请求成功", data);
    }

    static JSONObject ok(String msg, Object data) {
        JSONObject o = obj("code", 200);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject o = obj("code", code);
        o.put("msg", msg);
        o.put("data", null);
        return o;
    }

    static JSONObject obj(String k, Object v) {
        JSONObject o = new JSONObject(true);
        o.put(k, v);
        return o;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        b.append(1 + rnd.nextInt(9));
        while (b.length() < n) b.append(rnd.nextInt(10));
        return b.toString();
    }

    static String nick(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, String page, String offset) {
        int size = Math.max(1, num(offset, 10)), p = Math.max(1, num(page, 1));
        int from = Math.min(all.size(), (p - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    Account user(Req r) {
        Account a = tokens.get(r.h("user"));
        return a != null && !a.merchant ? a : null;
    }

    Account merchant(Req r) {
        Account a = tokens.get(r.h("sjuser"));
        return a != null && a.merchant ? a : null;
    }

    String token(Account a) {
        String t;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 32; i++) b.append(Integer.toHexString(rnd.nextInt(16)));
            t = b.toString();
        } while (tokens.containsKey(t));
        tokens.put(t, a);
        return t;
    }

    void logout(Account a) {
        tokens.values().removeIf(x -> x == a);
    }

    static String modelKey(String m) {
        int n = num(m, 0);
        return n >= 1 && n <= MODELS.length ? MODELS[n - 1] : m;
    }

    String regionName(String id) {
        JSONObject o = regions.get(id);
        return o == null ? "" : o.getString("name");
    }

    JSONArray children(String id) {
        JSONArray list = id == null ? seed.getJSONArray("regions") : regions.containsKey(id) ? regions.get(id).getJSONArray("children") : null;
        JSONArray a = new JSONArray();
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                JSONObject o = obj("id", list.getJSONObject(i).getString("id"));
                o.put("name", list.getJSONObject(i).getString("name"));
                a.add(o);
            }
        return a;
    }

    // ---------------------------------------------------------------- SMS codes and accounts

    JSONObject sendCode(Req r, String types) {
        String phone = r.f("phone");
        if (r.f("ticket").isEmpty() || r.f("randstr").isEmpty()) return fail(400, "图形验证失败");
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        boolean isUser = users.containsKey(phone), isMerchant = merchants.containsKey(phone);
        if ((types.equals("1") || types.equals("7")) && isMerchant) return fail(400, "该手机号已注册");
        if ((types.equals("3") || types.equals("8")) && isUser) return fail(400, "该手机号已注册");
        if ((types.equals("2") || types.equals("5")) && !isMerchant) return fail(400, "该手机号未注册");
        if ((types.equals("4") || types.equals("6")) && !isUser) return fail(400, "该手机号未注册");
        makeCode(phone, types);
        return ok("验证码发送成功", null);
    }

    void makeCode(String phone, String types) {
        String code = digits(6);
        sms.put(phone, new String[]{types, code});
        lastCodes.put(phone, code);
        StubServer.log("SMS to " + phone + " (types " + types + "): 您的验证码是" + code);
    }

    boolean codeOk(String phone, String types, String code) {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(types) || !s[1].equals(code)) return false;
        sms.remove(phone);
        return true;
    }

    JSONObject register(Req r, boolean merchant, String pass, String types) {
        String phone = r.f("phone");
        Map<String, Account> book = merchant ? merchants : users;
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (pass.isEmpty()) return fail(400, "密码不能为空");
        if (book.containsKey(phone)) return fail(400, "该手机号已注册");
        Integer hy = merchant ? seed.getJSONObject("jobs").getInteger(r.f("zhiye")) : Integer.valueOf(0);
        if (hy == null) return fail(400, "请选择职业");
        if (!codeOk(phone, types, r.f("code"))) return fail(400, "验证码错误");
        Account a = new Account(nextId(), merchant, phone, pass);
        a.type = r.f("type");
        a.zhiye = r.f("zhiye");
        a.hyType = hy;
        book.put(phone, a);
        return ok("注册成功", null);
    }

    JSONObject login(Req r, boolean merchant, String phone, String pass, String types) {
        Account a = (merchant ? merchants : users).get(phone);
        String code = r.f("code");
        if (a == null) return fail(400, "该手机号未注册");
        if (!code.isEmpty()) {
            if (!codeOk(phone, types, code)) return fail(400, "验证码错误");
        } else if (pass.isEmpty() || !pass.equals(a.pass)) return fail(400, pass.isEmpty() ? "请输入密码" : "密码错误");
        String msg = merchant && !hasListing(a) ? "登录成功，未填写信息" : "登录成功";
        return ok(msg, token(a));
    }

    JSONObject resetPass(Req r, boolean merchant, String pass, String types) {
        String phone = r.f("phone");
        Account a = (merchant ? merchants : users).get(phone);
        if (a == null) return fail(400, "该手机号未注册");
        if (pass.isEmpty()) return fail(400, "请输入新密码");
        if (!codeOk(phone, types, r.f("code"))) return fail(400, "验证码错误");
        a.pass = pass;
        logout(a);
        return ok("修改成功", null);
    }

    JSONObject changePass(Req r, boolean merchant, String phone, String oldPass, String pass) {
        Account a = (merchant ? merchants : users).get(phone);
        if (a == null) a = merchant ? merchant(r) : user(r);
        if (a == null) return fail(400, "该账号不存在");
        if (!a.pass.equals(oldPass)) return fail(400, "原密码错误");
        if (pass.isEmpty()) return fail(400, "请输入新密码");
        a.pass = pass;
        logout(a);
        return ok("修改成功", null);
    }

    JSONObject changePhone(Req r, boolean merchant, String pass, String types) {
        Map<String, Account> book = merchant ? merchants : users;
        String phone = r.f("phone");
        Account a = book.get(r.f("oldPhone"));
        if (a == null) return fail(400, "原手机号未注册");
        if (!a.pass.equals(pass)) return fail(400, "密码错误");
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (book.containsKey(phone)) return fail(400, "该手机号已注册");
        if (!codeOk(phone, types, r.f("code"))) return fail(400, "验证码错误");
        book.remove(a.phone);
        a.phone = phone;
        book.put(phone, a);
        logout(a);
        return ok("修改成功", null);
    }

    JSONObject deleteAccount(Req r) {
        Account a = user(r) != null ? user(r) : merchant(r);
        if (a == null) return fail(401, "请先登录");
        logout(a);
        (a.merchant ? merchants : users).remove(a.phone);
        favourites.remove(a.id);
        comments.removeIf(c -> c.author == a);
        for (Promo p : promos) p.parts.removeIf(x -> x.user == a);
        promos.removeIf(p -> p.owner == a);
        drafts.keySet().removeIf(k -> k.startsWith(a.id + "/"));
        for (Iterator<Listing> it = listings.iterator(); it.hasNext(); ) {
            Listing l = it.next();
            if (l.owner != a) continue;
            it.remove();
            comments.removeIf(c -> c.listingId.equals(l.id));
            for (LinkedList<String> fav : favourites.values()) fav.remove(l.id);
        }
        return ok("注销成功", null);
    }

    // ---------------------------------------------------------------- listings

    boolean hasListing(Account m) {
        for (Listing l : listings) if (l.owner == m) return true;
        return false;
    }

    Listing own(Account m, String model) {
        for (Listing l : listings) if (l.owner == m && l.model.equals(model)) return l;
        return null;
    }

    Listing listing(String model, String id) {
        for (Listing l : listings) if (l.id.equals(id) && l.model.equals(model)) return l;
        return null;
    }

    static LinkedHashMap<String, String> fields(Req r) {
        LinkedHashMap<String, String> f = new LinkedHashMap<String, String>(r.form);
        f.remove("model");
        return f;
    }

    JSONObject saveListing(Req r, boolean submit) {
        Account m = merchant(r);
        String model = r.f("model");
        if (m == null) return fail(401, "请先登录商家账号");
        if (!TYPE_FIELD.containsKey(model)) return fail(400, "模板类型错误");
        LinkedHashMap<String, String> f = fields(r);
        if (submit && (f.get("sj_name") == null || f.get("sj_name").trim().isEmpty())) return fail(400, "请输入店铺名称");
        drafts.put(m.id + "/" + model, f); // the editor reloads what was last saved, draft or submitted
        if (!submit) return ok("草稿保存成功", null);
        Listing l = own(m, model);
        if (l == null) {
            l = new Listing(nextId(), model, m);
            listings.add(l);
        }
        l.f = new LinkedHashMap<String, String>(f);
        return ok("提交成功，请等待审核", l.id);
    }

    JSONObject draft(Req r) {
        Account m = merchant(r);
        if (m == null) return fail(401, "请先登录商家账号");
        LinkedHashMap<String, String> f = drafts.get(m.id + "/" + r.f("model"));
        if (f == null) return ok(null);
        JSONObject o = new JSONObject(true);
        o.putAll(f);
        for (String k : new String[]{"province", "city", "area"}) {
            String id = f.get(k) == null ? "" : f.get(k);
            JSONObject region = obj("id", id);
            region.put("name", regionName(id));
            o.put(k, region);
        }
        return ok(o);
    }

    JSONObject entrance(Req r) {
        Account m = merchant(r);
        if (m == null) return fail(401, "请先登录商家账号");
        if (r.f("name").trim().isEmpty()) return fail(400, "名称或姓名不能为空");
        JSONObject e = new JSONObject(true);
        for (String k : new String[]{"bs", "name", "haoma", "wechat", "img_one", "img_two", "gr_year", "gr_month", "gr_day"})
            e.put(k, r.f(k));
        m.entrance = e;
        return ok("提交成功", null);
    }

    boolean inRegion(Listing l, Req r) {
        String p = r.h("province"), c = r.h("city"), a = r.h("area");
        if (!c.isEmpty() ? !c.equals(l.g("city")) : !p.isEmpty() && !p.equals(l.g("province"))) return false;
        return a.isEmpty() || a.equals(l.g("area"));
    }

    /** A model's listings by rank: happiness points (xingfuzhi) first, then the earlier listing. */
    List<Listing> byRank(String model) {
        List<Listing> out = new ArrayList<Listing>();
        for (Listing l : listings) if (l.model.equals(model)) out.add(l);
        Collections.sort(out, new Comparator<Listing>() {
            public int compare(Listing a, Listing b) {
                return a.xingfuzhi != b.xingfuzhi ? b.xingfuzhi - a.xingfuzhi : Integer.parseInt(a.id) - Integer.parseInt(b.id);
            }
        });
        return out;
    }

    List<Listing> ranked(String model, Req r) {
        List<Listing> out = new ArrayList<Listing>();
        for (Listing l : byRank(model)) if (inRegion(l, r)) out.add(l);
        return out;
    }

    /** Rank among the same category's listings of the same city. */
    int paiming(Listing me) {
        int n = 0;
        for (Listing l : byRank(me.model)) {
            if (l.g("city").equals(me.g("city"))) n++;
            if (l == me) break;
        }
        return n;
    }

    JSONObject modelList(Req r) {
        String model = r.f("model"), fwlx = r.f("fwlx"), zs = r.f("zhuoshu_qj"), price = r.f("price_qj"), area = r.f("area");
        List<Listing> found = new ArrayList<Listing>();
        for (Listing l : ranked(model, r)) {
            if (!fwlx.isEmpty() && !("," + l.g(TYPE_FIELD.get(model)) + ",").contains("," + fwlx + ",")) continue;
            if (!area.isEmpty() && !area.equals(l.g("area"))) continue;
            if (!zs.isEmpty() && !inRange(l.g("zhuoshu"), zs)) continue;
            if (!price.isEmpty() && !(price.equals("面议") ? l.g("price").isEmpty() || l.g("price").equals("0") : inRange(l.g("price"), price)))
                continue;
            found.add(l);
        }
        return ok(rows(page(found, r.f("page"), r.f("offset"))));
    }

    /** "2000元及以下", "2001元-4000元", "20000元以上", "11-20桌", "100桌以上". */
    static boolean inRange(String value, String range) {
        double v;
        try {
            v = Double.parseDouble(value.trim());
        } catch (Exception e) {
            return false;
        }
        List<Double> n = new ArrayList<Double>();
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(range);
        while (m.find()) n.add(Double.valueOf(m.group()));
        if (n.isEmpty()) return true;
        if (range.contains("以下")) return v <= n.get(0);
        if (range.contains("以上")) return v > n.get(0);
        return n.size() > 1 ? v >= n.get(0) && v <= n.get(1) : v == n.get(0);
    }

    JSONArray rows(List<Listing> list) {
        JSONArray a = new JSONArray();
        for (Listing l : list) a.add(row(l));
        return a;
    }

    /** A list row: the fields the list, home, search, collection and recommendation screens read. */
    JSONObject row(Listing l) {
        JSONObject o = obj("id", l.id);
        for (String k : new String[]{"lb_img_a", "lb_img_b", "lb_img_c", "lb_img_d", "sj_name"}) o.put(k, l.g(k));
        stats(l, o);
        for (String k : new String[]{"phone", "price", "video", "video2", "spzs", "syzs"}) if (l.f.containsKey(k)) o.put(k, l.g(k));
        o.put("logo", l.g("qy_logo"));
        return o;
    }

    void stats(Listing l, JSONObject o) {
        o.put("paiming", String.valueOf(paiming(l)));
        o.put("xingfuzhi", String.valueOf(l.xingfuzhi));
        o.put("hg_sl", String.valueOf(l.hg));
        o.put("zs_sl", String.valueOf(l.zs));
        o.put("jb_sl", String.valueOf(l.jb));
        o.put("dz", String.valueOf(l.dz));
        o.put("img1", "");
        o.put("img2", "");
        o.put("img3", "");
    }

    /** The detail page: every field the merchant submitted plus rank, counters, promotions and owner. */
    JSONObject details(Listing l) {
        JSONObject o = obj("id", l.id);
        o.putAll(l.f);
        stats(l, o);
        o.put("logo", l.g("qy_logo"));
        String[] promoTypes = {"3", "1", "2"}; // type1 limited-time, type2 friend help, type3 group buy
        for (int i = 0; i < 3; i++) {
            String id = "";
            for (Promo p : promos)
                if (p.owner == l.owner && p.g("type").equals(promoTypes[i]) && !expired(p)) id = p.id;
            o.put("type" + (i + 1), id);
        }
        StringBuilder types = new StringBuilder();
        JSONArray classify = seed.getJSONObject("classify").getJSONArray(l.model);
        for (String id : l.g(TYPE_FIELD.get(l.model)).split(","))
            for (int i = 0; classify != null && i < classify.size(); i++)
                if (classify.getJSONObject(i).getString("id").equals(id.trim()))
                    types.append(types.length() == 0 ? "" : "、").append(classify.getJSONObject(i).getString("name"));
        o.put("type_str", types.toString());
        JSONObject owner = obj("name", l.owner.entrance == null ? l.g("sj_name") : l.owner.entrance.getString("name"));
        owner.put("phone", l.owner.phone);
        o.put("create_by_user", owner.toJSONString());
        return o;
    }

    JSONObject codeByCityName(Req r) {
        String name = r.f("name").trim();
        for (int level = 2; level <= 3; level++)
            for (JSONObject o : regions.values()) {
                String n = o.getString("name");
                if (o.getIntValue("level") != level || name.isEmpty() || !(n.equals(name) || n.equals(name + "市"))) continue;
                String id = o.getString("id"), city = level == 2 ? id : parentOf.get(id);
                JSONObject d = obj("province", parentOf.get(city));
                d.put("city", city);
                d.put("area", level == 3 ? id : "");
                return ok(d);
            }
        return fail(400, "该城市暂未开通");
    }

    /** Reverse geocoding for the geocoder route: the district of the data file nearest to the point. */
    JSONObject nearest(double lat, double lon) {
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JSONObject d : districts) {
            double dy = d.getDoubleValue("lat") - lat, dx = (d.getDoubleValue("lon") - lon) * Math.cos(Math.toRadians(lat));
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = d;
            }
        }
        if (best == null) return null;
        String city = parentOf.get(best.getString("id"));
        JSONObject c = obj("province", regionName(parentOf.get(city)));
        c.put("city", regionName(city));
        c.put("county", best.getString("name"));
        return c;
    }

    // ---------------------------------------------------------------- comments, favourites, content

    JSONObject putComment(Req r) {
        Account u = user(r);
        if (u == null) return fail(merchant(r) != null ? 403 : 401, merchant(r) != null ? "商家无法评论" : "请先登录");
        Listing l = listing(r.f("model"), r.f("id"));
        if (l == null) return fail(404, "商家不存在");
        if (r.f("content").trim().isEmpty()) return fail(400, "请输入内容");
        Comment c = new Comment();
        c.id = nextId();
        c.listingId = l.id;
        c.author = u;
        c.content = r.f("content");
        c.time = now();
        for (int k = 0; k < 4; k++) c.imgs[k] = r.f("img" + (k + 1));
        comments.add(c);
        return ok("评价成功", null);
    }

    LinkedList<String> favs(Account u) {
        LinkedList<String> f = favourites.get(u.id);
        if (f == null) favourites.put(u.id, f = new LinkedList<String>());
        return f;
    }

    JSONObject startUp(Req r) {
        JSONObject s = seed.getJSONObject("startup");
        JSONObject up = obj("newsimg", r.base + s.getString("newsimg"));
        up.put("url", r.base + s.getString("url"));
        JSONObject o = obj("up", up.toJSONString());
        Account u = user(r), m = merchant(r);
        JSONObject mine = null;
        if (u != null || m != null) {
            int count = 0;
            if (u != null) count = favs(u).size();
            else for (String k : drafts.keySet()) if (k.startsWith(m.id + "/")) count++;
            mine = obj("count", count);
            mine.put("newsimg", r.base + seed.getString("mineAd"));
        }
        o.put("user", mine);
        o.put("lw", obj("newsimg", r.base + seed.getString("gift")));
        return ok(o);
    }

    /** Banners of the data file; each links to the best-ranked listing of its category in the region, if any. */
    JSONObject banner(Req r) {
        JSONArray list = seed.getJSONObject("banners").getJSONArray(r.f("model"));
        JSONArray a = new JSONArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject b = list.getJSONObject(i);
            List<Listing> top = ranked(b.getString("hangye"), r);
            JSONObject o = obj("newsimg", b.getString("newsimg"));
            o.put("newstitle", b.getString("newstitle"));
            o.put("goodsid", top.isEmpty() ? "" : top.get(0).id);
            o.put("hangye", b.getString("hangye"));
            a.add(o);
        }
        return ok(a);
    }

    // ---------------------------------------------------------------- pay (orders stay unpaid: no wallet confirms them)

    JSONObject pay(Req r, String type) throws Exception {
        Listing l = listing(r.f("model"), r.f("id"));
        if (l == null) return fail(404, "商家不存在");
        int n = num(r.f("num"), 0);
        if (n <= 0) return fail(400, "请填写正确的数量");
        if (!type.equals("1") && !type.equals("2")) return fail(400, "支付方式错误");
        Order o = new Order();
        o.no = "QZ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nextId();
        o.model = l.model;
        o.listingId = l.id;
        o.ds = r.f("ds");
        o.num = String.valueOf(n);
        o.type = type;
        o.time = now();
        Account payer = user(r) != null ? user(r) : merchant(r);
        o.payer = payer == null ? "" : payer.id;
        orders.put(o.no, o);
        String amount = n + ".00", subject = "赞赏" + l.g("sj_name");
        Object data;
        if (type.equals("1")) {
            TreeMap<String, String> p = new TreeMap<String, String>();
            p.put("partnerid", "1900000109");
            p.put("prepayid", "wx" + o.no);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", Long.toHexString(rnd.nextLong()));
            p.put("timestamp", String.valueOf(java.time.Instant.now().getEpochSecond()));
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            // The sign is an upper-case MD5 over the sorted pairs plus a fixed key. It has the
            // shape of a WeChat Pay app signature but is not made with a merchant's API key, so it
            // cannot pass WeChat Pay's check.
            p.put("sign", hex(MessageDigest.getInstance("MD5").digest((s + "key=stubserver").getBytes(StandardCharsets.UTF_8))).toUpperCase());
            data = new JSONObject(new LinkedHashMap<String, Object>(p));
        } else {
            JSONObject biz = obj("out_trade_no", o.no);
            biz.put("total_amount", amount);
            biz.put("subject", subject);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            String content = "app_id=2021000000000000&biz_content=" + enc(biz.toJSONString()) + "&charset=utf-8&format=json"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
            // sign_type names RSA2, but the sign is only a Base64 SHA-256 hash of the content, not
            // the SHA256withRSA signature Alipay verifies, so the order string cannot pass
            // Alipay's check.
            data = content + "&sign=" + enc(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8))));
        }
        JSONObject reply = ok("下单成功", data);
        reply.put("out_trade_no", o.no);
        return reply;
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- promotions
    // Server types: "1" friend help (助力), "2" group buy (拼团), "3" limited-time (限时). A finished help team gives its
    // initiator an exchange code, a full group gives every member one, a limited-time entry gives one at once.

    /** "2025-01-05" or "2025-1-5"; null when not a date. */
    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (Exception e) {
            return null;
        }
    }

    static boolean expired(Promo p) {
        LocalDate end = date(p.g("end_time"));
        return end != null && end.isBefore(LocalDate.now());
    }

    Promo promo(String id) {
        for (Promo p : promos) if (p.id.equals(id)) return p;
        return null;
    }

    Account userByIdOrToken(String s) {
        Account a = tokens.get(s);
        if (a != null && !a.merchant) return a;
        for (Account u : users.values()) if (u.id.equals(s)) return u;
        return null;
    }

    static Part leaderPart(Promo p, Account u) {
        for (Part x : p.parts) if (x.user == u && x.leader == x) return x;
        return null;
    }

    /** The team (help) or group a user leads or belongs to, as its leader's part. */
    static Part teamOf(Promo p, Account u) {
        Part own = leaderPart(p, u);
        if (own != null || p.g("type").equals("1")) return own;
        for (Part x : p.parts) if (x.user == u) return x.leader;
        return null;
    }

    static int members(Promo p, Part lead, boolean withLeader) {
        int n = 0;
        for (Part x : p.parts) if (x.leader == lead && (withLeader || x != lead)) n++;
        return n;
    }

    static int codes(Promo p) {
        int n = 0;
        for (Part x : p.parts) if (x.code != null) n++;
        return n;
    }

    Part join(Promo p, Account u, String role, Part leader) {
        Part x = new Part();
        x.user = u;
        x.role = role;
        x.leader = leader == null ? x : leader;
        x.time = now();
        p.parts.add(x);
        return x;
    }

    String newCode() {
        String c;
        boolean taken;
        do {
            c = digits(8);
            taken = false;
            for (Promo p : promos) for (Part x : p.parts) taken |= c.equals(x.code);
        } while (taken);
        return c;
    }

    JSONObject putPromotion(Req r) {
        Account m = merchant(r);
        if (m == null) return fail(401, "请先登录商家账号");
        String type = r.f("type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return fail(400, "活动类型错误");
        if (r.f("title").trim().isEmpty()) return fail(400, "请输入活动标题");
        String hy = r.f("hangye").split(",")[0]; // hangye may name several industries, comma-separated
        if (num(hy, 0) < 1 || num(hy, 0) > MODELS.length) return fail(400, "请选择行业");
        if (date(r.f("end_time")) == null) return fail(400, "请选择结束时间");
        if (num(r.f("shuliang"), 0) <= 0) return fail(400, "请输入奖品数量");
        if (!type.equals("3") && num(r.f("tuan_num"), 0) <= 0) return fail(400, "人数必须大于0！");
        Promo p = new Promo();
        p.id = nextId();
        p.owner = m;
        p.f.putAll(r.form);
        Listing l = own(m, modelKey(hy));
        p.f.put("goods_id", l == null ? "" : l.id);
        p.f.put("sheng", l == null ? "" : regionName(l.g("province")));
        p.f.put("shi", l == null ? "" : regionName(l.g("city")));
        p.f.put("qu", l == null ? "" : regionName(l.g("area")));
        p.f.put("addtime", now());
        promos.add(p);
        return ok("发布成功", p.id);
    }

    /** The promotion's own fields as the promotion models name them. */
    JSONObject promoJson(Promo p, String fenmianBase) {
        JSONObject o = obj("id", p.id);
        for (String k : new String[]{"addtime", "end_time", "goods_id", "hangye", "img_a", "img_b", "img_c", "img_d", "img_e", "jieshao",
                "qu", "sheng", "shi", "shuliang", "start_time", "title", "type", "wechat", "zhaiyao"})
            o.put(k, p.g(k));
        o.put("fenmian", fenmianBase + p.g("fenmian"));
        o.put("tuan_num", p.g("tuan_num"));
        o.put("uid", p.owner.id);
        o.put("state", "1");
        for (String k : new String[]{"back_color", "share", "share_img", "yuanyin"}) o.put(k, "");
        return o;
    }

    JSONObject promotionList(Req r) {
        Account m = merchant(r), u = user(r);
        String type = r.f("type"), state = r.f("state");
        JSONArray a = new JSONArray();
        if (m == null && u == null) return fail(401, "请先登录");
        for (int i = promos.size() - 1; i >= 0; i--) {
            Promo p = promos.get(i);
            if (!p.g("type").equals(type)) continue;
            boolean over = expired(p);
            if (m != null) {
                if (p.owner != m || (!state.isEmpty() && state.equals("1") == over)) continue;
                JSONObject o = promoJson(p, ""); // the merchant list gives the cover as stored (upload path)
                o.put("count", p.parts.size());
                o.put("is_time", over);
                JSONArray people = new JSONArray();
                for (Part x : p.parts) {
                    JSONObject pe = person(x.user, x.time);
                    pe.put("type", x.role);
                    people.add(pe);
                }
                o.put("user", people);
                a.add(o);
                continue;
            }
            String code = null;
            boolean used = false, joined = false;
            for (Part x : p.parts)
                if (x.user == u) {
                    joined = true;
                    if (x.code != null) {
                        code = x.code;
                        used = x.used;
                    }
                }
            if (!joined) continue;
            String st = code == null ? (over ? "3" : "1") : (used || over ? "3" : "2");
            if (!state.isEmpty() && !state.equals(st)) continue;
            Part team = teamOf(p, u);
            int need = type.equals("3") || team == null ? 0 : num(p.g("tuan_num"), 0) - members(p, team, type.equals("2"));
            JSONObject o = promoJson(p, r.base);
            o.put("count", codes(p));
            o.put("state", st);
            o.put("c_state", used ? "已使用" : over ? "已过期" : code == null ? "进行中" : "未使用");
            o.put("user_num", code == null ? "" : code);
            o.put("x_people", Math.max(0, need));
            a.add(o);
        }
        return ok(a.isEmpty() ? null : a); // an empty list comes back as null data (the list screens check for it)
    }

    JSONObject person(Account a, String time) {
        JSONObject o = obj("c_name", nick(a.phone));
        o.put("c_uid", a.id);
        o.put("phone", a.phone);
        o.put("startime", time);
        return o;
    }

    JSONObject promotionById(Req r) {
        Promo p = promo(r.f("hd_id"));
        if (p == null) return fail(404, "活动不存在");
        Account u = user(r), friend = r.f("f_id").isEmpty() ? null : userByIdOrToken(r.f("f_id"));
        String type = p.g("type");
        JSONObject o = promoJson(p, "");
        o.put("tuan_num", num(p.g("tuan_num"), 0));
        int count = codes(p);
        boolean joined = false;
        if (type.equals("3")) {
            for (Part x : p.parts) joined |= x.user == u;
        } else {
            Part team = teamOf(p, friend != null ? friend : u), mine = u == null ? null : teamOf(p, u);
            count = team == null ? 0 : members(p, team, type.equals("2"));
            if (type.equals("1") && friend != null) {
                for (Part x : p.parts) joined |= team != null && x.leader == team && x.user == u && x != team;
            } else joined = mine != null && mine == team;
        }
        o.put("count", count);
        o.put("is_participate", u != null && joined);
        JSONArray people = new JSONArray();
        if (friend != null) people.add(person(friend, friend.created));
        o.put("user", people);
        return ok(o);
    }

    JSONObject participate(Req r) {
        Account u = user(r);
        if (u == null) return fail(merchant(r) != null ? 403 : 401, merchant(r) != null ? "该活动仅限用户参与哦" : "请先登录");
        Promo p = promo(r.f("hd_id"));
        if (p == null) return fail(404, "活动不存在");
        LocalDate start = date(p.g("start_time"));
        if (start != null && start.isAfter(LocalDate.now())) return fail(400, "活动未开始");
        if (expired(p)) return fail(400, "活动已结束");
        String fid = r.f("f_id");
        Account friend = fid.isEmpty() ? null : userByIdOrToken(fid);
        if (!fid.isEmpty() && friend == null) return fail(400, "分享人不存在");
        if (friend == u) friend = null;
        int prizes = num(p.g("shuliang"), 0), need = num(p.g("tuan_num"), 0);
        String type = p.g("type");
        if (type.equals("3")) {
            for (Part x : p.parts) if (x.user == u) return fail(400, "您已领取过");
            if (codes(p) >= prizes) return fail(400, "奖品已领完");
            Part x = join(p, u, "1", null);
            x.code = newCode();
            return ok("领取成功", x.code);
        }
        if (type.equals("1")) {
            if (friend == null) {
                if (leaderPart(p, u) != null) return fail(400, "您已发起助力，快去分享吧");
                if (codes(p) >= prizes) return fail(400, "奖品已领完");
                join(p, u, "1", null);
                return ok("发起成功", null);
            }
            Part lead = leaderPart(p, friend);
            if (lead == null) return fail(400, "好友尚未发起助力");
            for (Part x : p.parts) if (x.leader == lead && x.user == u) return fail(400, "您已为TA助力过");
            if (lead.code != null) return fail(400, "TA的助力已完成");
            join(p, u, "2", lead);
            if (members(p, lead, false) >= need && codes(p) < prizes) lead.code = newCode();
            return ok("助力成功", null);
        }
        if (teamOf(p, u) != null) return fail(400, "您已参与拼团");
        Part lead = friend == null ? null : teamOf(p, friend);
        if (lead != null && members(p, lead, true) >= need) lead = null;
        if (lead == null && codes(p) + need > prizes) return fail(400, "奖品已领完");
        Part x = join(p, u, lead == null ? "1" : "2", lead);
        Part team = x.leader;
        if (members(p, team, true) >= need)
            for (Part y : p.parts) if (y.leader == team && y.code == null) y.code = newCode();
        return ok("参与成功", null);
    }

    JSONObject rules(Req r) {
        Promo p = promo(r.f("id"));
        if (p == null) return fail(404, "活动不存在");
        JSONArray a = new JSONArray();
        a.add("活动时间：" + p.g("start_time") + " 至 " + p.g("end_time"));
        a.add("奖品数量：" + p.g("shuliang") + "份，领完即止");
        String type = p.g("type");
        a.add(type.equals("1") ? "邀请" + p.g("tuan_num") + "位好友助力成功即可获得兑换码"
                : type.equals("2") ? p.g("tuan_num") + "人成团后每人获得一个兑换码" : "参与即可获得兑换码，每人限领一次");
        a.add("凭兑换码到店，由商家验证后兑换奖品");
        if (!p.g("wechat").isEmpty()) a.add("商家微信：" + p.g("wechat"));
        return ok(a);
    }

    JSONObject verifyCode(Req r) {
        Account m = merchant(r);
        if (m == null) return fail(401, "请先登录商家账号");
        String code = r.f("code").trim();
        for (Promo p : promos)
            for (Part x : p.parts) {
                if (p.owner != m || code.isEmpty() || !code.equals(x.code)) continue;
                if (x.used) return fail(400, "该兑换码已使用");
                if (expired(p)) return fail(400, "该兑换码已过期");
                x.used = true;
                return ok("验证成功", "验证成功：" + p.g("title") + "（" + nick(x.user.phone) + "）");
            }
        return fail(400, "兑换码无效");
    }

    // ---------------------------------------------------------------- files and pages

    byte[] file(String path) {
        for (String p = path; ; p = p.substring(p.indexOf('/') + 1)) {
            byte[] b = uploads.containsKey(p) ? uploads.get(p) : seedFiles.get(p);
            if (b != null || p.indexOf('/') < 0) return b;
        }
    }

    /** A plain page: an agreement or help text of the data file, a guide article, the recommendation list, or a page titled by its name. */
    String page(String name, String id) {
        JSONObject known = seed.getJSONObject("pages").getJSONObject(name);
        String title = name, body = "";
        if (known != null) {
            title = known.getString("title");
            body = known.getString("body");
        }
        if (id.isEmpty() && name.matches("\\d+")) id = name;
        for (Object x : seed.getJSONArray("articles")) {
            JSONObject art = (JSONObject) x;
            if (known == null && art.getString("id").equals(id)) {
                title = art.getString("newstitle");
                body = art.getString("content");
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>");
        if (!body.isEmpty()) html.append("<p>").append(esc(body)).append("</p>");
        if (name.equals("zan")) {
            html.append("<ol>");
            List<Listing> all = new ArrayList<Listing>(listings);
            Collections.sort(all, new Comparator<Listing>() {
                public int compare(Listing a, Listing b) {
                    return b.xingfuzhi - a.xingfuzhi;
                }
            });
            for (Listing l : all) html.append("<li>").append(esc(l.g("sj_name"))).append("</li>");
            html.append("</ol>");
        }
        return html.append("</body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
