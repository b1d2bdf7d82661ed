/*
 * Shows each file found in MainActivity's saved folder as a row with no Save button, and joins the
 * shared bottom navigation with the Saved Files tab selected.
 */
package com.example.statussaver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the statuses saved into MainActivity's saved folder.
 */
public class SavedFilesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_files);
        // Passing 0, 0 drops the opening animation, matching the no-animation flag the tabs set
        // when they switch screens.
        overridePendingTransition(0, 0);
        ThemeManager.applySystemBars(this);
        ThemeManager.applyHeaderFont(findViewById(R.id.saved_files_header));

        List<DocumentFile> saved = new ArrayList<>();
        // listFiles gives null when the folder does not exist yet, as before the first save, and
        // the list then stays empty.
        File[] files = MainActivity.getSavedFolder(this).listFiles();
        if (files != null) {
            for (File file : files) {
                saved.add(DocumentFile.fromFile(file));
            }
        }
        RecyclerView recyclerView = findViewById(R.id.savedRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null listener makes every row hide its Save button.
        recyclerView.setAdapter(new StatusAdapter(saved, null));

        MainActivity.setupBottomNavigation(this, R.id.nav_saved_files);
    }
}
