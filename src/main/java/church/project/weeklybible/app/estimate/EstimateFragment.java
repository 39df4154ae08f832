/*
 * Fragment with no view or behaviour of its own; newInstance only attaches an empty argument
 * Bundle.
 */
package church.project.weeklybible.app.estimate;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class EstimateFragment extends Fragment {

    public EstimateFragment() {
    }

    public static EstimateFragment newInstance() {
        Bundle bundle = new Bundle();
        EstimateFragment fragment = new EstimateFragment();
        fragment.setArguments(bundle);

        return fragment;
    }



}
