/*
 * Holds one navigation drawer entry, a display name and an icon drawable, which NavigateModel
 * fills from resource arrays.
 */
package church.project.weeklybible.app;

import android.graphics.drawable.Drawable;

public class MyCatalogNavigate {

    public String Name;
    public Drawable icon;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

}
