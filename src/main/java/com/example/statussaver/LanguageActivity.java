package com.example.statussaver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the languages the app has strings for; a tap stores the choice and shows Settings again,
 * whose applySavedLanguage then takes it.
 */
public class LanguageActivity extends AppCompatActivity {
    private static final String[] LANGUAGE_CODES = {"en", "hi"};
    private static final String[] LANGUAGE_NAMES = {"English", "हिन्दी"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ThemeManager.applySystemBars(this);
        ThemeManager.applyHeaderFont(findViewById(R.id.language_header));

        findViewById(R.id.backArrow).setOnClickListener(v -> finish());

        ListView languageList = findViewById(R.id.languageList);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LANGUAGE_NAMES));
        languageList.setOnItemClickListener((parent, view, position, id) -> {
            ThemeManager.setSelectedLanguage(this, LANGUAGE_CODES[position]);
            // CLEAR_TOP finishes the Settings screen below and starts it anew.
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
