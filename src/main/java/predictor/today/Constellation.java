/*
 * Declaration order, which ordinal() and values() follow, begins with aquarius, not aries.
 */
package predictor.today;

/**
 * 十二星座。常量名也是各星座 raw 资源的文件名。
 */
public enum Constellation {
	aquarius, pisces, aries, taurus, gemini, cancer, leo, virgo, libra, scorpio, sagittarius, capricorn
}
