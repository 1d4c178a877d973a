/*
 * Robolectric tests that drive the bill-pay screens from the first tap to the server records
 * behind them. There are two routes. The newer one goes from the category grid to the biller list,
 * the bill screen, a fetched-bill dialog and then a result dialog. The older one goes from a
 * category tile to the operator list, a bill form and the same two dialogs. The helpers below
 * follow each screen's recorded start intent into the next activity and wait for each new dialog
 * in turn. Every test then checks the visible text against the rows the fake server recorded and
 * against its wallet balance, which the assertions take to start at 10000.
 */
package com.belnodex.paytech.bbps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.bbps_pack.activities.BBPS_ListActivity;
import com.belnodex.digitalgraminseva.bbps_pack.activities.BbpsCategoriesActivity;
import com.belnodex.digitalgraminseva.bbps_pack.activities.BillFetchFormActivity;
import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.bbps.activities.BBPSListActivity;
import com.belnodex.paytech.bbps.activities.BBPSSubCategoryActivity;
import com.belnodex.paytech.bbps.activities.BbpsBillFetchActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** BBPS bill pay (categories, billers, fields, fetch, pay) and the older operator list and bill form. */
public class BbpsBillPayTest extends AppTest {

    /**
     * Robolectric gives the list no size until it is measured and laid out, so no view holders
     * exist and the lookup would return null. Laying it out on a 1000 by 2000 area binds the first
     * rows, so callers tap only early positions.
     */
    private static void tapRow(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Takes the intent that the previous screen recorded, checks that it targets the expected
     * class, and builds that class from the same intent so its extras arrive.
     * getNextStartedActivity consumes the intent, and it returns null when nothing was started,
     * which would fail here.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Waits for an androidx dialog other than the one given and returns it. */
    private static AlertDialog awaitDialog(Dialog other) throws InterruptedException {
        // The previous dialog can still be the latest while the next one is loading, so it is
        // excluded explicitly. Passing null accepts any showing androidx dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != other
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fails with a NullPointerException if the dialog's layout has no view with that id.
     */
    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The bill screen of a category's biller, reached through the biller list as the category grid opens it. */
    private BbpsBillFetchActivity openBiller(Intent toBillers, int position) throws InterruptedException {
        // Builds the biller list from whatever intent the caller has, either the one the grid
        // recorded or one made by hand with the same extra. It waits for the adapter, which is set
        // only once the billers have loaded. It then waits for the first field label of the bill
        // screen, which shows that the biller's fields have arrived.
        BBPSSubCategoryActivity billers = Robolectric.buildActivity(BBPSSubCategoryActivity.class, toBillers).setup().get();
        RecyclerView rv = billers.findViewById(R.id.RecyclerCategory);
        idleUntil(() -> rv.getAdapter() != null);
        tapRow(rv, position);
        BbpsBillFetchActivity a = next(billers, BbpsBillFetchActivity.class);
        idleUntil(() -> !text(a, R.id.text_first).isEmpty());
        return a;
    }

    @Test
    public void billPayFromCategoryThroughFetchLowersTheWallet() throws Exception {
        // Assumes a starting wallet of 10000.
        BBPSListActivity list = Robolectric.buildActivity(BBPSListActivity.class, new Intent(context, BBPSListActivity.class)).setup().get();
        RecyclerView grid = list.findViewById(R.id.RecyclerCategory);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(9, grid.getAdapter().getItemCount());
        tapRow(grid, 0);
        // Captured rather than followed with next because openBiller builds the biller screen from
        // it itself.
        Intent toBillers = shadowOf(list).getNextStartedActivity();
        assertEquals("Electricity", toBillers.getStringExtra("category"));
        BbpsBillFetchActivity a = openBiller(toBillers, 0);
        assertEquals("Maharashtra State Electricity Distribution", text(a, R.id.text_category));
        assertEquals("Consumer Number", text(a, R.id.text_first));
        assertEquals("BU", text(a, R.id.text_second));
        type(a, R.id.edit_mobile, "9876543210");
        type(a, R.id.edit_first, "123456789012");
        type(a, R.id.edit_second, "4621");
        a.findViewById(R.id.btn_bill_Payment).performClick();
        AlertDialog bill = awaitDialog(null);
        Map<String, Object> fetch = server.list("bbpsFetch").get(0);
        // 1195.95 rupees is 119595 paise, which is the form the fetch record stores.
        // String.valueOf(1195.95) gives "1195.95", the text of the price view.
        double rupees = 1195.95;   // this customer's bill, paise included, is shown and paid in full
        assertEquals("119595", fetch.get("BillAmount"));
        assertEquals("Customer 123456789012", dialogText(bill, R.id.text_consumer_name));
        assertEquals(String.valueOf(rupees), dialogText(bill, R.id.text_price));
        assertEquals("Bill fetched from Maharashtra State Electricity Distribution", dialogText(bill, R.id.txt_remarks));
        // the bill is shown on a transparent window: its own background keeps the form behind from showing through
        android.graphics.drawable.Drawable page = ((View) bill.findViewById(R.id.image_delete).getParent().getParent()).getBackground();
        assertEquals(255, android.graphics.Color.alpha(((android.graphics.drawable.ColorDrawable) page).getColor()));
        bill.findViewById(R.id.btn_proceed_pay).performClick();
        AlertDialog done = awaitDialog(bill);
        Map<String, Object> row = server.list("recharge").get(0);
        // The reference shown in the message must be the one stored on the server's recharge row.
        assertEquals("Bill of Rs " + rupees + " for Maharashtra State Electricity Distribution paid, reference " + row.get("Ref"),
                dialogText(done, android.R.id.message));
        // 10000 - 1195.95 = 8804.05 remains.
        assertEquals(10000 - rupees, server.balance, 0.001);
        assertEquals((double) rupees, (Double) row.get("Amount"), 0.001);
        assertEquals("Success", row.get("Status"));
        // Each bill field is sent as value, then "$", then its label.
        assertEquals("123456789012$Consumer Number", row.get("Consumernumber"));
        assertEquals("4621$BU", row.get("Param2"));
        // The same RequestId ties the payment to the fetch that produced the bill.
        assertEquals(fetch.get("RequestId"), row.get("RequestId"));
        assertEquals("EMSE", row.get("Ourcode"));
    }

    /**
     * Assumes a starting wallet of 10000.
     */
    @Test
    public void olderFlowFromCategoryTileThroughBillForm() throws Exception {
        BBPS_ListActivity list = Robolectric.buildActivity(BBPS_ListActivity.class, new Intent(context, BBPS_ListActivity.class)).setup().get();
        list.findViewById(R.id.linear_Electric).performClick();
        // The tile starts its screen later rather than during the click, so the test waits.
        // Peeking does not consume the intent, so next can still take it.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        BbpsCategoriesActivity operators = next(list, BbpsCategoriesActivity.class);
        RecyclerView rv = operators.findViewById(R.id.recycler_operators);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 1 is the second of the three operators.
        tapRow(rv, 1);
        BillFetchFormActivity form = next(operators, BillFetchFormActivity.class);
        assertEquals("Bangalore Electricity Supply Company", text(form, R.id.text_category));
        idleUntil(() -> !text(form, R.id.text_first).isEmpty());
        assertEquals("Account ID", text(form, R.id.text_first));
        // This biller has one field, so the second field's frame is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.frame_second).getVisibility());
        type(form, R.id.edit_mobile, "9876543210");
        type(form, R.id.edit_amount, "750");
        type(form, R.id.edit_first, "1234567890");
        form.findViewById(R.id.btn_bill_Payment).performClick();
        AlertDialog bill = awaitDialog(null);
        assertEquals("750", dialogText(bill, R.id.text_price));
        bill.findViewById(R.id.btn_proceed_pay).performClick();
        AlertDialog done = awaitDialog(bill);
        Map<String, Object> row = server.list("recharge").get(0);
        assertEquals("Bill of Rs 750 for Bangalore Electricity Supply Company paid, reference " + row.get("Ref"),
                dialogText(done, android.R.id.message));
        // 10000 - 750 = 9250. The older form charges the amount typed in, not a fetched one.
        assertEquals(9250, server.balance, 0.001);
        assertEquals("BESC00000KAR01", row.get("Operator"));
        // The first field's value goes in optional1 with no label attached.
        assertEquals("1234567890", row.get("optional1"));
        assertEquals(750.0, (Double) row.get("Amount"), 0.001);
        assertEquals("Success", row.get("Status"));
    }

    @Test
    public void billerFieldsRefetchAndPaymentOverTheBalance() throws Exception {
        // Built by hand with the same category extra that the grid sends.
        BbpsBillFetchActivity a = openBiller(new Intent(context, BBPSSubCategoryActivity.class).putExtra("category", "Electricity"), 0);
        // Whatever dialog was latest before any tap, possibly null. The checks below compare
        // against it to show that no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        type(a, R.id.edit_mobile, "9876543210");
        a.findViewById(R.id.btn_bill_Payment).performClick();
        // The empty required field is refused before any fetch, so the latest dialog is unchanged.
        assertEquals("should not empty field", String.valueOf(((EditText) a.findViewById(R.id.edit_first)).getError()));
        assertSame(before, ShadowDialog.getLatestDialog());

        // the optional BU stays empty; a second fetch lists the bill's amounts once
        type(a, R.id.edit_first, "123456789012");
        // The optional BU field is left empty. The first bill dialog is closed with its delete
        // icon and the bill is fetched again.
        a.findViewById(R.id.btn_bill_Payment).performClick();
        AlertDialog first = awaitDialog(before);
        first.findViewById(R.id.image_delete).performClick();
        a.findViewById(R.id.btn_bill_Payment).performClick();
        AlertDialog bill = awaitDialog(first);
        // Two amount choices after two fetches shows the bill's amounts were not added a second
        // time.
        assertEquals(2, ((Spinner) bill.findViewById(R.id.spinner_Amount)).getAdapter().getCount());
        assertEquals(2, server.list("bbpsFetch").size());

        // 10 is below the 1195.95 bill, so payment must be refused with no debit and no recharge
        // row.
        server.balance = 10;
        bill.findViewById(R.id.btn_proceed_pay).performClick();
        String msg = awaitMessage();
        assertTrue(msg, msg.startsWith("Insufficient wallet balance for "));
        assertEquals(10, server.balance, 0.001);
        assertTrue(server.list("recharge").isEmpty());

        // paid again once the wallet allows it: the bill's details are sent once, not once per fetch or tap
        server.balance = 10000;
        bill.findViewById(R.id.btn_proceed_pay).performClick();
        awaitDialog(bill);
        Map<String, Object> row = server.list("recharge").get(0);
        // Only the filled field is sent; the empty BU gives no input element.
        assertEquals("<input><paramName>Consumer Number</paramName><paramValue>123456789012</paramValue></input>", row.get("InputParam"));
        // Splitting on the tag and taking away one counts its occurrences, so "a<option>b" gives
        // two pieces, which is one option. Exactly one here means one copy of the bill's details.
        assertEquals(1, ((String) row.get("BillerResponse")).split("<option>").length - 1);
    }

    @Test
    public void billFormRefusesEmptyFieldAndShowsServerRefusal() throws Exception {
        // The form is opened directly with the operator code and display name that the operator
        // list would pass.
        Intent toForm = new Intent(context, BillFetchFormActivity.class).putExtra("operator", "BSNL00000NAT01").putExtra("categoryName", "BSNL Landline");
        BillFetchFormActivity form = Robolectric.buildActivity(BillFetchFormActivity.class, toForm).setup().get();
        // The second label being filled shows that this biller's two fields have loaded.
        idleUntil(() -> !text(form, R.id.text_second).isEmpty());
        type(form, R.id.edit_mobile, "9876543210");
        // 20000 is over the 10000 wallet, so it will be refused at payment, not at the form.
        type(form, R.id.edit_amount, "20000");
        type(form, R.id.edit_first, "02212345678");
        form.findViewById(R.id.btn_bill_Payment).performClick();
        assertEquals("should not empty field", String.valueOf(((EditText) form.findViewById(R.id.edit_second)).getError()));
        // No dialog has opened in this test yet, so null means the empty second field stopped the
        // fetch.
        assertNull(ShadowDialog.getLatestDialog());

        type(form, R.id.edit_second, "1000200030");
        form.findViewById(R.id.btn_bill_Payment).performClick();
        AlertDialog bill = awaitDialog(null);
        bill.findViewById(R.id.btn_proceed_pay).performClick();
        assertEquals("Insufficient wallet balance for 20000", awaitMessage());
        // The refusal leaves the wallet whole and writes no recharge row.
        assertEquals(10000, server.balance, 0.001);
        assertTrue(server.list("recharge").isEmpty());
    }

    @Test
    public void billFormSendsEveryFieldOfItsBiller() throws Exception {
        Intent toForm = new Intent(context, BillFetchFormActivity.class).putExtra("operator", "HDFC00000NAT01").putExtra("categoryName", "HDFC Life");
        BillFetchFormActivity form = Robolectric.buildActivity(BillFetchFormActivity.class, toForm).setup().get();
        // Waits on the third label because this biller has three fields.
        idleUntil(() -> !text(form, R.id.text_third).isEmpty());
        type(form, R.id.edit_mobile, "9876543210");
        type(form, R.id.edit_amount, "1500");
        type(form, R.id.edit_first, "12345678");
        type(form, R.id.edit_second, "15/05/1990");
        type(form, R.id.edit_third, "9123456780");
        form.findViewById(R.id.btn_bill_Payment).performClick();
        awaitDialog(null).findViewById(R.id.btn_proceed_pay).performClick();
        // No result dialog is awaited, so the test waits for the server row instead.
        idleUntil(() -> !server.list("recharge").isEmpty());
        assertEquals("9123456780", server.list("recharge").get(0).get("optional3"));
        // 10000 - 1500 = 8500.
        assertEquals(8500, server.balance, 0.001);
    }
}
