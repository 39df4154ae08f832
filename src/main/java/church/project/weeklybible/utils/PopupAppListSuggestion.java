/*
 * Shows a dialog listing suggested apps in a layout the caller gives, building a fresh view and
 * adapter on each show call. Tapping an item passes that app's package name to
 * Utilities.openAppRating when a connection exists, and otherwise calls
 * Utilities.showErrorInternetConnectionDialog. The optional checkbox stores 1 or 0 under
 * KEY_REFERENCE_APP_SUGGEST_SHOW on each click.
 */
package church.project.weeklybible.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.AppSuggestAdapter;

import java.util.ArrayList;

public class PopupAppListSuggestion implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private ArrayList<AppSuggest> appList;

    private int layoutId;
    /**
     * Assigned in show and read in onClick, so onClick depends on show having run.
     */
    private CheckBox cbShowAppSuggest;

    public PopupAppListSuggestion(Context context, int layoutId, ArrayList<AppSuggest> appList) {
        this.context = context;
        this.layoutId = layoutId;
        this.appList = appList;
    }

    /**
     * The layout must contain the views lvAppSuggestion and cbShowSuggestionApp.
     */
    public void show(boolean isShowCheckbox){
        LayoutInflater linf = LayoutInflater.from(context);
        View inflateView = linf.inflate(layoutId, null);
        ListView listView = (ListView) inflateView.findViewById(R.id.lvAppSuggestion);

        AppSuggestAdapter appSuggestAdapter = new AppSuggestAdapter(context, R.layout.list_item_app_suggest, appList);
        listView.setAdapter(appSuggestAdapter);

        listView.setOnItemClickListener(this);
        cbShowAppSuggest = (CheckBox) inflateView.findViewById(R.id.cbShowSuggestionApp);
        cbShowAppSuggest.setOnClickListener(this);
        if (isShowCheckbox) {
            cbShowAppSuggest.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the checkbox's space from the layout.
            cbShowAppSuggest.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inflateView)
                .setTitle("Giới thiệu App")
                .setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utilities.hasConnection(context)) {
            // Position indexes appList directly, which holds because the adapter was built over
            // the same list.
            AppSuggest appSuggestItem = appList.get(position);
            Utilities.openAppRating(context,appSuggestItem.getAppPackageName());
        } else {
            Utilities.showErrorInternetConnectionDialog(context);
        }
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.cbShowSuggestionApp:
                if(cbShowAppSuggest.isChecked()) {
                    // Ticked stores 1 and cleared stores 0, written again on every click.
                    AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SUGGEST_SHOW", 1);
                } else {
                    AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SUGGEST_SHOW", 0);
                }
                break;
        }
    }
}
