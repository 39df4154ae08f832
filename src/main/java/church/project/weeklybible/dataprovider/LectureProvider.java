/*
 * Reads lectures stored as JSON text files in the WEEKLY_BIBLE folder of the app's files directory
 * and builds Lecture models from them. Single-lecture lookups first find a file whose name
 * contains a "bai_<number>-<suffix>" tag and read it through FileManager. They then map its keys
 * onto a Lecture and ask CheckingLectureProvider for the checked flag. getJsonStringForLecture
 * returns only the choise-question value of the same file. getAllLectureInBook reads a per-book
 * list file that holds summary fields. Nothing is cached, so each call reads storage again.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;
import android.util.Log;

import church.project.weeklybible.model.BibleDaily;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.utils.FileManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureProvider {
    /**
     * JSON keys of a lecture file; title and passage are also the keys inside each bible_daily
     * entry. A missing key makes the getter throw JSONException rather than leaving the field
     * empty.
     */
    private final static String KEY_CONTENT_ID = "content_id";
    private final static String KEY_CATEGORY_ID = "category_id";
    private final static String KEY_CATEGORY_NAME = "category_name";
    private final static String KEY_BOOK_ID = "book_id";
    private final static String KEY_BOOK_NAME = "book_name";
    private final static String KEY_AUDIO_URL = "audio_url";
    private final static String KEY_CHOOSE_QUESTION = "choise-question";
    private final static String KEY_TITLE = "title";
    private final static String KEY_PASSAGE = "passage";
    private final static String KEY_VERSE = "verse";
    private final static String KEY_PURPOSE = "purpose";
    private final static String KEY_BIBLE_DAILY = "bible_daily";
    private final static String KEY_DAY = "day";
    private final static String KEY_CONTENT = "content";
    private final static String KEY_QUESTION = "question";
    /**
     * The book list file holds JSON but carries the .txt extension kept here, so book 7 is read
     * from WEEKLY_BIBLE/sach_7.txt.
     */
    private final static String DOWNLOAD_BOOK_KEY = "sach_";
    private final static String EXTENSION_JSON = ".txt";
    private Context mContext;
    /**
     * Built once per provider from the same Context, and supplies the checked state of each full
     * Lecture.
     */
    private CheckingLectureProvider checkingLectureProvider;

    public LectureProvider(Context context) {
        mContext = context;
        checkingLectureProvider = new CheckingLectureProvider(context);
    }

    /**
     * Loads lecture lectureNumber of year. Returns null when no file name contains the tag and an
     * empty Lecture when the file content comes back null. Throws JSONException when a required
     * key is missing. A loaded lecture carries year and the checked flag along with every file
     * field.
     */
    public Lecture getLectureInYearByNumber(int year, int lectureNumber) throws JSONException {
        Lecture lectureObj = new Lecture();
        final String mainPath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        // For lecture 12 of year Y the tag is "bai_12-Y". It is looked up as part of a file name,
        // so other text around it in the name is allowed.
        String LECTURE_NAME = "bai_" + lectureNumber +
                "-" + year;
        Log.d("LOG_APP", "FIND FILE WITH SUB NAME: " + LECTURE_NAME);
        String lectureFileName = FileManager.getFileNameInFolderWithSubstring(mainPath,
                LECTURE_NAME);
        if (lectureFileName != null) {
            Log.d("LOG_APP", "FIND FILE NAME: " + lectureFileName);
        } else {
            return null;
        }
        // The path is rebuilt from the folder and the matched name, so only the name returned by
        // the lookup is used.
        String lecturePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE"
                + File.separator + lectureFileName;
        String jsonString = FileManager.getJsonDataFromStorageWithPath(lecturePath);
        if (jsonString != null) {
            Log.d("LOG_APP", "TRUE URL: " + lecturePath);
            JSONObject jsonObject = new JSONObject(jsonString);
            String contentId = jsonObject.getString(KEY_CONTENT_ID);
            String categoryId = jsonObject.getString(KEY_CATEGORY_ID);
            String categoryName = jsonObject.getString(KEY_CATEGORY_NAME);
            String bookId = jsonObject.getString(KEY_BOOK_ID);
            String bookName = jsonObject.getString(KEY_BOOK_NAME);
            String audioUrl = jsonObject.getString(KEY_AUDIO_URL);
            String questions = jsonObject.getString(KEY_CHOOSE_QUESTION);
            String title = jsonObject.getString(KEY_TITLE);
            String passage = jsonObject.getString(KEY_PASSAGE);
            String verse = jsonObject.getString(KEY_VERSE);
            String purpose = jsonObject.getString(KEY_PURPOSE);
            // On Android's org.json, getString also accepts an array and returns its text. This
            // therefore only tells an empty string apart from a list. A non-empty value that is
            // not an array makes getJSONArray throw.
            String dailyBible = jsonObject.getString(KEY_BIBLE_DAILY);
            ArrayList<BibleDaily> arrDaily = new ArrayList<>();
            if (!dailyBible.isEmpty() && !dailyBible.equals("")) {
                JSONArray jsonArr = jsonObject.getJSONArray(KEY_BIBLE_DAILY);

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject dailyObj = jsonArr.getJSONObject(i);
                    BibleDaily daily = new BibleDaily();
                    daily.setDay(dailyObj.getString(KEY_DAY));
                    daily.setTitle(dailyObj.getString(KEY_TITLE));
                    daily.setPassage(dailyObj.getString(KEY_PASSAGE));
                    arrDaily.add(daily);
                }
            }
            String content = jsonObject.getString(KEY_CONTENT);
            // question must be an array of strings; any other element type makes the cast throw
            // ClassCastException.
            JSONArray arrQuestion = jsonObject.getJSONArray(KEY_QUESTION);
            ArrayList<String> arrayList = new ArrayList<>();

            for (int i = 0; i < arrQuestion.length(); i++) {
                arrayList.add((String) arrQuestion.get(i));
            }
            lectureObj.setYear(year);
            lectureObj.setContentId(contentId);
            lectureObj.setCategoryId(categoryId);
            lectureObj.setCategoryName(categoryName);
            lectureObj.setBookId(bookId);
            lectureObj.setBookName(bookName);
            lectureObj.setAudioUrl(audioUrl);
            lectureObj.setChooseQuestion(questions);
            lectureObj.setTitle(title);
            lectureObj.setPassage(passage);
            lectureObj.setVerse(verse);
            lectureObj.setPurpose(purpose);
            lectureObj.setBibleDailyArr(arrDaily);
            lectureObj.setContent(content);
            lectureObj.setQuestionArr(arrayList);
            // The checked flag is looked up by lecture number and year, not by file name.
            boolean isChecked = checkingLectureProvider.checkingLectureIsChecked(lectureNumber, year);
            lectureObj.setChecked(isChecked);
        } else Log.d("LOG_APP", "WRONG URL: " + lecturePath);
        return lectureObj;
    }

    /**
     * The file name must contain "bai_<lectureNumber>-<bookAndId>". Unlike the year lookup,
     * audio_url is not read here, so that key may be absent. Returns null when no file matches.
     * Returns an empty Lecture when the file cannot be read.
     */
    public Lecture getLectureByBookAndNumber(String bookAndId, int lectureNumber, int year) throws JSONException {
        Lecture lectureObj = new Lecture();
        final String mainPath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        // With lecture 3 and bookAndId "B" the tag is "bai_3-B". The year argument plays no part
        // in finding the file. It is only stored on the result and passed to the checked lookup.
        String LECTURE_NAME = "bai_" + lectureNumber
                + "-" + bookAndId;
        Log.d("LOG_APP", "FIND FILE WITH SUB NAME: " + LECTURE_NAME);
        String lectureNameFile = FileManager.getFileNameInFolderWithSubstring(mainPath,
                LECTURE_NAME);
        if (lectureNameFile != null) {
            Log.d("LOG_APP", "FIND FILE NAME: " + lectureNameFile);
        } else {
            return null;
        }
        String lecturePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE"
                + File.separator + lectureNameFile;
        String jsonString = FileManager.getJsonDataFromStorageWithPath(lecturePath);
        if (jsonString != null) {
            Log.d("LOG_APP", "TRUE URL: " + lecturePath);
            JSONObject jsonObject = new JSONObject(jsonString);
            String contentId = jsonObject.getString(KEY_CONTENT_ID);
            String categoryId = jsonObject.getString(KEY_CATEGORY_ID);
            String categoryName = jsonObject.getString(KEY_CATEGORY_NAME);
            String bookId = jsonObject.getString(KEY_BOOK_ID);
            String bookName = jsonObject.getString(KEY_BOOK_NAME);
            String questions = jsonObject.getString(KEY_CHOOSE_QUESTION);
            String title = jsonObject.getString(KEY_TITLE);
            String passage = jsonObject.getString(KEY_PASSAGE);
            String verse = jsonObject.getString(KEY_VERSE);
            String purpose = jsonObject.getString(KEY_PURPOSE);
            String dailyBible = jsonObject.getString(KEY_BIBLE_DAILY);
            ArrayList<BibleDaily> arrDaily = new ArrayList<>();
            if (!dailyBible.isEmpty() && !dailyBible.equals("")) {
                JSONArray jsonArr = jsonObject.getJSONArray(KEY_BIBLE_DAILY);

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject dailyObj = jsonArr.getJSONObject(i);
                    BibleDaily daily = new BibleDaily();
                    daily.setDay(dailyObj.getString(KEY_DAY));
                    daily.setTitle(dailyObj.getString(KEY_TITLE));
                    daily.setPassage(dailyObj.getString(KEY_PASSAGE));
                    arrDaily.add(daily);
                }
            }
            String content = jsonObject.getString(KEY_CONTENT);
            JSONArray arrQuestion = jsonObject.getJSONArray(KEY_QUESTION);
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < arrQuestion.length(); i++) {
                arrayList.add((String) arrQuestion.get(i));
            }
            lectureObj.setYear(year);
            lectureObj.setContentId(contentId);
            lectureObj.setCategoryId(categoryId);
            lectureObj.setCategoryName(categoryName);
            lectureObj.setBookId(bookId);
            lectureObj.setBookName(bookName);
            lectureObj.setChooseQuestion(questions);
            lectureObj.setTitle(title);
            lectureObj.setPassage(passage);
            lectureObj.setVerse(verse);
            lectureObj.setPurpose(purpose);
            lectureObj.setBibleDailyArr(arrDaily);
            lectureObj.setContent(content);
            lectureObj.setQuestionArr(arrayList);
            // The check gets only the number and the caller's year, so lectures with the same
            // number from different books ask with identical arguments.
            boolean isChecked = checkingLectureProvider.checkingLectureIsChecked(lectureNumber, year);
            lectureObj.setChecked(isChecked);

        } else Log.d("LOG_APP", "WRONG URL: " + lecturePath);
        return lectureObj;
    }

    /**
     * Returns the choise-question value of the lecture file as a string. Returns null when no file
     * matches or the file cannot be read. Only that key is read, but the whole text must still
     * parse as a JSON object.
     */
    public String getJsonStringForLecture(int year, int lectureNumber) throws JSONException {
        final String mainPath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        String LECTURE_NAME = "bai_" + lectureNumber +
                "-" + year;
        Log.d("LOG_APP", "FIND FILE WITH SUB NAME: " + LECTURE_NAME);
        String lectureFileName = FileManager.getFileNameInFolderWithSubstring(mainPath,
                LECTURE_NAME);
        if (lectureFileName != null) {
            Log.d("LOG_APP", "FIND FILE NAME: " + lectureFileName);
        } else {
            return null;
        }
        String lecturePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE"
                + File.separator + lectureFileName;
        String jsonString = FileManager.getJsonDataFromStorageWithPath(lecturePath);
        if (jsonString != null) {
            Log.d("LOG_APP", "TRUE URL: " + lecturePath);
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getString(KEY_CHOOSE_QUESTION);

        } else {
            Log.d("LOG_APP", "WRONG URL: " + lecturePath);
            return null;
        }
    }

    /**
     * Reads WEEKLY_BIBLE/sach_<bookId>.txt, a JSON array of lecture summaries. Returns one Lecture
     * per element, in array order, with only the content, category, book and title fields set;
     * year, content text and checked state stay unset. Returns null when the file cannot be read
     * and an empty list for an empty array.
     */
    public ArrayList<Lecture> getAllLectureInBook(String bookId) throws JSONException {
        ArrayList<Lecture> arrLec = new ArrayList<>();
        final String mainPath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        String urlFile = mainPath + File.separator + DOWNLOAD_BOOK_KEY + bookId
                + EXTENSION_JSON;
        String jsonString = FileManager.getJsonDataFromStorageWithPath(urlFile);
        if (jsonString != null) {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    String contentId = jsonObject.getString(KEY_CONTENT_ID);
                    String categoryId = jsonObject.getString(KEY_CATEGORY_ID);
                    String categoryName = jsonObject.getString(KEY_CATEGORY_NAME);
                    // Each element keeps its own stored book_id, which need not equal the bookId
                    // used to find the file.
                    String newBookId = jsonObject.getString(KEY_BOOK_ID);
                    String bookName = jsonObject.getString(KEY_BOOK_NAME);
                    String title = jsonObject.getString(KEY_TITLE);
                    Lecture lecture = new Lecture();
                    lecture.setContentId(contentId);
                    lecture.setCategoryId(categoryId);
                    lecture.setCategoryName(categoryName);
                    lecture.setBookId(newBookId);
                    lecture.setBookName(bookName);
                    lecture.setTitle(title);
                    arrLec.add(lecture);
                }
            }
        } else return null;
        return arrLec;
    }
}
