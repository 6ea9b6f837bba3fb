/*
 * Plain holder for a famous person's name, Eight text, sex, solar and lunar birthdays and Era.
 */
package predictor.era;

import java.util.Date;

/**
 * 名人信息
 */
public class PeopleInfo
{
	public String Name;
	public String Eight;
	public boolean isMale;
	public Date Birthday;
	public Date Lunar;
	public String Era;
}
