/*
 * Drives the Settings screen by finding rows in its RecyclerView by title, tapping them and
 * checking the stored preference or the started screen. Covers the theme and auto save switches,
 * the bottom tabs, a recycled row's click handling, and the round trip through LanguageActivity
 * that brings Settings back in the chosen language.
 */
package com.example.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void tapRow(SettingsActivity settings, String title, int viewId) {
        // Rows are found by the text of settingTitleText; viewId picks which part of the row is
        // clicked, the switch or the title.
        RecyclerView list = settings.findViewById(R.id.settingsRecyclerView);
        TestScreens.row(list, R.id.settingTitleText, title).findViewById(viewId).performClick();
    }

    @Test
    public void theThemeSwitchStoresDarkAndBringsTheScreenBackDark() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // With nothing stored the screen uses AppTheme.
        assertEquals(R.style.AppTheme, controller.get().getThemeResId());

        tapRow(controller.get(), "Theme", R.id.settingToggle);
        // Idling the main looper runs the work the switch posted, after which the controller's
        // activity is expected to use AppTheme_Dark.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThemeManager.isDarkThemeEnabled(app));
        assertEquals(R.style.AppTheme_Dark, controller.get().getThemeResId());
    }

    @Test
    public void theAutoSaveSwitchStoresItsValue() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapRow(settings, "Auto Save New Status", R.id.settingToggle);

        assertTrue(ThemeManager.isAutoSaveEnabled(app));
    }

    @Test
    public void theTabsOpenTheirScreensAndFinishSettings() {
        for (int tab : new int[] {R.id.nav_saved_files, R.id.nav_home}) {
            // A fresh Settings screen for each tab, since the previous one has finished.
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ((BottomNavigationView) settings.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab);

            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(tab == R.id.nav_home ? MainActivity.class.getName() : SavedFilesActivity.class.getName(),
                    next.getComponent().getClassName());
            assertTrue(settings.isFinishing());
        }
    }

    @Test
    public void aLanguageRowReboundToAnotherOptionNoLongerOpensLanguage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.settingsRecyclerView);
        int language = list.getChildAdapterPosition(TestScreens.row(list, R.id.settingTitleText, "Language"));
        int rateUs = list.getChildAdapterPosition(TestScreens.row(list, R.id.settingTitleText, "Rate Us"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A holder is created for the Language row's view type and rebound to Rate Us, as
        // RecyclerView does when it reuses a row; a click listener left from the Language binding
        // would open the language screen and fail the check below.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(language));
        adapter.bindViewHolder(holder, language);
        adapter.bindViewHolder(holder, rateUs);
        holder.itemView.performClick();

        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** Taps Language in Settings, picks a language and returns the Settings screen shown next. */
    private static SettingsActivity pickLanguage(SettingsActivity settings, int position) {
        // The Language row opens when its title is tapped.
        tapRow(settings, "Language", R.id.settingTitleText);
        Intent next = shadowOf(settings).getNextStartedActivity();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        ListView languages = language.findViewById(R.id.languageList);
        // performItemClick needs a row view, taken from the adapter for that position; the
        // position doubles as the id.
        languages.performItemClick(languages.getAdapter().getView(position, null, languages), position, position);

        assertTrue(language.isFinishing());
        // The intent LanguageActivity starts carries CLEAR_TOP; building Settings from it stands
        // for the screen coming back in the new language.
        Intent back = shadowOf(language).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, back).setup().get();
    }

    @Test
    public void pickingHindiShowsSettingsInHindiAndEnglishRestoresIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Position 1 is hi in LanguageActivity's code list.
        settings = pickLanguage(settings, 1);
        assertEquals("hi", ThemeManager.getSelectedLanguage(settings));
        assertEquals("सेटिंग्स", ((TextView) settings.findViewById(R.id.settings_header)).getText().toString());

        // Position 0 is en, and the header is expected back in English.
        settings = pickLanguage(settings, 0);
        assertEquals("en", ThemeManager.getSelectedLanguage(settings));
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.settings_header)).getText().toString());
    }
}
