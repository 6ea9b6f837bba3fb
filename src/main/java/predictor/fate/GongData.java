/*
 * Holds one table row: a text key and the gong value it maps to.
 */
package predictor.fate;

public class GongData {
	public String Time;
	public double Gong;
	public GongData(String time,double gong){
		this.Time=time;
		this.Gong=gong;
	}
}
