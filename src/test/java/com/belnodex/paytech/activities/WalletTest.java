/*
 * Robolectric tests for the wallet screens: adding money, payment requests, the payment request
 * and settlement histories with date range, search and Excel and PDF export, settlement to a saved
 * account, managing bank accounts, and cash deposit. Each test seeds or reads the server object's
 * named lists such as "paymentRequest", "settlement", "bankAccount", "otp" and "cashDeposit"
 * through row and server.list, drives the screen, then checks the message dialog, the list rows
 * and the balance. answer reads and dismisses message dialogs one at a time, OTP and form dialogs
 * are found by the views they hold, and PDF writing runs through ShadowPdfDocument.
 */
package com.belnodex.paytech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.stub.ShadowPdfDocument;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Add money, payment request and settlement histories, settlement, bank accounts and cash deposit. */
@Config(shadows = ShadowPdfDocument.class)
public class WalletTest extends AppTest {

    private <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(context, c)).setup().get();
    }

    /** The message shown (the latest message dialog still open), then closed so that the next one can be told apart. */
    private String answer() throws InterruptedException {
        // Polls until a message dialog is showing, then dismisses it so that the next call waits
        // for a new dialog instead of reading this one again.
        idleUntil(() -> shownMessage() != null);
        AlertDialog d = shownMessage();
        assertNotNull("no message shown", d);
        d.dismiss();
        return shadowOf(d).getMessage().toString();
    }

    private static AlertDialog shownMessage() {
        // Walks from the newest shown dialog back; ProgressDialog extends AlertDialog and is
        // skipped, as are dialogs with no message, so only a message box counts.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog) && shadowOf((AlertDialog) d).getMessage() != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The latest open dialog holding a view of that id. */
    private static Dialog shownWith(int id) throws InterruptedException {
        // Polls first and then looks the dialog up again to return it, since the lambda cannot
        // hand it out.
        idleUntil(() -> open(id) != null);
        return open(id);
    }

    private static Dialog open(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog counts when it is showing and its content holds the id, so forms and OTP
            // boxes are told apart by their fields, newest first.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the OTP dialog and submits the given OTP in it. */
    private void submitOtp(String otp) throws InterruptedException {
        // Types into the OTP field and presses send in that same dialog.
        Dialog d = shownWith(R.id.edit_otp_number);
        ((EditText) d.findViewById(R.id.edit_otp_number)).setText(otp);
        d.findViewById(R.id.btn_send_otp).performClick();
    }

    /** Waits for the OTP dialog and submits the OTP the stand-in made for it, or (not right) one digit off. */
    private void submitOtp(boolean right) throws InterruptedException {
        shownWith(R.id.edit_otp_number);
        // Waiting for the dialog before reading lastOtp makes sure the OTP for this request has
        // been made.
        submitOtp(right ? lastOtp() : wrong(lastOtp()));
    }

    private static String wrong(String otp) {
        // Changes only the first digit, 9 to 0 and any other to 9, so the result keeps its length
        // and always differs; for 4821 it gives 9821. An empty OTP would throw at charAt.
        return (otp.charAt(0) == '9' ? "0" : "9") + otp.substring(1);
    }

    private Map<String, Object> row(String kind, LocalDateTime date, Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Each seeded row gets a fresh reference from the server, the date as LocalDateTime text
        // and the agent's user name before the caller's pairs, which may overwrite them.
        row.put("Ref", server.newRef());
        row.put("Date", date.toString());
        row.put("username", "agent");
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // The row goes into the server's list, so a screen opened afterwards loads it.
        server.list(kind).add(row);
        return row;
    }

    private String saveAccount(String bank, String accountNo, String ifsc, String type, boolean isDefault) {
        // Seeds an account for the fixed holder Asha Verma and returns its reference, which tests
        // compare with the ids the screens send.
        return (String) row("bankAccount", LocalDateTime.now(), "bankName", bank, "accountNo", accountNo, "accountHolderName", "Asha Verma",
                "ifsc", ifsc, "accountType", type, "IsDefault", isDefault).get("Ref");
    }

    private RecyclerView loaded(Activity a, int id, int rows) throws InterruptedException {
        RecyclerView rv = a.findViewById(id);
        // Waits for the adapter and an exact row count, which also waits out a reload that reaches
        // that count only later.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        assertEquals(rows, rv.getAdapter().getItemCount());
        // Laying out at 1000 by 2000 creates the view holders that rowText reads.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        // Throws NullPointerException when the row has no view holder or the view is missing.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static File reportFile(String message) {
        // The path is everything after the fixed success prefix, and a length above zero proves
        // the file exists and is not empty.
        assertTrue(message, message.startsWith("Report Generated Successfully at "));
        File f = new File(message.substring("Report Generated Successfully at ".length()));
        assertTrue(f + " exists", f.length() > 0);
        return f;
    }

    private static String pdfText(File pdf) throws java.io.IOException {
        // ISO-8859-1 maps each byte to one char, so the PDF's text can be searched as a string; it
        // must begin with %PDF.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        return text;
    }

    private void pickDate(Activity a, int field, LocalDate day) {
        a.findViewById(field).performClick();
        idle();
        // The picker lives in the framework fragment manager under the tag Datepickerdialog.
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // LocalDate months start at 1 while the picker's start at 0.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.notifyOnDateListener();
        // The picker is dismissed after its listener runs, and idling lets the screen react to the
        // new date.
        picker.dismiss();
        idle();
    }

    @Test
    public void addMoneyRequestToACompanyBankAndAddBalance() throws Exception {
        Payment_Request a = open(Payment_Request.class);
        // Three company bank accounts come from the server, and row 1 is HDFC Bank.
        RecyclerView banks = loaded(a, R.id.recyclerBankDetails, 3);
        assertEquals("HDFC Bank", rowText(banks, 1, R.id.text_bank));
        assertEquals("Acc : 50200012345678", rowText(banks, 1, R.id.text_account));
        assertEquals("IFSC : HDFC0000060", rowText(banks, 1, R.id.text_IFSC));
        ((Spinner) a.findViewById(R.id.spinnerDepositBank)).setSelection(1);
        ((Spinner) a.findViewById(R.id.spinnerPaymentMode)).setSelection(2);
        // The deposit bank and mode were chosen by position, 1 and 2, which the reply names HDFC
        // Bank and NEFT.
        type(a, R.id.editAmount, "5000");
        type(a, R.id.editRemark, "Deposited at Fort branch");
        a.findViewById(R.id.btnSubmitRequest).performClick();
        String msg = answer();
        Map<String, Object> request = server.list("paymentRequest").get(0);
        // A new payment request is recorded as Pending.
        assertEquals("Payment request of Rs 5000 by NEFT into HDFC Bank received, reference " + request.get("Ref"), msg);
        assertEquals("Deposited at Fort branch", request.get("remarks"));
        assertEquals("Pending", request.get("Status"));
        // The amount field clears after success.
        assertEquals("", text(a, R.id.editAmount));

        AddBalance b = open(AddBalance.class);
        type(b, R.id.editText_balance, "750");
        b.findViewById(R.id.btn_submit).performClick();
        msg = answer();
        assertEquals("Request to add Rs 750 to your wallet received, reference " + server.list("paymentRequest").get(1).get("Ref"), msg);
        // Neither request changes the 10000 balance.
        assertEquals(10000, server.balance, 0.001);
    }

    @Test
    public void topUpAmountsAreCheckedAndServerRefusalShown() throws Exception {
        AddBalance b = open(AddBalance.class);
        // With nothing typed, submitting shows no message dialog.
        b.findViewById(R.id.btn_submit).performClick();
        idle();
        assertNull(shownMessage());
        type(b, R.id.editText_balance, "50");
        b.findViewById(R.id.btn_submit).performClick();
        // 50 is under the minimum of 100 and is refused with a message.
        assertEquals("Amount should not be less than 100", answer());
        // A wrong password saved in prefs makes the next request fail the server's credential
        // check, and its reply is shown as is.
        PrefUtils.saveToPrefs(context, "password", "wrong");
        type(b, R.id.editText_balance, "500");
        b.findViewById(R.id.btn_submit).performClick();
        assertEquals("Invalid user name or password", answer());

        // The right password is restored before the next screen loads its bank list.
        PrefUtils.saveToPrefs(context, "password", server.agentPassword);
        Payment_Request a = open(Payment_Request.class);
        loaded(a, R.id.recyclerBankDetails, 3);
        a.findViewById(R.id.btnSubmitRequest).performClick();
        idle();
        assertEquals("Enter Amount", String.valueOf(((EditText) a.findViewById(R.id.editAmount)).getError()));
        // An empty amount gets a field error and records no request.
        assertTrue(server.list("paymentRequest").isEmpty());
    }

    @Test
    public void paymentRequestHistoryRangeSearchAndExport() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // Two rows dated now and one 20 days old; the list opens with only the two recent ones, so
        // its default range leaves out the old row.
        Map<String, Object> neft = row("paymentRequest", now, "amount", "5000", "paymentMode", "NEFT", "depositBank", "HDFC Bank", "Status", "Pending");
        row("paymentRequest", now, "amount", "2000", "paymentMode", "Cash", "depositBank", "State Bank of India", "Status", "Pending");
        Map<String, Object> old = row("paymentRequest", now.minusDays(20), "amount", "1000", "paymentMode", "IMPS", "depositBank", "ICICI Bank", "Status", "Pending");
        PaymentRequestHistory a = open(PaymentRequestHistory.class);
        loaded(a, R.id.my_recycler_view, 2);

        // Picking only the from date, 30 days back, leaves the to field empty.
        pickDate(a, R.id.fromDate, now.minusDays(30).toLocalDate());
        assertEquals("", text(a, R.id.toDate));
        pickDate(a, R.id.toDate, now.toLocalDate());
        // With both dates picked the list reloads with all three rows, the old one at position 2.
        RecyclerView rv = loaded(a, R.id.my_recycler_view, 3);
        assertEquals("Trans ID : " + old.get("Ref"), rowText(rv, 2, R.id.transaction_id_textView));
        assertEquals("₹ 1000", rowText(rv, 2, R.id.amountTextView));
        assertEquals("Pending", rowText(rv, 2, R.id.statusTextVIew));
        // the agent's own requests: approving them is not this list's job
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.DisputeTextView).getVisibility());

        // Lower-case neft matches the NEFT request, so the search ignores case; clearing it
        // afterwards restores the full list before export.
        type(a, R.id.text_search, "neft");
        rv = loaded(a, R.id.my_recycler_view, 1);
        assertEquals("Trans ID : " + neft.get("Ref"), rowText(rv, 0, R.id.transaction_id_textView));
        type(a, R.id.text_search, "");

        a.findViewById(R.id.btn_export).performClick();
        // The report is written under a PaymentRequest/EXCEL folder.
        File xls = reportFile(answer());
        assertTrue(xls.getPath(), xls.getPath().endsWith("/PaymentRequest/EXCEL/" + xls.getName()));
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Four rows: a header and the three requests in list order, so row 1 is the NEFT request
        // and row 3 the ICICI one.
        assertEquals(4, sheet.getRows());
        assertEquals(neft.get("Ref"), sheet.getCell(0, 1).getContents());
        assertEquals("NEFT", sheet.getCell(1, 1).getContents());
        // Column 1 holds the mode, column 3 the amount with Rs before it and column 6 the bank.
        assertEquals("Rs 5000", sheet.getCell(3, 1).getContents());
        assertEquals("ICICI Bank", sheet.getCell(6, 3).getContents());

        a.findViewById(R.id.Btn_pdf_download).performClick();
        String pdf = pdfText(reportFile(answer()));
        // The PDF labels the payment mode as UserId and the deposit bank as RpCode.
        assertTrue(pdf, pdf.contains("(Id:- " + old.get("Ref") + ")") && pdf.contains("(UserId:- NEFT)") && pdf.contains("(RpCode:- ICICI Bank)"));
    }

    @Test
    public void settlementToAPickedAccountWithOtpLowersTheWallet() throws Exception {
        // Two saved accounts with SBI as default; the screen first shows the default's details.
        saveAccount("State Bank of India", "30011112222", "SBIN0000001", "Saving", true);
        String hdfc = saveAccount("HDFC Bank", "50100022223333", "HDFC0000001", "Current", false);
        SattelmentRequestActvity a = open(SattelmentRequestActvity.class);
        Spinner accounts = a.findViewById(R.id.settlementAccounts);
        // Waits for both the account spinner and the holder name, which fill from the same reply.
        idleUntil(() -> accounts.getAdapter() != null && text(a, R.id.text_name).length() > 0);
        assertEquals("Acc Holder Name : Asha Verma", text(a, R.id.text_name));
        assertEquals("Bank Name : State Bank of India", text(a, R.id.text_bank));
        assertEquals("Acc Type : Saving", text(a, R.id.text_AccType));
        assertEquals(2, accounts.getAdapter().getCount());
        accounts.setSelection(1);
        // A spinner item shows the account number, the bank name in capitals and the IFSC.
        assertEquals("50100022223333 / HDFC BANK / HDFC0000001", accounts.getSelectedItem().toString());
        type(a, R.id.editText_balance, "2500");
        // The view with id editTextMobileNumber takes the remark on this screen.
        type(a, R.id.editTextMobileNumber, "Shop rent");
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting asks for an OTP, and the right one completes the settlement.
        submitOtp(true);
        String msg = answer();
        Map<String, Object> settlement = server.list("settlement").get(0);
        assertEquals("Settlement request of Rs 2500 to A/c 50100022223333 (HDFC Bank) received, reference " + settlement.get("Ref"), msg);
        // The settlement is recorded against the picked account's reference, not the default's.
        assertEquals(hdfc, settlement.get("accountId"));
        assertEquals("Shop rent", settlement.get("remark"));
        // 10000 less 2500 leaves 7500, and the amount field is cleared.
        assertEquals(7500, server.balance, 0.001);
        assertEquals("", text(a, R.id.editText_balance));
    }

    @Test
    public void settlementRefusesEmptyAmountOverBalanceAndWrongOtp() throws Exception {
        saveAccount("State Bank of India", "30011112222", "SBIN0000001", "Saving", true);
        SattelmentRequestActvity a = open(SattelmentRequestActvity.class);
        Spinner accounts = a.findViewById(R.id.settlementAccounts);
        idleUntil(() -> accounts.getAdapter() != null);
        type(a, R.id.editTextMobileNumber, "Rent");
        // Without an amount the field gets an error and no OTP is requested, as the empty otp list
        // shows.
        a.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("Enter Amount", String.valueOf(((EditText) a.findViewById(R.id.editText_balance)).getError()));
        assertTrue(server.list("otp").isEmpty());

        type(a, R.id.editText_balance, "20000");
        a.findViewById(R.id.btn_submit).performClick();
        // 20000 is over the 10000 balance and is refused before any OTP is made.
        assertEquals("Insufficient wallet balance for 20000", answer());
        assertTrue(server.list("otp").isEmpty());

        type(a, R.id.editText_balance, "1000");
        a.findViewById(R.id.btn_submit).performClick();
        // A three-digit OTP is refused inside the dialog with a field error, and the dialog stays
        // open.
        submitOtp("123");
        idle();
        EditText otp = shownWith(R.id.edit_otp_number).findViewById(R.id.edit_otp_number);
        assertEquals("Enter Valid OTP", String.valueOf(otp.getError()));
        // A wrong full-length OTP goes to the server, which answers Invalid OTP, and nothing is
        // recorded.
        submitOtp(false);
        assertEquals("Invalid OTP", answer());
        assertTrue(server.list("settlement").isEmpty());
        assertEquals(10000, server.balance, 0.001);
    }

    @Test
    public void settlementWithNoAccountSavedAsksForOneAndSendsNothing() throws Exception {
        SattelmentRequestActvity a = open(SattelmentRequestActvity.class);
        // With no saved account the screen opens with a message, dismissed here.
        assertTrue(answer().contains("No bank account saved"));
        type(a, R.id.editText_balance, "1000");
        type(a, R.id.editTextMobileNumber, "Rent");
        a.findViewById(R.id.btn_submit).performClick();
        // The OTP step still runs, but the request stops at the missing account.
        submitOtp(true);
        assertEquals("Select settlement account", answer());
        assertTrue(server.list("settlement").isEmpty());
        assertEquals(10000, server.balance, 0.001);
    }

    @Test
    public void settlementHistoryRangeSearchAndExport() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // Account fields shared by the two recent rows.
        Object[] sbi = {"AccountHolderName", "Asha Verma", "AccountNo", "30011112222", "AccountType", "Saving", "IFSC", "SBIN0000001",
                "DepositBank", "State Bank of India", "Status", "Pending"};
        // This row is three days old and stays out of the default list, which shows only the two
        // rows dated now.
        row("settlement", now.minusDays(3), "amount", "900", "remark", "Old", "AccountHolderName", "Asha Verma", "AccountNo", "1",
                "AccountType", "Saving", "IFSC", "X", "DepositBank", "Y", "Status", "Pending");
        Map<String, Object> first = row("settlement", now, concat(new Object[]{"amount", "2500", "remark", "Shop rent"}, sbi));
        Map<String, Object> second = row("settlement", now, concat(new Object[]{"amount", "1200", "remark", "Stock"}, sbi));
        SattlmentRequestHistory a = open(SattlmentRequestHistory.class);
        RecyclerView rv = loaded(a, R.id.my_recycler_view, 2);
        // Row 0 is the 2500 settlement, titled by bank and account number.
        assertEquals("State Bank of India A/c 30011112222", rowText(rv, 0, R.id.operatorNameTextView));
        assertEquals("₹ 2500", rowText(rv, 0, R.id.amountTextView));
        assertEquals("Pending", rowText(rv, 1, R.id.statusTextVIew));

        // Searching by the second row's reference leaves one row, whose remark shows in the
        // r_phone_number view.
        type(a, R.id.text_search, (String) second.get("Ref"));
        rv = loaded(a, R.id.my_recycler_view, 1);
        assertEquals("Stock", rowText(rv, 0, R.id.r_phone_number));

        a.findViewById(R.id.btn_export).performClick();
        File xls = reportFile(answer());
        assertTrue(xls.getPath(), xls.getPath().endsWith("/SettleHistory/EXCEL/" + xls.getName()));
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Three rows, a header and both settlements, although the search was left on one
        // reference, so the export does not follow the search text.
        assertEquals(3, sheet.getRows());
        // Column 1 holds the reference, 3 the amount, 4 the account number, 6 the bank and 8 the
        // remark.
        assertEquals(first.get("Ref"), sheet.getCell(1, 1).getContents());
        assertEquals("Rs 2500", sheet.getCell(3, 1).getContents());
        assertEquals("30011112222", sheet.getCell(4, 1).getContents());
        assertEquals("State Bank of India", sheet.getCell(6, 1).getContents());
        assertEquals("Stock", sheet.getCell(8, 2).getContents());

        a.findViewById(R.id.Btn_pdf_download).performClick();
        String pdf = pdfText(reportFile(answer()));
        assertTrue(pdf, pdf.contains("(Id:- " + second.get("Ref") + ")") && pdf.contains("(DepositBank:- State Bank of India)")
                && pdf.contains("(Amount:- Rs 2500)"));
    }

    /**
     * Joins a then b, so each row's own amount and remark come before the shared account pairs.
     */
    private static Object[] concat(Object[] a, Object[] b) {
        Object[] out = new Object[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Opens the add-account form and fills it; gives the form's dialog. */
    private Dialog fillAccountForm(ManageAccountActivity a, int bank, String name, String accountNo, int type) throws InterruptedException {
        // The add-account form opens as a dialog, found by its bank spinner.
        a.findViewById(R.id.BtnAddAccount).performClick();
        Dialog form = shownWith(R.id.spinnerBank);
        // Banks load after the dialog shows, so positions are set only once the adapter exists,
        // and idling lets the bank choice fill the IFSC.
        idleUntil(() -> ((Spinner) form.findViewById(R.id.spinnerBank)).getAdapter() != null);
        ((Spinner) form.findViewById(R.id.spinnerBank)).setSelection(bank);
        ((Spinner) form.findViewById(R.id.spinnerAccType)).setSelection(type);
        idle();
        ((EditText) form.findViewById(R.id.editNAme)).setText(name);
        ((EditText) form.findViewById(R.id.editAccNo)).setText(accountNo);
        return form;
    }

    @Test
    public void manageAccountsAddWithOtpSetDefaultAndDeleteWithOtp() throws Exception {
        String sbi = saveAccount("State Bank of India", "30011112222", "SBIN0000001", "Saving", true);
        ManageAccountActivity a = open(ManageAccountActivity.class);
        RecyclerView rv = loaded(a, R.id.RecyclerAccounts, 1);
        assertEquals("Default Account", rowText(rv, 0, R.id.TextSet));

        // Bank 1 fills IFSC HDFC0000001, and type 1 is Current.
        Dialog form = fillAccountForm(a, 1, "Asha Verma", "50100022223333", 1);
        assertEquals("HDFC0000001", ((EditText) form.findViewById(R.id.editIFSC)).getText().toString());
        // addAccountOtp asks for an OTP in a separate dialog, and submitting the right one saves
        // the account.
        form.findViewById(R.id.addAccountOtp).performClick();
        submitOtp(true);
        assertEquals("A/c 50100022223333 of Asha Verma (HDFC Bank) added", answer());
        rv = loaded(a, R.id.RecyclerAccounts, 2);
        assertEquals("HDFC Bank", rowText(rv, 1, R.id.TextBAnkName));
        assertEquals("Current", rowText(rv, 1, R.id.TextAccType));
        assertEquals("Set Default", rowText(rv, 1, R.id.TextSet));

        // Set Default on row 1 makes it the default and clears the flag on the other account, as
        // the server's list shows.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.TextSet).performClick();
        assertEquals("A/c 50100022223333 (HDFC Bank) is now your default account", answer());
        assertEquals(true, server.list("bankAccount").get(1).get("IsDefault"));
        assertEquals(false, server.list("bankAccount").get(0).get("IsDefault"));
        // The screen puts in a new adapter after the change, so the test waits for a different
        // adapter instance before reading rows.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        idleUntil(() -> ((RecyclerView) a.findViewById(R.id.RecyclerAccounts)).getAdapter() != before);
        rv = loaded(a, R.id.RecyclerAccounts, 2);
        assertEquals("Set Default", rowText(rv, 0, R.id.TextSet));
        assertEquals("Default Account", rowText(rv, 1, R.id.TextSet));

        // Deleting also asks for an OTP; afterwards the SBI account is gone from both the server
        // and the list.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ImageDelete).performClick();
        submitOtp(true);
        assertEquals("A/c 30011112222 (State Bank of India) deleted", answer());
        rv = loaded(a, R.id.RecyclerAccounts, 1);
        assertEquals("50100022223333", rowText(rv, 0, R.id.TextAccNo));
        assertEquals(1, server.list("bankAccount").size());
        assertTrue(server.list("bankAccount").stream().noneMatch(acc -> sbi.equals(acc.get("Ref"))));
    }

    @Test
    public void addAccountButtonSendsEachFieldInItsPlace() throws Exception {
        ManageAccountActivity a = open(ManageAccountActivity.class);
        loaded(a, R.id.RecyclerAccounts, 0);
        // Bank 3 gives Axis Bank with IFSC UTIB0000001, and type 0 is Saving.
        Dialog form = fillAccountForm(a, 3, "Ravi Kumar", "917010045678", 0);
        form.findViewById(R.id.addAccountOtp).performClick();
        // Cancelling the OTP dialog still leaves the OTP made for the request, read with lastOtp.
        shownWith(R.id.edit_otp_number).findViewById(R.id.image_cancel).performClick();
        String otp = lastOtp();

        // The form is opened and filled afresh, and this time the OTP goes into the form's own
        // editOtp field for the addAccount button.
        form = fillAccountForm(a, 3, "Ravi Kumar", "917010045678", 0);
        ((EditText) form.findViewById(R.id.editOtp)).setText(wrong(otp));
        form.findViewById(R.id.addAccount).performClick();
        // A wrong OTP is refused with nothing saved, and the same form then takes the right one.
        assertEquals("Invalid OTP", answer());
        assertTrue(server.list("bankAccount").isEmpty());

        ((EditText) form.findViewById(R.id.editOtp)).setText(otp);
        form.findViewById(R.id.addAccount).performClick();
        assertEquals("A/c 917010045678 of Ravi Kumar (Axis Bank) added", answer());
        // Each field lands under its own key.
        Map<String, Object> saved = server.list("bankAccount").get(0);
        assertEquals("Axis Bank", saved.get("bankName"));
        assertEquals("Ravi Kumar", saved.get("accountHolderName"));
        assertEquals("917010045678", saved.get("accountNo"));
        assertEquals("Saving", saved.get("accountType"));
        assertEquals("UTIB0000001", saved.get("ifsc"));
        loaded(a, R.id.RecyclerAccounts, 1);
    }

    /**
     * Bank position 2 is ICICI, whose IFSC fills the field; the rest of the form is typed in.
     */
    private void fillDeposit(CashDepsitActivity a) throws InterruptedException {
        Spinner banks = a.findViewById(R.id.spinnerBank);
        idleUntil(() -> banks.getAdapter() != null);
        banks.setSelection(2);
        idle();
        assertEquals("ICIC0000001", text(a, R.id.editIFSC));
        type(a, R.id.editNAme, "Meena Devi");
        type(a, R.id.editMobile, "9123456780");
        type(a, R.id.editAccNo, "000401234567");
        type(a, R.id.editPan, "ABCPD1234K");
        type(a, R.id.editAmount, "3000");
        type(a, R.id.editRemark, "School fees");
    }

    @Test
    public void cashDepositByNeftWithOtpLowersTheWallet() throws Exception {
        // With pinEnable false the PIN field is hidden and the deposit records pin 0.
        PrefUtils.saveToPrefs(context, "pinEnable", "false");
        CashDepsitActivity a = open(CashDepsitActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.editPin).getVisibility());
        fillDeposit(a);
        // NEFT is chosen here; the other test leaves the type alone and gets IMPS.
        a.findViewById(R.id.type_neft).performClick();
        a.findViewById(R.id.cashDeposit).performClick();
        submitOtp(true);
        String msg = answer();
        Map<String, Object> deposit = server.list("cashDeposit").get(0);
        assertEquals("Cash deposit of Rs 3000 to A/c 000401234567 (ICICI Bank) by NEFT done, reference " + deposit.get("Ref"), msg);
        assertEquals("0", deposit.get("pin"));
        assertEquals("Meena Devi", deposit.get("name"));
        assertEquals("ICIC0000001", deposit.get("ifsc"));
        // 10000 less 3000 leaves 7000.
        assertEquals(7000, server.balance, 0.001);
        assertEquals("", text(a, R.id.editAmount));
    }

    @Test
    public void cashDepositAsksForTpinWhenEnabledAndRefusesWrongOtp() throws Exception {
        // With pinEnable true a PIN is required before any OTP is requested.
        PrefUtils.saveToPrefs(context, "pinEnable", "true");
        CashDepsitActivity a = open(CashDepsitActivity.class);
        fillDeposit(a);
        a.findViewById(R.id.cashDeposit).performClick();
        idle();
        assertEquals("Enter Pin", String.valueOf(((EditText) a.findViewById(R.id.editPin)).getError()));
        assertTrue(server.list("otp").isEmpty());

        type(a, R.id.editPin, "4321");
        a.findViewById(R.id.cashDeposit).performClick();
        // A wrong OTP leaves the balance alone; the next try with the right OTP goes through, so
        // the OTP stays valid after a miss.
        submitOtp(false);
        assertEquals("Invalid OTP", answer());
        assertEquals(10000, server.balance, 0.001);
        submitOtp(true);
        answer();
        Map<String, Object> deposit = server.list("cashDeposit").get(0);
        assertEquals("4321", deposit.get("pin"));
        // With no type chosen the deposit goes as IMPS.
        assertEquals("IMPS", deposit.get("txnType"));
        assertEquals(7000, server.balance, 0.001);
    }
}
