/*
 * Shows multiple-choice questions, one per row: a heading with the question number, the question
 * text and lettered choices, plus a button that shows or hides the question's HTML hint. Row views
 * are cached in a ChoiceQuestionViewHolder on the row's tag. Whether a hint is open is kept on
 * each ChoiceQuestion through toggleShowSuggest and isShowSuggest, so getView can restore it for
 * whichever row view the list hands back.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.model.ChoiceQuestion;

import java.util.ArrayList;

public class ChoiceQuestionArrayAdapter extends ArrayAdapter<ChoiceQuestion> {

	private Context context;
	private int resourceId;
	private ArrayList<ChoiceQuestion> questionArr;

	public ChoiceQuestionArrayAdapter(Context context, int resource,
			ArrayList<ChoiceQuestion> questionArr) {
		super(context, resource, questionArr);
		this.context = context;
		this.resourceId = resource;
		this.questionArr = questionArr;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ChoiceQuestionViewHolder holder;

		if (convertView == null) {

			holder = new ChoiceQuestionViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resourceId, null);

			holder.txtQuestionContent = (TextView) convertView
					.findViewById(R.id.txtQuestionContent);
			holder.btnShowQuestionResult = (Button) convertView
					.findViewById(R.id.btnShowQuestionResult);
			holder.txtQuestionResult = (TextView) convertView
					.findViewById(R.id.txtQuestionResult);
			// New rows start with the hint hidden; each bind below sets the visibility again from
			// the question's own state.
			holder.txtQuestionResult.setVisibility(View.GONE);

			convertView.setTag(holder);

		} else {
			holder = (ChoiceQuestionViewHolder) convertView.getTag();
		}

		// The text is rebuilt only when order, content and at least one choice are present;
		// otherwise the row keeps its previous text.
		if (!TextUtils.isEmpty(questionArr.get(position).getQuestionOrder())
				&& !TextUtils.isEmpty(questionArr.get(position)
						.getQuestionContent())
				&& questionArr.get(position).getQuestionChoice().length > 0) {
			String questionOrder = questionArr.get(position).getQuestionOrder();
			String questionContent = questionArr.get(position)
					.getQuestionContent();
			String[] questionChoiceStrArr = questionArr.get(position)
					.getQuestionChoice();
			String questionChoice = "";
			// Only the first four choices get a label: for choices x and y this builds a new line,
			// two tabs and "A. x", then the same with "B. y". A fifth choice would be appended
			// directly after the fourth, with no line break or letter.
			for (int i = 0; i < questionChoiceStrArr.length; i++) {
				switch (i) {
				case 0:
					questionChoice += "\n\t\tA. ";
					break;
				case 1:
					questionChoice += "\n\t\tB. ";
					break;
				case 2:
					questionChoice += "\n\t\tC. ";
					break;
				case 3:
					questionChoice += "\n\t\tD. ";
					break;
				default:
					break;
				}

				questionChoice += questionChoiceStrArr[i];
			}

			// With order "3" the first line reads "CÂU 3", and the question content follows on the
			// next line before the choices.
			String questionStr = "CÂU " + questionOrder + "\n"
					+ questionContent + questionChoice;
			holder.txtQuestionContent.setText(questionStr);
		}

		if (!TextUtils.isEmpty(questionArr.get(position).getQuestionSuggest())) {

			String suggest = questionArr.get(position).getQuestionSuggest();
			// The hint is stored as HTML and rendered as styled text; an empty hint clears the
			// view, so a reused row never shows another question's hint.
			holder.txtQuestionResult.setText(Html.fromHtml(suggest));
		} else {
			holder.txtQuestionResult.setText("");
		}

		// The listener is attached again on every bind, so the final position and holder it
		// captures match the row's current item. The shown or hidden state is stored on the
		// ChoiceQuestion, not on the view, and a recycled row takes it over here.
		boolean isShowSuggest = questionArr.get(position).isShowSuggest();
		holder.btnShowQuestionResult.setText(isShowSuggest ? "Ẩn gợi ý" : "Xem gợi ý");
		holder.txtQuestionResult.setVisibility(isShowSuggest ? View.VISIBLE : View.GONE);
		holder.btnShowQuestionResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped on the model first and the views are then set from it, so
				// model and screen stay in step.
				questionArr.get(position).toggleShowSuggest();
				if (questionArr.get(position).isShowSuggest() == true) {
					holder.btnShowQuestionResult.setText("Ẩn gợi ý");
					holder.txtQuestionResult.setVisibility(View.VISIBLE);
				} else {
					holder.btnShowQuestionResult.setText("Xem gợi ý");
					holder.txtQuestionResult.setVisibility(View.GONE);
				}
			}
		});

		return convertView;
	}

	class ChoiceQuestionViewHolder {
		TextView txtQuestionContent;
		Button btnShowQuestionResult;
		TextView txtQuestionResult;
	}

}
