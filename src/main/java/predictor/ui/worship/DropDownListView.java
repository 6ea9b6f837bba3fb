/*
 * Popup window that shows a list of strings as a drop-down under an EditText. The constructor
 * wraps the caller's list in a ListViewAdapter inside a borderless ListView. show() refreshes the
 * adapter, sizes the popup to the field's inner width and anchors it below the field. A row click
 * passes the row's position to the listener from setOnItemClickListener, then dismisses the popup,
 * and dismissal clears the field's focus.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import predictor.util.DisplayUtil;
import predictor.xdream.R;

public class DropDownListView extends PopupWindow {

    private Context context;
    private Activity activity;
    private EditText editText;
    private ListView listView;
    private List<String> data;
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public DropDownListView(Context context, EditText editText, List<String> data) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.editText = editText;
        this.context = context;
        // The list is kept by reference, so the caller can change it and show() picks up the
        // change through notifyDataSetChanged.
        this.data = data;

        listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.dropdown_listview_background);
        listView.setCacheColorHint(0);
        listView.setHeaderDividersEnabled(true);
        listView.setDivider(new ColorDrawable(0x00ffffff));
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(true);
        listView.setHorizontalScrollBarEnabled(false);


        adapter = new ListViewAdapter(context, data);
        listView.setAdapter(adapter);

        setContentView(listView);

        // This is the field's width at construction time, which is 0 if it has not been laid out
        // yet; show() sets the width again.
        setWidth(editText.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        adapter.notifyDataSetChanged();
        // Inner width is the width minus the left and right padding; a 300 px field with 16 px on
        // each side gives 268 px.
        setWidth(editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight());
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shifting by the left padding lines the popup up with the text, and the popup sits 4 dp
        // below the field.
        showAsDropDown(editText, editText.getPaddingLeft(), DisplayUtil.dip2px(context, 4));
        // Set again on each show, replacing the listener from the previous call.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                if (editText != null) {
                    editText.clearFocus();
                }
            }
        });
    }

    /**
     * These toggle only the list; the popup window itself stays shown.
     */
    public void hideListView() {
        listView.setVisibility(View.GONE);
    }

    public void showListView() {
        listView.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<String> data;
        private LayoutInflater inflater;
        private Context context;

        public ListViewAdapter(Context context, List<String> data) {

            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse convertView and its ViewHolder. The click listener is attached again on every
         * bind, so a recycled row reports its current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            String item = data.get(position);
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.dropdown_listview_item, null);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.text.setText(item);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The id argument is the clicked view's id, not getItemId.
                        itemClickListener.onItemClick(listView, v, position, v.getId());
                    }

                    dismiss();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView text;
        }
    }
}
