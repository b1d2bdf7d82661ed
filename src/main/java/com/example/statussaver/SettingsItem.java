/*
 * Describes one settings row: a title, an optional subtitle, an icon resource id with 0 meaning
 * none, and a type constant. The adapter uses the type constant both as the RecyclerView view type
 * and to decide whether an arrow shows. No setters exist, so a row changes only by building a new
 * one.
 */
package com.example.statussaver;

public class SettingsItem {
    // Types
    public static final int TYPE_SECTION_HEADER = 0;
    public static final int TYPE_SETTING_WITH_ARROW = 1;
    public static final int TYPE_SETTING_WITHOUT_ARROW = 2;
    public static final int TYPE_SETTING_WITH_TOGGLE = 3;

    private String title;
    private String subtitle;
    private int type;
    private int iconResId;

    public SettingsItem(String title, String subtitle, int type, int iconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.iconResId = iconResId;
    }

    /**
     * Delegates with icon id 0, which the adapter treats as "no icon"; the settings list uses this
     * form for section headers.
     */
    public SettingsItem(String title, String subtitle, int type) {
        this(title, subtitle, type, 0);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }
}
