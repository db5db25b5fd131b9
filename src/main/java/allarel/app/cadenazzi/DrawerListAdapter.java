/*
 * Draws each DrawerItem in a list as a menu_item row showing its icon and name. getView reuses a
 * recycled row when one is passed in and inflates a new row otherwise.
 */
package allarel.app.cadenazzi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DrawerListAdapter extends ArrayAdapter {
    public DrawerListAdapter(Context context, List objects) {
        // A resource id of 0 works here because getView inflates its own layout instead of using
        // ArrayAdapter's default view.
        super(context, 0, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.menu_item, null);
        }
        ImageView imageViewIcon = convertView.findViewById(R.id.icon);
        TextView textViewName = convertView.findViewById(R.id.name);
        // The raw list is cast item by item, so any element that is not a DrawerItem throws
        // ClassCastException here.
        DrawerItem item = (DrawerItem) getItem(position);
        imageViewIcon.setImageResource(item.getIconId());
        textViewName.setText(item.getName());
        return convertView;
    }

}
