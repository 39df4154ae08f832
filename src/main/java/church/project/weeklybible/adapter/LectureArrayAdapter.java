/*
 * Supplies list rows for Lecture entries, each showing one line of text built from the lecture's
 * content id and title. The row layout is inflated only when no recycled view is given, and its
 * title TextView is cached in a LectureViewHolder kept as the row's tag.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.model.Lecture;

import java.util.ArrayList;

public class LectureArrayAdapter extends ArrayAdapter<Lecture> {

	private Context context;
	int resourceId;
    private ArrayList<Lecture> arrayLectures;
    public LectureArrayAdapter(Context context, int resource,
			ArrayList<Lecture> objects) {
		super(context, resource, objects);
        this.context = context;
        this.resourceId = resource;
        this.arrayLectures = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        LectureViewHolder holder = null;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resourceId, null);

            holder = new LectureViewHolder();
            holder.txtLectureTitle = (TextView) convertView
                    .findViewById(R.id.txtItemLectureTitle);

            convertView.setTag(holder);

        } else {
            holder = (LectureViewHolder) convertView.getTag();
        }

        // For content id 5 and title "Intro" the row reads "Bài 5 Intro": the prefix, the id, a
        // space and the title.
        String lectureTitle = "B\u00E0i " + arrayLectures.get(position).getContentId();
        holder.txtLectureTitle.setText(lectureTitle + " " + arrayLectures.get(position).getTitle());
		return convertView;
	}

	class LectureViewHolder {
        TextView txtLectureTitle;
    }

}
