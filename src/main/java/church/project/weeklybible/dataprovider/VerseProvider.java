/*
 * Reads one verse from a chapter file, stored as a JSON array under the app's WEEKLY_BIBLE folder,
 * and turns verse HTML into plain text. The two getVerseById overloads build the path the same
 * way. One finds the verse by its id text and the other by its 1-based position, and both set the
 * verse's order to that position. getRawTextFromVerse reads no file and only transforms the string
 * it is given.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;

import church.project.weeklybible.model.VerseObj;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.Utilities;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VerseProvider {
    private static String KEY_ID = "id", KEY_TITLE = "title", KEY_CONTENT = "content";
    /**
     * Non-greedy, so each [note]...[/note] pair matches on its own. The dot does not match line
     * breaks, so a note that spans lines is not matched.
     */
    private static String NOTE_PATTERN = "\\[note\\].*?\\[/note\\]";
    private Context mContext;

    public VerseProvider(Context context) {
        mContext = context;
    }

    public VerseObj getVerseById(String bookFolder, String chapterName, int chapterNumber,
                                 String versedId) throws JSONException {
        // For bookFolder "B", chapterName "c" and chapterNumber 3 the file is
        // WEEKLY_BIBLE/B/c-3.txt.
        String path = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE"
                + File.separator + bookFolder + File.separator + chapterName
                + "-" + chapterNumber + ".txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(path);
        if (jsonString != null) {
            JSONArray arrVerse = new JSONArray(jsonString);
            JSONObject verseObjJson = new JSONObject();
            // Scans the array in order, and the first element whose id text equals versedId wins;
            // its order is its index plus one. Null means the file could not be read or no id
            // matched.
            for (int i = 0; i < arrVerse.length(); i++) {
                verseObjJson = arrVerse.getJSONObject(i);
                if (verseObjJson.getString(KEY_ID).equals(versedId)) {
                    String id = verseObjJson.getString(KEY_ID);
                    String title = verseObjJson.getString(KEY_TITLE);
                    String content = verseObjJson.getString(KEY_CONTENT);
                    VerseObj vs = new VerseObj();
                    vs.setId(id);
                    vs.setTitle(title);
                    vs.setContent(content);
                    int order = i + 1;
                    vs.setOrder(order);
                    return vs;
                }
            }
            return null;
        } else return null;
    }


    public VerseObj getVerseById(String bookFolder, String chapterName, int chapterNumber,
                                 int versedId) throws JSONException {
        String path = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE"
                + File.separator + bookFolder + File.separator + chapterName
                + "-" + chapterNumber + ".txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(path);
        if (jsonString != null) {
            JSONArray arrVerse = new JSONArray(jsonString);
            // Direct 1-based access, so versedId 1 reads element 0. A position outside the array
            // makes getJSONObject throw JSONException rather than return null.
            JSONObject verseObjJson = arrVerse.getJSONObject(versedId - 1);
            if (verseObjJson != null) {
                String id = verseObjJson.getString(KEY_ID);
                String title = verseObjJson.getString(KEY_TITLE);
                String content = verseObjJson.getString(KEY_CONTENT);
                VerseObj vs = new VerseObj();
                vs.setId(id);
                vs.setTitle(title);
                vs.setContent(content);
                vs.setOrder(versedId);
                return vs;
            }
            return null;
        } else return null;
    }

    /**
     * Replaces every pattern match with replaceString, then strips HTML tags through Jsoup's
     * text(), which also collapses whitespace. The result is finally passed through
     * Utilities.deAccent.
     */
    public String getRawTextFromVerse(String htmlVerse, String pattern, String replaceString) {
        Pattern regular = Pattern.compile(pattern);
        Matcher matcher = regular.matcher(htmlVerse);
        // The matcher keeps scanning the original string while htmlVerse is rebuilt. replace swaps
        // every copy of a match, so repeated identical matches are all handled on their first
        // find.
        while (matcher.find()) {
            String result = matcher.group();
            htmlVerse = htmlVerse.replace(result, replaceString);
        }
        Document doc = Jsoup.parse(htmlVerse);
        htmlVerse = doc.text();
        htmlVerse = Utilities.deAccent(htmlVerse);

        return htmlVerse;
    }
}
