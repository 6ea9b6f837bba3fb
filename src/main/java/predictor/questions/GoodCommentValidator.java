/*
 * Keeps a per-device record of a name and star value. WriteKey builds a "name#star#deviceId"
 * record through getKey, encrypts it with DesUtils and appends it to two files: one under the
 * app's data directory and one under external storage. HasGoodComment reads the app file first and
 * falls back to the external copy. It decrypts the content and looks for a record whose fields
 * match the caller's name and star and the current device id. Both sides get their paths and keys
 * from the same helpers, so those helpers keep writer and reader in agreement.
 */
package predictor.questions;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.FileOutputStream;

import predictor.utilies.DesUtils;
import predictor.utilies.LocalFile;

public class GoodCommentValidator
{
	// 写文件
	public static void WriteKey(String name, int star,Context c)
	{
		                
     	 String fileName = getAppFileName(c);
     	 String sd_fileName=getSDFileName(c);
     	 String key= getKey(name,star,c);
    
     		// The trailing % ends the record. HasGoodComment splits decrypted text on % and skips
     		// empty pieces, so the final empty piece does no harm.
     		key+="%";   		 
     		
    		byte[] buffer=null;
     		DesUtils des;
			try {
				des = new DesUtils();		
				
				   // 加密
				    String str=des.encrypt(key);
				    // Only the UTF-8 bytes of the encrypted string are kept. If creating DesUtils
				    // or encrypting throws, buffer stays null and neither file is written.
				    buffer=str.getBytes("utf-8");
				  //  解密
				    String s=des.decrypt(str);
				    System.out.println(s);

			} catch (Exception e) {
				e.printStackTrace();
			}
		    
     		if(buffer!=null)
     		{
     			     WriteFile(fileName,buffer);
					 WriteFile(sd_fileName,buffer);
			}
	
					
	}

	public static String getSDFileName(Context c) {
		String sd_fileName=Environment.getExternalStorageDirectory().getPath();
		sd_fileName+="/Predictor/";
		sd_fileName+="GC";
		return sd_fileName;
	}

	public static String getAppFileName(Context c) {
		// With a data directory of /data this yields /data/data/<package>/GC.
		String fileName="/data"+Environment.getDataDirectory()
	     		 .getAbsolutePath()+"/"+c.getPackageName()+"/GC";
		return fileName;
	}
		
	public static boolean HasGoodComment(String name,int star,Context c)
	{
		
     	 String fileName = getAppFileName(c);
     	 String sd_fileName=getSDFileName(c);
     	 
     	 // The app-private copy takes priority. The external copy is read only when the first read
     	 // gives null, and false is returned when both reads give null.
     	 byte[] b=LocalFile.ReadFile(fileName);
     	 if(b==null)
     	 {
     		  
     		 b=LocalFile.ReadFile(sd_fileName);
     		 if(b==null)
     		      return false;
     	 }
     	 						
		   DesUtils des;
			try {
				des = new DesUtils();

				// 解密
				String str = new String(b, "utf-8");
				
				 String linestr=des.decrypt(str);
				 
				 linestr.toCharArray();
				
				 String[] newtemp=linestr.split("%");
				 
				 for(int index=0;index<newtemp.length;index++)
				 {
					 if(newtemp[index].equals(""))continue;
					 
					  String[] item=newtemp[index].split("#");
					  boolean b_name;
					  // Name matching is a substring test, so a stored field "abcd" matches the
					  // name "bc". The star must equal its decimal text exactly.
					  if(item[0].contains(name))
						  {
					         b_name=true;
						  }
					  else
						{
							 b_name=false;
						}
					  boolean b_star;
					  if(item[1].equals(String.valueOf(star)))
						  {
					         b_star=true;
						  }
					  else
						{
							 b_star=false;
						}
					  TelephonyManager phoneMgr=(TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);	
						
						String imie=phoneMgr.getDeviceId();
						
						boolean b_imie;
						// String.valueOf turns a null device id into "null". That equals the id
						// field of a record written with a null id, because getKey's concatenation
						// also writes "null".
						if(String.valueOf(imie).equals(item[2]))b_imie=true;
						else b_imie=false;
												
						if(b_name&&b_star&&b_imie)
						{
							return true;
						}
				   
				 }
				
			} catch (Exception e) {
				// Any failure ends the whole search with false, including a record with fewer than
				// three #-separated fields, even if a later record would have matched.
				e.printStackTrace();
			}
		
		return false;
	
	}

	public static String getKey(String name, int star, Context c) {

		TelephonyManager phoneMgr=(TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);	
		
		String imie=phoneMgr.getDeviceId();
		
		// Example: name "abc", star 5 and device id "42" give "abc#5#42".
		String key=name+"#"+String.valueOf(star)+"#"+imie;
		return key;
	}

		
	public static boolean WriteFile(String fileName,byte[] buffer)
	{
	  try {
			// The file is opened in append mode, so each call adds another record after the
			// existing bytes. If the parent directory is missing, the open throws and the method
			// returns false.
			FileOutputStream  file=new FileOutputStream(fileName,true);	
			file.write(buffer);
			file.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	

}
