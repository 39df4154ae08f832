/*
 * Holds the name, package name and icon of one suggested app that is not installed, as filled in
 * by showAppSuggestPopup for the suggestion list popup.
 */
package church.project.weeklybible.utils;

import android.graphics.drawable.Drawable;

public class AppSuggest {
    private String Name;
    private String AppPackageName;
    private Drawable icon;

    public String getName() {
        return Name;
    }

    public String getAppPackageName() {
        return AppPackageName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setAppPackageName(String appPackageName) {
        AppPackageName = appPackageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
