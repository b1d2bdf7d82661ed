/*
 * Checks the country code picker: typing narrows the list by country name or by dialing code, and
 * tapping a row ends the picker with RESULT_OK and the code in the selected_country_code extra.
 */
package com.example.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void searchFiltersByNameOrCodeAndATapReturnsTheCode() {
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        EditText search = picker.findViewById(R.id.etSearch);
        RecyclerView list = picker.findViewById(R.id.recyclerCountries);

        // 91 matches by code, so the four countries whose codes contain those digits are expected,
        // in this order.
        search.setText("91");
        assertEquals(Arrays.asList("Bolivia", "Eritrea", "India", "Micronesia"),
                TestScreens.texts(list, R.id.tv_country_name));
        // A query of only a space is expected to filter nothing out, leaving 187 rows.
        search.setText(" ");
        assertEquals(187, list.getAdapter().getItemCount());

        search.setText("india");
        TestScreens.row(list, R.id.tv_country_name, "India").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("+91", shadowOf(picker).getResultIntent().getStringExtra("selected_country_code"));
        assertTrue(picker.isFinishing());
    }
}
