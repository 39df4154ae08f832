/*
 * Connects the navigation activity and its model. Setting the model loads the drawer entries,
 * builds the drawer and shows the default fragment. Drawer clicks map to fragments or a feedback
 * email, and the clicked entry's name then becomes the screen title.
 */
package church.project.weeklybible.app;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.app.introduce.IntroduceFragment;
import church.project.weeklybible.app.settings.SettingsFragment;
import church.project.weeklybible.utils.Utilities;

import java.util.ArrayList;

public class NavigatePresenter implements MVP_Navigate.ProvidedPresenterOps,
        MVP_Navigate.RequiredPresenterOps {
    private MVP_Navigate.RequiredViewOps mView;
    private MVP_Navigate.ProvidedModelOps mModel;
    private ArrayList<MyCatalogNavigate> mNavigateArray;

    /**
     * Call this once, right after construction, because it loads data and drives the view at once.
     */
    public void setModel(MVP_Navigate.ProvidedModelOps model) {
        mModel = model;
        loadData();
    }

    private void loadData() {
        mNavigateArray = mModel.getDataForNavigateList();
        mView.createDrawerLayout(mNavigateArray);
        mView.loadDefaultFragment();
    }

    public NavigatePresenter(MVP_Navigate.RequiredViewOps activity) {
        mView = activity;
    }

    @Override
    public Context getAppContext() {
        return mView.getAppContext();
    }

    @Override
    public Context getActivityContext() {
        return mView.getActivityContext();
    }

    @Override
    public void onDrawerListItemSelected(int position) {
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = WeeklyBibleContainerFragment.newInstance();
                Utilities.replaceFragment(fragment, this.getActivityContext());
                break;
            case 1:
                fragment = SettingsFragment.newInstance();
                Utilities.replaceFragment(fragment, this.getActivityContext());
                break;
            // Position 2 changes no fragment. It opens a feedback email whose subject carries the
            // device manufacturer and model.
            case 2:

                String mailSubject = "Trường Chúa Nhật - Android: Góp ý và báo lỗi - From " + Build.MANUFACTURER  + " " + Build.MODEL ;

                Utilities.sendEmail(this.getActivityContext(), "feedback@mail.example", mailSubject);
                break;

            case 3:
                fragment = IntroduceFragment.newInstance();
                Utilities.replaceFragment(fragment, this.getActivityContext());
                break;
        }

        // This runs for every position, the email included. The position must be within the
        // entries list, so the resource order has to match the cases above.
        mView.setCurrentNavigateTitle(mNavigateArray.get(position).getName());
    }
}
