/*
 * Immutable person record: all fields are set once in the constructor and read through getters. It
 * is Serializable, with serialVersionUID fixed at 1.
 */
package predictor.ui.smfragment.model;

import java.io.Serializable;

/**
 * 用户管理里的一个人：gender 1为男、0为女，date为出生时间的毫秒数（文本）
 */
public class Person implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int gender;
	private String date;

	public Person(String id, String name, int gender, String date) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public String getDate() {
		return date;
	}
}
