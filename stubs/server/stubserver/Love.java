// Stand-in for the app's own love-match server (port 2048): matches, cities, photos, lovers, introductions, pair readings.
package stubserver;

import java.util.*;

import static stubserver.StubServer.*;

/** Replies "1" for done and "0" for refused; lists as &lt;R&gt;&lt;Item .../&gt;&lt;/R&gt;. Every account is in the pool until it sends Join=2. */
final class Love {
    static final String[] RELATION = {"六合相配，性情互补，彼此扶持", "三合相生，志趣相投，同心同德", "属相相同，想法接近，容易理解对方",
            "属相相害，相处需多些包容", "属相相冲，性格差异较大，需要耐心磨合", "属相平和，相处平顺自然"};
    static final int[] SCORE = {92, 88, 75, 55, 45, 68};
    private final StubServer s;

    Love(final StubServer s) {
        this.s = s;
        String ws = Users.WS;
        s.on(2048, ws + "GetMachResult.aspx", r -> {
            Account me = s.account(r.get("user"));
            Set<String> skip = decodedSet(r.get("nocontains")), cities = decodedSet(r.get("CityIDs"));
            List<Account> l = new ArrayList<Account>();
            for (Account a : s.byNo)
                if (me != null && a != me && a.joined && a.gender != me.gender && !skip.contains(a.user) && (cities.isEmpty() || cities.contains(a.city))) l.add(a);
            Collections.sort(l, (x, y) -> mark(me.birthday, y.birthday) - mark(me.birthday, x.birthday));
            int count = r.get("searchcount").matches("\\d+") ? Integer.parseInt(r.get("searchcount")) : 5;
            StringBuilder b = new StringBuilder("<R>");
            for (Account a : l.subList(0, Math.min(count, l.size()))) b.append("<Item").append(person(a, me, r)).append(at("CityID", a.city)).append("/>");
            return xml(b.append("</R>").toString());
        });
        s.on(2048, ws + "GetMatchByChatUser.aspx", r -> {
            StringBuilder b = new StringBuilder("<R>");
            for (Account a : s.byNo)
                if (a.chatUser.equalsIgnoreCase(r.get("chatuser"))) b.append("<Item").append(person(a, s.account(r.get("user")), r)).append(at("CityID", a.city)).append("/>");
            return xml(b.append("</R>").toString());
        });
        s.on(2048, ws + "IsJoinLoveMatch.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (a == null || !r.get("Join").matches("[12]")) return text(0);
            a.joined = r.get("Join").equals("1");
            return text(1);
        });
        s.on(2048, ws + "setUserLocation.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (a == null || r.get("CityID").isEmpty()) return text(0);
            a.city = r.get("CityID");
            return text(1);
        });
        s.on(2048, ws + "GetIntroduceMyself.aspx", r -> {
            Account a = s.account(r.get("User"));
            return xml("<R><Item" + at("Introduce", a == null ? "" : a.intro) + " /></R>");
        });
        s.on(2048, ws + "IntroduceMyself.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (a == null) return text(0);
            a.intro = r.get("Introduce");
            return text(1);
        });
        s.on(2048, ws + "UploadPhoto.aspx", r -> {
            Account a = s.account(r.get("User"));
            byte[] img = r.parts.get("portrait");
            if (a == null || imageExt(img) == null) return text(0);
            Photo p = new Photo();
            p.id = ++s.photoSeq;
            p.data = img;
            p.ext = imageExt(img);
            a.photos.add(p);
            return text(p.id);
        });
        s.on(2048, ws + "GetUserPhoto.aspx", r -> {
            Account a = s.account(r.get("User"));
            StringBuilder b = new StringBuilder("<R>");
            for (Photo p : a == null ? new ArrayList<Photo>() : a.photos)
                b.append("<Item").append(at("ImgID", p.id)).append(at("PhotoUrl", r.base() + "/Photo/p" + p.id + "." + p.ext))
                        .append(at("TimeStamp", fmt("yyyy-MM-dd HH:mm:ss", p.time))).append("/>");
            return xml(b.append("</R>").toString());
        });
        s.on(2048, ws + "DelUserPhoto.aspx", r -> {
            Account a = s.account(r.get("user"));
            if (a == null || !r.get("ImgIDs").matches("\\d+(#\\d+)*")) return text(0);
            List<String> ids = Arrays.asList(r.get("ImgIDs").split("#"));
            for (Iterator<Photo> it = a.photos.iterator(); it.hasNext(); ) if (ids.contains(String.valueOf(it.next().id))) it.remove();
            return text(1);
        });
        s.on(2048, "/Photo/", r -> {
            String f = r.path.substring(r.path.lastIndexOf('/') + 1);
            for (Account a : s.byNo) for (Photo p : a.photos) if (f.equals("p" + p.id + "." + p.ext)) return file(p.ext, p.data);
            return page(404, "没有这张照片");
        });
        s.on(2048, ws + "SaveLover.aspx", r -> {
            Account a = s.account(r.get("User")), lover = s.account(r.get("Lover"));
            if (a == null || lover == null || lover == a || !r.get("Type").matches("[01]")) return text(0);
            for (String[] l : a.lovers) if (l[0].equals(lover.user) && l[1].equals(r.get("Type"))) return text(1);
            a.lovers.add(new String[] {lover.user, r.get("Type")});
            return text(1);
        });
        s.on(2048, ws + "DeleteLover.aspx", r -> {
            Account a = s.account(r.get("User"));
            if (a == null) return text(0);
            for (Iterator<String[]> it = a.lovers.iterator(); it.hasNext(); ) if (it.next()[0].equals(r.get("Lover"))) it.remove();
            return text(1);
        });
        s.on(2048, ws + "GetUserLover.aspx", r -> {
            Account a = s.account(r.get("user"));
            StringBuilder b = new StringBuilder("<R>");
            for (String[] l : a == null ? new ArrayList<String[]>() : a.lovers)
                b.append("<Item").append(at("LoveType", l[1])).append(at("Lover", l[0])).append(person(s.account(l[0]), a, r)).append("/>");
            return xml(b.append("</R>").toString());
        });
        s.on(2048, ws + "GetLoveMatchResult.aspx", r -> {
            String m = r.get("male"), f = r.get("female");
            if (parse("yyyy-MM-dd HH", m) == null || parse("yyyy-MM-dd HH", f) == null) return xml("<R/>");
            int rel = relation(m, f);
            return xml("<R><Item" + at("Reason", "男方属" + animal(m) + "（" + m.substring(0, 4) + "年生），女方属" + animal(f) + "（" + f.substring(0, 4)
                    + "年生）。" + RELATION[rel] + "，配对指数" + mark(m, f) + "分。") + " /></R>");
        });
    }

    /** The nocontains / CityIDs lists: the app encodes each item, joins them with "|" and encodes the whole once more. */
    static Set<String> decodedSet(String once) {
        Set<String> set = new HashSet<String>();
        for (String x : once.split("\\|")) if (!x.isEmpty()) set.add(dec(x));
        return set;
    }

    String person(Account a, Account me, Req r) {
        String my = me == null ? a.birthday : me.birthday;
        return at("User", a.user) + at("Birthday", a.birthday) + at("Gender", a.gender) + at("NickName", a.nick) + at("Name", a.name) + at("QQ", a.qq)
                + at("Marriage", a.marriage) + at("Email", a.email) + at("Address", a.address) + at("Phone", a.phone) + at("Portrait", s.portraitUrl(a, r))
                + at("Mark", me == null ? 50 : mark(my, a.birthday)) + at("ChatUser", a.chatUser) + at("Reason", "你属" + animal(my) + "，对方属" + animal(a.birthday) + "，" + RELATION[relation(my, a.birthday)])
                + at("Advantage", a.intro.isEmpty() ? "属" + animal(a.birthday) + "，" + (a.marriage == 1 ? "单身" : "非单身") : a.intro);
    }

    static int branch(String date) { return Math.floorMod(Integer.parseInt(date.substring(0, 4)) - 4, 12); }

    static String animal(String date) { return String.valueOf(Users.ANIMALS.charAt(branch(date))); }

    /** The earthly-branch relation of the two birth years: 0 six-harmony, 1 three-harmony, 2 same, 3 harm, 4 clash, 5 neutral. */
    static int relation(String d1, String d2) {
        int a = branch(d1), b = branch(d2);
        return a == b ? 2 : (a + b) % 12 == 1 ? 0 : a % 4 == b % 4 ? 1 : Math.abs(a - b) == 6 ? 4 : (a + b) % 12 == 7 ? 3 : 5;
    }

    /** The relation's score less one point per year of age gap (at most 10). */
    static int mark(String d1, String d2) {
        int gap = Math.abs(Integer.parseInt(d1.substring(0, 4)) - Integer.parseInt(d2.substring(0, 4)));
        return SCORE[relation(d1, d2)] - Math.min(10, gap);
    }
}
