package church.project.weeklybible.app;

import android.content.Context;

import java.util.ArrayList;

/**
 * Contracts between the navigation view, presenter and model. NavigatePresenter implements both
 * presenter interfaces and NavigateModel implements the model one.
 */
public class MVP_Navigate {
    // Provided operations which is describe functions in Model layer and provide to Presenter layer
    interface ProvidedModelOps {
        ArrayList<MyCatalogNavigate> getDataForNavigateList();
    }

    /**
     * The model takes its context from the presenter.
     */
    interface RequiredPresenterOps {
        Context getAppContext();
        Context getActivityContext();
    }

    // Require operations which is describe in ViewLayer and provide to Presenter Layer
    public interface RequiredViewOps {
        Context getAppContext();
        Context getActivityContext();
        void setCurrentNavigateTitle(String titleText);
        void createDrawerLayout(ArrayList<MyCatalogNavigate> arrNavigate);
        void loadDefaultFragment();
        void onSelectDrawerItem(int position);
    }

    interface ProvidedPresenterOps {
        void onDrawerListItemSelected(int position);
    }
}
