/*
 * Runs the home and saved files screens against real files: each test writes statuses into a
 * folder under external storage, stores a tree URI for it as the splash screen does, then opens
 * MainActivity and checks rows, previews, saved copies and tabs. ExternalStorageProvider is
 * registered before each test so the stored tree URI resolves through DocumentFile to those files.
 * Names are sorted before comparing because directory listings come in no set order.
 */
package com.example.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Relative to the external storage root; used both to create the folder and in the primary:
     * document id.
     */
    private static final String STATUSES = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    private static final String BUSINESS_STATUSES =
            "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void registerSharedStorage() {
        // Registers the platform's external storage documents provider under its own authority,
        // exported, so content URIs with that authority reach the files the test writes.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }

    /** Puts the files in the app's status folder and stores its grant as SplashActivity does. */
    private File grant(String app, String path, String... names) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), path);
        folder.mkdirs();
        for (String name : names) {
            // Names ending in .jpg get a real 2 by 2 JPEG so the preview decoder has an image to
            // show; other names get their own name as content, enough for files that are only
            // listed or copied.
            if (name.endsWith(".jpg")) {
                ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, name));
            } else {
                Files.write(new File(folder, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
            }
        }
        // primary: plus the relative path is the document id of that folder on the primary volume,
        // and the tree URI built from it is what MainActivity reads back.
        String tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + path).toString();
        // commit writes synchronously, so the grant is in place before the activity reads it in
        // onCreate.
        this.app.getSharedPreferences("whatsapp_choice", Context.MODE_PRIVATE).edit()
                .putString("status_folder_uri_" + app, tree).commit();
        return folder;
    }

    private static MainActivity openHome(String app) {
        // The selected_app extra is what SplashActivity sends; MainActivity uses the stored choice
        // only when it is missing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selected_app", app);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = TestScreens.texts(list, R.id.statusName);
        Collections.sort(names);
        return names;
    }

    private List<String> saved() {
        // Called only after a save, when the folder exists; list gives null before that.
        List<String> names = Arrays.asList(MainActivity.getSavedFolder(app).list());
        Collections.sort(names);
        return names;
    }

    @Test
    public void homeListsImagesAndVideosAndSavesACopyOnce() throws IOException {
        // .nomedia must get neither a row nor a saved copy.
        File folder = grant("com.whatsapp", STATUSES, "a.jpg", "b.mp4", ".nomedia");
        MainActivity home = openHome("com.whatsapp");
        RecyclerView list = home.findViewById(R.id.statusRecyclerView);
        assertEquals(Arrays.asList("a.jpg", "b.mp4"), names(list));
        // Only the image row gets a decoded preview; the video row's preview stays empty.
        assertNotNull(((ImageView) TestScreens.row(list, R.id.statusName, "a.jpg").findViewById(R.id.statusPreview)).getDrawable());
        assertNull(((ImageView) TestScreens.row(list, R.id.statusName, "b.mp4").findViewById(R.id.statusPreview)).getDrawable());

        TestScreens.row(list, R.id.statusName, "a.jpg").findViewById(R.id.btnSave).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(folder, "a.jpg").toPath()),
                Files.readAllBytes(new File(MainActivity.getSavedFolder(app), "a.jpg").toPath()));

        // The second tap finds the file already in place, so nothing is copied again and a.jpg
        // stays the only saved file.
        TestScreens.row(list, R.id.statusName, "a.jpg").findViewById(R.id.btnSave).performClick();
        assertEquals("Already saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("a.jpg"), saved());
    }

    @Test
    public void autoSaveSavesEveryStatusWhenHomeOpens() throws IOException {
        grant("com.whatsapp", STATUSES, "a.jpg", "b.mp4", ".nomedia");
        // Turned on before the screen opens, because auto save runs during onCreate.
        ThemeManager.setAutoSaveEnabled(app, true);
        openHome("com.whatsapp");

        assertEquals(Arrays.asList("a.jpg", "b.mp4"), saved());
    }

    @Test
    public void savedFilesListsWhatWasSaved() throws IOException {
        grant("com.whatsapp", STATUSES, "a.jpg", "b.mp4");
        ThemeManager.setAutoSaveEnabled(app, true);
        MainActivity home = openHome("com.whatsapp");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_saved_files);

        // Selecting the tab starts SavedFilesActivity; that intent is built into the screen to see
        // what it lists.
        Intent next = shadowOf(home).getNextStartedActivity();
        SavedFilesActivity savedFiles = Robolectric.buildActivity(SavedFilesActivity.class, next).setup().get();
        assertEquals(Arrays.asList("a.jpg", "b.mp4"), names(savedFiles.findViewById(R.id.savedRecyclerView)));
    }

    @Test
    public void theHomeTabOpensTheStoredApp() throws IOException {
        grant("com.whatsapp", STATUSES, "a.jpg");
        grant("com.whatsapp.w4b", BUSINESS_STATUSES, "c.jpg");
        app.getSharedPreferences("whatsapp_choice", Context.MODE_PRIVATE).edit()
                .putString("selected_app", "com.whatsapp.w4b").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((BottomNavigationView) settings.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_home);

        // The Home tab's intent has no selected_app, so home falls back to the stored
        // com.whatsapp.w4b and lists only c.jpg.
        Intent next = shadowOf(settings).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(Collections.singletonList("c.jpg"), names(home.findViewById(R.id.statusRecyclerView)));
    }

    @Test
    public void theDirectChatButtonOpensDirectChat() {
        // No folder is granted here, so home opens with an empty list.
        MainActivity home = openHome("com.whatsapp");
        home.findViewById(R.id.btnDirectChat).performClick();

        assertEquals(DirectChatActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
