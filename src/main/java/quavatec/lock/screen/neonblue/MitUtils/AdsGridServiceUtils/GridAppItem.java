/*
 * Holds one ad entry's name, package and icon URL, plus a static list that the loaders point at
 * their latest parsed entries.
 */
package quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class GridAppItem {

    /**
     * Empty-string defaults keep the getters from returning null for fields that were never set.
     */
    String appName = "";
    String packageName = "";
    String iconUrl = "";

    public static ArrayList<GridAppItem> items = new ArrayList<>();

    public static ArrayList<GridAppItem> getItems() {
        return items;
    }

    /**
     * Stores the reference passed in, so later changes to that list show through getItems.
     */
    public static void setItems(ArrayList<GridAppItem> gridItems) {
        items = gridItems;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
