/*
 * Defines the person table and creates it when SQLiteOpenHelper finds no database yet; the name
 * and version given to the constructor are passed straight to the superclass.
 */
package predictor.ui.smfragment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonOpenHelper extends SQLiteOpenHelper {

	//数据库的名字
	String dataBase_name;

	//创建表的sql
	String create_TABLE_sql = "create table person(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"name varchar(30)," +
			"gender integer," +
			"date TEXT)";

	//清空数据库的sql
	String delete_Sql = "delete from person";

	Context context;

	public PersonOpenHelper(Context context, String name, int verson) {
		// A null cursor factory makes queries return the default cursor type.
		super(context, name, null, verson);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// This runs only when the database file does not exist yet, so changing the table sql has
		// no effect on an existing database.
		sqLiteDatabase.execSQL(create_TABLE_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
	}
}
