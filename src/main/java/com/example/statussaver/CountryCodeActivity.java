/*
 * Shows a searchable list of countries with their dialling codes and returns the tapped one to the
 * activity that started it. onCreate parses the built-in table into CountryItem objects and hands
 * them to CountryCodeAdapter, whose filter narrows the list as the search box changes. A tap comes
 * back through onCountryClicked, which sets a RESULT_OK Intent carrying the code and name and then
 * finishes. Leaving through the back arrow finishes with no result set.
 */
package com.example.statussaver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeActivity extends AppCompatActivity implements CountryCodeAdapter.OnCountryClickListener {
    /**
     * Each entry is a country name and its code joined by a single tab, and onCreate splits on
     * that tab. Codes are kept exactly as written, including the leading plus and any hyphen, as
     * in "+1-441". Several countries share a code, such as Canada and United States with "+1", so
     * only the name tells those picks apart.
     */
    private static final String[] RAW_COUNTRIES = new String[] {
        "Afghanistan\t+93",
        "Albania\t+355",
        "Algeria\t+213",
        "Andorra\t+376",
        "Angola\t+244",
        "Argentina\t+54",
        "Armenia\t+374",
        "Aruba\t+297",
        "Australia\t+61",
        "Austria\t+43",
        "Azerbaijan\t+994",
        "Bahrain\t+973",
        "Bangladesh\t+880",
        "Belarus\t+375",
        "Belgium\t+32",
        "Belize\t+501",
        "Benin\t+229",
        "Bermuda\t+1-441",
        "Bhutan\t+975",
        "Bolivia\t+591",
        "Bosnia & Herzegovina\t+387",
        "Botswana\t+267",
        "Brazil\t+55",
        "Brunei\t+673",
        "Bulgaria\t+359",
        "Burkina Faso\t+226",
        "Burundi\t+257",
        "Cambodia\t+855",
        "Cameroon\t+237",
        "Canada\t+1",
        "Cape Verde\t+238",
        "Central African Republic\t+236",
        "Chad\t+235",
        "Chile\t+56",
        "China\t+86",
        "Colombia\t+57",
        "Comoros\t+269",
        "Congo (Republic of)\t+242",
        "Congo (Dem. Rep.)\t+243",
        "Costa Rica\t+506",
        "Côte d'Ivoire (Ivory Coast)\t+225",
        "Croatia\t+385",
        "Cuba\t+53",
        "Cyprus\t+357",
        "Czech Republic\t+420",
        "Denmark\t+45",
        "Djibouti\t+253",
        "Dominica\t+1-767",
        "Ecuador\t+593",
        "Egypt\t+20",
        "El Salvador\t+503",
        "Equatorial Guinea\t+240",
        "Eritrea\t+291",
        "Estonia\t+372",
        "Eswatini (Swaziland)\t+268",
        "Ethiopia\t+251",
        "Fiji\t+679",
        "Finland\t+358",
        "France\t+33",
        "Gabon\t+241",
        "Gambia\t+220",
        "Georgia\t+995",
        "Germany\t+49",
        "Ghana\t+233",
        "Greece\t+30",
        "Grenada\t+1-473",
        "Guatemala\t+502",
        "Guinea\t+224",
        "Guinea-Bissau\t+245",
        "Guyana\t+592",
        "Haiti\t+509",
        "Honduras\t+504",
        "Hong Kong\t+852",
        "Hungary\t+36",
        "Iceland\t+354",
        "India\t+91",
        "Indonesia\t+62",
        "Iran\t+98",
        "Iraq\t+964",
        "Ireland\t+353",
        "Israel\t+972",
        "Italy\t+39",
        "Jamaica\t+1-876",
        "Japan\t+81",
        "Jordan\t+962",
        "Kazakhstan\t+7",
        "Kenya\t+254",
        "Kuwait\t+965",
        "Kyrgyzstan\t+996",
        "Laos\t+856",
        "Latvia\t+371",
        "Lebanon\t+961",
        "Lesotho\t+266",
        "Liberia\t+231",
        "Libya\t+218",
        "Liechtenstein\t+423",
        "Lithuania\t+370",
        "Luxembourg\t+352",
        "Macau\t+853",
        "Madagascar\t+261",
        "Malawi\t+265",
        "Malaysia\t+60",
        "Maldives\t+960",
        "Mali\t+223",
        "Malta\t+356",
        "Marshall Islands\t+692",
        "Mauritania\t+222",
        "Mauritius\t+230",
        "Mexico\t+52",
        "Micronesia\t+691",
        "Moldova\t+373",
        "Monaco\t+377",
        "Mongolia\t+976",
        "Montenegro\t+382",
        "Morocco\t+212",
        "Mozambique\t+258",
        "Myanmar (Burma)\t+95",
        "Namibia\t+264",
        "Nepal\t+977",
        "Netherlands\t+31",
        "New Zealand\t+64",
        "Nicaragua\t+505",
        "Niger\t+227",
        "Nigeria\t+234",
        "North Korea\t+850",
        "North Macedonia\t+389",
        "Norway\t+47",
        "Oman\t+968",
        "Pakistan\t+92",
        "Palau\t+680",
        "Panama\t+507",
        "Papua New Guinea\t+675",
        "Paraguay\t+595",
        "Peru\t+51",
        "Philippines\t+63",
        "Poland\t+48",
        "Portugal\t+351",
        "Qatar\t+974",
        "Romania\t+40",
        "Russia\t+7",
        "Rwanda\t+250",
        "Samoa\t+685",
        "San Marino\t+378",
        "São Tomé & Príncipe\t+239",
        "Saudi Arabia\t+966",
        "Senegal\t+221",
        "Serbia\t+381",
        "Seychelles\t+248",
        "Sierra Leone\t+232",
        "Singapore\t+65",
        "Slovakia\t+421",
        "Slovenia\t+386",
        "Solomon Islands\t+677",
        "Somalia\t+252",
        "South Africa\t+27",
        "South Korea\t+82",
        "South Sudan\t+211",
        "Spain\t+34",
        "Sri Lanka\t+94",
        "Sudan\t+249",
        "Suriname\t+597",
        "Sweden\t+46",
        "Switzerland\t+41",
        "Syria\t+963",
        "Taiwan\t+886",
        "Tajikistan\t+992",
        "Tanzania\t+255",
        "Thailand\t+66",
        "Togo\t+228",
        "Tonga\t+676",
        "Tunisia\t+216",
        "Turkey\t+90",
        "Turkmenistan\t+993",
        "Uganda\t+256",
        "Ukraine\t+380",
        "United Arab Emirates\t+971",
        "United Kingdom\t+44",
        "United States\t+1",
        "Uruguay\t+598",
        "Uzbekistan\t+998",
        "Vanuatu\t+678",
        "Vatican City (Holy See)\t+379",
        "Venezuela\t+58",
        "Vietnam\t+84",
        "Yemen\t+967",
        "Zambia\t+260",
        "Zimbabwe\t+263"
    };

    /**
     * Created once in onCreate before the search listener is attached, and read by that listener
     * on every edit.
     */
    private CountryCodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, so whatever theme it sets is already in
        // place when the layout is inflated.
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        ImageButton back = findViewById(R.id.backArrow);
        // The back arrow is optional in the layout. Leaving this way sets no result, so the caller
        // gets a cancelled result and keeps its current code.
        if (back != null) back.setOnClickListener(v -> finish());

        // Unlike the back arrow, the list and the search box are used without a null check, so the
        // layout must contain both.
        RecyclerView rv = findViewById(R.id.recyclerCountries);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Build list of CountryItem
        List<CountryItem> items = new ArrayList<>();
        for (String raw : RAW_COUNTRIES) {
            String[] parts = raw.split("\t");
            // An entry with no tab, or with more than one, splits into a number of parts other
            // than two and is skipped rather than added with a missing or wrong code.
            if (parts.length == 2) {
                items.add(new CountryItem(parts[0], parts[1]));
            }
        }

        // The adapter copies this list into its own lists, and this activity receives its row
        // clicks.
        adapter = new CountryCodeAdapter(items, this);
        rv.setAdapter(adapter);

        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text on each edit, so deleting back to an empty box
                // restores the full list.
                if (adapter != null) adapter.filter(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onCountryClicked(CountryItem item) {
        // These extra keys are the contract with the caller: DirectChatActivity reads
        // "selected_country_code" and shows it as given. Picking Bermuda therefore yields
        // "+1-441", and its plus and hyphen are stripped later, when the chat link is built.
        Intent data = new Intent();
        data.putExtra("selected_country_code", item.code);
        data.putExtra("selected_country_name", item.name);
        // The result has to be set before finish so that it is delivered to the caller.
        setResult(RESULT_OK, data);
        finish();
    }

    // Simple data holder
    public static class CountryItem {
        /**
         * Both fields are final and set only by the constructor, so an item cannot change after
         * the list is built, and the adapter can safely hold the same items in both of its lists.
         */
        public final String name;
        public final String code;
        public CountryItem(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }
}
