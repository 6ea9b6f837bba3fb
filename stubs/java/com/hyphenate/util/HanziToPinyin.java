// Stand-in for the chat SDK's HanziToPinyin, handing on to pinyin4j: each Chinese character becomes a PINYIN token (first reading, no tone, lower case); runs of other characters one LATIN token.
package com.hyphenate.util;

import java.util.ArrayList;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {
    private static final HanziToPinyin instance = new HanziToPinyin();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() { return instance; }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) return tokens;
        StringBuilder other = new StringBuilder();
        for (char ch : input.toCharArray()) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            // Every character without a reading, spaces and symbols included, joins one LATIN run,
            // and UNKNOWN is never produced; the SDK's class splits at spaces and marks such
            // symbols UNKNOWN.
            if (readings == null || readings.length == 0) {
                other.append(ch);
                continue;
            }
            if (other.length() > 0) tokens.add(new Token(Token.LATIN, other.toString(), other.toString()));
            other.setLength(0);
            // Only the first, lower-case reading is kept, where the SDK's class gives upper-case
            // pinyin.
            tokens.add(new Token(Token.PINYIN, String.valueOf(ch), readings[0]));
        }
        if (other.length() > 0) tokens.add(new Token(Token.LATIN, other.toString(), other.toString()));
        return tokens;
    }

    public static class Token {
        public static final int LATIN = 1, PINYIN = 2, UNKNOWN = 3;
        public int type;
        public String source, target;

        public Token(int type, String source, String target) { this.type = type; this.source = source; this.target = target; }
    }
}
