package allarel.app.cadenazzi;

/**
 * One entry of MainActivity's drawer: the text and the icon that DrawerListAdapter shows.
 */
public class DrawerItem {
    private String name;
    private int iconId;

    public DrawerItem(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
