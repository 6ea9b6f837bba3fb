/*
 * Stores one Person as JSON in a private preferences file and reads it back with Gson; both
 * methods share the preferences opened on first use and held in a static field.
 */
package predictor.ui.smfragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import predictor.ui.smfragment.model.Person;

public class SpUtils {
	
	private static SharedPreferences sp;
	
	public static void putPersonBean(Context c,Person person){
		if(sp==null) sp=c.getSharedPreferences("config_suanming", Context.MODE_PRIVATE);
		SharedPreferences.Editor e=sp.edit();
		Gson gson=new Gson();
		String strPerson=gson.toJson(person);
		e.putString("Suanming_Person", strPerson);
		// commit writes synchronously before returning.
		e.commit();
	}
	
	public static Person getPersonBean(Context c){
		if(sp==null) sp=c.getSharedPreferences("config_suanming", Context.MODE_PRIVATE);
		Gson gson=new Gson();
		String strPerson=sp.getString("Suanming_Person", null);
	    Type type=new TypeToken<Person>(){}.getType();
	    // Returns null when nothing has been saved yet, since the stored string then defaults to
	    // null.
	    Person p=gson.fromJson(strPerson, type);
	    return p;
	}
}
