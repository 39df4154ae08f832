/*
 * Holds a verse text view and toggles its underline by changing only that one paint-flag bit.
 */
package church.project.weeklybible.viewholder;

import android.graphics.Paint;
import android.widget.TextView;

public class VerseViewHolder {

    public TextView tvVerseContent;

    public void setTextUnderLine(boolean enable) {
        if (enable) {
            tvVerseContent.setPaintFlags(tvVerseContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            // Masking with the inverted flag clears underlining while leaving every other paint
            // flag as it was.
            tvVerseContent.setPaintFlags(tvVerseContent.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
