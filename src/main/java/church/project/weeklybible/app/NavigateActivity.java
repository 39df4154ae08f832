/*
 * Hosts the main screen: a toolbar, a navigation drawer and the fragment area. onCreate runs
 * initView first, then setUpMVP, whose presenter at once builds the drawer and loads the default
 * fragment. That is why the drawer layout and toolbar must already be found. Drawer clicks go to
 * the presenter, and back stack changes switch the toolbar button between going back and opening
 * the drawer. onResume reads notification extras from the current intent into public fields and
 * the isCallFromService flag, and schedules a daily alarm that starts NotificationService.
 */
package church.project.weeklybible.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.NavigateRecycleViewAdapter;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.services.NotificationService;
import church.project.weeklybible.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;

public class NavigateActivity extends AppCompatActivity implements
        MVP_Navigate.RequiredViewOps,
        FragmentManager.OnBackStackChangedListener {

    // A reference to the presenter.
    private MVP_Navigate.ProvidedPresenterOps mPresenter;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter rcAdapter; // Adapter Declare
    private RecyclerView.LayoutManager rcLayoutManager; // Layout Manager Declare
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private Toolbar toolBar;
    /**
     * This is an instance field, so it starts false again whenever the activity is recreated, and
     * the alarm is then scheduled again unless the service is running.
     */
    private boolean isNotificationServiceActived = false;

    /**
     * These are set only by onResume, and only when the intent carries a nonzero year, a nonzero
     * lecture number and a non-empty day.
     */
    public int notificationYearNumber = 0;
    public int notificationLectureNumber = 0;
    public String notificationDayOfWeek = "";

    /**
     * Cleared at the start of every onResume and set true only when the intent's notification
     * extras are complete.
     */
    private boolean isCallFromService = false;
    private boolean isChooseLectureNumber = false;

    public boolean isCallFromService() {
        return isCallFromService;
    }

    public void setCallFromService(boolean callFromService) {
        isCallFromService = callFromService;
    }

    public boolean isChooseLectureNumber() {
        return isChooseLectureNumber;
    }

    public void setChooseLectureNumber(boolean chooseLectureNumber) {
        isChooseLectureNumber = chooseLectureNumber;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        setUpMVP();
        Log.d("LOG_APP", "ONCREATE NAVIGATE --- ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d("LOG_APP", "ONCREATE NEW INTENT --- ");
        // onResume runs after onNewIntent, so replacing the stored intent makes it read the new
        // notification extras instead of the launch intent's.
        setIntent(intent);
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void setCurrentNavigateTitle(String titleText) {
        this.setTitle(titleText);
    }

    /**
     * The presenter calls this during setUpMVP. It relies on mDrawerLayout and toolBar from
     * initView.
     */
    @Override
    public void createDrawerLayout(ArrayList<MyCatalogNavigate> arrNavigate) {
        //Recycler View
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        rcAdapter = new NavigateRecycleViewAdapter(arrNavigate,
                R.mipmap.ic_launcher, this);

        recyclerView.setAdapter(rcAdapter);
        rcLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(rcLayoutManager);

        mDrawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, Gravity.START);
        // The toggle ties the drawer to the toolbar's navigation button. It shows mDrawerTitle
        // while the drawer is open and restores mTitle when it closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolBar, R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                super.onDrawerClosed(view);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                super.onDrawerOpened(drawerView);
            }

        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // The listener is registered only here, after mDrawerToggle exists, because
        // onBackStackChanged calls its syncState.
        this.getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void loadDefaultFragment() {
        Utilities.replaceFragment(WeeklyBibleContainerFragment.newInstance(),
                this);
    }

    @Override
    public void onSelectDrawerItem(int position) {
        // The presenter acts on the position first, replacing the fragment or sending mail, and
        // the drawer then closes.
        mPresenter.onDrawerListItemSelected(position);
        mDrawerLayout.closeDrawers();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the change on lets the toggle update its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is stored so onDrawerClosed can restore it after the drawer title was shown.
        // Fragments restored in onCreate set it before initView has set up the action bar.
        mTitle = title;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }
    }

    void initView() {
        // Both titles start empty. Nothing in this class sets mDrawerTitle again, so an open
        // drawer shows an empty title.
        mTitle = mDrawerTitle = "";
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        // The toolbar must become the action bar first, otherwise getSupportActionBar returns null
        // on the next line.
        setSupportActionBar(toolBar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void setUpMVP() {
        // Order matters here. The presenter needs the view, the model reads the activity context
        // through the presenter, and setModel at once loads the data into this activity.
        NavigatePresenter presenter = new NavigatePresenter(this);
        presenter.setModel(new NavigateModel(presenter));

        mPresenter = presenter;
    }

    @Override
    public void onBackStackChanged() {
        // If the fragment back stack is greater than 1, show the back arrow
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // With two or more entries, for example a fragment pushed on top of the default one,
            // the navigation button acts as back.
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            // With zero or one entry the up arrow is hidden and syncState redraws the drawer icon,
            // so the button opens the drawer again.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mDrawerToggle.syncState();
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.d("LOG_APP", "RESUME NAVIGATE --- ");

        // The flag is cleared on every resume so that a plain return to the screen is not taken as
        // a notification launch.
        setCallFromService(false);

        Intent callIntent = getIntent();
        if (callIntent != null) {
            if (callIntent.getExtras() != null) {
                // A missing int extra reads as 0, which the check below treats as no notification.
                int notificationYearNumber = getIntent().getExtras().getInt("KEY_NOTIFICATION_YEAR");
                int notificationLectureNumber = getIntent().getExtras().getInt("KEY_NOTIFICATION_LECTURE_NUMBER");
                String notificationDayOfWeek = getIntent().getExtras().getString("KEY_NOTIFICATION_DAY_OF_WEEK");

                Log.d("LOG_APP", "NOTIFICATION YEAR: " + notificationYearNumber);

                // For example, year 1, lecture 5 and any non-empty day are copied into the fields.
                // A zero in either number means a normal launch.
                if (notificationYearNumber == 0 || notificationLectureNumber == 0 || notificationDayOfWeek.equals("") || notificationDayOfWeek.isEmpty()) {
                    Log.d("LOG_APP", "CALL NO NOTIFICATION --- ");
                    setCallFromService(false);
                } else {
                    // The intent stays stored, so a later resume with the same intent reads these
                    // extras again and sets the flag again.
                    this.notificationYearNumber = notificationYearNumber;
                    this.notificationLectureNumber = notificationLectureNumber;
                    this.notificationDayOfWeek = notificationDayOfWeek;
                    Log.d("LOG_APP", "CALL FROM NOTIFICATION --- ");
                    setCallFromService(true);
                }

            } else {
                Log.d("LOG_APP", "CALL NO NOTIFICATION --- ");
                setCallFromService(false);
            }
        } else {
            Log.d("LOG_APP", "NO INTENT --- ");
            setCallFromService(false);
        }

        // Schedules a repeating alarm at 07:00:00, today or, once that time has passed, tomorrow.
        // The flag keeps later resumes of this screen from scheduling it again.
        if (!isNotificationServiceActived && !Utilities.isServiceRunning(NotificationService.class, this)) {
            Log.d("LOG_APP", "CALL NOTIFICAION FROM NAVIGATE ---");
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            int currentSdecond = calendar.get(Calendar.SECOND);
            calendar.set(Calendar.HOUR_OF_DAY, 7);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // For example, resuming at 06:30 keeps today's 07:00. At 09:15 that time is already
            // past, so the first alarm moves to 07:00 tomorrow.
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            Log.d("LOG_APP", "CURRENT   : " + currentHour + ":" + currentMinute + ":" + currentSdecond);
            Log.d("LOG_APP", "SET ALARM: " + 7 + ":" + 0 + ":" + 0);

            Intent intentNotification = new Intent(this, NotificationService.class);
            // Request code 100 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time.
            // Setting an alarm for an equal PendingIntent replaces the earlier alarm instead of
            // adding a second one.
            PendingIntent pendingIntent = PendingIntent.getService(this, 100, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats the alarm
            // every day from the first trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            isNotificationServiceActived = true;
        }
    }
}
