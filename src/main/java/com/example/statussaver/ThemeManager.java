package com.example.statussaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All app settings are kept in the private "app_preferences" file. SettingsActivity reads the
 * language key from it directly, so these names must stay in sync.
 */
public class ThemeManager {
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_DARK_THEME = "dark_theme_enabled";
    private static final String KEY_AUTO_SAVE = "auto_save_enabled";
    private static final String KEY_LANGUAGE = "selected_language";

    public static boolean isDarkThemeEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_DARK_THEME, false); // Default to light theme (false)
    }

    public static void setDarkThemeEnabled(Context context, boolean isEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously but updates the in-memory value at once, so the
        // recreated activity reads the new theme.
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
     * Must be called before super.onCreate and setContentView. setTheme does not restyle views
     * that have already been inflated.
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
}
