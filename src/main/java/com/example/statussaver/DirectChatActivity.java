package com.example.statussaver;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

public class DirectChatActivity extends AppCompatActivity {
    private static final int REQ_SELECT_COUNTRY = 2001;
    private TextView tvSelectedCode;
    private boolean isBusinessMode = false; // Track which mode is selected

    /**
     * The selected label gets the green drawable and white text, and the other gets a transparent
     * background and grey text. This changes visuals only; callers set isBusinessMode.
     */
    private void updateToggleUI(TextView tvWhatsApp, TextView tvBusiness, boolean isBusinessSelected) {
        if (isBusinessSelected) {
            // Business is selected
            tvBusiness.setBackgroundResource(R.drawable.bg_button_green);
            tvBusiness.setTextColor(getResources().getColor(android.R.color.white));
            tvWhatsApp.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvWhatsApp.setTextColor(getResources().getColor(android.R.color.darker_gray));
        } else {
            // WhatsApp is selected
            tvWhatsApp.setBackgroundResource(R.drawable.bg_button_green);
            tvWhatsApp.setTextColor(getResources().getColor(android.R.color.white));
            tvBusiness.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvBusiness.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }
    }

    /**
     * Only digits are counted, so separators don't affect the 6 to 15 range; "98 765-4321" has 10
     * digits and passes. This runs before the country code is prefixed and before a leading zero
     * is dropped.
     */
    private boolean isValidPhoneNumber(String number) {
        // Remove all non-digit characters for validation
        String cleanNumber = number.replaceAll("[^\\d]", "");
        return cleanNumber.length() >= 6 && cleanNumber.length() <= 15;
    }

    /**
     * Builds a wa.me link and targets one WhatsApp package, falling back to the other only if the
     * installed-check finds it. phoneNumber must already carry the country code; "+91 98765-43210"
     * becomes "919876543210". A failure in encoding or in the fallback startActivity lands in the
     * outer catch, which shows its message as a toast.
     */
    public void sendDirectMessage(Context context, String phoneNumber, String message, boolean useBusiness) {
        try {
            // Proper phone number formatting for wa.me
            String formattedNumber = phoneNumber
                    .replace(" ", "")
                    .replace("+", "")
                    .replace("-", "");
            
            // URL encode the message
            String encodedMessage = URLEncoder.encode(message, "UTF-8");
            
            // Use wa.me format
            String url = "https://wa.me/" + formattedNumber + "?text=" + encodedMessage;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if (useBusiness) {
                intent.setPackage("com.whatsapp.w4b"); // WhatsApp Business
                try {
                    context.startActivity(intent);
                    Toast.makeText(context, "Opening WhatsApp Business...", Toast.LENGTH_SHORT).show();
                } catch (ActivityNotFoundException e) {
                    // fallback to normal WhatsApp if Business not installed
                    if (isWhatsAppInstalled()) {
                        // This second startActivity has no inner catch of its own; if it fails,
                        // the outer catch reports it.
                        intent.setPackage("com.whatsapp");
                        context.startActivity(intent);
                        Toast.makeText(context, "WhatsApp Business not found, using WhatsApp...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "No WhatsApp application found on this device", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                intent.setPackage("com.whatsapp"); // Normal WhatsApp
                try {
                    context.startActivity(intent);
                    Toast.makeText(context, "Opening WhatsApp...", Toast.LENGTH_SHORT).show();
                } catch (ActivityNotFoundException e) {
                    // fallback to Business if normal not installed
                    if (isWhatsAppBusinessInstalled()) {
                        intent.setPackage("com.whatsapp.w4b");
                        context.startActivity(intent);
                        Toast.makeText(context, "WhatsApp not found, using WhatsApp Business...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "No WhatsApp application found on this device", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Something went wrong: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Check if normal WhatsApp is installed on the device
     */
    private boolean isWhatsAppInstalled() {
        try {
            getPackageManager().getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Check if WhatsApp Business is installed on the device
     */
    private boolean isWhatsAppBusinessInstalled() {
        try {
            getPackageManager().getPackageInfo("com.whatsapp.w4b", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Check if any WhatsApp version is available
     */
    private boolean isAnyWhatsAppAvailable() {
        return isWhatsAppInstalled() || isWhatsAppBusinessInstalled();
    }
    
    /**
     * Initialize toggle visibility and default selection based on installed WhatsApp versions
     */
    private void initializeToggleVisibility(LinearLayout llToggle, TextView tvWhatsApp, TextView tvBusiness) {
        // isBusinessMode decides which package sendDirectMessage targets. The toggle is shown only
        // when both apps are installed. With neither installed, the flag keeps its current value
        // and sending reports that no app was found.
        boolean normalWhatsAppInstalled = isWhatsAppInstalled();
        boolean businessWhatsAppInstalled = isWhatsAppBusinessInstalled();
        
        if (normalWhatsAppInstalled && businessWhatsAppInstalled) {
            // Both are installed - show toggle and default to WhatsApp
            llToggle.setVisibility(View.VISIBLE);
            tvWhatsApp.setVisibility(View.VISIBLE);
            tvBusiness.setVisibility(View.VISIBLE);
            isBusinessMode = false;
            updateToggleUI(tvWhatsApp, tvBusiness, false);
        } else if (normalWhatsAppInstalled && !businessWhatsAppInstalled) {
            // Only normal WhatsApp installed - hide toggle and Business button
            llToggle.setVisibility(View.GONE);
            tvBusiness.setVisibility(View.GONE);
            isBusinessMode = false;
        } else if (!normalWhatsAppInstalled && businessWhatsAppInstalled) {
            // Only Business WhatsApp installed - hide toggle, default to business
            llToggle.setVisibility(View.GONE);
            tvBusiness.setVisibility(View.GONE);
            isBusinessMode = true;
        } else {
            // Neither is installed - hide toggle container
            llToggle.setVisibility(View.GONE);
            tvBusiness.setVisibility(View.GONE);
            // Show error message to user
            Toast.makeText(this, "No WhatsApp application found on this device", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply the theme before calling super.onCreate()
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_chat);

        // Set status bar color to match background
        boolean isDarkTheme = ThemeManager.isDarkThemeEnabled(this);
        // Status and navigation bar colours follow the same flag ThemeManager reports. The light
        // branch sets LIGHT_STATUS_BAR so status icons turn dark, while the dark branch clears all
        // flags with 0.
        if (isDarkTheme) {
            // Dark theme: dark status bar, light text
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_background));
            // Keep status bar text color as light (default for dark theme)
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            // Light theme: white status bar, black text
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.white));
            // Set status bar text color to dark (requires API 23+)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Set up direct_message_header to use semibold font
        TextView headerTextView = findViewById(R.id.direct_message_header);
        if (headerTextView != null) {
            try {
                Typeface semibold = getResources().getFont(R.font.semibold);
                headerTextView.setTypeface(semibold);
            } catch (Exception e) {
                Log.e("DirectChatActivity", "Failed to load semibold font: " + e.getMessage());
            }
        }

        // Country code selector
        tvSelectedCode = findViewById(R.id.tv_selected_code);
        if (tvSelectedCode != null) {
            // Default to +91 and launch the selector on click
            tvSelectedCode.setText("+91");
            tvSelectedCode.setOnClickListener(v -> {
                Intent intent = new Intent(this, CountryCodeActivity.class);
                startActivityForResult(intent, REQ_SELECT_COUNTRY);
            });
        }

        // Initialize toggle logic
        TextView tvWhatsApp = findViewById(R.id.tv_whatsapp);
        TextView tvBusiness = findViewById(R.id.tv_business);
        LinearLayout llToggle = findViewById(R.id.ll_toggle_container);

        // Initialize toggle visibility based on installed WhatsApp versions
        initializeToggleVisibility(llToggle, tvWhatsApp, tvBusiness);

        // Each tap stores the flag and updates the visuals. updateToggleUI must get the same
        // boolean that is stored, or the highlight and the package chosen would disagree.
        tvWhatsApp.setOnClickListener(v -> {
            isBusinessMode = false;
            updateToggleUI(tvWhatsApp, tvBusiness, false);
        });

        tvBusiness.setOnClickListener(v -> {
            isBusinessMode = true;
            updateToggleUI(tvWhatsApp, tvBusiness, true);
        });

        ImageButton backArrow = findViewById(R.id.backArrow);
        if (backArrow != null) {
            backArrow.setOnClickListener(v -> {
                finish();
            });
        }

        // Find views
        EditText editTextNumber = findViewById(R.id.editText_number);
        EditText editTextMessage = findViewById(R.id.editText_message);
        TextView tvCharCount = findViewById(R.id.tv_char_count);

        // Initialize char count
        if (tvCharCount != null) {
            // The counter shows the raw length, including spaces that are trimmed before sending.
            // Nothing here stops typing past 100.
            tvCharCount.setText("0/100");
        }

        // Message watcher for char count
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tvCharCount != null) {
                    tvCharCount.setText(s.length() + "/100");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        Button btnSend = findViewById(R.id.btn_send);

        btnSend.setOnClickListener(v -> {
            String number = editTextNumber.getText().toString().trim();
            String message = editTextMessage.getText().toString().trim();
            // The code text is whatever the selector last set, such as "+91" or "+1-441".
            // sendDirectMessage later strips its "+" and "-".
            String countryCode = (tvSelectedCode != null)
                ? tvSelectedCode.getText().toString().trim()
                : "+91";

            // Validate inputs with user-friendly messages
            if (number.isEmpty()) {
                Toast.makeText(this, "Please enter a phone number", Toast.LENGTH_SHORT).show();
                return;
            }
            
            if (!isValidPhoneNumber(number)) {
                Toast.makeText(this, "Please enter a valid phone number", Toast.LENGTH_SHORT).show();
                return;
            }

            if (message.isEmpty()) {
                Toast.makeText(this, "Please enter a message", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Clean the phone number (keep only its digits, as validated, and drop a leading zero)
            number = number.replaceAll("[^\\d]", ""); // Remove spaces, dashes, dots and parentheses
            // Only one leading zero is removed, and only after validation. "09876543210" passes
            // with 11 digits and is sent as "9876543210" after the code.
            if (number.startsWith("0")) {
                number = number.substring(1); // Remove leading zero if present
            }
            
            // Format the full phone number with country code
            String fullNumber = countryCode + number;

            sendDirectMessage(this, fullNumber, message, isBusinessMode);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only when the request code, RESULT_OK and data all match, so backing
        // out of the selector leaves the previous code. A missing extra also leaves it unchanged.
        if (requestCode == REQ_SELECT_COUNTRY && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("selected_country_code");
            if (code != null && tvSelectedCode != null) {
                tvSelectedCode.setText(code);
            }
        }
    }
}
