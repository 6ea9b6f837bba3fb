/*
 * Builds text answers about a person's strengths, weaknesses, leadership, choices, suited trades,
 * best career year and attitude to money, using the pillar strings y, m, d and h held by the base
 * class. Most answers come from an XML raw resource. Each call opens and parses it with
 * ParseSuccess, then returns one attribute of the Item whose Name equals the first character of d.
 * isPower, which reads the chart's key info from KeyElement, picks the "power" or "weak" variant.
 * The trade, career-year and money answers instead fill hard-coded Chinese templates, from the
 * vital element, a nine-year scan of career levels, or a count of wealth relations.
 */
package predictor.questions;

import android.content.Context;

import fate.power.ElementType;
import fate.power.FateKeyInfo;
import fate.power.KeyElement;
import fate.power.ReUtils;
import fate.power.ShiShengType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import predictor.fate.CalUtils;
import predictor.times.FateTimeInfo;
import predictor.times.TimeUtils;
import predictor.times.YearInfo;

// 成功之道
public class SuccessQuestion extends QuestionBase {
    /**
     * Selector codes passed to getMoreAnswer, each mapped there to one SuccessInfo field; they
     * only need to be distinct.
     */
    private final int GOOD = 1;
    private final int BAD_POWER = 2;
    private final int BAD_WEAK = 3;
    private final int LEADER_POWER = 4;
    private final int LEADER_WEAK = 5;
    private final int CHOICE_POWER = 6;
    private final int CHOICE_WEAK = 7;
    private final String xml = "";
    /**
     * First character of the day pillar, used as the lookup key against each Item's Name
     * attribute.
     */
    private String dayTianGan = "";

    public SuccessQuestion(Date lunar, boolean isFemale, int fate_star_explain, int chara, int money, int career, int position, int f_love, int m_love, int success, Context context) {
        super(lunar, isFemale, fate_star_explain, chara, money, career, position, f_love, m_love, success, context);
        InitSelf();
    }

    /**
     * Runs after the base constructor, so d is already set; d must be non-empty or charAt(0)
     * throws.
     */
    private void InitSelf() {
        dayTianGan = String.valueOf(d.charAt(0));
    }

    public String getMyAdvantage() {
        return this.getMoreAnswer(dayTianGan, GOOD);
    }

    /**
     * The power/weak choice here and in getLeader and getChoice recomputes the key info on every
     * call.
     */
    public String getMyDisadvantage() {
        return this.isPower() ? this.getMoreAnswer(dayTianGan, BAD_POWER) : this.getMoreAnswer(dayTianGan, BAD_WEAK);
    }

    public String getLeader() {
        return this.isPower() ? this.getMoreAnswer(dayTianGan, LEADER_POWER) : this.getMoreAnswer(dayTianGan, LEADER_WEAK);
    }

    public String getChoice() {
        return this.isPower() ? this.getMoreAnswer(dayTianGan, CHOICE_POWER) : this.getMoreAnswer(dayTianGan, CHOICE_WEAK);
    }


    public boolean isPower() {
        FateKeyInfo keyInfo = KeyElement.GetFateKeyInfo(y, m, d, h);

        // Only a strictly positive Level counts as power; zero or a negative Level gives the weak
        // variant.
        if (keyInfo.Level > 0)
            return true;
        else
            return false;
    }

    /**
     * Returns "" when no Item's name matches dayInfo or type is not a known code, and null when
     * the matching Item lacks that attribute.
     */
    public String getMoreAnswer(String dayInfo, int type) {
        String str = "";


        // The resource is reopened and reparsed on every call; nothing is cached between answers.
        InputStream inputStream = c.getResources().openRawResource(this.success_character);
        ParseSuccess myParser = new ParseSuccess(inputStream, c);
        try {
            // Closing here is possible because ParseSuccess reads the whole stream inside its
            // constructor.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<SuccessInfo> list = myParser.GetList();

        for (int i = 0; i < list.size(); i++) {
            SuccessInfo info = list.get(i);
            // The first Item with a matching name wins; later duplicates are never read.
            if (info.name.equals(dayInfo)) {
                switch (type) {
                    case GOOD:
                        str = info.good;
                        break;
                    case BAD_POWER:
                        str = info.badPower;
                        break;
                    case BAD_WEAK:
                        str = info.badWeak;
                        break;
                    case LEADER_POWER:
                        str = info.leaderPower;
                        break;
                    case LEADER_WEAK:
                        str = info.leaderWeak;
                        break;
                    case CHOICE_POWER:
                        str = info.choicePower;
                        break;
                    case CHOICE_WEAK:
                        str = info.choiceWeak;
                        break;
                    default:
                        break;
                }
                // Leaves the loop at once so the line below cannot wipe the value just chosen.
                break;
            }
            // Reached only for non-matching items, so str stays "" unless a match is found.
            str = "";

        }
        return str;

    }


    public String getWorkType() {
        String str = "你%s，在这些行业中，你容易出人头地，事业走向巅峰。";
        String jin = "可从事精纤材或金属工具材料, 坚硬, 决断, 武术, 鉴定,总管, 汽车, 交通, 金融, 工程, 种子, 开矿, 民意代表, 伐木, 机械等方面的经营和工作";
        String mu = "可从事木材, 木器, 家具, 装潢, 木成品, 纸业, 种植,养花, 育树苗, 敬神物品, 香料, 植物性素食品等经营和事业";
        String shui = "可从事航海, 冰水, 鱼类, 水产, 水利,冷藏, 冷冻, 打捞, 洗洁, 扫除, 流水, 港口, 泳池, 湖池塘, 浴池, 冷食物买卖, 音响性质, 清洁性质, 海上作业, 迁旅, 特技表演, 运动, 导游, 旅行, 玩具, 魔术, 记者, 侦探, 旅社,灭火器具, 钓鱼器具, 医疗业, 药物经营, 医生, 护士, 占卜等方面的经营和工作";
        String huo = " 可从事放光, 照明, 光学, 高热, 易燃, 油类, 酒精类,热饮食, 食品, 理发, 化妆品, 人身装饰品, 文艺, 文学, 文具, 文化学生, 文人, 作家, 写作, 撰文, 教员, 校长, 秘书, 出版, 公务,政界等方面的事业";
        String tu = "可从事土产, 地产, 农村, 畜牧, 布匹, 服装,纺织, 石料, 石灰, 山地, 水泥, 建筑, 房产买卖, 雨衣, 雨伞, 筑堤, 容水物品, 当铺, 古董, 中间人, 律师, 管理, 买卖, 设计, 顾问, 丧业, 筑墓, 墓地管理, 僧尼等等一切和土有关之行业";


        FateKeyInfo keyInfo = KeyElement.GetFateKeyInfo(y, m, d, h);
        String strResult = "";


        // The template is filled with one industry list chosen by the chart's vital element, e.g.
        // WATER inserts the shui list.
        switch (keyInfo.VitalElement) {
            case WOOD:
                strResult = String.format(str, mu);
                break;
            case GOLDEN:
                strResult = String.format(str, jin);
                break;

            case WATER:
                strResult = String.format(str, shui);
                break;

            case FIRE:
                strResult = String.format(str, huo);
                break;

            case EARTH:
                strResult = String.format(str, tu);

                break;
            // Any other element leaves strResult empty, so the caller gets "".
            default:
                break;

        }

        return strResult;

    }

    public String getCareerYear() {
        String str = "你将在%s年事业获得长足的进步，在那一天来临之前，要多加努力，为事业的高峰打下坚实的基础。";


        // The scan covers the nine years after this one, e.g. with current year N it checks N+1
        // through N+9.
        int start = CalUtils.getYear(new Date());
        // Starts from the base class's yearInfo, so if no later year has a higher career level,
        // that entry's year is reported.
        YearInfo maxInfo = yearInfo;

        FateTimeInfo info = TimeUtils.GetFateTimeInfo(lunar,
                isFemale, TimeUtils.ALL_YEARS, fate_star_explain, time_character, time_money, time_career,
                time_position, time_female_love, time_male_love, c);


        for (int i = 1; i < 10; i++) {

            int year = i + start;

            for (int j = 0; j < info.yearInfo.length; j++) {
                if (info.yearInfo[j].year == year) {

                    // Strictly greater, so among years tied at the top level the earliest one is
                    // kept.
                    if (info.yearInfo[j].desInfo.career.level.ToValue() > maxInfo.desInfo.career.level.ToValue()) {
                        maxInfo = info.yearInfo[j];

                    }
                }
            }

        }

        String strResult = String.format(str, String.valueOf(maxInfo.year));


        return strResult;
    }

    public String getMoneyAttitude() {
        String strResult;

        // Eight characters, two from each pillar; each pillar string needs at least two
        // characters.
        String[] info1 = {String.valueOf(y.charAt(0)), String.valueOf(y.charAt(1)),
                String.valueOf(m.charAt(0)), String.valueOf(m.charAt(1)),
                String.valueOf(d.charAt(0)), String.valueOf(d.charAt(1)),
                String.valueOf(h.charAt(0)),
                String.valueOf(h.charAt(1))};

        int pian_num = 0;
        int zheng_num = 0;

        for (int i = 0; i < info1.length; i++) {
            ShiShengType type1;
            // Every character, including the day stem itself, is related to the day stem, and only
            // the two wealth kinds are counted.
            type1 = ReUtils.GetShiSheng(String.valueOf(d.charAt(0)),
                    info1[i]);

            if (type1 == ShiShengType.PIAN_CAI)
                pian_num++;
            else if (type1 == ShiShengType.ZHENG_CAI)
                zheng_num++;
        }


        // Four outcomes by which kinds appear: both, only ZHENG_CAI, only PIAN_CAI, or neither;
        // e.g. pian 2 and zheng 0 selects the third message.
        if (pian_num != 0 && zheng_num != 0) {

            strResult = "在财运方向，你的收入整体不错，不需要为钱财太发愁，注意做好本职工作的同时，也多做一些投资，工作和投资都会给你带来收入的飞跃，两者都需要重视。";

        } else if (pian_num == 0 && zheng_num != 0) {
            strResult = "若想财富有飞跃，那么需要好好工作，在工作中发挥出自己最大的能量，或者可以考虑自主创业。对于投资或者投机倒把一类的事情要尽量不参与，不然亏本再所难免。";
        } else if (pian_num != 0 && zheng_num == 0) {
            strResult = "若想要有更多财富，则平常要注意节俭，此外投资理财等可以多参与，不必拘泥于某一种收入途径，则    民m必定能够有所收获，让自己财富快速聚集。";
        } else {
            strResult = "若想要有更多财富，则平常要注意节俭，除此之外，对于工作和投资都需要上心，更多的时候要将心思和精力放在本职工作上，只有这样，才能让自己的生活更上一层楼";
        }

        return strResult;


    }


    /**
     * One Item from the resource: its Name key plus the seven answer texts.
     */
    static class SuccessInfo {
        public String name;
        public String good;
        public String badPower;
        public String badWeak;
        public String leaderPower;
        public String leaderWeak;
        public String choicePower;
        public String choiceWeak;
    }

    /**
     * Parses the whole stream in its constructor and keeps the items in document order.
     */
    public class ParseSuccess {
        private List<SuccessInfo> list;
        private Context c;

        public ParseSuccess(InputStream is, Context cc) {
            c = cc;
            try {
                // Created before the parser, so GetList never returns null; after a parse error it
                // holds the items read so far.
                list = new ArrayList<SuccessInfo>();
                SAXParserFactory spfactory = SAXParserFactory.newInstance();
                SAXParser parser = spfactory.newSAXParser();
                parser.parse(is, new EventHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<SuccessInfo> GetList() {
            return list;

        }

        class EventHandler extends DefaultHandler {
            @Override
            public void startElement(String uri, String localName, String qName,
                                     Attributes attributes) throws SAXException {

                // Item is matched case-insensitively; other elements are ignored.
                if (localName.equalsIgnoreCase("Item")) {
                    try {


                        SuccessInfo info = new SuccessInfo();
                        info.name = attributes.getValue("Name");

                        info.good = attributes.getValue("Good");

                        info.badPower = attributes.getValue("BadPower");

                        info.badWeak = attributes.getValue("BadWeak");

                        // The leader fields are read from the MatePower and MateWeak attributes,
                        // so the resource must use those names.
                        info.leaderPower = attributes.getValue("MatePower");

                        info.leaderWeak = attributes.getValue("MateWeak");

                        info.choicePower = attributes.getValue("ChoicePower");

                        // choiceWeak is read from the ChoiceWeek attribute; a missing attribute
                        // leaves the field null.
                        info.choiceWeak = attributes.getValue("ChoiceWeek");

                        list.add(info);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                super.startElement(uri, localName, qName, attributes);
            }

        }

    }
}
