/*
 * Loads Bible verses from per-chapter JSON arrays and packs them into ChapterObj lists of
 * VerseObj. Each verse carries a 1-based order equal to its position in the file. One method
 * slices up to two verse ranges from a chapter, one returns a whole chapter, and one joins two
 * whole chapters of a book by calling the whole-chapter reader twice. The first two return null
 * when the file read gives null.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;

import church.project.weeklybible.model.ChapterObj;
import church.project.weeklybible.model.VerseObj;
import church.project.weeklybible.utils.FileManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verse arrays live in WEEKLY_BIBLE/<translation>/<chapter>.txt, for example
 * VI1934/Giăng-3.txt. Each element carries id, title and content.
 */
public class ChapterProvider{
    private static String KEY_ID = "id";
    private static String KEY_TITLE = "title";
    private static String KEY_CONTENT = "content";

    Context mContext;

    public ChapterProvider(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Verse numbers are 1-based and map to array index number minus 1. A range past the end of the
     * file is cut short without error, so asking for 3 to 5 in a 4-verse chapter returns only
     * verses 3 and 4.
     */
    public ChapterObj getPassageFromChapter(String translation, String chapterName, int fromVerse, int toVerse, int fromVerse2, int toVerse2, boolean isGetTitle) throws JSONException {
        ChapterObj chapterObj = null;
        String pathURL = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + translation + File.separator + chapterName + ".txt";
        String chapterFileJSON= FileManager.getJsonDataFromStorageWithPath(pathURL);
        if (chapterFileJSON != null) {
            chapterObj = new ChapterObj();
            ArrayList<VerseObj> arrayAllVerse = new ArrayList<>();
            JSONArray subArray = new JSONArray(chapterFileJSON);
            JSONObject jsonObjectChildren = new JSONObject();
            for (int i = fromVerse-1; i < toVerse; i++){
                int order = i + 1;
                if (order >= fromVerse && order <= toVerse) {
                    // When only titles are wanted, keep just the first and last verse
                    if (isGetTitle && order > fromVerse && order < toVerse)
                        continue;
                    // An index at or past the array length is skipped rather than read.
                    if (i < subArray.length()) {
                        jsonObjectChildren = subArray.getJSONObject(i);
                        String id = jsonObjectChildren.getString(KEY_ID);
                        String title = jsonObjectChildren.getString(KEY_TITLE);
                        String content = jsonObjectChildren.getString(KEY_CONTENT);
                        VerseObj verseObj = new VerseObj();
                        verseObj.setId(id);
                        verseObj.setTitle(title);
                        verseObj.setContent(content);
                        verseObj.setOrder(order);
                        arrayAllVerse.add(verseObj);
                    }
                }
            }
            //multi verse
            if (fromVerse2 != 0 && toVerse2 != 0){
                // Runs only when both second-range bounds are nonzero, so passing 0, 0 means a
                // single range. These verses are appended after the first range, and the
                // title-only filter does not apply to them: 1 to 2 plus 7 to 8 gives verses 1, 2,
                // 7, 8 in that order.
                for (int i = fromVerse2-1; i < toVerse2; i++){
                    int order2 = i + 1;
                    if (order2 >= fromVerse2 && order2 <= toVerse2) {
                        if (i < subArray.length()) {
                            jsonObjectChildren = subArray.getJSONObject(i);
                            String id = jsonObjectChildren.getString(KEY_ID);
                            String title = jsonObjectChildren.getString(KEY_TITLE);
                            String content = jsonObjectChildren.getString(KEY_CONTENT);
                            VerseObj verseObj = new VerseObj();
                            verseObj.setId(id);
                            verseObj.setTitle(title);
                            verseObj.setContent(content);
                            verseObj.setOrder(order2);
                            arrayAllVerse.add(verseObj);
                        }
                    }
                }
            }
            chapterObj.setOrder(android.R.attr.order);
            chapterObj.setVerses(arrayAllVerse);
        }
        return chapterObj;
    }

    /**
     * Reads every element in file order, with order counting from 1, so the third element gets
     * order 3.
     */
    public ChapterObj getAllVerseInSingleChapter(String translation, String chapterId) throws JSONException {
        ChapterObj chapterObj = null;
        String pathURL = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + translation + File.separator + chapterId + ".txt";
        String chapterFileJSON = FileManager.getJsonDataFromStorageWithPath(pathURL);
        if (chapterFileJSON != null) {
            chapterObj = new ChapterObj();
            ArrayList<VerseObj> arrayAllVerse = new ArrayList<>();
            JSONArray subArray = new JSONArray(chapterFileJSON);
            int order = 0;
            JSONObject jsonObjectChildren = new JSONObject();
            for (int i = 0; i < subArray.length(); i++) {
                order++;
                jsonObjectChildren = subArray.getJSONObject(i);
                String id = jsonObjectChildren.getString(KEY_ID);
                String title = jsonObjectChildren.getString(KEY_TITLE);
                String content = jsonObjectChildren.getString(KEY_CONTENT);
                VerseObj verseObj = new VerseObj();
                verseObj.setId(id);
                verseObj.setTitle(title);
                verseObj.setContent(content);
                verseObj.setOrder(order);
                arrayAllVerse.add(verseObj);
            }
            chapterObj.setOrder(android.R.attr.order);
            chapterObj.setVerses(arrayAllVerse);
        }
        return chapterObj;
    }

    /**
     * Joins two chapter files named <bookName>-<firstChapter> and <bookName>-<secondChapter>.
     * Example: Giăng with chapters 3 and 5 reads Giăng-3.txt then Giăng-5.txt. Both files must
     * exist and hold at least one verse, or a NullPointerException or IndexOutOfBoundsException
     * follows.
     */
    public ChapterObj getVersesInMultiChapter(String translation, String bookName, String firstChapter, String secondChapter) throws JSONException {
        ArrayList<VerseObj> arrayAllVerse = new ArrayList<>();
        String chapterId_1 = bookName+"-"+firstChapter;
        String chapterId_2 = bookName+"-"+secondChapter;
        ChapterObj chapterObj1 = getAllVerseInSingleChapter(translation, chapterId_1);
        arrayAllVerse = chapterObj1.getVerses();
        // Prefixes the first verse's id with the chapter number in bold and a line break, for
        // example "<b>3</b><br>" before the id, so a view rendering ids as HTML shows where each
        // chapter starts.
        arrayAllVerse.get(0).setId("<b>" + firstChapter + "" + "</b><br>" + arrayAllVerse.get(0).getId());
        ChapterObj chapterObj2 = getAllVerseInSingleChapter(translation, chapterId_2);
        ArrayList<VerseObj> arrayAllVerse2 = chapterObj2.getVerses();
        arrayAllVerse2.get(0).setId("<b>" + secondChapter + "" + "</b><br>" + arrayAllVerse2.get(0).getId());
        // Extends the first chapter's list in place, so the second chapter's verses follow
        // directly after it. Orders restart at 1 for the second chapter.
        arrayAllVerse.addAll(arrayAllVerse2);
        ChapterObj chapterObj = null;
        if (arrayAllVerse.size()>0){
            chapterObj = new ChapterObj();
            chapterObj.setVerses(arrayAllVerse);
        }
        return chapterObj;
    }

}
