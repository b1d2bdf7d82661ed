/*
 * Fills the number and message fields, taps Send and checks what the screen starts: an ACTION_VIEW
 * of a wa.me link holding the digits of code and number and the form-encoded message, aimed at
 * com.whatsapp or com.whatsapp.w4b. Invalid input must toast and start nothing; the code defaults
 * to +91 and can be replaced through CountryCodeActivity. Each test calls TestScreens.install for
 * the packages it treats as installed.
 */
package com.example.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectChatActivityTest {

    private static DirectChatActivity open() {
        return Robolectric.buildActivity(DirectChatActivity.class).setup().get();
    }

    private static void send(DirectChatActivity chat, String number, String message) {
        ((EditText) chat.findViewById(R.id.editText_number)).setText(number);
        ((EditText) chat.findViewById(R.id.editText_message)).setText(message);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static void assertOpened(DirectChatActivity chat, String url, String packageName) {
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so
        // successive calls check successive sends.
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertEquals(packageName, view.getPackage());
    }

    @Test
    public void invalidInputIsToastedAndOpensNothing() {
        TestScreens.install("com.whatsapp");
        DirectChatActivity chat = open();

        send(chat, "", "Hi");
        assertEquals("Please enter a phone number", ShadowToast.getTextOfLatestToast());
        // A five-digit number is expected to be rejected as invalid.
        send(chat, "12345", "Hi");
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        // A message of only whitespace counts as empty.
        send(chat, "9876543210", " ");
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        // Null here shows none of the three rejected sends started anything.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void sendOpensTheLinkInWhatsapp() {
        TestScreens.install("com.whatsapp");
        DirectChatActivity chat = open();
        // The expected link drops the space and the leading 0, prefixes the default 91 and encodes
        // the message's space as +.
        send(chat, "09876 543210", "Hi there");
        assertOpened(chat, "https://wa.me/919876543210?text=Hi+there", "com.whatsapp");

        // Parentheses, spaces and dots are expected to be stripped the same way.
        send(chat, "(98765) 432.10", "Hi");
        assertOpened(chat, "https://wa.me/919876543210?text=Hi", "com.whatsapp");
    }

    @Test
    public void theBusinessToggleSendsToTheBusinessApp() {
        TestScreens.install("com.whatsapp");
        TestScreens.install("com.whatsapp.w4b");
        DirectChatActivity chat = open();
        // With both packages installed, tapping tv_business switches the target to
        // com.whatsapp.w4b.
        chat.findViewById(R.id.tv_business).performClick();
        send(chat, "9876543210", "Hi");

        assertOpened(chat, "https://wa.me/919876543210?text=Hi", "com.whatsapp.w4b");
    }

    @Test
    public void withOnlyTheBusinessAppInstalledSendingGoesToIt() {
        TestScreens.install("com.whatsapp.w4b");
        DirectChatActivity chat = open();
        send(chat, "9876543210", "Hi");

        // With only the business package installed the toggle is hidden and sending goes to that
        // package.
        assertEquals(View.GONE, chat.findViewById(R.id.ll_toggle_container).getVisibility());
        assertOpened(chat, "https://wa.me/919876543210?text=Hi", "com.whatsapp.w4b");
    }

    @Test
    public void aPickedCountryCodeReplacesTheDefault() {
        TestScreens.install("com.whatsapp");
        DirectChatActivity chat = open();
        TextView code = chat.findViewById(R.id.tv_selected_code);
        assertEquals("+91", code.getText().toString());

        code.performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(CountryCodeActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("selected_country_code", "+1-441"));
        assertEquals("+1-441", code.getText().toString());

        send(chat, "2345678", "Hi");
        // Only digits are kept: +1-441 and 2345678 give 14412345678.
        assertOpened(chat, "https://wa.me/14412345678?text=Hi", "com.whatsapp");
    }
}
