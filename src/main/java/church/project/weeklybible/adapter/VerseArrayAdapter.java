/*
 * Shows each VerseObj as one list row. The row text is the verse id, a space and the content, with
 * every [note]…[/note] block removed and the rest rendered as HTML. The first two characters are
 * bold, and a highlighted verse gets a background span in its own color. getView reuses rows
 * through a VerseViewHolder kept in the row's tag. It resets paint flags and background on each
 * call, then sets the text color from a stored preference and underlines selected verses.
 * convertVerseString instead puts a blue, non-underlined "[...]" marker in place of each note,
 * while getView itself uses convertHtmlFromVerseString.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.model.VerseObj;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.viewholder.VerseViewHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VerseArrayAdapter extends ArrayAdapter<VerseObj> {

    Context context;
    int layoutResourceId;
    ArrayList<VerseObj> verses;
    int textSize;

    public VerseArrayAdapter(Context context, int layoutResourceId,
                             ArrayList<VerseObj> verses) {
        // ArrayAdapter keeps the given list as its backing data, and the same list is stored in
        // verses. So getItem and verses.get read the same items, and clear/addAll in
        // refreshAdapter change this list.
        super(context, layoutResourceId, verses);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.verses = verses;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VerseViewHolder holder;

        // A new row is inflated without a parent and its holder is stored as the tag. A recycled
        // row gets its holder back from the tag, so the lookup by id runs once per row view.
        if (convertView == null) {
            holder = new VerseViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, null);
            holder.tvVerseContent = (TextView) convertView.findViewById(R.id.tvVerseContent);
            convertView.setTag(holder);
        } else {
            holder = (VerseViewHolder) convertView.getTag();
        }
        // Reset the paint flags, keeping only the strike-through flag
        int tvFlag = holder.tvVerseContent.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG;
        holder.tvVerseContent.setPaintFlags(tvFlag);
        // A recycled row may still carry another verse's state, so the background is reset before
        // the new verse's state is applied.
        holder.tvVerseContent.setBackgroundColor(Color.TRANSPARENT);

        // For example, id 3 with content "Blessed are" gives "3 Blessed are". The later bold span
        // over indices 0 to 2 then covers "3 ", or both digits for an id such as 12.
        String strVerse = verses.get(position).getId() + " "
                + verses.get(position).getContent();

        if (!TextUtils.isEmpty(strVerse) && !strVerse.equals("")) {

            SpannableString boldSpanVerse = new SpannableString(strVerse);
            boldSpanVerse.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);

            final VerseObj verserObj = getItem(position);

            // The pattern is non-greedy, so two notes in one verse are removed one by one and the
            // verse text between them is kept.
            holder.tvVerseContent.setText(convertHtmlFromVerseString(strVerse,
                    "\\[note\\].*?\\[/note\\]", verserObj.isHighLight(), verserObj.getHighLightColor()),
                    TextView.BufferType.SPANNABLE);
            holder.tvVerseContent.setTextSize(20);

            // The preference defaults to 1, and values of 0 or less count as 1, which means black
            // text. Any other style gives white text, except that highlighted verses stay black
            // over their highlight span.
            int textColorStyle = AppStartUtils.loadIntReferences(context, "KEY_SETTING_TEXT_COLOR", 1);

            if (textColorStyle <= 0) {
                textColorStyle = 1;
            }

            if (textColorStyle == 1) {
                holder.tvVerseContent.setTextColor(Color.parseColor("#000000"));
            } else {
                if (verserObj.isHighLight()) {
                    holder.tvVerseContent.setTextColor(Color.parseColor("#000000"));
                } else {
                    holder.tvVerseContent.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            // The underline is added only after the flags were reset at the top. So a row reused
            // from a selected verse loses its underline when the new verse is not selected.
            if (getItem(position).isSelected()) {
                tvFlag = holder.tvVerseContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
                holder.tvVerseContent.setPaintFlags(tvFlag);
            }
        }

        return convertView;
    }

    /**
     * The current items are cleared, then the given list is added and the view is told to redraw.
     */
    public void refreshAdapter(ArrayList<VerseObj> verses) {
        Log.d("LOG_APP", "REFRESH VERSE LIST: " + verses.size());
        clear();
        addAll(verses);
        notifyDataSetChanged();
    }

    /**
     * Each note match is replaced by the five-character marker "[...]". Its inner text is taken by
     * cutting the six characters of "[note]" and the seven of "[/note]", so "[note]ab[/note]"
     * (length 15) yields substring(6, 8) = "ab". Each marker found in the parsed text then gets a
     * no-op click span and blue text.
     */
    public SpannableString convertVerseString(String strVerse, String strPatern) {
        final Pattern htmlPattern = Pattern.compile(strPatern);
        final Matcher matcher = htmlPattern.matcher(strVerse);
        ArrayList<String> lstMatcher = new ArrayList<String>();
        while (matcher.find()) {
            strVerse = strVerse.replace(matcher.group(), "[...]");
            lstMatcher.add(matcher.group().substring(6,
                    matcher.group().length() - 7));
        }
        SpannableString spannableHtml = new SpannableString(
                Html.fromHtml(strVerse));

        Document document = Jsoup.parse(strVerse);

        int i = document.text().indexOf("[...]");
        while (i >= 0) {
            ClickableSpan searchSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The clickable span would underline the marker by default, and this turns
                    // that off.
                    ds.setUnderlineText(false);
                }
            };
            spannableHtml.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            spannableHtml.setSpan(searchSpan, i, i + 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableHtml.setSpan(new ForegroundColorSpan(Color.BLUE), i,
                    i + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The search restarts just past the current marker's five characters, so each marker
            // is styled once.
            i = document.text().indexOf("[...]", i + 5);
        }

        return spannableHtml;
    }

    /**
     * highLightColor is hex without the '#', so "FFFF00" becomes "#FFFF00". Color.parseColor
     * throws IllegalArgumentException on text it cannot parse. The bold span from 0 to 2 requires
     * the rendered text to have at least two characters, or setSpan throws.
     */
    public SpannableString convertHtmlFromVerseString(String strVerse,
                                                      String strPatern, boolean isHighLight, String highLightColor) {

        SpannableString spannableHtml = null;

        final Pattern htmlPattern = Pattern.compile(strPatern);

        final Matcher matcher = htmlPattern.matcher(strVerse);
        while (matcher.find()) {
            strVerse = strVerse.replace(matcher.group(), "");
        }
        spannableHtml = new SpannableString(Html.fromHtml(strVerse));
        spannableHtml.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);

        if (isHighLight) {
            Log.d("LOG_APP", "COLOR: " + highLightColor);
            spannableHtml.setSpan(new BackgroundColorSpan(Color.parseColor("#" + highLightColor)), 0, spannableHtml.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableHtml;
    }
}
