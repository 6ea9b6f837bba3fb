/*
 * Maps hours from Start (inclusive) to End (exclusive) onto one gong value.
 */
package predictor.fate;

public class GongDataHour {
	public int Start;
	public int End;
	public double Gong;
	public GongDataHour(int start,int end,double gong){
		this.Start=start;
		this.End=end;
		this.Gong=gong;
	}
}
