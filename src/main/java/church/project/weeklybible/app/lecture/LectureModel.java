/*
 * Serves as the lecture screen's data layer. The constructor builds four providers from the
 * presenter's activity context, and each method forwards a lookup or change to one of them,
 * passing results and JSONExceptions straight back. Lectures are found by book and week, or by
 * year and week. Checked lectures are recorded per week and year. The chosen book id and the text
 * size live in app preferences. The constructor asks the presenter for its context, so the
 * presenter must already be able to return its view's activity context when this object is built.
 */
package church.project.weeklybible.app.lecture;

import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.dataprovider.BookProvider;
import church.project.weeklybible.dataprovider.CheckingLectureProvider;
import church.project.weeklybible.dataprovider.LectureProvider;
import church.project.weeklybible.model.CheckingLecture;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.utils.AppStartUtils;

import org.json.JSONException;

public class LectureModel implements MVP_Lecture.ProvidedModelOps{
    private MVP_Lecture.RequiredPresenterOps mPresenter;
    private BookProvider bookProvider;
    private LectureProvider lectureProvider;
    private CheckingLectureProvider checkingLectureProvider;
    private BookManagerProvider bookManagerProvider;

    public LectureModel(MVP_Lecture.RequiredPresenterOps presenter) {
        this.mPresenter = presenter;
        bookProvider = new BookProvider(presenter.getActivityContext());
        lectureProvider = new LectureProvider(presenter.getActivityContext());
        checkingLectureProvider = new CheckingLectureProvider(presenter.getActivityContext());
        bookManagerProvider = new BookManagerProvider(presenter.getActivityContext());
    }

    @Override
    public Lecture getLectureWithBookIdAndNumber(String bookId, int weekNumber, int year) throws JSONException {
        return lectureProvider.getLectureByBookAndNumber(bookId, weekNumber, year);
    }

    @Override
    public Lecture getLectureInYearWithWeekNumber(int year, int weekNumber) throws JSONException{
        return lectureProvider.getLectureInYearByNumber(year, weekNumber);
    }

    @Override
    public String getBookIdByYearAndWeek(int year, int weekNumber) throws JSONException {
        return bookManagerProvider.getBookIdByYearAndWeek(year, weekNumber);
    }

    @Override
    public int getLectureTextSize() {
        // Reads the stored text size and uses 20 when nothing is stored. A stored 0 or negative
        // value also falls back to 20, so a saved -5 gives 20 while a saved 24 gives 24.
        int textSize = AppStartUtils.loadIntReferences(mPresenter.getActivityContext(), "KEY_SETTING_TEXT_SIZE", 20);
        textSize = (textSize > 0)? textSize:20;
        return textSize;
    }

    @Override
    public boolean insertCheckedLecture(int weekNumber, int year) {
        // Marks the lecture for this week and year as checked and returns the provider's boolean
        // result to the caller.
        CheckingLecture cl = new CheckingLecture();
        cl.setLectureNumber(weekNumber);
        cl.setYear(year);
        return checkingLectureProvider.insertCheckingLecture(cl);
    }

    @Override
    public boolean deleteCheckedLecture(int weekNumber, int year) {
        return checkingLectureProvider.deleteCheckingLecture(weekNumber, year);
    }

    @Override
    public boolean checkLectureExisted(String bookId, int weekNumber) throws JSONException {
        return bookProvider.checkLectureIsExistedInBook(bookId, weekNumber);
    }

    @Override
    public void saveBookId(String bookId) {
        // Uses the same preference key the presenter reads when it picks the start-up lecture, so
        // the next launch begins from this book.
        AppStartUtils.saveStringPreferences(mPresenter.getActivityContext(), "KEY_SETTING_BOOK_ID", bookId);
    }
}
