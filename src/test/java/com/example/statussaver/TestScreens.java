/*
 * Test helpers that register an installed package with Robolectric's package manager and read
 * RecyclerView rows by a text view id. rows runs the layout itself, so texts and row see bound
 * children without the test laying anything out first, and each call lays the list out again.
 */
package com.example.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sets the device up and reads rows off the screens, as a user would see them. */
final class TestScreens {
    private TestScreens() {
    }

    /**
     * Only the package name is set, which is enough for package-manager lookups by that name to
     * find it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Lays the list out tall enough for every row and returns the rows. */
    static List<View> rows(RecyclerView list) {
        // An exact 100,000 px height lets the RecyclerView bind a child for every item that fits,
        // so getChildCount matches the adapter's item count for ordinary test lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100_000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> texts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Every row must contain the view id, or the cast result is null and getText throws.
            texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int textViewId, String text) {
        for (View row : rows(list)) {
            TextView view = row.findViewById(textViewId);
            // Rows without that view are skipped, and the first exact text match wins.
            if (view != null && text.contentEquals(view.getText())) {
                return row;
            }
        }
        throw new AssertionError("No row " + text);
    }
}
