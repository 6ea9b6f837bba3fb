/*
 * Draws each Person as a person_item row: the name as stored, the gender as 男 or 女, and the birth
 * time parsed by SdfUtils.getDate and reformatted with sdf.
 */
package predictor.ui.smfragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import predictor.ui.smfragment.SdfUtils;
import predictor.ui.smfragment.model.Person;
import predictor.util.MyUtil;
import predictor.xdream.R;

/**
 * 用户管理列表：姓名、性别和出生时间
 */
public class PersonAdapter extends BaseAdapter {
	private List<Person> persons;
	private Context context;
	/**
	 * Output looks like 2000年01月02日 08:30, in the device's default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	public PersonAdapter(List<Person> persons, Context context) {
		this.persons = persons;
		this.context = context;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.person_item, parent, false);
		Person p = persons.get(position);
		Date date = SdfUtils.getDate(p.getDate());
		((TextView) convertView.findViewById(R.id.tv_person_name)).setText(p.getName());
		((TextView) convertView.findViewById(R.id.tv_person_gender)).setText(MyUtil.TranslateChar(p.getGender() == 1 ? "男" : "女", context));
		((TextView) convertView.findViewById(R.id.tv_person_date)).setText(date == null ? "" : sdf.format(date));
		return convertView;
	}
}
