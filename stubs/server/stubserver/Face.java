// Stand-in for the app's face analysis server (port 8025, Handler.ashx): no real detection; one face box and readings taken from the upload and the request.
package stubserver;

import java.awt.image.BufferedImage;
import java.util.*;

import static stubserver.StubServer.*;

/**
 * Answers the MeasureBean JSON: the box is the centred square of half the image's shorter side, a third down; gender and age come
 * from the request's sex and DD when it has them (type DXYC), else from the image size; the texts are picked by the birth date (DXYC),
 * the image's shape (MLYC) or the likeness of the two images' shapes (FQXYC). A `p` that does not decrypt answers ResultCode 500.
 */
final class Face {
    static final String KEY = "key_placeholder_", IV = "IV_PLACEHOLDER";
    static final String[] LOOKS = {"五官端正，眉目清秀，笑容亲和", "脸型圆润，面色红润，给人温暖之感", "轮廓分明，鼻梁挺直，气质干练", "眼神明亮，神态安静，举止端庄"};
    static final String[] TEMPER = {"性情温和，顾家体贴", "做事果断，有主见，能担当", "心思细腻，善解人意", "乐观开朗，人缘很好"};
    static final String[] SHAPE = {"脸型偏宽", "脸型方正", "脸型修长"};
    static final String[][] MEASURE = {
            {"为人热情大方，乐于助人，朋友缘好。", "做事踏实肯干，事业稳中有进。", "重情重义，感情专一。", "财运平稳，宜积少成多。", "注意饮食规律，少熬夜。"},
            {"性格坚毅，有原则，说到做到。", "有领导才能，适合带队做事。", "外冷内热，认定一人便长久相守。", "正财运佳，收入稳定。", "遇事莫急躁，多听旁人意见。"},
            {"心思细腻，想象丰富，富有艺术气质。", "适合需要创意与耐心的工作。", "感情细腻，需要对方多些理解。", "偏财运不错，但要量入为出。", "注意休息，保持心情舒畅。"}};

    Face(StubServer s) {
        s.on(8025, "/Handler.ashx", r -> {
            String plain;
            try { plain = decrypt(r.get("p"), KEY, IV); } catch (Exception e) { return fail("参数无法解密"); }
            if (!plain.startsWith(KEY + "&")) return fail("参数无效");
            Map<String, String> q = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            query(plain.substring(KEY.length() + 1), q);
            String type = String.valueOf(q.get("type"));
            BufferedImage img1 = readImage(r.parts.get("img1")), img2 = readImage(r.parts.get("img2"));
            int size = img1 == null ? 0 : img1.getWidth() + img1.getHeight();
            StringBuilder b = new StringBuilder("{");
            if (type.equals("DXYC")) {
                Date born = parse("yyyy-MM-dd", String.valueOf(q.get("DD")));
                int gender = "男".equals(q.get("sex")) ? 1 : "女".equals(q.get("sex")) ? 0 : size % 2;
                Calendar c = Calendar.getInstance();
                if (born != null) c.setTime(born);
                int m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH), hour = String.valueOf(q.get("SS")).matches("\\d+") ? Integer.parseInt(q.get("SS")) : 0;
                String spouse = gender == 1 ? "妻子" : "丈夫";
                b.append("\"Rows\":").append(rows(img1, gender, born == null ? age(size) : years(born))).append(",\"confidence\":\"").append(60 + (m * 31 + d + hour) % 36)
                        .append("\",\"familyFace\":").append(js("【" + spouse + "相貌】" + LOOKS[m % 4] + "#【" + spouse + "性格】" + TEMPER[d % 4] + "#【姻缘时机】宜在"
                                + (Calendar.getInstance().get(Calendar.YEAR) + 1 + d % 3) + "年前后留意身边的缘分"));
            } else if (type.equals("MLYC")) {
                int shape = shape(img1);
                String[] t = MEASURE[shape];
                b.append("\"Rows\":").append(rows(img1, size % 2, age(size))).append(",\"confidence\":\"").append(60 + size % 36).append("\"")
                        .append(",\"character\":").append(js(SHAPE[shape] + "，" + t[0])).append(",\"career\":").append(js(t[1])).append(",\"love\":").append(js(t[2]))
                        .append(",\"money\":").append(js(t[3])).append(",\"attention\":").append(js(t[4]));
            } else if (type.equals("FQXYC")) {
                int like = img1 == null || img2 == null ? 0 : 95 - (int) Math.min(40, Math.round(Math.abs(ratio(img1) - ratio(img2)) * 100));
                int size2 = img2 == null ? 0 : img2.getWidth() + img2.getHeight();
                b.append("\"Rows\":").append(rows(img1, 1, age(size))).append(",\"Rows1\":").append(rows(img2, 0, age(size2)))
                        .append(",\"confidence\":\"").append(like).append("\",\"familyFace\":").append(js("【夫妻相】两人相似度" + like + "%，"
                                + (like >= 85 ? "眉眼神态颇为相近，相处默契" : like >= 70 ? "各有特色，性格互补" : "差异明显，多沟通更和睦") + "#【相处之道】遇事商量，互相体谅，家和万事兴"));
            } else return fail("未知的类型");
            return json(b.append(",\"Rows_1\":{},\"Rows_img1\":\"\",\"Rows_img2\":\"\",\"ResultCode\":\"200\",\"Message\":\"成功\"}").toString());
        });
    }

    static Reply fail(String why) { return json("{\"ResultCode\":\"500\",\"Message\":" + js(why) + "}"); }

    static String rows(BufferedImage img, int gender, int age) {
        if (img == null) return "{\"face_num\":0,\"face_rect\":[],\"age\":[],\"gender\":[]}";
        int w = img.getWidth(), h = img.getHeight(), side = Math.min(w, h) / 2;
        return "{\"face_num\":1,\"face_rect\":[" + (w - side) / 2 + "," + (h - side) / 3 + "," + side + "," + side + "],\"age\":[" + age + "],\"gender\":[" + gender + "]}";
    }

    static int age(int size) { return 18 + size % 40; }

    static int years(Date born) {
        Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
        b.setTime(born);
        int y = now.get(Calendar.YEAR) - b.get(Calendar.YEAR) - (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
        return Math.max(0, y);
    }

    static double ratio(BufferedImage img) { return (double) img.getWidth() / img.getHeight(); }

    static int shape(BufferedImage img) { return img == null ? 1 : ratio(img) > 1.05 ? 0 : ratio(img) < 0.8 ? 2 : 1; }
}
