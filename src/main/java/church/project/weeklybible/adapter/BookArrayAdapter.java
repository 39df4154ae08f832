/*
 * Supplies list rows for Book entries, each row showing only the book's name. It inflates the row
 * layout when no recycled view is given, caches the name TextView in a BookViewHolder stored as
 * the row's tag, and sets the text again on every call.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.model.Book;

import java.util.ArrayList;

public class BookArrayAdapter extends ArrayAdapter<Book> {

	private Context context;
	int resourceId;
	private ArrayList<Book> arrayBooks;

	public BookArrayAdapter(Context context, int resource,
			ArrayList<Book> objects) {
		super(context, resource, objects);

		this.context = context;
		this.resourceId = resource;
		this.arrayBooks = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BookViewHolder holder = null;

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so layout parameters on the row's root element are
			// dropped.
			convertView = inflater.inflate(resourceId, null);

			holder = new BookViewHolder();
			holder.txtBookName = (TextView) convertView
					.findViewById(R.id.txtItemBookName);

			convertView.setTag(holder);

		} else {
			holder = (BookViewHolder) convertView.getTag();
		}

		holder.txtBookName.setText(arrayBooks.get(position).getName());

		return convertView;
	}

	class BookViewHolder {
		TextView txtBookName;
	}

}
