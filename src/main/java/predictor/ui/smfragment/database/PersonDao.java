/*
 * Stores and reads Person rows in the person table of a SQLite database opened through
 * PersonOpenHelper. Each add, delete and update call opens the writable database and runs one
 * statement with bound arguments, matched on _id for delete and update. getAllPerson reads every
 * row back into a new list.
 */
package predictor.ui.smfragment.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import predictor.ui.smfragment.model.Person;

public class PersonDao {
	Context context;
	/**
	 * 传一个上下文以便创数据库
	 * @param context
	 */
	public PersonDao(Context context) {
		this.context = context;
		// Only the database file name and version 7 are set here; the helper opens or creates the
		// database on the first getWritableDatabase call.
		personOpenHelper = new PersonOpenHelper(context, "suanmingPerson.db", 7);
	}

	PersonOpenHelper personOpenHelper;

	/**
	 * 增加人
	 * @param person
	 */
	public void addPerson(Person person){
		SQLiteDatabase db = personOpenHelper.getWritableDatabase();
		String sql = "insert into person(_id,name,gender,date) values(?,?,?,?)";
		// _id is bound from the Person rather than left to AUTOINCREMENT, so an id already in the
		// table breaks the primary key constraint and execSQL throws.
		db.execSQL(sql,new Object[]{person.getId(),person.getName(),person.getGender(),person.getDate()});
	}

	/**
	 * 删除
	 * @param person
	 */
	public void deletePerson(Person person){
		SQLiteDatabase db = personOpenHelper.getWritableDatabase();
		String sql = "delete from person where _id=?";
		// Only the id is used; if no row has that id, nothing is deleted and no error is raised.
		db.execSQL(sql, new Object[]{person.getId()});
	}

	/**
	 * 更新
	 * @param person
	 */
	public void updatePerson(Person person){
		SQLiteDatabase db = personOpenHelper.getWritableDatabase();
		String sql = "update person set name=?,gender=?,date=? where _id=?";
		// The argument order must follow the placeholders, with the id bound last for the where
		// clause.
		db.execSQL(sql, new Object[]{person.getName(),person.getGender(),person.getDate(),person.getId()});
	}
	/**
	 * 查询
	 * @return
	 */
	public List<Person> getAllPerson() {
		List<Person> persons = new ArrayList<Person>();
		SQLiteDatabase db = personOpenHelper.getWritableDatabase();
		String sql = "select * from person";
		Cursor cursor= db.rawQuery(sql, null);
		while (cursor.moveToNext()){
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int gender = cursor.getInt(cursor.getColumnIndex("gender"));
				String time = cursor.getString(cursor.getColumnIndex("date"));
				// The INTEGER _id column is read back as a string, which the cursor converts.
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				Person person = new Person(_id,name,gender,time);
				persons.add(person);
		}
		// An empty table leaves the loop at once, so an empty list is returned.
		cursor.close();
		return persons;
	}

}
