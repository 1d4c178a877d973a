/*
 * Exercises the history screen's tabs against records either placed directly into the server's
 * lists or created through the same API calls the app makes. Each test opens the activity afresh,
 * selects tabs through the TabLayout and waits until the tab's fragment has a view, no message is
 * pending and no progress dialog shows. Rows are compared by the text of every TextView in a
 * laid-out row. Exports are read back from disk: Excel sheets through jxl, PDFs by scanning their
 * text drawing commands. The numeric tab indexes in the tests select the fragment class at that
 * position in TABS.
 */
package com.belnodex.paytech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.fragments.AepsHistoryFragment;
import com.belnodex.paytech.fragments.CDHistoryFragment;
import com.belnodex.paytech.fragments.DMRHistoryFragment;
import com.belnodex.paytech.fragments.LICHistoryFragment;
import com.belnodex.paytech.fragments.MATMHistoryFragment;
import com.belnodex.paytech.fragments.OrderHistory;
import com.belnodex.paytech.fragments.PassbookReportFragment;
import com.belnodex.paytech.fragments.TicketHistoryFragment;
import com.belnodex.paytech.fragments.WalletReportFragment;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.stub.ShadowPdfDocument;
import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The history screen as the profile screen opens it, its nine tabs, their search and their exports. */
@Config(shadows = ShadowPdfDocument.class)
public class HistoryActivityTest extends AppTest {

    /**
     * Fragment classes in tab order; find matches by exact class, so this order must match the
     * TabLayout's tabs and each class must be unique among the activity's fragments.
     */
    private static final List<Class<? extends Fragment>> TABS = List.of(OrderHistory.class, PassbookReportFragment.class,
            WalletReportFragment.class, TicketHistoryFragment.class, AepsHistoryFragment.class, MATMHistoryFragment.class,
            DMRHistoryFragment.class, CDHistoryFragment.class, LICHistoryFragment.class);

    /**
     * Replaced on every open call; tab, find and pick always read the most recent instance, which
     * matters in the test that opens the screen twice.
     */
    private HistoryActivity activity;

    /** Public Documents under the external storage root, as on a device (where the FileProvider's root is). */
    @Before
    public void deviceStorage() {
        // Runs before every test, so each export in this class is written beneath the external
        // storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void eachTabLoadsTheRangePicked() throws Exception {
        // Each record is dated three days back; the passbook entry comes from debit rather than
        // seed, which is why it alone appears in the default range.
        String recharge = seed("recharge", 3, "number", "9876543210", "operator", "1", "Amount", 199.0, "Status", "Success");
        server.debit(199, "Mobile recharge 9876543210");
        seed("settlement", 3, "accountHolderName", "Ramesh Kumar", "Amount", 2000.0, "Status", "Success");
        // The ticket points to the recharge by its reference.
        seed("ticket", 3, "supportType", "Recharge", "message", "Recharge not received", "tranId", recharge);
        seed("aeps", 3, "aadhaar", "XXXXXXXX1234", "bankName", "SBI", "transactionType", "Cash Withdrawal", "Amount", 500.0, "Status", "Success");
        seed("matm", 3, "cardNumber", "XXXXXXXX5678", "bankName", "HDFC", "Amount", 700.0, "Status", "Success");
        seed("dmr", 3, "accountNo", "1234567890", "bankName", "ICICI", "transferMode", "IMPS", "Amount", 900.0, "Status", "Pending");
        seed("cashDeposit", 3, "bankName", "Canara Bank", "accountNo", "5555", "ifsc", "CNRB0001", "Amount", 300.0, "Status", "Success");
        seed("lic", 3, "name", "Sita", "mobile", "9000000001", "email", "s@x.in", "policyNo", "P123", "dueDate", "01/01/2030",
                "remarks", "yearly", "Amount", 1500.0, "Status", "Success");
        // One expected fragment per tab in TABS order; the recharge row must show an operator
        // name, not the seeded code, and the passbook row is identified by the reference debit
        // created.
        String[] shown = {"Airtel\n9876543210\nSuccess", "Order No #" + server.list("passbook").get(0).get("Ref"), "Ramesh Kumar",
                "Message : Recharge not received", "Number : XXXXXXXX1234", "Number : XXXXXXXX5678", "Number : 1234567890",
                "Bank : Canara Bank", "Policy No : P123"};

        open();
        for (int i = 0; i < TABS.size(); i++) {
            Fragment tab = tab(i);
            RecyclerView list = tab.getView().findViewById(R.id.my_recycler_view);
            if (i != 1) {   // today's range: only the passbook entry is from today
                assertNull(TABS.get(i).getSimpleName(), list.getAdapter());
            }
            // Five days back through today covers every record seeded three days ago, so each tab
            // must then show exactly one row.
            pickRange(tab, LocalDate.now().minusDays(5), LocalDate.now());
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            assertTrue(TABS.get(i).getSimpleName() + ": " + rowText(list, 0), rowText(list, 0).contains(shown[i]));
        }
    }

    @Test
    public void tabsShowWhatTheServerRecordedFromTheAppsCalls() throws Exception {
        // Credential prefix ending in "&", so each call's own parameters follow directly.
        String agent = "?username=agent&password=secret&";
        post("api/AndroidService/Recharge" + agent + "number=9812345678&amount=149&operator=3&circle=Delhi%20NCR");
        post("api/BBPSAndroidService/PayBill" + agent + "Billercode=TATA00000MUM01&Customermobileno=9876543210"
                + "&Consumernumber=123456789012%24Consumer%20Number&BillAmount=640&BillpaymentsMode=Offline");
        // The settlement request needs a saved bank account; this seeded account's reference is
        // sent as accountId.
        String account = seed("bankAccount", 0, "bankName", "State Bank of India", "accountNo", "30011112222", "accountHolderName", "Asha Verma");
        // Each OTP-guarded call first requests an OTP, takes its reference from the JSON answer,
        // then sends it with the last OTP the server issued.
        String otpRef = otpRef(post("api/AndroidService/GetSettlementOtp" + agent + "amount=500"));
        post("api/AndroidService/SettlementRequest" + agent + "amount=500&remark=rent&otp=" + lastOtp() + "&otpRef=" + otpRef + "&accountId=" + account);
        post("api/AndroidService/RaiseComplaint" + agent + "SupportType=Recharge&TranId=1&Message=Not%20received");
        otpRef = otpRef(post("api/AndroidService/GetCashDepositOtp" + agent));
        post("api/AndroidService/CashDeposit" + agent + "name=Ravi&mobile=9000000001&bankName=Canara%20Bank&accountNo=5555&amount=300"
                + "&ifsc=CNRB0001&pan=ABCDE1234F&remarks=fees&txnType=IMPS&otp=" + lastOtp() + "&otpRef=" + otpRef + "&pin=0");
        post("api/AndroidService/SubmitLic" + agent + "mobile=9000000001&email=s%40x.in&policyNo=P123&name=Sita&dueDate=01/01/2030"
                + "&amount=1500&remarks=yearly");
        open();

        // the operator and the BBPS biller by name, with the recharges
        RecyclerView recharges = rows(tab(0), 2);
        // The BBPS bill appears on the first tab next to the recharge, with the biller by name and
        // only the consumer number before the "$" separator (the %24 in the request).
        assertTrue(rowText(recharges, 0), rowText(recharges, 0).contains("Vi\n9812345678\nSuccess"));
        assertTrue(rowText(recharges, 1), rowText(recharges, 1).contains("Tata Power Mumbai\n123456789012\nSuccess"));
        assertTrue(rowText(rows(tab(2), 1), 0).contains("Closing Balance : 8711\n"));   // 10000 - 149 - 640 - 500
        // Matches the ISO local date-time that records are stored with; the ticket, cash deposit
        // and LIC tabs show that raw timestamp.
        Pattern date = Pattern.compile("Date : \\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\n");
        for (int tab : new int[]{3, 7, 8}) {
            String row = rowText(rows(tab(tab), 1), 0);
            assertTrue(row, date.matcher(row).find());
        }
        assertTrue(rowText(rows(tab(7), 1), 0).contains("Txn Type : IMPS"));
    }

    @Test
    public void searchNarrowsTheRowsShown() throws Exception {
        // Every record here is dated today, so the default range shows them all without picking
        // dates.
        seed("aeps", 0, "aadhaar", "XXXXXXXX1111", "bankName", "SBI", "Amount", 100.0, "Status", "Success");
        seed("aeps", 0, "aadhaar", "XXXXXXXX2222", "bankName", "SBI", "Amount", 200.0, "Status", "Failed");
        server.debit(50, "Mobile recharge 9876543210");
        server.debit(75, "LIC premium P9");
        seed("recharge", 0, "number", "9000000001", "operator", "2", "Amount", 10.0, "Status", "Success");
        String second = seed("recharge", 0, "number", "9000000002", "operator", "3", "Amount", 20.0, "Status", "Success");
        open();

        RecyclerView aeps = rows(tab(4), 2);
        // The count is checked right after typing, with only a looper idle and no wait for a load,
        // so the AEPS filter works on the rows already loaded; "fail" keeps only the failed row.
        type(tab(4), R.id.text_search, "fail");
        assertEquals(1, aeps.getAdapter().getItemCount());
        assertTrue(rowText(aeps, 0).contains("XXXXXXXX2222"));

        RecyclerView passbook = rows(tab(1), 2);
        type(tab(1), R.id.text_search, "lic");
        assertTrue(rowText(passbook, 0), rowText(passbook, 0).contains("LIC premium"));
        // rowText has just laid the list out, so the child count is the number of rows actually
        // shown after filtering.
        assertEquals(1, passbook.getChildCount());

        RecyclerView recharge = rows(tab(0), 2);
        // On the recharge tab the typed reference is applied by tapping the search icon, and the
        // result arrives later, hence the wait for a single row.
        type(tab(0), R.id.text_search, second);
        tab(0).getView().findViewById(R.id.SearchImageview).performClick();
        idleUntil(() -> recharge.getAdapter().getItemCount() == 1);
        assertTrue(rowText(recharge, 0).contains("Order No #" + second));
        assertTrue(rowText(recharge, 0).contains("Vi"));
    }

    @Test
    public void excelAndPdfHoldTheRowsShown() throws Exception {
        List<String> refs = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {   // a PDF page holds four rows: two pages
            refs.add(seed("aeps", 0, "aadhaar", "XXXXXXXX000" + i, "bankName", "SBI", "Amount", 100.0 * i, "Status", "Success"));
        }
        seed("ticket", 0, "supportType", "AEPS", "message", "Amount debited", "tranId", refs.get(0));
        server.debit(40, "Mobile recharge 9876543210");
        open();

        Fragment aepsTab = tab(4);
        // Waits until all five AEPS rows are shown, since the export writes what the tab holds.
        rows(aepsTab, 5);
        File excel = export(aepsTab, R.id.btn_export);
        Sheet sheet = Workbook.getWorkbook(excel).getSheet(0);
        // Row 0 of the sheet is a header, so five records give six rows.
        assertEquals(6, sheet.getRows());
        for (int i = 0; i < 5; i++) {
            assertEquals(refs.get(i), sheet.getCell(0, i + 1).getContents());
            assertEquals("XXXXXXXX000" + (i + 1), sheet.getCell(1, i + 1).getContents());
            // Column 5 holds the amount as "Rs " plus a whole number: for i = 2 the record's 300.0
            // appears as "Rs 300".
            assertEquals("Rs " + 100 * (i + 1), sheet.getCell(5, i + 1).getContents());
        }
        List<String> lines = pdfText(export(aepsTab, R.id.Btn_pdf_download));
        for (String ref : refs) {
            assertTrue(lines.contains("Id:- " + ref));
        }
        // Each of the five records contributes one status line.
        assertEquals(5, lines.stream().filter(l -> l.equals("Status:- Success")).count());

        File tickets = export(tab(3), R.id.btn_export);
        // Another tab's export writes a different file, and the AEPS file still holds its own
        // first reference, so reports do not overwrite one another.
        assertNotEquals(excel, tickets);
        assertEquals(refs.get(0), Workbook.getWorkbook(excel).getSheet(0).getCell(0, 1).getContents());
        assertEquals("Amount debited", Workbook.getWorkbook(tickets).getSheet(0).getCell(8, 1).getContents());

        Fragment passbookTab = tab(1);
        rows(passbookTab, 1);
        Sheet passbook = Workbook.getWorkbook(export(passbookTab, R.id.btn_export)).getSheet(0);
        assertEquals("agent", passbook.getCell(1, 1).getContents());
        assertEquals("Debit", passbook.getCell(4, 1).getContents());
        // Column 5 is the balance after the entry: 10000 minus the 40 debit gives 9960.
        assertEquals("9960", passbook.getCell(5, 1).getContents());
    }

    @Test
    public void pdfPagesBreakBeforeLongRemarksRunOffThem() throws Exception {
        List<String> refs = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {   // four rows whose remarks take six lines each: more than one page holds
            refs.add(seed("settlement", 0, "accountHolderName", "Ramesh Kumar", "Amount", 100.0 * i, "Status", "Success",
                    "remarks", "Rent|March|Shop 4|Cash|Paid"));
        }
        open();
        Fragment walletTab = tab(2);
        rows(walletTab, 4);
        // Every reference must be present and pdfText fails on any line drawn below the page, so a
        // new page has to start before a long remark would run off the current one.
        List<String> lines = pdfText(export(walletTab, R.id.Btn_pdf_download));
        for (String ref : refs) {
            assertTrue(ref, lines.contains("OrderId:- " + ref));
        }
    }

    @Test
    public void emptyRangeAndRefusedLoginShowNoRows() throws Exception {
        seed("recharge", 3, "number", "9876543210", "operator", "1", "Amount", 199.0, "Status", "Success");
        open();
        Fragment recharge = tab(0);
        RecyclerView list = recharge.getView().findViewById(R.id.my_recycler_view);
        // A range covering the seeded record makes the list visible.
        pickRange(recharge, LocalDate.now().minusDays(5), LocalDate.now());
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());

        // A range holding no records hides the list, and the PDF button then shows no message
        // because there is nothing to export.
        pickRange(recharge, LocalDate.now().minusDays(20), LocalDate.now().minusDays(10));
        idleUntil(() -> !progressShowing());
        assertEquals(View.GONE, list.getVisibility());
        recharge.getView().findViewById(R.id.Btn_pdf_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(message());

        // With a wrong password the AEPS tab's load is refused even though a record from today
        // exists, so no adapter is ever set.
        PrefUtils.saveToPrefs(context, "password", "wrong");
        seed("aeps", 0, "aadhaar", "XXXXXXXX1234", "bankName", "SBI", "Amount", 500.0, "Status", "Success");
        open();
        RecyclerView aeps = tab(4).getView().findViewById(R.id.my_recycler_view);
        assertNull(aeps.getAdapter());
    }

    // --- helpers ---

    /** Records a row of a kind as the other parts do, dated some days back; gives its reference. */
    private String seed(String kind, int daysAgo, Object... keyValues) {
        // keyValues must alternate key and value; an odd count throws at keyValues[i + 1].
        // LinkedHashMap keeps the fields in the order given.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("username", "agent");
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        String ref = server.newRef();
        row.put("Ref", ref);
        // For daysAgo 3 this gives that day at 10:15:30 as an ISO string, which the date pattern
        // in the second test matches.
        row.put("Date", LocalDate.now().minusDays(daysAgo).atTime(10, 15, 30).toString());
        server.list(kind).add(row);
        return ref;
    }

    private static String otpRef(String answer) {
        // Captures the digits of the OTPRef field as text and fails the test with the full answer
        // if the field is missing.
        Matcher m = Pattern.compile("\"OTPRef\":\"(\\d+)\"").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** Opens the history screen the way the profile screen does: a plain intent. */
    private void open() {
        activity = Robolectric.buildActivity(HistoryActivity.class, new Intent(context, HistoryActivity.class)).setup().get();
        // Idling runs the work posted during setup, including the first tab's initial load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps tab i and gives its fragment once its first load is answered. */
    private Fragment tab(int i) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.detail_tabs)).getTabAt(i).select();
        // First waits for the fragment to be attached with a view, then for its load to finish: no
        // pending message and no progress dialog.
        idleUntil(() -> find(i) != null && find(i).getView() != null);
        idleUntil(() -> message() == null && !progressShowing());
        return find(i);
    }

    private Fragment find(int i) {
        // Compares exact classes, so a subclass of a tab fragment would not be found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == TABS.get(i)) {
                return f;
            }
        }
        return null;
    }

    /** Whether a load or an export still shows its progress spinner. */
    private static boolean progressShowing() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }

    /** Picks the from and to dates through the tab's date pickers. */
    private void pickRange(Fragment tab, LocalDate from, LocalDate to) {
        pick(tab, R.id.fromDate, from);
        pick(tab, R.id.toDate, to);
    }

    private void pick(Fragment tab, int field, LocalDate day) {
        tab.getView().findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The material date picker is added to the framework fragment manager under the tag
        // "Datepickerdialog", not the support one, so it is looked up there.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker's month is zero-based, so LocalDate's 1-to-12 month value is reduced by one.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // notifyOnDateListener hands the date to the tab's listener; dismissing afterwards makes
        // the next pick find a freshly opened dialog.
        picker.notifyOnDateListener();
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab's list once it holds n rows. */
    private static RecyclerView rows(Fragment tab, int n) throws InterruptedException {
        RecyclerView list = tab.getView().findViewById(R.id.my_recycler_view);
        // Waits for exactly n rows, so a load that returns more or fewer never ends the wait.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return list;
    }

    private static void type(Fragment tab, int id, String text) {
        ((TextView) tab.getView().findViewById(id)).setText(text);
        // Idling runs the work the text change posts, such as a filter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the text of row i as it is laid out. */
    private static String rowText(RecyclerView list, int i) {
        // Laying out in a 1000 by 2000 frame creates view holders; a row placed beyond that height
        // would have no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder s = new StringBuilder();
        collect(list.findViewHolderForAdapterPosition(i).itemView, s);
        return s.toString();
    }

    /**
     * Depth-first, each TextView's text plus a newline: a row of three TextViews gives
     * "A\nB\nC\n", which is why tests look for lines joined by "\n".
     */
    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }

    /** Taps an export button and gives the file the report dialog names. */
    private static File export(Fragment tab, int button) throws InterruptedException {
        tab.getView().findViewById(button).performClick();
        // The success message carries the file's absolute path after its fixed prefix.
        String shown = awaitMessage();
        assertTrue(shown, shown.startsWith("Report Generated Successfully at "));
        // Dismissing the report dialog keeps it from being taken as the latest dialog by the next
        // export.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        File file = new File(shown.substring("Report Generated Successfully at ".length()));
        assertTrue(file.length() > 0);
        return file;
    }

    /** The text lines of a PDF written through the PDF stand-in; each must lie within its page. */
    private static List<String> pdfText(File pdf) throws Exception {
        // ISO-8859-1 maps every byte to one character, so binary sections of the file cannot break
        // decoding.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // Group 1 and group 2 are the x and y offsets of a text move, and group 3 is the string
        // drawn; a negative y means the line lies below the page.
        Matcher m = Pattern.compile("Tf (-?[\\d.]+) (-?[\\d.]+) Td \\((.*)\\) Tj").matcher(content);
        List<String> lines = new ArrayList<>();
        while (m.find()) {
            assertFalse("drawn off the page: " + m.group(3), Double.parseDouble(m.group(2)) < 0);
            lines.add(m.group(3));
        }
        return lines;
    }
}
