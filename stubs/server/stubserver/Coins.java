// Stand-in for the app's own coin server (port 7786): prices, duties, recharge types, balances and histories.
package stubserver;

import java.util.*;

import static stubserver.StubServer.*;

/** Codes as MoneyServer names them: 0 failed, 1 ok, 2 no such user, 3 no password, 4 wrong amount, 5 wrong password, 6 balance too low,
 * 7 no such item, 8 already done today. Prices belong to the server: goods (spent) and duties (earned), app id 0 only. */
final class Coins {
    static final String DIR = "/XmlSources/", KEY = "KEY_PLACEHOLDER", IV = "IV_PLACEHOLDER00";
    final Map<String, Object[]> goods = new LinkedHashMap<String, Object[]>(), duties = new LinkedHashMap<String, Object[]>();
    /** TypeID, name, yuan asked, coins per yuan, coins given on top. */
    static final Object[][] RECHARGE = {{1, "充值12元", 12, 10, 0}, {2, "充值25元", 25, 10, 10}, {3, "充值50元", 50, 10, 50}, {4, "充值108元", 108, 10, 200}};
    /** Duties that can be done once a day; the others once per account. */
    static final List<String> DAILY = Arrays.asList("sign_today", "sign_today_x3", "sign_today_x7", "good_comment");
    private final StubServer s;

    Coins(final StubServer s) {
        this.s = s;
        String[][] questions = {{"baby", "6", "儿女"}, {"career", "11", "求职"}, {"character", "8", "性格"}, {"study", "5", "求学"},
                {"love", "8", "爱情"}, {"healthy", "7", "健康"}, {"success", "7", "做事"}, {"money", "8", "财运"}};
        for (String[] q : questions)
            for (int i = 1; i <= Integer.parseInt(q[1]); i++) goods.put(String.format("question_%s_%03d", q[0], i), new Object[] {10, q[2] + "问答" + i});
        Object[][] g = {{"fate_time", 30, "八字流年详批"}, {"three_god_left", 50, "开启左边神位"}, {"three_god_right", 50, "开启右边神位"},
                {"offerings_grape", 2, "供品葡萄"}, {"offerings_orange", 2, "供品橘子"}, {"offerings_flower_001", 5, "供花莲花"}, {"offerings_flower_002", 5, "供花菊花"},
                {"offerings_light_001", 6, "长明灯"}, {"offerings_flavor_001", 3, "清香"}, {"offerings_flavor_002", 5, "檀香"}, {"offerings_flavor_003", 8, "沉香"},
                {"offerings_flavor_004", 10, "高香"}, {"offerings_rice_001", 2, "供米"}, {"offerings_tea_001", 6, "香茗"},
                {"offerings_cookie_001", 4, "糕点"}, {"offerings_meat_001", 8, "牲礼"},
                {"face_love", 20, "智能看相婚姻"}, {"face_fate", 20, "智能看相面相"}, {"face_couple", 20, "智能看相夫妻相"}};
        for (Object[] x : g) goods.put((String) x[0], new Object[] {x[1], x[2]});
        Object[][] d = {{"user_register", 50, "用户注册"}, {"sign_today", 5, "每日签到"}, {"sign_today_x3", 10, "连续签到3天"}, {"sign_today_x7", 35, "连续签到7天"},
                {"good_comment", 20, "好评"}, {"share_app", 10, "分享本应用"}};
        for (Object[] x : d) duties.put((String) x[0], new Object[] {x[1], x[2]});

        s.on(7786, DIR + "GetMoney.aspx", r -> prices(r, goods, "Goods"));
        s.on(7786, DIR + "GetDuty.aspx", r -> prices(r, duties, "DutyName"));
        s.on(7786, DIR + "GetRechargeType.aspx", r -> {
            StringBuilder b = new StringBuilder("<R>");
            for (Object[] t : RECHARGE)
                if (r.get("TypeID").isEmpty() || r.get("TypeID").equals("-1") || r.get("TypeID").equals(t[0].toString()))
                    b.append("<Item").append(at("TypeID", t[0])).append(at("RechargeName", t[1])).append(at("RequestMoney", t[2])).append(at("Ratio", t[3])).append(at("Present", t[4])).append("/>");
            return xml(b.append("</R>").toString());
        });
        s.on(7786, DIR + "GetIntegration.aspx", this::history);
        s.on(7786, DIR + "MakeMoney.aspx", r -> {
            Map<String, String> p = open(r);
            Account a = p == null ? null : s.account(p.get("User"));
            if (p == null) return text(0);
            if (a == null) return text(2);
            if (!duties.containsKey(p.get("SKU"))) return text(7);
            return text(credit(a, p.get("SKU")));
        });
        // no billing confirmation reaches this server (the billing stand-ins never pay), so nothing is credited
        s.on(7786, DIR + "ReCharge.aspx", r -> {
            Map<String, String> p = open(r);
            if (p == null) return text(0);
            if (s.account(p.get("user")) == null) return text(2);
            for (Object[] t : RECHARGE) if (t[0].toString().equals(p.get("TypeID")) && t[2].toString().equals(p.get("Money"))) return text(0);
            return text(4);
        });
        // a spend is never confirmed (PLAN.md section 5): a valid request is answered "balance too low"
        s.on(7786, DIR + "CostIntegration.aspx", r -> {
            Map<String, String> p = open(r);
            if (p == null) return text(0);
            String user = p.get("User"), pw = p.get("Password");
            if (user == null || user.isEmpty() || s.account(user) == null) return text(2);
            if (pw == null || pw.isEmpty()) return text(3);
            if (!s.account(user).password.equals(pw)) return text(5);
            return text(goods.containsKey(p.get("Sku")) ? 6 : 7);
        });
    }

    /** The parameters inside `p`, or null when it does not decrypt. */
    static Map<String, String> open(Req r) {
        try {
            Map<String, String> m = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            query(decrypt(r.get("p"), sha256(KEY, 32), IV), m);
            return m;
        } catch (Exception e) { return null; }
    }

    Reply prices(Req r, Map<String, Object[]> table, String nameAttr) {
        StringBuilder b = new StringBuilder("<R>");
        if (r.get("APPID").isEmpty() || r.get("APPID").equals("0"))
            for (Map.Entry<String, Object[]> e : table.entrySet())
                if (r.get("SKU").isEmpty() || r.get("SKU").equals(e.getKey()))
                    b.append("<Item").append(at("Sku", e.getKey())).append(at("Money", e.getValue()[0]))
                            .append("true".equalsIgnoreCase(r.get("hasName")) ? at(nameAttr, e.getValue()[1]) : "").append("/>");
        return xml(b.append("</R>").toString());
    }

    /** Credits the duty's price and logs it: 1, or 8 when it was already done (today, for daily ones), 0 when a streak gift lacks its days of signing. */
    int credit(Account a, String sku) {
        String key = DAILY.contains(sku) ? sku + "@" + fmt("yyyy-MM-dd", new Date()) : sku;
        int streak = sku.startsWith("sign_today_x") ? Integer.parseInt(sku.substring(12)) : 0;
        for (Calendar c = Calendar.getInstance(); streak-- > 0; c.add(Calendar.DATE, -1))
            if (!a.duties.contains("sign_today@" + fmt("yyyy-MM-dd", c.getTime()))) return 0;
        if (!a.duties.add(key)) return 8;
        Hist h = new Hist();
        h.money = (Integer) duties.get(sku)[0];
        h.sku = sku;
        h.log = (String) duties.get(sku)[1];
        a.balance += h.money;
        a.history.add(0, h);
        return 1;
    }

    /** Balance, and with HasHistory=true the entries from BeginDate to EndDate (days, inclusive), newest first, StartIndex..EndIndex (-1: to the end). */
    Reply history(Req r) {
        Account a = s.account(r.get("User"));
        if (a == null) return xml("<R/>");
        StringBuilder b = new StringBuilder("<R><Item").append(at("User", a.user)).append(at("Money", a.balance)).append(">");
        if ("true".equalsIgnoreCase(r.get("HasHistory"))) {
            String from = r.get("BeginDate"), to = r.get("EndDate");
            int start = r.get("StartIndex").matches("\\d+") ? Integer.parseInt(r.get("StartIndex")) : 0;
            int end = r.get("EndIndex").matches("\\d+") ? Integer.parseInt(r.get("EndIndex")) : Integer.MAX_VALUE, i = 0;
            for (Hist h : a.history) {
                String day = fmt("yyyy-MM-dd", h.date);
                if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0) && i++ >= start && i - 1 <= end)
                    b.append("<History").append(at("Date", fmt("yyyy-MM-dd HH:mm", h.date))).append(at("Money", h.money)).append(at("Sku", h.sku)).append(at("Log", h.log)).append("/>");
            }
        }
        return xml(b.append("</Item></R>").toString());
    }
}
