/*
 * Builds the settings screen. The saved locale and theme are applied before the activity's own
 * setup, and then the system bars are coloured. A fixed list of SettingsItem rows fills a
 * RecyclerView through SettingsAdapter, and a bottom navigation bar is wired up. The theme and
 * auto-save switches and the Language row do their work inside the adapter, which gets this
 * activity as its context so a theme change can recreate the screen. Moving to the home or
 * saved-files tab starts that activity without animation and finishes this one, so the screens
 * replace each other rather than stacking.
 */
package com.example.statussaver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // Locale and theme must be in place before super.onCreate and setContentView, because the
       // layout is inflated with the resources and theme current at that moment; applied later,
       // this screen would keep the previous language or style.
       applySavedLanguage();
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Remove app opening animation
        overridePendingTransition(0, 0);

        // Apply theme - set status bar color based on theme
        boolean isDarkTheme = ThemeManager.isDarkThemeEnabled(this);
        // In dark mode only the light-status-bar bit is cleared, so icons draw light on the dark
        // bar.
        if (isDarkTheme) {
            // Dark theme - dark status bar
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_background));
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Light theme - white status bar
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
            // Assigning rather than OR-ing replaces every visibility flag with the
            // light-status-bar flag alone; the navigation block below then adds or clears its own
            // bit on top of that value.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Set navigation bar color based on theme
        if (isDarkTheme) {
            // Dark theme - dark navigation bar
            getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_background));
            // This block reads back the flags just written above and changes only its own bit, so
            // the status-bar choice made above survives.
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            // Light theme - white navigation bar
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // Apply Semibold font to header text
        TextView headerTextView = findViewById(R.id.settings_header);
        // A missing header view skips the font entirely, and a font that fails to load is only
        // logged, leaving the default typeface.
        if (headerTextView != null) {
            try {
                headerTextView.setTypeface(getResources().getFont(R.font.semibold));
            } catch (Exception e) {
                Log.e("SettingsActivity", "Failed to load Semibold font: " + e.getMessage());
            }
        }

        recyclerView = findViewById(R.id.settingsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        // The list is built once and read by position in the adapter, so the order in
        // createSettingsItems is the on-screen order.
        List<SettingsItem> settingsItems = createSettingsItems();
        adapter = new SettingsAdapter(settingsItems, this);
        recyclerView.setAdapter(adapter);

        // Setup bottom navigation
        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setItemTextAppearanceActive(R.style.CustomBottomNavTextStyle);
        bottomNavigation.setItemTextAppearanceInactive(R.style.CustomBottomNavTextStyle);
        // The settings tab is selected before the listener below is attached, so this initial
        // selection never runs the navigation handler.
        bottomNavigation.setSelectedItemId(R.id.nav_settings);

        bottomNavigation.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            
            if (itemId == R.id.nav_home) {
                // Navigate to Home (MainActivity)
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                // No-animation plus finish() keeps tab switches instant and leaves no settings
                // screen underneath the target in the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish(); // Close the current activity (SettingsActivity)
                return true;
            } else if (itemId == R.id.nav_saved_files) {
                // Navigate to Saved Files
                Intent intent = new Intent(SettingsActivity.this, SavedFilesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish(); // Close the current activity (SettingsActivity)
                return true;
            } else if (itemId == R.id.nav_settings) {
                // Already on Settings, do nothing
                return true;
            }
            // Returning false for any other id tells the bottom bar not to mark that item as
            // selected.
            return false;
        });
    }

    /**
     * Reads the language code from the "app_preferences" store, falling back to "en". It makes
     * that locale both the JVM default and the locale of the base context's resources, so strings
     * resolved afterwards come from that language. This is the same key that
     * ThemeManager.getSelectedLanguage reads.
     */
    private void applySavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("app_preferences", MODE_PRIVATE);
        String languageCode = prefs.getString("selected_language", "en"); // Default to English

        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics()
        );
    }

    @Override
    public void onBackPressed() {
        // Use default back pressed behavior
        super.onBackPressed();
    }

    /**
     * Section headers use the three-argument constructor and so carry icon id 0. The titles double
     * as keys: the adapter matches "Theme", "Auto Save New Status" and "Language" by exact text,
     * so renaming one here cuts it off from its behaviour.
     */
    private List<SettingsItem> createSettingsItems() {
        List<SettingsItem> items = new ArrayList<>();
        
        // Appearance Section
        items.add(new SettingsItem("Appearance", "", SettingsItem.TYPE_SECTION_HEADER));
        items.add(new SettingsItem("Theme", "", SettingsItem.TYPE_SETTING_WITH_TOGGLE, R.drawable.theme));
        
        // General Section
        items.add(new SettingsItem("General", "", SettingsItem.TYPE_SECTION_HEADER));
        items.add(new SettingsItem("Auto Save New Status", "", SettingsItem.TYPE_SETTING_WITH_TOGGLE, R.drawable.download));
        items.add(new SettingsItem("Language", "", SettingsItem.TYPE_SETTING_WITH_ARROW, R.drawable.language));

        // About Section
        items.add(new SettingsItem("About", "", SettingsItem.TYPE_SECTION_HEADER));
        items.add(new SettingsItem("Share With Your Friends", "", SettingsItem.TYPE_SETTING_WITH_ARROW, R.drawable.share));
        items.add(new SettingsItem("Rate Us", "", SettingsItem.TYPE_SETTING_WITH_ARROW, R.drawable.star));
        items.add(new SettingsItem("Privacy Policy", "", SettingsItem.TYPE_SETTING_WITH_ARROW, R.drawable.sheild));
        // The version is fixed text and is the only item with a non-empty subtitle, so it is the
        // only row whose subtitle line shows. WITHOUT_ARROW gives a plain row with no arrow and no
        // click handler.
        items.add(new SettingsItem("App Version", "1.0.0", SettingsItem.TYPE_SETTING_WITHOUT_ARROW, R.drawable.info));

        return items;
    }

}
