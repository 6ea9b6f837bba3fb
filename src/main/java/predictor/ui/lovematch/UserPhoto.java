/*
 * One photo record, whose five fields getString joins with '@'; every field starts as an empty
 * string.
 */
package predictor.ui.lovematch;

public class UserPhoto {

	public String user;
	public String imgId;
	public String url;
	public String time;
	public String path;
	
	public UserPhoto()
	{
		user="";
		imgId="";
		url="";
		time="";
		path="";
	}
	public String getString()
	{
		return user+"@"+imgId+"@"+url+"@"+time+"@"+path;
	}
}
