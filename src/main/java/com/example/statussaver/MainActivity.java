package com.example.statussaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: lists the images and videos in the status folder granted for the chosen app, each
 * with a Save button, and saves them all at once when auto save is on.
 */
public class MainActivity extends AppCompatActivity {
    /** The folder in the app's own storage where saved statuses go; SavedFilesActivity lists it. */
    private static final String SAVED_FOLDER = "saved_statuses";

    public static File getSavedFolder(Context context) {
        return new File(context.getFilesDir(), SAVED_FOLDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(0, 0);
        ThemeManager.applySystemBars(this);
        ThemeManager.applyHeaderFont(findViewById(R.id.main_header));

        // SplashActivity passes the chosen app; the Home tab passes none, so the stored choice is
        // used, with the same key and default as SplashActivity.
        SharedPreferences prefs = getSharedPreferences("whatsapp_choice", MODE_PRIVATE);
        String selectedApp = getIntent().getStringExtra("selected_app");
        if (selectedApp == null) {
            selectedApp = prefs.getString("selected_app", "com.whatsapp");
        }
        String folderUri = prefs.getString("status_folder_uri_" + selectedApp, null);

        findViewById(R.id.btnDirectChat).setOnClickListener(v ->
                startActivity(new Intent(this, DirectChatActivity.class)));

        List<DocumentFile> statuses = listStatuses(folderUri);
        if (ThemeManager.isAutoSaveEnabled(this)) {
            for (DocumentFile status : statuses) {
                try {
                    saveStatus(status);
                } catch (IOException e) {
                    Log.e("MainActivity", "Auto save failed for " + status.getName(), e);
                }
            }
        }

        RecyclerView recyclerView = findViewById(R.id.statusRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new StatusAdapter(statuses, status -> {
            try {
                Toast.makeText(this, saveStatus(status) ? "Saved" : "Already saved",
                        Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));

        setupBottomNavigation(this, R.id.nav_home);
    }

    /** The images and videos in the granted folder; other files such as .nomedia are left out. */
    private List<DocumentFile> listStatuses(String folderUri) {
        List<DocumentFile> statuses = new ArrayList<>();
        if (folderUri == null) {
            return statuses;
        }
        for (DocumentFile file : DocumentFile.fromTreeUri(this, Uri.parse(folderUri)).listFiles()) {
            String type = file.getType();
            if (type != null && (type.startsWith("image/") || type.startsWith("video/"))) {
                statuses.add(file);
            }
        }
        return statuses;
    }

    /** Copies the status into the saved folder; returns false when it is there already. */
    private boolean saveStatus(DocumentFile status) throws IOException {
        File folder = getSavedFolder(this);
        File target = new File(folder, status.getName());
        if (target.exists()) {
            return false;
        }
        folder.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(status.getUri());
             OutputStream out = new FileOutputStream(target)) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            target.delete(); // a partial copy would count as saved
            throw e;
        }
        return true;
    }

    /**
     * The bottom navigation of the home and saved files screens: each other tab starts its screen
     * without animation and finishes this one, as SettingsActivity does.
     */
    static void setupBottomNavigation(Activity activity, int selectedItemId) {
        BottomNavigationView bottomNavigation = activity.findViewById(R.id.bottomNavigation);
        bottomNavigation.setItemTextAppearanceActive(R.style.CustomBottomNavTextStyle);
        bottomNavigation.setItemTextAppearanceInactive(R.style.CustomBottomNavTextStyle);
        bottomNavigation.setSelectedItemId(selectedItemId);
        bottomNavigation.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            Class<?> screen = itemId == R.id.nav_home ? MainActivity.class
                    : itemId == R.id.nav_saved_files ? SavedFilesActivity.class
                    : itemId == R.id.nav_settings ? SettingsActivity.class
                    : null;
            if (screen == null) {
                return false;
            }
            if (itemId != selectedItemId) {
                Intent intent = new Intent(activity, screen);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                activity.finish();
            }
            return true;
        });
    }
}
