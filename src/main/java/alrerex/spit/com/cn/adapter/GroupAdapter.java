/*
 * Supplies one row per string in a caller-supplied list, each inflated from group_item_view with
 * its TextView set to the title at that position. Count, item and id all come straight from the
 * list and the position.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.R;

/**
 * Rows of a popup menu (range choice, space actions): one title per row, from group_item_view.
 */
public class GroupAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;

    public GroupAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the widget passes one; only a fresh row is inflated, and
        // with a null parent, so the list applies no layout params to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.group_item_view, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.titel_group_item);
        title.setText(titles.get(position));
        return convertView;
    }
}
