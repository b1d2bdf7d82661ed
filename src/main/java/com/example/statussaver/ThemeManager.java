/*
 * Static helpers over one private preferences file, "app_preferences", holding the dark-theme,
 * auto-save and language settings that the activities and the settings adapter read and write.
 * applyTheme picks the activity style from the stored flag and must run before views are inflated;
 * applySystemBars and applyHeaderFont are meant for after setContentView. Setters use apply(), so
 * readers in this process see a new value immediately while the disk write finishes in the
 * background.
 */
package com.example.statussaver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class ThemeManager {
    /**
     * SettingsActivity.applySavedLanguage reads this same file and the language key by literal
     * name, so renaming either here would split the two.
     */
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_DARK_THEME = "dark_theme_enabled";
    private static final String KEY_AUTO_SAVE = "auto_save_enabled";
    private static final String KEY_LANGUAGE = "selected_language";

    public static boolean isDarkThemeEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A fresh install, with no stored value, shows the light theme until the switch is turned
        // on.
        return prefs.getBoolean(KEY_DARK_THEME, false); // Default to light theme (false)
    }

    public static void setDarkThemeEnabled(Context context, boolean isEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_DARK_THEME, isEnabled).apply();
    }

    public static boolean isAutoSaveEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_AUTO_SAVE, false); // Default to disabled (false)
    }

    public static void setAutoSaveEnabled(Context context, boolean isEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_AUTO_SAVE, isEnabled).apply();
    }

    public static String getSelectedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_LANGUAGE, "en"); // Default to English
    }

    public static void setSelectedLanguage(Context context, String languageCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_LANGUAGE, languageCode).apply();
    }

    /**
     * setTheme affects only views inflated afterwards. Callers therefore run this before
     * super.onCreate and setContentView, and a stored change shows only once the activity is
     * recreated or restarted.
     */
    public static void applyTheme(Context context) {
        if (isDarkThemeEnabled(context)) {
            context.setTheme(R.style.AppTheme_Dark);
            Log.d("ThemeManager", "Applied Dark Theme");
        } else {
            context.setTheme(R.style.AppTheme);
            Log.d("ThemeManager", "Applied Light Theme");
        }
    }

    /**
     * Colours the status and navigation bars for the current theme, with dark icons on the white
     * bars of the light theme. Call after setContentView.
     */
    public static void applySystemBars(Activity activity) {
        boolean isDarkTheme = isDarkThemeEnabled(activity);
        // Dark mode uses the app's dark background colour, and light mode uses plain white for
        // both bars.
        int color = isDarkTheme ? activity.getColor(R.color.dark_background) : Color.WHITE;
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
        // A single assignment either sets both light-bar flags, so icons draw dark on white, or
        // with 0 clears every visibility flag, including both light-bar bits.
        activity.getWindow().getDecorView().setSystemUiVisibility(isDarkTheme ? 0
                : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /**
     * Sets the semibold font on a screen header; if it cannot be loaded, the header keeps its
     * default typeface.
     */
    public static void applyHeaderFont(TextView header) {
        try {
            header.setTypeface(header.getResources().getFont(R.font.semibold));
        } catch (Exception e) {
            Log.e("ThemeManager", "Failed to load semibold font: " + e.getMessage());
        }
    }
}
