package com.belnodex.digitalgraminseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.activities.ChangePasswordActivity;
import com.belnodex.paytech.helper.PrefUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The screens the profile starts: change password, complaint (ticket) and helpdesk, each with a plain intent. */
public class AccountScreensTest extends AppTest {

    private <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(context, c)).setup().get();
    }

    private static void passwords(Activity a, String old, String fresh, String confirm) {
        type(a, R.id.edit_old_password, old);
        type(a, R.id.edit_new_password, fresh);
        type(a, R.id.edit_confirm_password, confirm);
        a.findViewById(R.id.btn_change_password).performClick();
    }

    @Test
    public void changesThePasswordAndTheSavedSession() throws Exception {
        ChangePasswordActivity a = open(ChangePasswordActivity.class);
        passwords(a, "secret", "n3w-Secret", "n3w-Secret");
        assertEquals("Password changed successfully", awaitMessage());
        assertEquals("n3w-Secret", server.agentPassword);
        assertEquals("n3w-Secret", PrefUtils.getFromPrefs(context, "password", ""));
        assertEquals("", text(a, R.id.edit_old_password));
    }

    @Test
    public void raisesAComplaintAsATicket() throws Exception {
        HelpSupportActivity a = open(HelpSupportActivity.class);
        ((Spinner) a.findViewById(R.id.spinner_support_type)).setSelection(1);
        type(a, R.id.edit_transaction_id, "TXN1029");
        type(a, R.id.edit_message, "Money transfer debited but not credited");
        a.findViewById(R.id.btn_raise_complaint).performClick();
        String msg = awaitMessage();
        assertEquals(1, server.list("ticket").size());
        Map<String, Object> row = server.list("ticket").get(0);
        assertEquals("Complaint registered, ticket number " + row.get("Ref"), msg);
        assertEquals("Money Transfer", row.get("SupportType"));
        assertEquals("TXN1029", row.get("TranId"));
        assertEquals("Money transfer debited but not credited", row.get("Message"));
        assertEquals("", text(a, R.id.edit_message));
    }

    @Test
    public void helpdeskShowsPhoneAndEmailAsLinks() {
        ContactUsActivity a = open(ContactUsActivity.class);
        assertEquals("Helpdesk", a.getTitle().toString());
        TextView phone = a.findViewById(R.id.text_phone);
        TextView email = a.findViewById(R.id.text_email);
        assertEquals(a.getString(R.string.helpdesk_phone), phone.getText().toString());
        URLSpan[] mail = ((android.text.Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class);
        assertEquals("mailto:" + a.getString(R.string.helpdesk_email), mail[0].getURL());
    }

    @Test
    public void refusalsShowAndLeaveTheSessionAlone() throws Exception {
        HelpSupportActivity h = open(HelpSupportActivity.class);
        h.findViewById(R.id.btn_raise_complaint).performClick();
        assertEquals("Describe your complaint", ((EditText) h.findViewById(R.id.edit_message)).getError().toString());
        assertTrue(server.list("ticket").isEmpty());

        ChangePasswordActivity a = open(ChangePasswordActivity.class);
        passwords(a, "secret", "one", "two");
        assertEquals("Passwords do not match", ((EditText) a.findViewById(R.id.edit_confirm_password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog()); // no request: its spinner never showed

        passwords(a, "wrong", "n3w-Secret", "n3w-Secret");
        assertEquals("Old password is incorrect", awaitMessage());
        assertEquals("secret", server.agentPassword);
        assertEquals("secret", PrefUtils.getFromPrefs(context, "password", ""));
    }
}
