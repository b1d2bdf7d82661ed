/*
 * Runs the first-launch flow. After locale, theme and bar colours are applied, a non-cancellable
 * bottom sheet asks which of two app packages to use, and the choice is stored under
 * "selected_app" in the "whatsapp_choice" preferences. If no persisted folder grant exists for
 * that package, a second sheet leads to the system folder picker opened at that app's status
 * folder. The picked URI is persisted and saved under a per-package key, and next() then starts
 * MainActivity after one second. The dialogShown flag is shared by onCreate, onResume, the dismiss
 * listener and next() so that one sheet shows at a time.
 */
package com.example.statussaver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1234;
    /**
     * Set before a sheet is shown, cleared whenever it is dismissed, and set again by next() so a
     * later resume does not reopen the sheet.
     */
    private boolean dialogShown = false; // <-- prevent multiple dialogs

    /**
     * Application context, assigned in onCreate; the picker callback and openStorageAccessDialog
     * read it, so neither may run before onCreate.
     */
    private Context context;
    /**
     * Registered as a field initialiser, since registerForActivityResult must be called before the
     * activity is started; the callback receives the folder picker's result.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // On success with a URI, the read/write grant is made persistable so it survives
                // restarts. The URI is stored under "status_folder_uri_" plus the chosen package,
                // giving each app its own folder. On a cancel or empty result only a toast
                // appears. That result arrives before onResume, which then finds dialogShown false
                // and offers the app sheet again.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null && data.getData() != null) {

                        Log.d("URI_GRANTED", "URI: " + data.getData().toString());
                        context.getContentResolver().takePersistableUriPermission(
                                data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        );

                        // Save the granted URI with app-specific key
                        SharedPreferences prefs = getSharedPreferences("whatsapp_choice", MODE_PRIVATE);
                        // Falls back to the same default package that openStorageAccessDialog and
                        // next() use when nothing is stored.
                        String selectedApp = prefs.getString("selected_app", "com.whatsapp");
                        prefs.edit().putString("status_folder_uri_" + selectedApp, data.getData().toString()).apply();

                        next();
                    } else {
                        Toast.makeText(context, "Error: No folder selected", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
    );


    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same ordering as the other screens: locale and theme go before super.onCreate so the
        // splash layout inflates with them.
        applySavedLanguage();
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Apply theme - set status bar color based on theme
        boolean isDarkTheme = ThemeManager.isDarkThemeEnabled(this);
        // Dark mode clears only the light-status-bar bit; light mode replaces all visibility flags
        // with that single flag. The navigation block below then adds or clears its own bit on the
        // result.
        if (isDarkTheme) {
            // Dark theme - dark status bar
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_background));
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Light theme - white status bar
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Set navigation bar color based on theme
        if (isDarkTheme) {
            // Dark theme - dark navigation bar
            getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_background));
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            // Light theme - white navigation bar
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // Assigned before any sheet appears, because every path to the picker reads this field.
        context = getApplicationContext();

        // Only show dialog if not already shown
        if (!dialogShown) {
            dialogShown = true;
            showSelectWhatsappDialog();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the flag is false only after the sheet was dismissed without next()
        // running, for example after a cancelled picker, so the choice is offered again.
        if (!dialogShown) {
            dialogShown = true;
            showSelectWhatsappDialog();
        }
    }

    private void requestPermissionQ() {
        // Show the storage permission instruction dialog
        showStoragePermissionDialog();
    }

    /**
     * Both buttons dismiss the sheet and open the same folder picker. Because of
     * setCancelable(false), back presses and outside taps do not close it.
     */
    private void showStoragePermissionDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_storage_permission, null);
        dialog.setContentView(dialogView);
        
        // Remove any default styling that might interfere
        dialog.setCancelable(false);
        // The sheet container's background is cleared once shown, so the inflated layout's own
        // background and shape are what appear.
        dialog.setOnShowListener(d -> {
            FrameLayout bottomSheet = ((BottomSheetDialog) d).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackground(null);
            }
        });
        
        // Find buttons
        Button btnAllow = dialogView.findViewById(R.id.btnAllow);
        Button btnUseThisFolder = dialogView.findViewById(R.id.btnUseThisFolder);
        
        btnAllow.setOnClickListener(v -> {
            dialog.dismiss();
            openStorageAccessDialog();
        });
        
        btnUseThisFolder.setOnClickListener(v -> {
            dialog.dismiss();
            // Continue with the existing flow
            openStorageAccessDialog();
        });
        
        dialog.show();
    }

    private void showSelectWhatsappDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_whatsapp, null);
        dialog.setContentView(dialogView);
        
        // Remove any default styling that might interfere
        dialog.setCancelable(false);
        dialog.setOnShowListener(d -> {
            FrameLayout bottomSheet = ((BottomSheetDialog) d).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackground(null);
            }
        });
        
        // This listener resets the flag on every close; the button handlers also reset it right
        // after dismiss, before choosing between next() and the permission flow.
        dialog.setOnDismissListener(d -> dialogShown = false);

        Button btnWhatsapp = dialogView.findViewById(R.id.btnWhatsapp);
        Button btnWhatsappBusiness = dialogView.findViewById(R.id.btnWhatsappBusiness);

        btnWhatsapp.setOnClickListener(v -> {
            // The button acts only if the package is found on the device; otherwise it toasts and
            // leaves the sheet open. The choice is saved first because openStorageAccessDialog and
            // the picker callback read it from preferences. A still-valid saved grant skips the
            // picker and goes straight to next().
            if (isAppInstalled("com.whatsapp")) {
                saveWhatsAppChoice("com.whatsapp");
                dialog.dismiss();
                dialogShown = false; // Reset the flag
                
                // Check if permission is already granted for WhatsApp
                if (isPermissionGrantedForApp("com.whatsapp")) {
                    // Permission already granted, go to main
                    next();
                } else {
                    // Request storage permission first
                    requestStoragePermission();
                }
            } else {
                Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            }
        });

        // Same flow for the second package; its grant lives under its own key, so the two apps can
        // hold separate folders.
        btnWhatsappBusiness.setOnClickListener(v -> {
            if (isAppInstalled("com.whatsapp.w4b")) {
                saveWhatsAppChoice("com.whatsapp.w4b");
                dialog.dismiss();
                dialogShown = false; // Reset the flag

                // Check if permission is already granted for WhatsApp Business
                if (isPermissionGrantedForApp("com.whatsapp.w4b")) {
                    // Permission already granted, go to main
                    next();
                } else {
                    // Request storage permission first
                    requestStoragePermission();
                }
            } else {
                Toast.makeText(this, "WhatsApp Business is not installed", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    private void requestStoragePermission() {
        requestPermissionQ();
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // exception is the "not installed" answer.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void saveWhatsAppChoice(String choice) {
        SharedPreferences prefs = getSharedPreferences("whatsapp_choice", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("selected_app", choice);
        // apply() updates the in-memory value at once and writes to disk later, so the reads that
        // follow in this process already see the new choice.
        editor.apply();
    }

    /**
     * With no saved URI the answer is false. Otherwise, taking the persistable permission again
     * serves as the check. The call succeeds only while a persistable grant for that URI is still
     * held, and a SecurityException, for example after the grant is revoked, means false.
     */
    private boolean isPermissionGrantedForApp(String packageName) {
        SharedPreferences prefs = getSharedPreferences("whatsapp_choice", MODE_PRIVATE);
        String savedUri = prefs.getString("status_folder_uri_" + packageName, null);

        if (savedUri == null) {
            return false;
        }

        // Check if we still have the permission
        Uri uri = Uri.parse(savedUri);
        try {
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }


    // Helper function to open the system folder picker
    private void openStorageAccessDialog() {
        // Check which app we have selected
        SharedPreferences prefs = getSharedPreferences("whatsapp_choice", MODE_PRIVATE);
        String selectedApp = prefs.getString("selected_app", "com.whatsapp");
        // The start path is percent-encoded, with "%2F" standing for "/", and is relative to the
        // primary volume. The second package's status folder sits under a differently named
        // directory, so it gets its own path.
        String startDir = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
        if ("com.whatsapp.w4b".equals(selectedApp)) {
            startDir = "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp Business%2FMedia%2F.Statuses";
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // createOpenDocumentTreeIntent returns a picker intent whose INITIAL_URI extra names the
        // volume's root.
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        // Point the picker's initial URI at the status folder
        Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        String uriString = uri.toString();
        // Turning the root URI into a document URI and appending an encoded colon plus the path
        // points the picker at the status folder. For example, a URI ending in /root/primary
        // becomes one ending in /document/primary%3A followed by startDir.
        uriString = uriString.replace("/root/", "/document/");
        uri = Uri.parse(uriString + "%3A" + startDir);
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        Log.d("URI", uri.toString());
        // The picked folder comes back through the activityResultLauncher callback declared at the
        // top of the class.
        activityResultLauncher.launch(intent);
    }

    private void next() {
        // Read the selected app
        SharedPreferences prefs = getSharedPreferences("whatsapp_choice", MODE_PRIVATE);
        // The package is read now, so the extra carries the choice stored when next() was called,
        // not one made during the delay.
        String selectedApp = prefs.getString("selected_app", "com.whatsapp");
        // Home opens next, so onResume (as on return from the folder picker) shows no app sheet.
        dialogShown = true;
        
        // After 1000 ms MainActivity starts with the package as the "selected_app" extra. finish()
        // then removes the splash from the back stack, so pressing back on the home screen does
        // not return here.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Pass the selected app package name to MainActivity
            intent.putExtra("selected_app", selectedApp);
            startActivity(intent);
            finish();
        }, 1000);
    }

    /**
     * Reads the same "app_preferences" language key, with the same "en" default, as
     * SettingsActivity's version, but through ThemeManager.
     */
    private void applySavedLanguage() {
        String languageCode = ThemeManager.getSelectedLanguage(this);

        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * Returns true when no app has been chosen yet (null default here, unlike the other readers of
     * "selected_app") or when the chosen app's saved grant is missing or no longer held.
     */
    private boolean arePermissionDenied() {
        // Check if the selected WhatsApp app has permission
        SharedPreferences prefs = getSharedPreferences("whatsapp_choice", MODE_PRIVATE);
        String selectedApp = prefs.getString("selected_app", null);
        
        if (selectedApp == null) {
            // No WhatsApp app selected yet
            return true;
        }
        
        return !isPermissionGrantedForApp(selectedApp);
    }

}
