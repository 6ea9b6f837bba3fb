// Stand-in for the app's own info servers: holidays and update (8997), ads (8882), online config (8065), release pages (8052), lottery switch (8015).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.*;

final class Pages {
    /** The builds AcLogo names; the server's latest release of each is version 2. */
    static final List<String> APPS = Arrays.asList("predictor.ui", "predictor.tw.ui", "predictor.good.eight", "predictor.good.fate", "predictor.good.dream");
    static final int RELEASE = 2;
    /** The other apps the app recommends (setting_recommend_*_url, the download ad): their installers are served too. */
    static final List<String> RECOMMENDED = Arrays.asList("predictor.namer", "predictor.calendar");
    /** The server's ads: name, images ("#"), image weights, weight, target page id; with a sixth column, an installer to download (Action 0). */
    static final String[][] ADS = {{"黄历择吉", "1#2", "1,1", "2", "1"}, {"开运饰品", "3", "1", "1", "2"},
            {"起名", "4", "1", "1", "", "http://update.example:8997/xmlsource/apk/predictor.namer-" + RELEASE + ".apk"}};
    static final int[] AD_COLORS = {0xD94A38, 0xF2B233, 0x3A7BD5, 0x36A852, 0x8E44AD, 0x555555};
    private final StubServer s;

    Pages(final StubServer s) {
        this.s = s;
        s.on(8997, "/XmlSource/GetFestivalImage.aspx", r -> xml(r.get("Area").equals("1") ? holidays() : "<R/>"));
        s.on(8997, "/xmlsource/UpdateInfo.aspx", r -> {
            String app = r.get("AppKey");
            return xml(!APPS.contains(app) ? "<R/>" : "<R><Item" + at("AppKey", app) + at("Name", "1." + (RELEASE - 1)) + at("VersionCode", RELEASE)
                    + at("Url", r.base() + "/xmlsource/apk/" + app + "-" + RELEASE + ".apk") + at("Content", "新版本1." + (RELEASE - 1) + "#黄历数据更新#修正已知问题") + "/></R>");
        });
        s.on(8997, "/xmlsource/apk/", r -> {
            String f = r.path.substring(r.path.lastIndexOf('/') + 1);
            int dash = f.lastIndexOf('-');
            if (dash < 0 || !APPS.contains(f.substring(0, dash)) && !RECOMMENDED.contains(f.substring(0, dash)) || !f.equals(f.substring(0, dash) + "-" + RELEASE + ".apk")) return page(404, "没有这个安装包");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            ZipEntry entry = new ZipEntry("META-INF/release.txt");
            entry.setTime(s.started); // the same bytes on every request, so a download can resume
            zip.putNextEntry(entry);
            zip.write(("package=" + f.substring(0, dash) + "\nversionCode=" + RELEASE + "\n").getBytes(UTF8));
            zip.close();
            return file("apk", out.toByteArray());
        });
        // ads: the list's revision is the time it was set up, so a new run is a new list
        s.on(8882, "/DivinAdXmlSources/AdDate.aspx", r -> text(r.get("p").equals("Android") ? s.started : 0));
        s.on(8882, "/DivinAdXmlSources/Ad.aspx", r -> {
            StringBuilder b = new StringBuilder("<R>");
            if (r.get("p").equals("Android"))
                for (String[] ad : ADS) {
                    List<String> urls = new ArrayList<String>();
                    for (String n : ad[1].split("#")) urls.add(r.base() + "/DivinAdXmlSources/img/ad" + n + ".png");
                    b.append("<Item").append(at("AdName", ad[0])).append(at("ImageUrl", String.join("#", urls))).append(at("ImageWeight", ad[2]))
                            .append(at("Weight", ad[3])).append(at("Duration", 5000)).append(at("Action", ad.length > 5 ? 0 : 2)).append(at("Type", "banner"))
                            .append(at("TargetUrl", ad.length > 5 ? ad[5] : r.base() + "/DivinAdXmlSources/AdPage.aspx?id=" + ad[4])).append(at("NewURL", "")).append("/>");
                }
            return xml(b.append("</R>").toString());
        });
        s.on(8882, "/DivinAdXmlSources/img/", r -> {
            String n = r.path.replaceAll(".*/ad(\\d+)\\.png$", "$1");
            if (!n.matches("[1-6]")) return page(404, "没有这张图");
            int i = Integer.parseInt(n) - 1;
            return file("png", png(720, 240, AD_COLORS[i], AD_COLORS[(i + 1) % AD_COLORS.length]));
        });
        s.on(8882, "/DivinAdXmlSources/AdPage.aspx", r -> {
            for (String[] ad : ADS) if (ad[4].equals(r.get("id"))) return page(200, "<h2>" + ad[0] + "</h2><p>" + ad[0] + "活动进行中。</p>");
            return page(404, "活动已结束");
        });
        s.on(8882, "/", r -> text("ok"));
        s.on(8065, "/GetConfig.ashx", r -> xml(r.get("AppID").equals("1") && r.get("Platform").equals("Android")
                ? "<R><Item" + at("Key", "OpenTaoBaoAD") + at("Value", "true") + "/><Item" + at("Key", "TaoBaoADUrl")
                + at("Value", "https://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=100000001") + "/></R>" : "<R/>"));
        s.on(8052, "/fsih/", this::release);
        s.on(8015, "/stuer.js", r -> text(s.lotteryOpen ? 1 : 0));
        s.on(8015, "/", r -> {
            int won = 0;
            for (Account a : s.byNo) won += a.wonLottery ? 1 : 0;
            return page(200, "<h2>分享抽奖规则</h2><p>活动" + (s.lotteryOpen ? "进行中" : "已结束") + "。登录并留下手机号，分享本应用后可抽奖一次，每个账号限中奖一次。</p><p>已有"
                    + won + "位用户中奖，客服将按手机号联系领奖。</p>");
        });
    }

    /**
     * The mainland holidays of this year and the next: solar 元旦, 清明 (day by the usual 21st-century formula), 劳动节 5/1-5/5, 国庆 10/1-10/7,
     * with the Sunday before and the Saturday after the two long breaks as make-up workdays (IsHoliday="false"); lunar 春节 1/1-1/7,
     * 端午 5/5, 中秋 8/15 keyed by lunar year.
     */
    static String holidays() {
        StringBuilder b = new StringBuilder("<R>");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = year; y <= year + 1; y++) {
            int qm = (int) (y % 100 * 0.2422 + 4.81) - y % 100 / 4;
            int[][] blocks = {{1, 1, 1}, {4, qm, 1}, {5, 1, 5}, {10, 1, 7}};
            for (int[] bl : blocks) {
                Calendar c = new GregorianCalendar(y, bl[0] - 1, bl[1]);
                for (int i = 0; i < bl[2]; i++, c.add(Calendar.DATE, 1)) b.append(day(fmt("yyyy-MM-dd", c.getTime()), "", true));
                if (bl[2] < 5) continue;
                while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) c.add(Calendar.DATE, 1);
                b.append(day(fmt("yyyy-MM-dd", c.getTime()), "", false));
                c = new GregorianCalendar(y, bl[0] - 1, bl[1]);
                do c.add(Calendar.DATE, -1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
                b.append(day(fmt("yyyy-MM-dd", c.getTime()), "", false));
            }
            for (int d = 1; d <= 7; d++) b.append(day("", String.format("%d-01-%02d", y, d), true));
            b.append(day("", y + "-05-05", true)).append(day("", y + "-08-15", true));
        }
        return b.append("</R>").toString();
    }

    static String day(String solar, String lunar, boolean off) { return "<Item" + at("SolarDate", solar) + at("Lunar", lunar) + at("IsHoliday", off) + "/>"; }

    /** The 放生 (release) web pages: index (greets the User), goodNews and Imgindex; the menu links carry the top= names the page's WebView reads. */
    Reply release(Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT), base = r.base() + "/fsih/";
        Account a = s.account(r.get("User"));
        String menu = "<p><a href=\"" + base + "index?User=" + java.net.URLEncoder.encode(r.get("User"), "UTF-8") + "&amp;top=No\">首页</a> | <a href=\"" + base + "goodNews?top=friend\">善友动态</a> | <a href=\""
                + base + "Imgindex?top=strategy\">放生攻略</a></p>";
        if (name.equals("index")) return page(200, "<h2>放生</h2><p>" + (a == null ? "善友" : a.nick.isEmpty() ? a.user : a.nick) + "，欢迎来到放生首页。</p>" + menu);
        if (name.equals("goodnews")) return page(200, "<h2>善友动态</h2><p>本站已有" + s.byNo.size() + "位善友。</p>" + menu);
        if (name.equals("imgindex")) return page(200, "<h2>放生攻略</h2><p>放生宜选本地物种，就近放归适宜水域，量力而行，不买卖、不强求。</p>" + menu);
        return page(404, "没有这个页面" + menu);
    }
}
