/*
 * Drives the AEPS SDK screen end to end under Robolectric. Each test first sets up the agent's
 * state on the server through AepsSdkEndpoints, opens FAepsActivity with the session extras read
 * back from preferences, fills the form with fill and captures a finger with captureAndSubmit. It
 * then reads the outcome from an alert, a started receipt, statement or reports screen, or the
 * rows the server recorded under "aeps", "aeps2fa" and "aepsKyc". The @Before method has to run
 * before open, because open copies the coordinates it stores, and the captures rely on the Mantra
 * RD service it installs. Between steps, idle drains the main looper so that posted callbacks and
 * dialog changes have run before the next assertion.
 */
package com.example.aepssdk_digigovi.aeps_pack_.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.adapter.AepsStringRecyclerAdapter;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.stub.AepsSdkEndpoints;
import com.belnodex.paytech.stub.ShadowPdfDocument;
import com.belnodex.paytech.stub.RdService;
import com.example.aepssdk.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AEPS SDK screen, started as the home tile layoutsdkAeps starts it (and from the home screen's "RBL" bank
 * tile); then the checks it rests on: the form's own refusals, the stand-in's refusal of a withdrawal over the
 * account's balance and of a wrong eKYC OTP.
 */
public class FAepsActivityTest extends AppTest {
    /**
     * Twelve digits, which fill splits into 4, 4 and 4 for the three Aadhaar boxes; only its last
     * four, 1234, are kept in the masked forms that messages, receipts and report rows show.
     */
    static final String AADHAAR = "234567891234";
    /**
     * This value is compared against the recorded nationalbankidentification column and is used as
     * the bank key for AepsSdkEndpoints.accountBalance; fill's choice of the first bank in the
     * picker is expected to produce it.
     */
    static final String SBI = "607094";

    @Before
    public void location() {
        // open reads these back from preferences into the longitude and latitude extras, and
        // balanceEnquiry expects 77.2090 to reach the recorded row's longitude column.
        PrefUtils.saveToPrefs(context, "longitude", "77.2090");
        PrefUtils.saveToPrefs(context, "latitude", "28.6139");
        // Installing the Mantra RD service package lets a MANTRA choice in any device spinner lead
        // to a capture that RdService.answer can reply to.
        RdService.install("com.mantra.rdservice");
    }

    /** As DashBoardFragment's layoutsdkAeps tile starts it (request 101). */
    FAepsActivity open() {
        // Every extra comes from preferences, and AGENTID reuses the userName value, so USERNAME
        // and AGENTID always match; rblTileOpensTheSdkScreenWithTheSession expects the same
        // pairing from the real tile.
        Intent i = new Intent(context, FAepsActivity.class)
                .putExtra("USERNAME", PrefUtils.getFromPrefs(context, "userName", ""))
                .putExtra("PASSWORD", PrefUtils.getFromPrefs(context, "password", ""))
                .putExtra("AGENTID", PrefUtils.getFromPrefs(context, "userName", ""))
                .putExtra("longitude", PrefUtils.getFromPrefs(context, "longitude", ""))
                .putExtra("latitude", PrefUtils.getFromPrefs(context, "latitude", ""));
        // setup() takes the activity through create, start, resume and visible, so its startup
        // requests are already issued before the caller begins waiting on views.
        return Robolectric.buildActivity(FAepsActivity.class, i).setup().get();
    }

    /** An agent with eKYC (and the 2FA modes given) done: the screen opens on balance enquiry. */
    FAepsActivity ready(String... twoFactorModes) throws Exception {
        // The modes name the 2FA already done. An empty string counts as the daily one, and "CW"
        // or "AP" as per-service ones. ready() with no modes therefore still leaves the daily 2FA
        // dialog to come, as dailyTwoFactorThenWithdrawalTwoFactor relies on.
        AepsSdkEndpoints.onboarded(server, "agent", twoFactorModes);
        FAepsActivity a = open();
        // The balance-enquiry label turning white is the condition taken to mean that the screen
        // has loaded the agent's state and selected that tab.
        idleUntil(() -> ((TextView) a.findViewById(R.id.text_enquiry)).getCurrentTextColor() == Color.WHITE);
        return a;
    }

    static void idle() {
        // Posted work such as spinner selection callbacks and dialog shows only runs when the main
        // looper is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialogWith(int id) throws Exception {
        // The newest dialog counts only when it is showing and contains the given view id, so an
        // older, dismissed or unrelated dialog is never returned.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every entry whose text equals item is selected in turn, so with duplicates the last one
     * wins. With no match the selection stays as it was, and a misspelt item silently keeps the
     * previous device.
     */
    static void pick(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Selection listeners arrive through the looper; without this drain the activity would not
        // yet know the chosen device.
        idle();
    }

    static void fill(FAepsActivity a, String aadhaar, String mobile, String amount) throws Exception {
        // Tapping the bank field opens a dialog listing the banks, and the first entry is taken,
        // which balanceEnquiry expects to be State Bank of India.
        a.findViewById(R.id.edit_bank_name).performClick();
        RecyclerView banks = dialogWith(R.id.view_bank_list).findViewById(R.id.view_bank_list);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null before that; 1000 by 2000 pixels leaves
        // room for the first rows.
        banks.measure(0, 0);
        banks.layout(0, 0, 1000, 2000);
        banks.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // For "23456789123" the boxes get 2345, 6789 and 123, which is how
        // formRefusesBadInputWithNothingSent produces a short Aadhaar; substring(8) hands the
        // third box whatever digits remain.
        type(a, R.id.first_aadhar, aadhaar.substring(0, 4));
        type(a, R.id.second_aadhar, aadhaar.substring(4, 8));
        type(a, R.id.third_aadhar, aadhaar.substring(8));
        type(a, R.id.edit_mobile_number, mobile);
        // A null amount leaves the amount field untouched, which is how balance enquiry and mini
        // statement are filled, since they carry no amount.
        if (amount != null) {
            type(a, R.id.edit_amount_value, amount);
        }
        // The device is chosen last, and MANTRA is the device whose RD service location()
        // installed.
        pick(a.findViewById(R.id.spinner_biometric_device), "MANTRA");
    }

    /** Taps "capture", lets the RD service answer, and submits the captured finger. */
    static void captureAndSubmit(FAepsActivity a) throws Exception {
        // The capture tap starts the RD service's capture intent; assertTrue fails the test if
        // RdService.answer reports it could not reply.
        a.findViewById(R.id.linear_capture_fingureprint).performClick();
        assertTrue(RdService.answer(a));
        // After the reply, a dialog with the submit button appears; pressing it sends the
        // transaction, and idle lets the request start.
        dialogWith(R.id.BtnSumbit).findViewById(R.id.BtnSumbit).performClick();
        idle();
    }

    /** The agent's 2FA dialog: device, finger, "Proceed"; gives the answer shown. */
    static String twoFactor(FAepsActivity a) throws Exception {
        // btn_close singles out the 2FA dialog among the dialogs the screen shows.
        Dialog d = dialogWith(R.id.btn_close);
        pick(d.findViewById(R.id.spinner_biometric_device), "MANTRA");
        d.findViewById(R.id.linear_capture_fingureprint).performClick();
        assertTrue(RdService.answer(a));
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String msg = awaitMessage();
        // Dismissing the result alert makes it fail the isShowing check in dialogWith, so later
        // waits cannot pick it up again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return msg;
    }

    /** The next screen the activity started (the RD-service capture intents aside). */
    static Intent nextScreen(android.app.Activity a) throws Exception {
        idleUntil(() -> {
            Intent i;
            // Capture intents are implicit and have no component, so they are taken off the queue.
            // peekNextStartedActivity leaves an explicit intent in place, and the condition holds
            // once one reaches the head.
            while ((i = shadowOf(a).peekNextStartedActivity()) != null && i.getComponent() == null) {
                shadowOf(a).getNextStartedActivity();
            }
            return i != null;
        });
        // This removes and returns that explicit intent, so a second call waits for a newer screen
        // rather than returning this one again.
        return shadowOf(a).getNextStartedActivity();
    }

    static Map<String, Object> last(java.util.List<Map<String, Object>> rows) {
        // The server list grows in order, so the last row is the newest; an empty list makes
        // get(-1) throw IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    /** An agent without eKYC: the screen shows only the eKYC tab; the finger is captured and the OTP asked for. */
    android.app.AlertDialog kycOtpDialog() throws Exception {
        // No AepsSdkEndpoints.onboarded call comes before this, so the agent has no eKYC and only
        // the KYC tab is expected.
        FAepsActivity a = open();
        idleUntil(() -> a.findViewById(R.id.linear_kyc1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.linear_enquiry).getVisibility());
        // The three parts join to AADHAAR, which agentEkycWhenKycNotDone checks against the stored
        // row. The KYC form is typed directly instead of through fill, so no bank is picked.
        type(a, R.id.first_aadhar, "2345");
        type(a, R.id.second_aadhar, "6789");
        type(a, R.id.third_aadhar, "1234");
        type(a, R.id.edit_mobile_number, "9876543210");
        pick(a.findViewById(R.id.spinner_biometric_device), "MANTRA");
        captureAndSubmit(a);
        // The OTP prompt is told apart from other alerts by its "Kyc OTP" title.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Kyc OTP".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String enterOtp(android.app.AlertDialog dialog, String otp) throws Exception {
        ((EditText) shadowOf(dialog).getView()).setText(otp);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return awaitMessage();
    }

    @Test
    public void agentEkycWhenKycNotDone() throws Exception {
        // The correct OTP is the last one the server issued for KYC, so no fixed value is assumed.
        String msg = enterOtp(kycOtpDialog(), AepsSdkEndpoints.lastKycOtp(server));
        Map<String, Object> kyc = last(server.list("aepsKyc"));
        // Only the last four digits of AADHAAR survive in the message, and the reference must
        // equal the Ref of the stored KYC row.
        assertEquals("eKYC completed for Aadhaar XXXXXXXX1234, reference " + kyc.get("Ref"), msg);
        assertEquals(AADHAAR, kyc.get("aadharNo"));

        // A second open shows that the KYC status is read at start: the enquiry tab now shows and
        // the KYC tab is gone.
        FAepsActivity again = open();
        idleUntil(() -> again.findViewById(R.id.linear_enquiry).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.linear_kyc1).getVisibility() == View.GONE);
    }

    @Test
    public void dailyTwoFactorThenWithdrawalTwoFactor() throws Exception {
        // With no modes given, the daily 2FA is still undone, so the 2FA dialog opens without any
        // tap.
        FAepsActivity a = ready();
        assertTrue(twoFactor(a).endsWith("Remarks: Agent authenticated for today"));
        // The daily 2FA is recorded with an empty mode, while the per-service one below carries
        // the service code.
        assertEquals("", last(server.list("aeps2fa")).get("mode"));

        // Withdrawal asks for its own CW 2FA even after the daily one, and right after it the 2FA
        // panel is still visible.
        a.findViewById(R.id.linear_withdrawal).performClick();
        assertTrue(twoFactor(a).endsWith("Remarks: Agent authenticated for CW"));
        assertEquals("CW", last(server.list("aeps2fa")).get("mode"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.LinearPerform2Fa).getVisibility());

        // Only a second tap, with CW now done, hides the 2FA panel and shows the form.
        a.findViewById(R.id.linear_withdrawal).performClick();
        idleUntil(() -> a.findViewById(R.id.LinearPerform2Fa).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LinearForm).getVisibility());
    }

    @Test
    public void balanceEnquiry() throws Exception {
        // The empty mode marks the daily 2FA as done, so no 2FA dialog opens and the form can be
        // filled at once.
        FAepsActivity a = ready("");
        fill(a, AADHAAR, "9876543210", null);
        assertEquals("State Bank of India", text(a, R.id.edit_bank_name));
        captureAndSubmit(a);
        String msg = awaitMessage();
        // 6234.00 is the balance this account starts with, and the withdrawal and Aadhaar Pay
        // tests subtract from it.
        assertTrue(msg, msg.startsWith("Balance enquiry successful\nAvailable Balance: 6234.00\nRRN: "));
        assertTrue(msg, msg.contains("Accno: 6070XXXXXX1234"));
        Map<String, Object> row = last(server.list("aeps"));
        assertEquals("BE", row.get("transactiontype"));
        assertEquals(SBI, row.get("nationalbankidentification"));
        // The longitude set in location() reaches the recorded row through preferences and the
        // intent extras.
        assertEquals("77.2090", row.get("longitude"));
        assertEquals("Success", row.get("Status"));
    }

    @Test
    public void cashWithdrawalShowsReceipt() throws Exception {
        // Both the daily and the CW 2FA are done, so tapping withdrawal goes straight to the form
        // without a 2FA dialog.
        FAepsActivity a = ready("", "CW");
        a.findViewById(R.id.linear_withdrawal).performClick();
        idleUntil(() -> a.findViewById(R.id.LinearAeps).getVisibility() == View.INVISIBLE);
        fill(a, AADHAAR, "9876543210", "1500");
        captureAndSubmit(a);
        // A successful withdrawal opens a receipt screen instead of an alert; nextScreen skips the
        // capture intents started before it.
        Intent receipt = nextScreen(a);
        assertEquals(FAepsReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        FAepsReceiptActivity r = Robolectric.buildActivity(FAepsReceiptActivity.class, receipt).setup().get();
        assertEquals("Transaction Successful", text(r, R.id.text_status));
        assertEquals("Cash withdrawal of 1500.00 successful", text(r, R.id.text_message));
        assertEquals("Bank: State Bank of India", text(r, R.id.text_bank));
        assertEquals("Aadhar No: XXXX XXXX 1234", text(r, R.id.text_aadhar));
        assertEquals("Amount: 1500.00", text(r, R.id.text_amount));
        // 4734.00 is 6234.00 less the 1500.00 withdrawn.
        assertEquals("Available Balance: 4734.00", text(r, R.id.text_balance));

        // The account drops from 6234 to 4734, while server.balance rises by the same 1500, from
        // the 10000 that the refused case leaves unchanged to 11500.
        assertEquals(4734.0, AepsSdkEndpoints.accountBalance(server, AADHAAR, SBI), 0.001);
        assertEquals(11500.0, server.balance, 0.001);
        Map<String, Object> row = last(server.list("aeps"));
        assertEquals("CW", row.get("transactiontype"));
        // Amount is stored as a number, so the expected value is a Double and not a string.
        assertEquals(1500.0, row.get("Amount"));
        assertEquals("RRN: " + row.get("RRN"), text(r, R.id.text_rrn));
        // After a success the form is cleared, and the first Aadhaar box is checked as the sign of
        // it.
        assertEquals("", text(a, R.id.first_aadhar));
    }

    @Test
    public void aadhaarPayThenMiniStatement() throws Exception {
        // Both the daily and the Aadhaar Pay 2FA are done, so the Aadhaar Pay tile opens the form
        // directly.
        FAepsActivity a = ready("", "AP");
        a.findViewById(R.id.linear_aadharpay).performClick();
        idleUntil(() -> a.findViewById(R.id.LinearAeps).getVisibility() == View.INVISIBLE);
        fill(a, AADHAAR, "9876543210", "250");
        captureAndSubmit(a);
        Intent receipt = nextScreen(a);
        assertEquals(FAepsReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // Only the message extra of the receipt intent is checked here; the receipt screen itself
        // is not built.
        assertEquals("Aadhaar Pay of 250.00 successful", receipt.getStringExtra("message"));
        // 6234 less 250 leaves 5984 on the account, and server.balance rises from 10000 to 10250.
        assertEquals(5984.0, AepsSdkEndpoints.accountBalance(server, AADHAAR, SBI), 0.001);
        assertEquals(10250.0, server.balance, 0.001);

        a.findViewById(R.id.linear_statement).performClick();
        fill(a, AADHAAR, "9876543210", null);
        captureAndSubmit(a);
        // The statement screen is built from the intent the activity started, so everything it
        // shows has to come through that intent or later requests.
        FAepsMiniStatementActivity ms = Robolectric.buildActivity(FAepsMiniStatementActivity.class, nextScreen(a)).setup().get();
        assertEquals("Available Balance: 5984.00", text(ms, R.id.text_balance));
        RecyclerView rows = ms.findViewById(R.id.recycle_statement);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // There are two lines: the opening balance of 6234.00 and the 250.00 Aadhaar Pay debit.
        assertEquals(2, rows.getAdapter().getItemCount());
        View opening = rows.findViewHolderForAdapterPosition(0).itemView;
        View pay = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("6234.00", ((TextView) opening.findViewById(R.id.TextFirstAmount)).getText().toString());
        assertEquals("Dr", ((TextView) pay.findViewById(R.id.TextFirstType)).getText().toString());
        assertEquals("250.00", ((TextView) pay.findViewById(R.id.TextFirstAmount)).getText().toString());
        // The mini statement is recorded as an aeps row too, right after the AP one.
        assertEquals(Arrays.asList("AP", "MS"), Arrays.asList(server.list("aeps").get(0).get("transactiontype"),
                server.list("aeps").get(1).get("transactiontype")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowPdfDocument.class)
    public void reportsListTodaysRowsAndOpenARowsPdfReceipt() throws Exception {
        FAepsActivity a = ready("");
        // Two balance enquiries with different Aadhaar and mobile numbers give two rows for today,
        // so the list entries and their receipts can be told apart.
        for (String[] c : new String[][]{{AADHAAR, "9876543210"}, {"345678901234", "9123456780"}}) {
            fill(a, c[0], c[1], null);
            captureAndSubmit(a);
            // Each success alert is dismissed so that the next round's dialogs and messages are
            // not confused with it.
            awaitMessage();
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        a.findViewById(R.id.linear_reports).performClick();
        Intent i = nextScreen(a);
        assertEquals("agent", i.getStringExtra("USERNAME"));
        FAepsReportsActivity r = Robolectric.buildActivity(FAepsReportsActivity.class, i).setup().get();
        RecyclerView rows = r.findViewById(R.id.recycle_transactions);
        // The adapter is checked for before measuring, because findViewHolderForAdapterPosition
        // finds nothing while the list has no adapter.
        idleUntil(() -> rows.getAdapter() != null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The list is newest first: position 0 is server row 1, the second enquiry, and position 1
        // is the first enquiry, with its Aadhaar ending in 1234.
        assertEquals(2, rows.getAdapter().getItemCount());
        Map<String, Object> newest = server.list("aeps").get(1);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Txn Ref: " + newest.get("Ref"), ((TextView) row.findViewById(R.id.text_orderid)).getText().toString());
        assertEquals("Aadhar No: XXXXXXXX1234", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.text_uid)).getText().toString());

        // Tapping a row expands its details, which show that row's own mobile number and its Ref
        // prefixed with MTX.
        row.findViewById(R.id.LinearTransaction).performClick();
        assertEquals("Mobile: 9123456780", ((TextView) row.findViewById(R.id.text_debituser)).getText().toString());
        assertEquals("Merchant: MTX" + newest.get("Ref"), ((TextView) row.findViewById(R.id.text_merchant)).getText().toString());

        // Sharing writes AEPS_RECEIPT_ plus the Ref into the Ez-AEPS folder of the cache
        // directory, then starts a chooser; no Ez-AEPS folder may appear on external storage.
        row.findViewById(R.id.image_share).performClick();
        // kept in the app's own cache, not on shared storage
        java.io.File pdf = new java.io.File(context.getCacheDir(), "Ez-AEPS/AEPS_RECEIPT_" + newest.get("Ref") + ".pdf");
        assertTrue(pdf.length() > 0);
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Ez-AEPS").exists());
        Intent chooser = shadowOf(r).getNextStartedActivity();
        // The chooser wraps a view intent for the PDF, whose URI comes from the file provider
        // under the com.belnodex.paytech.provider authority.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals(com.example.aepssdk_digigovi.aeps_pack_.helper.FAepsSdkFileProvider.getUriForFile(context,
                "com.belnodex.paytech.provider", pdf), view.getData());
        // ISO-8859-1 maps every byte to exactly one char, so the binary PDF survives conversion
        // and the drawn text can be searched for as literal strings in parentheses.
        String receipt = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(receipt, receipt.startsWith("%PDF-") && receipt.contains("(AEPS RECEIPT)"));
        assertTrue(receipt, receipt.contains("(Txn Ref: " + newest.get("Ref") + ")") && receipt.contains("(Mobile: 9123456780)"));

        // a second receipt in the same run
        View first = rows.findViewHolderForAdapterPosition(1).itemView;
        // Sharing the older row in the same activity has to write a second file with that row's
        // Ref and mobile instead of repeating the first receipt.
        first.findViewById(R.id.LinearTransaction).performClick();
        first.findViewById(R.id.image_share).performClick();
        String second = new String(java.nio.file.Files.readAllBytes(new java.io.File(context.getCacheDir(),
                "Ez-AEPS/AEPS_RECEIPT_" + server.list("aeps").get(0).get("Ref") + ".pdf").toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(second, second.contains("(Txn Ref: " + server.list("aeps").get(0).get("Ref") + ")") && second.contains("(Mobile: 9876543210)"));
    }

    @Test
    public void aFailedRowsDetailsShowNoOtherRowsData() throws Exception {
        // With CW done, a balance enquiry without an amount runs first and gives one successful
        // row.
        FAepsActivity a = ready("", "CW");
        fill(a, AADHAAR, "9876543210", null);
        captureAndSubmit(a);
        awaitMessage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        a.findViewById(R.id.linear_withdrawal).performClick();
        idleUntil(() -> a.findViewById(R.id.LinearAeps).getVisibility() == View.INVISIBLE);
        // 7000 is above the account's 6234.00, so the withdrawal is refused and a Failed row is
        // added as the newest.
        fill(a, AADHAAR, "9123456780", "7000");
        captureAndSubmit(a);
        assertEquals("Insufficient balance in account", awaitMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        a.findViewById(R.id.linear_reports).performClick();
        FAepsReportsActivity r = Robolectric.buildActivity(FAepsReportsActivity.class, nextScreen(a)).setup().get();
        RecyclerView rows = r.findViewById(R.id.recycle_transactions);
        idleUntil(() -> rows.getAdapter() != null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The older, successful row is expanded first, so its details are on screen before the
        // failed row is opened.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.LinearTransaction).performClick();
        View failed = rows.findViewHolderForAdapterPosition(0).itemView;   // the newest: the refused withdrawal
        failed.findViewById(R.id.LinearTransaction).performClick();
        // The failed row's details come out empty, showing that neither the mobile nor the bank of
        // the row expanded before carries over.
        assertEquals("Mobile: ", ((TextView) failed.findViewById(R.id.text_debituser)).getText().toString());
        assertEquals("Bank Name: ", ((TextView) failed.findViewById(R.id.text_credituser)).getText().toString());
    }

    @Test
    public void rblTileOpensTheSdkScreenWithTheSession() throws Exception {
        // A plain Activity hosts the tile adapter, so the intent the tile starts can be read from
        // that activity's shadow.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AepsStringRecyclerAdapter tiles = new AepsStringRecyclerAdapter(home, Arrays.asList("RBL"));
        AepsStringRecyclerAdapter.ViewHolder tile = tiles.onCreateViewHolder(new android.widget.FrameLayout(home), 0);
        // Binding the "RBL" item gives the tile its "Aeps RBL" label and its click handler.
        tiles.onBindViewHolder(tile, 0);
        assertEquals("Aeps RBL", ((TextView) tile.itemView.findViewById(com.belnodex.paytech.R.id.TextString)).getText().toString());
        tile.itemView.performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(FAepsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The token extra must equal the first token the server issued under sdkToken, so the
        // click leads to a token request before the screen is started.
        assertEquals(server.list("sdkToken").get(0).get("Token"), started.intent.getStringExtra("token"));
        // These are the five session extras in order, with USERNAME and AGENTID both holding the
        // user name.
        assertEquals(Arrays.asList("agent", "secret", "agent", "77.2090", "28.6139"), Arrays.asList(
                started.intent.getStringExtra("USERNAME"), started.intent.getStringExtra("PASSWORD"),
                started.intent.getStringExtra("AGENTID"), started.intent.getStringExtra("longitude"),
                started.intent.getStringExtra("latitude")));
        // No onboarding was set up in this test, so the screen started by the tile's intent is
        // expected to show the KYC tab.
        FAepsActivity a = Robolectric.buildActivity(FAepsActivity.class, started.intent).setup().get();
        idleUntil(() -> a.findViewById(R.id.linear_kyc1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formRefusesBadInputWithNothingSent() throws Exception {
        FAepsActivity a = ready("");
        // Eleven digits leave only 123 in the third box, so the capture tap is refused with an
        // alert.
        fill(a, "23456789123", "9876543210", null);
        a.findViewById(R.id.linear_capture_fingureprint).performClick();
        assertEquals("enter correct aadhar", awaitMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Filling the third box makes the Aadhaar valid; the nine-digit mobile is then refused as
        // an error on the field instead of an alert.
        type(a, R.id.third_aadhar, "1234");
        type(a, R.id.edit_mobile_number, "987654321");
        a.findViewById(R.id.linear_capture_fingureprint).performClick();
        assertEquals("enter correct mobile number", String.valueOf(((EditText) a.findViewById(R.id.edit_mobile_number)).getError()));

        type(a, R.id.edit_mobile_number, "9876543210");
        // Choosing the "Select" entry leaves no biometric device chosen.
        pick(a.findViewById(R.id.spinner_biometric_device), "Select");
        a.findViewById(R.id.linear_capture_fingureprint).performClick();
        assertEquals("Select Biometric device first", awaitMessage());
        // None of the three refusals started a capture for a result or sent a transaction.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(server.list("aeps").isEmpty());
    }

    @Test
    public void withdrawalOverTheAccountBalanceRefused() throws Exception {
        FAepsActivity a = ready("", "CW");
        a.findViewById(R.id.linear_withdrawal).performClick();
        idleUntil(() -> a.findViewById(R.id.LinearAeps).getVisibility() == View.INVISIBLE);
        fill(a, AADHAAR, "9876543210", "7000");
        captureAndSubmit(a);
        assertEquals("Insufficient balance in account", awaitMessage());
        // Neither the account's 6234 nor server.balance's 10000 changes, yet the attempt is still
        // recorded, with Status Failed.
        assertEquals(6234.0, AepsSdkEndpoints.accountBalance(server, AADHAAR, SBI), 0.001);
        assertEquals(10000.0, server.balance, 0.001);
        assertEquals("Failed", last(server.list("aeps")).get("Status"));
        Intent started;
        // Every started intent has to be an implicit capture intent; a component would mean that a
        // receipt screen opened.
        while ((started = shadowOf(a).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void wrongKycOtpRefused() throws Exception {
        android.app.AlertDialog otp = kycOtpDialog();
        String right = AepsSdkEndpoints.lastKycOtp(server);
        // The wrong OTP is picked so that it differs from the right one whatever that is: 111111
        // if the right one is 000000, otherwise 000000.
        assertEquals("Invalid OTP", enterOtp(otp, right.equals("000000") ? "111111" : "000000"));
        // A refused OTP stores no KYC row.
        assertTrue(server.list("aepsKyc").isEmpty());
    }
}
