/*
 * Drives the splash screen's dialogs: picking an app, the storage sheet, the folder picker and its
 * result, and the delayed start of MainActivity. An installed app with no stored grant leads to
 * the storage sheet and ACTION_OPEN_DOCUMENT_TREE; the returned tree URI is stored under
 * status_folder_uri_ plus the package name. Once a grant exists, MainActivity starts one second
 * later with selected_app set.
 */
package com.example.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The tree URI the picker is made to return for the com.whatsapp status folder on the primary
     * volume; it is fed in and expected back from the preferences.
     */
    private static final String TREE = "content://com.android.externalstorage.documents/tree/"
            + "primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences choice = app.getSharedPreferences("whatsapp_choice", Context.MODE_PRIVATE);

    @Before
    public void addPrimaryVolume() {
        // Gives the shadow StorageManager a mounted, primary, emulated volume, so code asking for
        // the primary storage volume has one to find.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", new File("/storage/emulated/0"), "Internal storage",
                        Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
    }

    private static void tap(int buttonId) {
        // The buttons belong to the latest dialog, not to the activity's layout.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    private static Intent mainStartedAfterOneSecond(Activity splash) {
        // At 999 ms nothing has started and one more millisecond starts MainActivity, which pins
        // the start to the one-second mark of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("com.whatsapp", main.getStringExtra("selected_app"));
        return main;
    }

    @Test
    public void pickingAnAppThatIsNotInstalledToastsAndStoresNothing() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        tap(R.id.btnWhatsapp);

        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(choice.contains("selected_app"));
    }

    @Test
    public void pickingAnInstalledAppStoresItAndShowsTheStorageSheet() {
        TestScreens.install("com.whatsapp");
        Robolectric.buildActivity(SplashActivity.class).setup();
        tap(R.id.btnWhatsapp);

        assertEquals("com.whatsapp", choice.getString("selected_app", null));
        // btnAllow exists only on the storage sheet, so finding it shows that sheet is the latest
        // dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnAllow));
    }

    @Test
    public void allowOpensThePickerAtTheStatusFolderAndTheGrantOpensHome() {
        TestScreens.install("com.whatsapp");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        tap(R.id.btnWhatsapp);
        tap(R.id.btnAllow);
        // Pausing and stopping stands for the screen going behind the folder picker; restart and
        // resume bring it back after the result.
        controller.pause().stop();

        Intent picker = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri initial = picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        // The picker must open at the status folder, so its initial document URI ends with the
        // encoded primary: document id; the URI is the failure message.
        assertTrue(initial.toString(), initial.toString().endsWith(
                "document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"));

        shadowOf(splash).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE)));
        controller.restart().resume();
        assertEquals(TREE, choice.getString("status_folder_uri_com.whatsapp", null));
        // Receiving the grant dismisses the storage sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        mainStartedAfterOneSecond(splash);
    }

    @Test
    public void aCancelledPickerIsReportedAsDenied() {
        TestScreens.install("com.whatsapp");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(R.id.btnWhatsapp);
        // btnUseThisFolder also starts the folder picker.
        tap(R.id.btnUseThisFolder);
        Intent picker = shadowOf(splash).getNextStartedActivity();
        // A cancelled picker returns no data intent, so the screen must cope with null here.
        shadowOf(splash).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(choice.contains("status_folder_uri_com.whatsapp"));
    }

    @Test
    public void aStoredGrantGoesStraightToHome() {
        TestScreens.install("com.whatsapp");
        choice.edit().putString("status_folder_uri_com.whatsapp", TREE).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(R.id.btnWhatsapp);

        // With a grant stored the latest dialog has no btnAllow, so the storage sheet never
        // appeared.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnAllow));
        mainStartedAfterOneSecond(splash);
    }
}
