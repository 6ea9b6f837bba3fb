/*
 * Holds one solar term's name and date, given either as a Date or as a "yyyy年M月d日H时m分" string that
 * is parsed on first request and cached. A parse failure yields null.
 */
package predictor.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XSolarTermsInfo {
	private Date solarDate = null;//阳历日期
	private XDate lunarDate = null;//阴历日期
	public String name;
	private String strSolarDate;
	
	public XSolarTermsInfo(){
		
	}
	
	public XSolarTermsInfo(String strDate,String name){
		this.name = name;
		this.strSolarDate = strDate;
	}
	
	public void setSolarDate(Date d){
		solarDate = d;
	}
	
	public Date getSolarDate(boolean isSimple){
		Date d = null;
		try{
			if(solarDate == null){
				SimpleDateFormat f = new SimpleDateFormat("yyyy年M月d日H时m分",Locale.US);
				solarDate = f.parse(strSolarDate);
			}
			d = isSimple?SolarTermsUtils.RemoveDetail(solarDate):solarDate;	
		}catch(Exception e){
			
		}
		return d;
	}
	
	public XDate getLunarDate(){
		if(this.lunarDate == null){
			// Built from the cached field, so an instance built from a string needs getSolarDate
			// called first.
			lunarDate = new XDate(this.solarDate);
		}
		return this.lunarDate;
	}
}
