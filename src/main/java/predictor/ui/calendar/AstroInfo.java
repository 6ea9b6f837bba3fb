/*
 * A plain holder for one sign's parsed text: a name, an introduction, and separate trait, weakness
 * and love texts for girls and for boys.
 */
package predictor.ui.calendar;

public class AstroInfo {
	public String name="";
	public String introduce="";
	public AstroPepleInfo girl=new AstroPepleInfo();
	public AstroPepleInfo boy=new AstroPepleInfo();
	public class AstroPepleInfo{
		public String trait="";//特点
		public String foible="";//弱点
		public String love="";//爱情
	}
}
