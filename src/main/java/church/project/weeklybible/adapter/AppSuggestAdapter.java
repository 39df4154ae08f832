/*
 * Supplies list rows for a collection of AppSuggest entries, each row showing the entry's name and
 * icon. getView inflates the row layout only when the list offers no recycled view, looks up the
 * two child views once and stores them in a ViewHolder set as the row's tag. Recycled rows get the
 * holder back from that tag and are rebound to the entry at the given position.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.utils.AppSuggest;

import java.util.ArrayList;

public class AppSuggestAdapter extends ArrayAdapter<AppSuggest> {

	private Context context;
	private int layoutResourceId;
	private ArrayList<AppSuggest> appList;

	public AppSuggestAdapter(Context context, int resource,
			ArrayList<AppSuggest> objects) {
		super(context, resource, objects);

		this.context = context;
		this.layoutResourceId = resource;
		this.appList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so layout parameters on the row's root element in the
			// XML are not applied.
			convertView = inflater.inflate(layoutResourceId, null);

			holder = new ViewHolder();
			holder.tvAppName = (TextView) convertView
					.findViewById(R.id.tvAppName);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.ivAppIcon);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvAppName.setText(appList.get(position).getName());
		holder.icon.setImageDrawable(appList.get(position).getIcon());
		
		return convertView;
	}

	class ViewHolder {

		TextView tvAppName;
		ImageView icon;
		TextView tvInstall;
	}

}
