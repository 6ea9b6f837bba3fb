/*
 * Holds one temple's title, description, icon drawable id and short key, and is Serializable so it
 * can be serialized whole.
 */
package predictor.ui.prophecy;

import java.io.Serializable;

/**
 * 选择寺庙，点入该寺庙后的信息存储类
 */
public class TempleInfo implements Serializable{
	public String title, des;//标题，简介
	public String data;//代表对应的关键词是什么内容
	public int img;//寺庙图标
	public TempleInfo(String title, String des, int img, String data){
		this.title = title;
		this.des = des;
		this.img = img;
		this.data = data;
	}
}
