/*
 * Shows one lecture as styled text in a scrolling view and turns embedded anchor links into
 * clickable spans that open a popup of Bible verses. The fragment is the view side of a
 * presenter/model trio: setUpMVP wires them together, and the presenter calls back into
 * loadLecture, setActiveButtonChoiceQuestion, showDialogSetting and
 * refreshTextAfterChangeTextSize. Button clicks, calendar picks and notification launches are
 * passed on to the presenter. currentLecture, currentYear and currentLectureNumber hold the last
 * loaded lecture, and previous/next navigation steps from them. Lecture HTML is flattened to plain
 * text by tag replacement, then bold, italic, colour and click spans are laid over substrings
 * found with indexOf.
 */
package church.project.weeklybible.app.lecture;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.VerseArrayAdapter;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.app.settings.SettingsFragment;
import church.project.weeklybible.customView.PopupShowSetting;
import church.project.weeklybible.dataprovider.ChapterProvider;
import church.project.weeklybible.model.BibleDaily;
import church.project.weeklybible.model.ChapterObj;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.Utilities;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.jsoup.Jsoup;

/**
 * Must be created through onCreateView before any presenter callback arrives, because that method
 * builds both the presenter and every view the callbacks write to.
 */
public class LectureFragment extends Fragment implements MVP_Lecture.RequiredViewOps, View.OnClickListener, PopupShowSetting.PopupSettingDelegate, PopupShowMedia.PopupShowMediaDelegate  {

    /**
     * Assigned only in setUpMVP, which onCreateView calls, so it is null until the view has been
     * created.
     */
    private MVP_Lecture.ProvidedPresenterOps mPresenter;

    private RelativeLayout layoutController;
    private ScrollView scrollViewContent;

    // Lecture View
    private TextView txtLectureOrder;
    private TextView txtLectureTitle;
    private TextView txtLecturePassage;
    private TextView txtLectureVerse;
    private TextView txtLecturePurpose;
    private TextView txtBibleDaily;
    private TextView txtLectureContent;
    private TextView txtLectureQuestion;

    // Control view
    private ImageButton btnPreviousLecture;
    private ImageButton btnNextLecture;
    private ImageButton btnChoiceQuestion;
    private ImageButton btnAudio;
    private Button btnSetting;

    private PopupShowSetting dialogSetting;
    private WeeklyBibleContainerFragment parentFragment;

    /**
     * Static, so one reference is shared by every instance, and each onCreateView overwrites it
     * with a popup bound to the newest view.
     */
    public static PopupShowMedia dialogMedia;

    /**
     * Null until the first non-null lecture is loaded; while it is null, the previous and next
     * buttons do nothing.
     */
    private Lecture currentLecture;
    private int currentYear = 0;
    /**
     * Parsed from the lecture's content id, so navigation works on whole numbers: lecture 5 leads
     * to 4 or 6.
     */
    private int currentLectureNumber = 0;

    /**
     * Arguments are an empty Bundle; all lecture data arrives later through the presenter.
     */
    public static LectureFragment newInstance() {

        Bundle args = new Bundle();

        LectureFragment fragment = new LectureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires this fragment to be hosted as a child of WeeklyBibleContainerFragment;
        // showDialogSetting later uses this reference to close the share popup.
        parentFragment = (WeeklyBibleContainerFragment) getParentFragment();
    }

    /**
     * The presenter is built first because the model's constructor needs it, and only then is the
     * model handed back to the presenter.
     */
    void setUpMVP() throws JSONException {

        LecturePresenter lecturePresenter = new LecturePresenter(this);
        LectureModel lectureModel = new LectureModel(lecturePresenter);
        lecturePresenter.setModel(lectureModel);

        mPresenter = lecturePresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("LOG_APP", "ONCREATEVIEW FRAGMENT LECTURE");

        View view = inflater.inflate(R.layout.fragment_lecture, container, false);

        layoutController = (RelativeLayout) view.findViewById(R.id.layoutController);
        scrollViewContent = (ScrollView) view.findViewById(R.id.scrollViewContent);

        txtLectureOrder = (TextView) view.findViewById(R.id.txtLectureOrder);
        txtLectureTitle = (TextView) view.findViewById(R.id.txtLectureTitle);
        txtLecturePassage = (TextView) view.findViewById(R.id.txtLecturePassage);
        txtLectureVerse = (TextView) view.findViewById(R.id.txtLectureVerse);
        txtLecturePurpose = (TextView) view.findViewById(R.id.txtLecturePurpose);
        txtBibleDaily = (TextView) view.findViewById(R.id.txtBibleDaily);
        txtLectureContent = (TextView) view.findViewById(R.id.txtLectureContent);
        txtLectureQuestion = (TextView) view.findViewById(R.id.txtLectureQuestion);

        btnPreviousLecture = (ImageButton) view.findViewById(R.id.btnPreviousLecture);
        btnNextLecture = (ImageButton) view.findViewById(R.id.btnNextLecture);
        btnAudio = (ImageButton) view.findViewById(R.id.btnShowMediaPopup);
        btnChoiceQuestion = (ImageButton) view.findViewById(R.id.btnChoiceQuestion);
        btnSetting = (Button) view.findViewById(R.id.btnShowSettingPopup);

        btnPreviousLecture.setOnClickListener(this);
        btnNextLecture.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnChoiceQuestion.setOnClickListener(this);
        btnAudio.setOnClickListener(this);

        // Both popups are anchored to the controller bar and rebuilt each time the view is
        // created.
        dialogSetting = new PopupShowSetting(getActivity(), layoutController, this);
        dialogMedia = new PopupShowMedia(getActivity(), layoutController, this);

        // A JSONException here is only printed, not rethrown.
        try {
            setUpMVP();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must come after setUpMVP and after the text views are bound, since it reads the size
        // through mPresenter and applies it to those views.
        setContentTextSize(getSettingTextSize());

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d("LOG_APP", "ONRESUME FRAGMENT LECTURE");
        // Check open from notification
        NavigateActivity mainActivity = (NavigateActivity) getActivity();
        // The host must be a NavigateActivity. When it was opened from a notification, the stored
        // year, lecture and weekday are sent to the presenter once, and the flag is then cleared
        // so that later resumes do not reload that lecture.
        if (mainActivity.isCallFromService()) {

            try {
                mPresenter.onNotificationClick(mainActivity.notificationYearNumber, mainActivity.notificationLectureNumber, mainActivity.notificationDayOfWeek);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((NavigateActivity) getActivity()).setCallFromService(false);
        }
    }

    /**
     * Passes the day, month, year and lecture number picked in a calendar straight to the
     * presenter, which loads the matching week.
     */
    public void onSelectedDayFromCalendar(int selectedDay, int selectedMonth, int selectedYear, int lectureNumber) throws JSONException {
        mPresenter.loadLectureFromChoseWeek(selectedDay, selectedMonth, selectedYear, lectureNumber);
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    /**
     * A null lecture only shows a short toast and leaves the current state and views unchanged.
     */
    @Override
    public void loadLecture(Lecture lecture) throws JSONException {

        if (lecture != null) {

            currentLecture = lecture;
            currentYear = lecture.getYear();
            // The content id must be decimal integer text, or Integer.parseInt throws
            // NumberFormatException. The stored number is the base for the previous/next buttons.
            currentLectureNumber = Integer.parseInt(lecture.getContentId());

            txtLectureOrder.setText("Bài " + lecture.getContentId());
            txtLectureTitle.setText(lecture.getTitle() + "\n");

            // Only the label is bolded; the passage goes through link extraction so any anchor in
            // it becomes a clickable verse reference.
            String[] boldStringArr1 = new String[1];
            boldStringArr1[0] = "KINH THÁNH:";
            String passageRawText = "KINH THÁNH: " + lecture.getPassage();
            SpannableString displayPassage = getClickablePassageFromHtml(passageRawText, boldStringArr1, null, new String[0]);
            txtLecturePassage.setText(displayPassage);
            txtLecturePassage.setMovementMethod(LinkMovementMethod.getInstance());

            txtLectureVerse.setText(Html.fromHtml("<b>CÂU GỐC:</b> " + lecture.getVerse()));
            txtLecturePurpose.setText(Html.fromHtml("<b>MỤC ĐÍCH:</b> " + lecture.getPurpose()));

            // Handle bible daily arr
            String[] boldStringArr = new String[lecture.getBibleDailyArr().size() + 1];
            boldStringArr[0] = "KINH THÁNH ĐỌC HẰNG NGÀY";

            if (lecture.getBibleDailyArr() != null && lecture.getBibleDailyArr().size() > 0) {

                // Each entry adds one line such as "Mon   Title   (Ref)", and the leading newline
                // separates the block from the purpose text above it.
                String rawTextBibleDailyText = "\nKINH THÁNH ĐỌC HẰNG NGÀY";
                for (int i = 1; i <= lecture.getBibleDailyArr().size(); i++) {
                    BibleDaily bibleDaily = lecture.getBibleDailyArr().get(i - 1);
                    boldStringArr[i] = bibleDaily.getDay() + "   " + bibleDaily.getTitle();
                    rawTextBibleDailyText = rawTextBibleDailyText + "\n" + bibleDaily.getDay() + "   " + bibleDaily.getTitle() + "   (" + bibleDaily.getPassage() + ")";
                }

                SpannableString displayBibleDaily = getClickablePassageFromHtml(rawTextBibleDailyText + "\n", boldStringArr, null, new String[0]);
                txtBibleDaily.setText(displayBibleDaily);
                txtBibleDaily.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Fallback text used when the lecture has no daily reading entries.
                txtBibleDaily.setText("\nKINH THÁNH ĐỌC HẰNG NGÀY \n (Không có lịch) \n");
            }

            // Normal text
            String[] boldStringArrFromContent = getBoldTextArrFromContent(lecture.getContent());
            String[] italicStringArrFromContent = getItalicTextArrFromContent(lecture.getContent());
            String[] tableArrFromContent = getTableTextFromContent(lecture.getContent());

            SpannableString displayContent = getClickablePassageFromHtml(lecture.getContent(), boldStringArrFromContent, italicStringArrFromContent, tableArrFromContent);
            txtLectureContent.setText(displayContent);
            txtLectureContent.setMovementMethod(LinkMovementMethod.getInstance());

            // Handle question arr
            CharSequence rawTextQuestion = TextUtils.concat("\n", Html.fromHtml("<b>CÂU HỎI</b>"));
            for (int i = 0; i < lecture.getQuestionArr().size(); i++) {
                rawTextQuestion = TextUtils.concat(rawTextQuestion, "\n   " + (i + 1) + ". ", Html.fromHtml(lecture.getQuestionArr().get(i)));
            }

            rawTextQuestion = TextUtils.concat(rawTextQuestion, "\n");
            txtLectureQuestion.setText(rawTextQuestion);
            // Jumps back to the top so a newly loaded lecture starts at its beginning.
            scrollViewContent.fullScroll(ScrollView.FOCUS_UP);
        } else {
            Toast.makeText(getActivity(), "Không tìm thấy bài học", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setActiveButtonChoiceQuestion(boolean enable) {
        btnChoiceQuestion.setEnabled(enable);
    }

    @Override
    public void showDialogSetting(String message) {

        // The parent's share popup is closed first so the two do not show together.
        if (parentFragment.checkIsShowSharePopup()) {
            parentFragment.dismissSharePopup();
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
        dialogBuilder.setTitle("THÔNG BÁO");
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK swaps in a new SettingsFragment. Cancel only closes the dialog, which
                // AlertDialog does by default for its buttons.
                Utilities.replaceFragment(SettingsFragment.newInstance(), getActivity());
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Media navigation callbacks are required by the popup delegate interface but have empty
     * bodies.
     */
    @Override
    public void onClickMediaNextButton() throws JSONException {
    }

    @Override
    public void onClickMediaPreviousButton() throws JSONException {

    }

    @Override
    public void onClick(View v) {

        // Previous and next ask the presenter for currentLectureNumber minus or plus one, with the
        // same year and book id. At lecture 5 they request 4 or 6. No range check is done here;
        // the presenter decides what happens beyond the ends.
        switch (v.getId()) {

            case R.id.btnShowSettingPopup:
                dialogSetting.show();
                break;
            case R.id.btnPreviousLecture:
                try {
                    if (currentLecture != null) {
                        int lectureNumber = currentLectureNumber - 1;
                        mPresenter.onClickNavigateButton(currentYear, lectureNumber, currentLecture.getBookId());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnNextLecture:
                try {
                    if (currentLecture != null) {
                        int lectureNumber = currentLectureNumber + 1;
                        mPresenter.onClickNavigateButton(currentYear, lectureNumber, currentLecture.getBookId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The question and media buttons only show a short toast and take no other action.
            case R.id.btnChoiceQuestion:
                Toast.makeText(getActivity(), "Tính năng đang phát triển", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnShowMediaPopup:
                Toast.makeText(getActivity(), "Tính năng đang phát triển", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public int getSettingTextSize() {
        return mPresenter.getLectureTextSize();
    }

    @Override
    public void refreshTextAfterChangeTextSize(int textSize) {
        setContentTextSize(textSize);
    }

    /**
     * The base size applies to body text, the order line gets +2 and the title +6. A base of 16
     * gives an order of 18 and a title of 22.
     */
    private void setContentTextSize(int size) {
        txtLectureOrder.setTextSize(size + 2);
        txtLectureTitle.setTextSize(size + 6);
        txtLecturePassage.setTextSize(size);
        txtLectureVerse.setTextSize(size);
        txtLecturePurpose.setTextSize(size);
        txtBibleDaily.setTextSize(size);
        txtLectureContent.setTextSize(size);
        txtLectureQuestion.setTextSize(size);
    }

    /**
     * Requires a lecture to have been loaded, since it reads currentLecture directly.
     */
    @Override
    public String getAudioUrl() {
        Log.d("LOG_APP", "AUDIO URL: " + currentLecture.getAudioUrl());
        return currentLecture.getAudioUrl();
    }


    /**
     * Builds display text in steps: it replaces anchors with their visible text, replaces tables
     * with their plain text, strips a fixed set of tags, then lays link, bold and italic spans
     * over the result. italicStringArr may be null; boldStringArr and tableTextArr must not be.
     */
    private SpannableString getClickablePassageFromHtml(String htmlText, final String[] boldStringArr, final String[] italicStringArr, String[] tableTextArr) {

        ArrayList<ClickableLinkObj> listClickObj = new ArrayList<>();
        // Matches an opening a tag followed by whitespace or '>' and then content up to the
        // nearest closing tag. The matcher keeps scanning the original string even though htmlText
        // is reassigned inside the loop.
        Pattern pattern = Pattern.compile("<a(?=[>\\s])[^>]*>.*?</a>");
        Matcher m = pattern.matcher(htmlText);
        while (m.find()) {

            // Jsoup turns the anchor markup into its visible text, which becomes both the
            // replacement text and the key later used to find where the span goes.
            String textLink = Jsoup.parse(m.group()).text();
            htmlText = htmlText.replace(m.group(), textLink);

            String rawLink = m.group();
            // The data-bible value may be null when the anchor has no such attribute; the span is
            // still added, but clicking it then opens nothing.
            String passageLink = getBibleAddressFromLink(rawLink);
            final ClickableLinkObj clickableLinkObj = new ClickableLinkObj();
            clickableLinkObj.setBibleRawAddress(textLink);
            clickableLinkObj.setBibleAddress(passageLink);
            listClickObj.add(clickableLinkObj);
        }

        if (tableTextArr.length > 0) {
            for (int i = 0; i < tableTextArr.length; i++) {
                // Html.fromHtml flattens the table markup, and toString drops its styling, so the
                // table shows as plain text.
                Spanned spanTxt = Html.fromHtml(tableTextArr[i]);
                String txtStr = spanTxt.toString();
                htmlText = htmlText.replace(tableTextArr[i], txtStr);
            }
        }


        // Closing block tags and list items become newlines, list items and &emsp; become two
        // tabs, and strong/em tags are dropped; bold and italic are restored later from the
        // arrays. Tags not in this list stay in the text as written.
        String text = htmlText.replace("<p>", "").replace("</p>", "\n").replace("<P>", "").replace("</P>", "\n")
                .replace("<h1>", "").replace("</h1>", "\n").replace("<h2>", "").replace("</h2>", "\n")
                .replace("<h3>", "").replace("</h3>", "\n").replace("<h4>", "").replace("</h4>", "\n")
                .replace("&emsp;", "\t\t").replace("<ol>", "\n").replace("</ol>", "\n")
                .replace("<li>", "\t\t").replace("</li>", "\n").replace("<strong>", "").replace("</strong>", "")
                .replace("<em>", "").replace("</em>", "") ;

        SpannableString spanTxt = new SpannableString(text);
        if (listClickObj.size() > 0) {
            for (int i = 0; i < listClickObj.size(); i++) {

                final ClickableLinkObj clickableLinkObj = listClickObj.get(i);
                // Clicking opens the verse popup, with the visible link text as its title and the
                // data-bible address as the lookup key.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            showDialogBible(clickableLinkObj.getBibleRawAddress(), clickableLinkObj.getBibleAddress());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Links are marked only by the colour span below, not by an underline.
                        ds.setUnderlineText(false); // set to false to remove underline
                    }
                };

                // Spans go on the first occurrence of the link text in the flattened string, so
                // link texts are located independently of where their anchors were.
                int startIndexOfLink = text.indexOf(clickableLinkObj.getBibleRawAddress());
                int endIndexOfLink = startIndexOfLink + clickableLinkObj.getBibleRawAddress().length();
                spanTxt.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#009688")), startIndexOfLink, endIndexOfLink,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Set bold
        for (int i = 0; i < boldStringArr.length; i++) {
            // A bold string that cannot be found is styled from position 0 over its own length.
            int startIndexOfBold = text.indexOf(boldStringArr[i]) < 0 ? 0 : text.indexOf(boldStringArr[i]);
            int endIndexOfBold = startIndexOfBold + boldStringArr[i].length();
            spanTxt.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfBold, endIndexOfBold, 0);
        }

        // Set Italic
        if (italicStringArr != null) {
            for (int i = 0; i < italicStringArr.length; i++) {
                // Uses the same position rule as bold, starting at 0 when the text is not found.
                int startIndexOfItalic = text.indexOf(italicStringArr[i]) < 0 ? 0 : text.indexOf(italicStringArr[i]);
                int endIndexOfItalic = startIndexOfItalic + italicStringArr[i].length();
                spanTxt.setSpan(new StyleSpan(Typeface.ITALIC), startIndexOfItalic, endIndexOfItalic, 0);
            }
        }

        return spanTxt;
    }

    /**
     * Returns the first data-bible attribute value, or null if there is none. The 12 skipped
     * characters are the attribute name, '=' and the opening quote, and the last character removed
     * is the closing quote; for example data-bible="John 3:16" gives John 3:16.
     */
    private String getBibleAddressFromLink(String rawLink) {
        String bibleAddressFromLink = null;
        Pattern link_pattern = Pattern.compile("data-bible=\".*?\"");
        Matcher matcherLink = link_pattern.matcher(rawLink);
        while (matcherLink.find()) {
            // Sub string "data-bible="" length = 12
            bibleAddressFromLink = matcherLink.group().substring(12, matcherLink.group().length() - 1);
            break;
        }

        return bibleAddressFromLink;
    }

    /**
     * Does nothing when address is null. Any non-numeric verse or range part makes
     * Integer.parseInt throw NumberFormatException.
     */
    void showDialogBible(String rawAddress, String address) throws JSONException {

        Log.d("LOG_APP", "GET ADDRESS: " + address);
        if (address != null) {

            String bibleAddress = address;
            ArrayList verseArrayList = new ArrayList<>();
            ChapterProvider provider = new ChapterProvider(getActivity());
            ChapterObj chapterObj = null;

            // Get verses array
            if (address.contains(":")) {
                String fullAddress[] = bibleAddress.split(":");
                String bookName = fullAddress[0].replace(" ", "-");
                int fromVerse = 0;
                int toVerse = 0;
                int fromVerse2 = 0;
                int toVerse2 = 0;
                boolean justOneVerse = false;

                // A single range with no comma, for example "16-18".
                if (fullAddress[1].contains("-") && fullAddress[1].split("-").length == 2 && !fullAddress[1].contains(",")) {
                    fromVerse = Integer.parseInt(fullAddress[1].split("-")[0]);
                    toVerse = Integer.parseInt(fullAddress[1].split("-")[1]);

                } else if (fullAddress[1].contains(",")) {
                    String verseAddress = fullAddress[1].split(",")[0];
                    if (verseAddress.contains("-")) {
                        fromVerse = Integer.parseInt(verseAddress.split("-")[0]);
                        toVerse = Integer.parseInt(verseAddress.split("-")[1]);

                    } else {
                        fromVerse = Integer.parseInt(verseAddress);
                        toVerse = fromVerse;
                    }

                    String verseAddress2 = fullAddress[1].split(",")[1];
                    if (verseAddress2.contains("-")) {
                        fromVerse2 = Integer.parseInt(verseAddress2.split("-")[0]);
                        toVerse2 = Integer.parseInt(verseAddress2.split("-")[1]);
                    } else {
                        toVerse = Integer.parseInt(verseAddress2);
                        justOneVerse = true;
                    }

                } else {
                    // A single verse, where fromVerse equals toVerse.
                    fromVerse = Integer.parseInt(fullAddress[1]);
                    toVerse = fromVerse;
                }

                chapterObj = provider.getPassageFromChapter("VI1934", bookName, fromVerse, toVerse, fromVerse2, toVerse2, justOneVerse);

            } else if (address.contains(",")) {

                String fullAddress[] = address.split(" ");
                String bookName = fullAddress[0];
                String chapterNumber = fullAddress[1].split(",")[0];
                String verseNumber = fullAddress[1].split(",")[1];

                chapterObj = provider.getVersesInMultiChapter("VI1934", bookName, chapterNumber, verseNumber);

            } else {

                // With no colon or comma the whole chapter is loaded, with spaces turned into
                // hyphens.
                chapterObj = provider.getAllVerseInSingleChapter("VI1934", address.replace(" ", "-"));

            }

            // When no chapter is found the popup still opens, with an empty verse list.
            if (chapterObj != null) {
                verseArrayList = chapterObj.getVerses();
            }

            // Show popup
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_passage_bible);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // A dim amount of 0 leaves the lecture behind the popup undarkened.
            lp.dimAmount = 0.0f;
            dialog.getWindow().setAttributes(lp);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitlePassage);
            txtTitle.setText(rawAddress);

            final VerseArrayAdapter arrayAdapter = new VerseArrayAdapter(getActivity(), R.layout.list_item_verses, verseArrayList);
            ListView lvVerses = (ListView) dialog.findViewById(R.id.lvBiblePassage);

            // Although named as a header, this view is added as the list footer, so its button
            // appears below the verses.
            View headerView = getActivity().getLayoutInflater().inflate(R.layout.footer_passage_popup, lvVerses, false);
            Button btnMoreReading = (Button) headerView.findViewById(R.id.btnMoreReading);
            btnMoreReading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first package in the suggestion array is checked. If it is
                    // installed, its launch intent is started; otherwise the suggestion popup
                    // opens when online, or a toast appears when offline.
                    String [] arrPackage = getActivity().getResources().getStringArray(R.array.app_suggest_package_array);

                    if (Utilities.checkAppInstalled(getActivity(), arrPackage[0])) {

                        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(arrPackage[0]);
                        if (LaunchIntent != null) {
                            startActivity(LaunchIntent);//null pointer check in case package name was not found
                        }
                    } else {
                        if (Utilities.hasConnection(getActivity())) {
                            AppStartUtils.showAppSuggestPopup(getActivity(), true);
                        } else {
                            Toast.makeText(getActivity(), "Bạn chưa cài đặt ứng dụng Kinh Thánh, vui lòng bật kết nối internet để cài đặt", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            lvVerses.addFooterView(headerView);
            lvVerses.setAdapter(arrayAdapter);
            dialog.show();
        }
    }

    /**
     * Collects the plain text of every h1 to h4 and strong element, grouped by pattern order (all
     * h1 first, then h2, and so on), with duplicates kept. Because '.' does not match line breaks
     * by default, an element that spans lines is not collected.
     */
    private String[] getBoldTextArrFromContent(String content) {

        ArrayList<String> boldTextList = new ArrayList<>();
        String contentMatcherPattern[] = new String[] {
                "<h1>.*?</h1>",
                "<h2>.*?</h2>",
                "<h3>.*?</h3>",
                "<h4>.*?</h4>",
                "<strong>.*?</strong>"
        };

        for (int j = 0; j < contentMatcherPattern.length; j++) {
            Pattern pattern = Pattern.compile(contentMatcherPattern[j]);
            Matcher m = pattern.matcher(content);
            while (m.find()) {
                boldTextList.add(Jsoup.parse(m.group()).text());
            }
        }

        return boldTextList.toArray(new String[boldTextList.size()]);
    }

    /**
     * Collects the plain text of each em element, under the same single-line limit as the bold
     * patterns.
     */
    private String[]  getItalicTextArrFromContent(String content) {

        ArrayList<String> italicTextList = new ArrayList<>();
        String contentMatcherPattern[] = new String[] {
                "<em>.*?</em>",
        };

        for (int j = 0; j < contentMatcherPattern.length; j++) {
            Pattern pattern = Pattern.compile(contentMatcherPattern[j]);
            Matcher m = pattern.matcher(content);
            while (m.find()) {
                italicTextList.add(Jsoup.parse(m.group()).text());
            }
        }

        return italicTextList.toArray(new String[italicTextList.size()]);
    }

    /**
     * Keeps each table's raw HTML rather than its text, because getClickablePassageFromHtml uses
     * it as the exact string to replace.
     */
    private String[]  getTableTextFromContent(String content) {

        ArrayList<String> tableTextList = new ArrayList<>();
        String contentMatcherPattern[] = new String[] {
                "<table>.*?</table>",
        };

        for (int j = 0; j < contentMatcherPattern.length; j++) {
            Pattern pattern = Pattern.compile(contentMatcherPattern[j]);
            Matcher m = pattern.matcher(content);
            while (m.find()) {
                tableTextList.add(m.group());
            }
        }

        return tableTextList.toArray(new String[tableTextList.size()]);
    }

    /**
     * Pairs a link's visible text, which is used both to place its span and as the popup title,
     * with its data-bible address, which may be null.
     */
    class ClickableLinkObj {

        private String bibleRawAddress;
        private String bibleAddress;

        public String getBibleRawAddress() {
            return bibleRawAddress;
        }

        public void setBibleRawAddress(String bibleRawAddress) {
            this.bibleRawAddress = bibleRawAddress;
        }

        public String getBibleAddress() {
            return bibleAddress;
        }

        public void setBibleAddress(String bibleAddress) {
            this.bibleAddress = bibleAddress;
        }
    }

}
