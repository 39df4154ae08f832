/*
 * Feeds a navigation drawer RecyclerView whose first row is a header showing a profile image and
 * whose other rows are catalog entries with a name and icon. Adapter position 0 is always the
 * header, so list entry i sits at position i + 1, and binding and click handling both subtract one
 * to get back to the list index. A click on an entry row is forwarded as onSelectDrawerItem with
 * that list index to the RequiredViewOps given to the constructor.
 */
package church.project.weeklybible.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.app.MVP_Navigate;
import church.project.weeklybible.app.MyCatalogNavigate;

import java.util.ArrayList;

public class NavigateRecycleViewAdapter extends
		RecyclerView.Adapter<NavigateRecycleViewAdapter.ViewHolder> {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private ArrayList<MyCatalogNavigate> navigateArrayList;
	/**
	 * A drawable resource id, set on the header's ImageView when the header is bound.
	 */
	private int profile;
	public MVP_Navigate.RequiredViewOps navigateView;

	public NavigateRecycleViewAdapter(
			ArrayList<MyCatalogNavigate> navigateArrayList, int profile, MVP_Navigate.RequiredViewOps view_ops) {
		this.navigateArrayList = navigateArrayList;
		this.profile = profile;
		this.navigateView = view_ops;
	}

	@Override
	public NavigateRecycleViewAdapter.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		/*
		 * Inflate the drawer item or header layout and pass it to the view
		 * holder.
		 */
		if (viewType == TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_drawer, parent, false);
			return new ViewHolder(view, viewType);
		} else if (viewType == TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.drawer_header, parent, false);
			return new ViewHolder(view, viewType);
		}
		// Reached only for a view type other than the two that getItemViewType returns.
		return null;
	}

	@Override
	public void onBindViewHolder(NavigateRecycleViewAdapter.ViewHolder viewHolder, int i) {
		/*
		 * Items set the title and icon of the catalog entry, shifted by one
		 * for the header; the header shows the profile image.
		 */
		if (viewHolder.Holderid == 1) {
			viewHolder.textView.setText(navigateArrayList.get(i - 1).getName());
			viewHolder.catalogIcon.setImageDrawable(navigateArrayList.get(i - 1)
					.getIcon());
		} else {
			viewHolder.profile.setImageResource(profile);
		}
	}

	@Override
	public int getItemCount() {
		// Catalog entries plus the header row
		return navigateArrayList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isPositionHeader(position))
			return TYPE_HEADER;

		return TYPE_ITEM;
	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView textView;
		ImageView catalogIcon;

		ImageView profile;
		/**
		 * Set to 1 for entry rows and 0 for the header; onBindViewHolder branches on it instead of
		 * on the view type.
		 */
		int Holderid;

		public ViewHolder(View itemView, int ViewType) {
			super(itemView);
			// The listener is set on the header as well; onClick filters out its clicks.
			itemView.setOnClickListener(this);
			if (ViewType == TYPE_ITEM) {
				catalogIcon = (ImageView) itemView.findViewById(R.id.ivCatalogItem);
				textView = (TextView) itemView.findViewById(R.id.txtCatalogTitle);
				Holderid = 1;
			} else {
				profile = (ImageView) itemView.findViewById(R.id.circleView);
				Holderid = 0;
			}

		}

		@Override
		public void onClick(View v) {
			// The header at position 0 yields -1 and is ignored; a click at adapter position 3
			// selects list index 2.
			if ((getAdapterPosition() - 1) >= 0) {
				navigateView.onSelectDrawerItem(getAdapterPosition()-1);
			}

		}
	}

}
