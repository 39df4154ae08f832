/*
 * Builds the drawer entries from the title and icon resource arrays, pairing them by index into
 * MyCatalogNavigate objects for the presenter.
 */
package church.project.weeklybible.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import church.project.weeklybible.R;

import java.util.ArrayList;

public class NavigateModel implements MVP_Navigate.ProvidedModelOps {
    private Context activityContext;
    private MVP_Navigate.RequiredPresenterOps mPresenter;

    public NavigateModel(MVP_Navigate.RequiredPresenterOps presenterOps) {
        mPresenter = presenterOps;
        // The context is read from the presenter here, so the presenter must already hold its view
        // when the model is built.
        activityContext = mPresenter.getActivityContext();

    }

    @Override
    public ArrayList<MyCatalogNavigate> getDataForNavigateList() {
        ArrayList<MyCatalogNavigate> data = new ArrayList<MyCatalogNavigate>();
        String[] title = activityContext.getResources().getStringArray(
                R.array.array_navigate_title);

        TypedArray icons = activityContext.getResources()
                .obtainTypedArray(R.array.array_navigate_icons);

        // The loop is driven by the titles, so the icon array needs an entry at every title index.
        for (int i = 0; i < title.length; i++) {
            MyCatalogNavigate temp = new MyCatalogNavigate();
            temp.setName(title[i]);
            temp.setIcon(icons.getDrawable(i));

            data.add(temp);

            Log.d("android", title[i] + "");
        }
        // The TypedArray is released only after every icon has been read from it.
        icons.recycle();

        return data;
    }

}
