// Stand-in for the app's own user servers (port 2048): accounts, portraits, key-value sync, share lottery, same-name statistics.
package stubserver;

import java.util.*;

import static stubserver.StubServer.*;

/** Codes as UserLoginResultCodeUtils names them: 1 ok, 2 no user name, 3 no password, 4 wrong account or password, 6 no birthday, 7 no gender,
 * 10 already registered, 11 not registered, 12 wrong e-mail, 13 no e-mail on file, 14 password too short, 15 not an image. */
final class Users {
    static final String WS = "/WebXmlSources/";
    static final String[] PROVINCES = ("北京 天津 上海 重庆 河北 山西 辽宁 吉林 黑龙江 江苏 浙江 安徽 福建 江西 山东 河南 湖北 湖南 广东 海南 四川 贵州 云南 陕西 甘肃 青海 "
            + "台湾 内蒙古 广西 西藏 宁夏 新疆 香港 澳门").split(" ");
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    static final String[] STARS = "摩羯座 水瓶座 双鱼座 白羊座 金牛座 双子座 巨蟹座 狮子座 处女座 天秤座 天蝎座 射手座".split(" ");
    static final int[] STAR_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    static final String[] CHARACTERS = ("开朗 稳重 热情 细心 幽默 善良 独立 执着 温和 果断 浪漫 务实 乐观 谨慎 大方 体贴 坚强 随和 活泼 内向 "
            + "真诚 勤奋 自信 安静 正直 冷静 豪爽 聪明 耐心 好强").split(" ");
    static final String[] JOBS = "教育 金融 IT 医疗 制造 商贸 传媒 公务".split(" ");

    private final StubServer s;

    Users(final StubServer s) {
        this.s = s;
        s.on(2048, WS + "UserRegister.aspx", this::register);
        s.on(2048, WS + "UserLogin.aspx", r -> {
            Object check = check(r.get("User"), r.get("Password"));
            return check instanceof Account ? xml("<R>" + item((Account) check, r) + "</R>") : text(check);
        });
        s.on(2048, WS + "ModifyUserInfo.aspx", this::modify);
        s.on(2048, WS + "ModifyPassword.aspx", r -> {
            Object check = check(r.get("User"), r.get("OldPassword"));
            if (!(check instanceof Account)) return text(check);
            if (r.get("NewPassword").isEmpty()) return text(3);
            if (r.get("NewPassword").length() < 6) return text(14);
            ((Account) check).password = r.get("NewPassword");
            return text(1);
        });
        s.on(2048, WS + "GetPassword.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (r.get("User").isEmpty()) return text(2);
            if (a == null) return text(11);
            if (a.email.isEmpty()) return text(13);
            if (!r.get("Email").equalsIgnoreCase(a.email)) return text(12);
            s.outbox.add(a.email + ": " + a.user + " / " + a.password);
            return text(1);
        });
        s.on(2048, WS + "GetUserPortrait.aspx", r -> {
            Account a = s.account(r.get("User"));
            return xml(a == null ? "<R/>" : "<R><Item" + at("Url", s.portraitUrl(a, r)) + at("IsDefault", a.portrait == null ? 1 : 0) + "/></R>");
        });
        s.on(2048, "/Portrait/", r -> {
            String f = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (f.equals("default.png")) return file("png", png(120, 120, 0xC9A063, 0x8B5A2B));
            Account a = s.byNo(f.split("[_.]")[0]);
            return a == null || a.portrait == null ? page(404, "没有头像") : file(a.portraitExt, a.portrait);
        });
        // key-value store of wish and sign history; "0" means nothing stored
        s.on(2048, WS + "GetData.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (a == null || a.data.isEmpty()) return text(0);
            StringBuilder b = new StringBuilder("<R>");
            for (Map.Entry<String, String> e : a.data.entrySet()) b.append("<Item").append(at("Key", e.getKey())).append(at("Value", e.getValue())).append("/>");
            return xml(b.append("</R>").toString());
        });
        s.on(2048, WS + "SaveData.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (a == null || r.get("Key").isEmpty()) return text(0);
            a.data.put(r.get("Key"), r.get("Value"));
            return text(1);
        });
        s.on(2048, WS + "DeleteData.aspx", r -> {
            Account a = s.account(r.get("User"));
            return text(a != null && a.data.remove(r.get("Key")) != null ? 1 : 0);
        });
        // one prize per registered user who left a phone number, while the switch is on
        s.on(2048, WS + "ShareLottery.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (a == null || !s.lotteryOpen || a.phone.isEmpty() || a.wonLottery) return text(0);
            a.wonLottery = true;
            return text(1);
        });
        s.on(8065, "/GetTheName.ashx", r -> xml(sameName(r.get("Name"))));
        new Love(s);
    }

    /** The account when user and password fit, else the code. */
    Object check(String user, String password) {
        if (user.isEmpty()) return 2;
        if (password.isEmpty()) return 3;
        Account a = s.account(user);
        if (a == null) return 11;
        return a.password.equals(password) ? a : 4;
    }

    Reply register(Req r) throws Exception {
        String u = r.get("User"), p = r.get("Password");
        if (u.isEmpty()) return text(2);
        if (p.isEmpty()) return text(3);
        if (!u.matches("[\\w\\p{IsHan}-]{1,64}")) return text(4);
        if (p.length() < 6) return text(14);
        if (parse("yyyy-MM-dd HH", r.get("Birthday")) == null) return text(6);
        if (!r.get("Gender").matches("[01]")) return text(7);
        if (s.account(u) != null) return text(10);
        Account a = new Account();
        a.no = s.byNo.size() + 1;
        a.user = u;
        a.password = p;
        a.birthday = r.get("Birthday");
        a.gender = Integer.parseInt(r.get("Gender"));
        a.nick = u;
        a.chatUser = "lz" + (10000 + a.no);
        a.chatPassword = UUID.randomUUID().toString().substring(0, 8);
        s.accounts.put(u, a);
        s.byNo.add(a);
        s.coins.credit(a, "user_register");
        return text(1);
    }

    Reply modify(Req r) {
        Object check = check(r.get("User"), r.get("Password"));
        if (!(check instanceof Account)) return text(check);
        Account a = (Account) check;
        if (!r.get("Birthday").isEmpty() && parse("yyyy-MM-dd HH", r.get("Birthday")) == null) return text(6);
        if (!r.get("Gender").isEmpty() && !r.get("Gender").matches("[01]")) return text(7);
        if (!r.get("Email").isEmpty() && !r.get("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return text(12);
        byte[] img = r.parts.get("portrait");
        if ("true".equalsIgnoreCase(r.get("HasPortrait")) && imageExt(img) == null) return text(15);
        if ("true".equalsIgnoreCase(r.get("HasPortrait"))) {
            a.portrait = img;
            a.portraitExt = imageExt(img);
            a.portraitTime = System.currentTimeMillis();
        }
        if (!r.get("Birthday").isEmpty()) a.birthday = r.get("Birthday");
        if (!r.get("Gender").isEmpty()) a.gender = Integer.parseInt(r.get("Gender"));
        if (r.get("Marriage").matches("[01]")) a.marriage = Integer.parseInt(r.get("Marriage"));
        a.nick = r.get("NickName");
        a.name = r.get("Name");
        a.email = r.get("Email");
        a.address = r.get("Address");
        a.phone = r.get("Phone");
        a.qq = r.get("QQ");
        return text(1);
    }

    String item(Account a, Req r) {
        return "<Item" + at("User", a.user) + at("NickName", a.nick) + at("Name", a.name) + at("Birthday", a.birthday) + at("Gender", a.gender)
                + at("Marriage", a.marriage) + at("QQ", a.qq) + at("Email", a.email) + at("Address", a.address) + at("Phone", a.phone)
                + at("Portait", s.portraitUrl(a, r)) + at("ChatUser", a.chatUser) + at("ChatPassword", a.chatPassword) + "/>";
    }

    /**
     * Statistics of the accounts whose real name is the given name or a one- or two-character surname followed by it. Male/Female are
     * the share of each gender; Rich the share holding 100 or more coins, Study the share with an e-mail, GoodCharacter the share with
     * an introduction, Face the share with a portrait (all in %). Lists hold counts (provinces: % of Total), most frequent first:
     * province from the address, animal and decade from the birth year, star sign from the birth date, character and trade from words
     * in the introduction.
     */
    String sameName(String given) {
        List<Account> same = new ArrayList<Account>();
        for (Account a : s.byNo) {
            int extra = a.name.length() - given.length();
            if (!given.isEmpty() && a.name.endsWith(given) && extra >= 0 && extra <= 2) same.add(a);
        }
        int n = same.size(), male = 0, rich = 0, study = 0, good = 0, face = 0;
        Map<String, Integer> prov = counter(PROVINCES), animal = counter(ANIMALS.split("")), star = counter(STARS),
                age = counter("60 70 80 90 00".split(" ")), character = counter(CHARACTERS), job = counter(JOBS);
        for (Account a : same) {
            male += a.gender;
            rich += a.balance >= 100 ? 1 : 0;
            study += a.email.isEmpty() ? 0 : 1;
            good += a.intro.isEmpty() ? 0 : 1;
            face += a.portrait == null ? 0 : 1;
            for (String p : PROVINCES) if (a.address.startsWith(p)) { prov.put(p, prov.get(p) + 1); break; }
            int y = Integer.parseInt(a.birthday.substring(0, 4)), m = Integer.parseInt(a.birthday.substring(5, 7)), d = Integer.parseInt(a.birthday.substring(8, 10));
            add(animal, String.valueOf(ANIMALS.charAt(Math.floorMod(y - 4, 12))));
            add(age, String.format("%02d", y / 10 % 10 * 10));
            add(star, STARS[d >= STAR_START[m - 1] ? m % 12 : m - 1]);
            for (String w : CHARACTERS) if (a.intro.contains(w)) add(character, w);
            for (String w : JOBS) if (a.intro.contains(w)) add(job, w);
        }
        int malePct = pct(male, n);
        StringBuilder b = new StringBuilder("<Name").append(at("Value", given)).append("><Conclusion").append(at("Total", n))
                .append(at("Male", malePct)).append(at("Female", n == 0 ? 0 : 100 - malePct)).append(at("Rich", pct(rich, n)))
                .append(at("Study", pct(study, n))).append(at("GoodCharacter", pct(good, n))).append(at("Face", pct(face, n))).append("/>");
        b.append(list("Provinces", "", prov, n)).append(list("Animals", "", animal, -1)).append(list("Ages", "年代_", age, -1))
                .append(list("Stars", "", star, -1)).append(list("Character", "", character, -1)).append(list("Job", "", job, -1));
        return b.append("</Name>").toString();
    }

    static Map<String, Integer> counter(String[] keys) {
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (String k : keys) m.put(k, 0);
        return m;
    }

    static void add(Map<String, Integer> m, String k) { if (m.containsKey(k)) m.put(k, m.get(k) + 1); }

    static int pct(int part, int whole) { return whole == 0 ? 0 : Math.round(100f * part / whole); }

    /** "label#count" attributes, largest first; with a total the counts become % of it. */
    static String list(String tag, String prefix, Map<String, Integer> m, int total) {
        List<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(m.entrySet());
        Collections.sort(l, (x, y) -> y.getValue() - x.getValue());
        StringBuilder b = new StringBuilder("<").append(tag);
        for (int i = 0; i < l.size(); i++)
            b.append(at("V" + (i + 1), prefix + l.get(i).getKey() + "#" + (total < 0 ? l.get(i).getValue() : pct(l.get(i).getValue(), total))));
        return b.append("/>").toString();
    }
}
