/*
 * Robolectric tests that open each recharge and bill screen directly, fill its spinners and
 * fields, press its buttons and confirm its dialogs. Each test then checks both the message the
 * screen shows and what the server object from AppTest recorded: rows in its "recharge" list and
 * its wallet balance. A @Before step first copies the server's operator list into the local
 * database so that the operator spinners have entries. Helpers pick spinner items by label, tap
 * the confirm dialog and carry a plans screen's result back to the screen that started it. The
 * balance assertions assume a starting wallet of 10000.
 */
package com.belnodex.paytech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.fragments.WaterFragment;
import com.belnodex.paytech.pojo.operator.OperatorData;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.DBHelper;
import com.belnodex.paytech.utils.ServiceCallApi;
import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Mobile, DTH and postpaid recharges and the utility bills, each screen started as its caller starts it. */
public class RechargeTest extends AppTest {

    /** Fills the operator table the way the app does after login: the server's list, row by row. */
    @Before
    public void loadOperators() throws Exception {
        // Fetches the list synchronously with execute using the agent credentials and inserts each
        // operator into the mobile operator table; a null body would throw in the loop and fail
        // the test before it starts.
        DBHelper db = new DBHelper(context);
        for (OperatorData o : ApiServiceGenerator.createService(ServiceCallApi.class).getOperatorList("agent", "secret").execute().body()) {
            db.insertOperator(o, DBHelper.DataTable.TABLE_OPERATORMOBILE);
        }
        db.close();
    }

    /**
     * Launches the screen with an explicit intent through setup, so it is created, started and
     * resumed.
     */
    private <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(context, c)).setup().get();
    }

    /**
     * Runs every task queued on the main looper, so posted work such as selection callbacks and
     * dialog shows happens before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares each item's string form with the label, selects the first match and idles so the
     * selection listener runs; a label no item shows fails the test with a message naming it.
     */
    private static void select(Activity a, int id, String label) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (label.equals(String.valueOf(s.getItemAtPosition(i)))) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        fail(label + " not offered");
    }

    /** Taps the positive button of the confirm dialog on screen. */
    private static void confirm() {
        // Idling first lets the dialog posted by the click appear, and idling after the tap runs
        // what the positive button started.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the plans screen the activity started for its result. */
    private static <T extends Activity> T plansScreen(AppCompatActivity from, Class<T> plans) {
        // getNextStartedActivityForResult consumes the recorded intent, so each call returns the
        // next screen started for a result, and reusing that intent keeps the extras the caller
        // set.
        return Robolectric.buildActivity(plans, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Taps a row of the plans screen and hands its result back to the screen that opened it. */
    private static void pickPlan(AppCompatActivity from, Activity p, int list, int row) throws Exception {
        RecyclerView rv = p.findViewById(list);
        // The list's adapter appears only after the plans arrive, so the helper waits for it
        // before laying out.
        idleUntil(() -> rv.getAdapter() != null);
        // Measuring and laying out at 1000 by 2000 pixels makes the list create view holders;
        // without it findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Tapping a row must finish the plans screen; its result code and data are then handed to
        // the opener's onActivityResult together with the request intent.
        assertTrue(p.isFinishing());
        shadowOf(from).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void mobilePrepaidWithContactPlansAndROffer() throws Exception {
        MobileFragment a = open(MobileFragment.class);
        Spinner circles = a.findViewById(R.id.spinnerCircle);
        // The circle list fills later than the operator list, so selecting before its adapter
        // exists would fail as not offered.
        idleUntil(() -> circles.getAdapter() != null);
        select(a, R.id.spinnerOperator, "Jio");
        select(a, R.id.spinnerCircle, "Maharashtra");

        // Granting READ_CONTACTS and registering the Contacts provider under the contacts
        // authority lets the screen read the picked contact.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        EditText number = a.findViewById(R.id.EdittextNumber);
        // An ACTION_UP touch at x 1000, y 10 on the number field is what makes the screen start
        // the contact picker, as the next assertion shows.
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1000, 10, 0));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns contact 7 as the picked URI; the provider answers with +91 98765 43210 and the
        // field ends up with the ten digits 9876543210, so the screen drops the country code and
        // the spaces.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("9876543210", text(a, R.id.EdittextNumber));

        a.findViewById(R.id.txtBrowsePlans).performClick();
        RechargePlansActivity plans = plansScreen(a, RechargePlansActivity.class);
        // The chosen circle reaches the plans screen as the circleName extra.
        assertEquals("Maharashtra", plans.getIntent().getStringExtra("circleName"));
        // Row 1 of the plan list carries 299, which is written back into the amount field.
        pickPlan(a, plans, R.id.my_recycler_view, 1);
        assertEquals("299", text(a, R.id.EdittextAmount));
        a.findViewById(R.id.mbtnRecharge).performClick();
        confirm();
        String msg = awaitMessage();
        assertTrue(msg, msg.startsWith("Recharge of Rs 299 to 9876543210 (Jio) successful"));
        // 10000 less the 299 recharge leaves 9701.
        assertEquals(9701, server.balance, 0.001);
        Map<String, Object> row = server.list("recharge").get(0);
        // Jio is recorded by its operator code, the string 2.
        assertEquals("2", row.get("operator"));
        assertEquals("Maharashtra", row.get("circle"));
        assertEquals("Success", row.get("Status"));

        type(a, R.id.EdittextNumber, "9123456780");
        // The R-offer lookup asks for confirmation and then opens the same plans screen with the
        // new number as the Number extra.
        a.findViewById(R.id.TxtROFFER).performClick();
        confirm();
        RechargePlansActivity offers = plansScreen(a, RechargePlansActivity.class);
        assertEquals("9123456780", offers.getIntent().getStringExtra("Number"));
        pickPlan(a, offers, R.id.my_recycler_view, 0);
        assertEquals("155", text(a, R.id.EdittextAmount));
        // Only the lookup is charged here: 9701 less 0.10 gives 9700.90, and picking offer row 0
        // just fills 155 into the amount.
        assertEquals(9700.90, server.balance, 0.001);
    }

    @Test
    public void dthPlansAddOnsRechargeAndCustomerInfo() throws Exception {
        DTHFragment a = open(DTHFragment.class);
        select(a, R.id.spinnerOperator, "Dish TV");
        a.findViewById(R.id.txtBrowsePlans).performClick();
        DTHRechargePlansActivity plans = plansScreen(a, DTHRechargePlansActivity.class);
        ((TabLayout) plans.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        RecyclerView addOns = plans.findViewById(R.id.my_recycler_view);
        idleUntil(() -> addOns.getAdapter() != null);
        assertEquals(2, addOns.getAdapter().getItemCount());
        // The plan is picked from plansRecycler, not from the add-on list, and its row 0 fills
        // 249.
        pickPlan(a, plans, R.id.plansRecycler, 0);
        assertEquals("249", text(a, R.id.EdittextAmount));

        type(a, R.id.EdittextNumber, "3012345678");
        a.findViewById(R.id.mbtnRecharge).performClick();
        confirm();
        String msg = awaitMessage();
        assertTrue(msg, msg.startsWith("Recharge of Rs 249 to 3012345678 (Dish TV) successful"));
        // DTH recharges carry no circle, so the recorded circle is the empty string.
        assertEquals("", server.list("recharge").get(0).get("circle"));

        // The operator and number are set again before the customer lookup instead of relying on
        // what the recharge left in the form.
        select(a, R.id.spinnerOperator, "Dish TV");
        type(a, R.id.EdittextNumber, "3012345678");
        a.findViewById(R.id.TxtROFFER).performClick();
        confirm();
        // The customer name fills only after the lookup reply, so the test waits for it before
        // checking that the info layout is visible.
        idleUntil(() -> text(a, R.id.TxtCustomerName).length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LayInfo).getVisibility());
        assertEquals("Subscriber 3012345678", text(a, R.id.TxtCustomerName));
        assertEquals("₹ 249", text(a, R.id.txtLastRechargeAmount));
        // 10000 less the 249 recharge and the 0.10 lookup charge gives 9750.90.
        assertEquals(10000 - 249 - 0.10, server.balance, 0.001);
    }

    @Test
    public void postpaidBillAndLandlineWithAccount() throws Exception {
        PostpaidFragment a = open(PostpaidFragment.class);
        select(a, R.id.spinnerOperator, "Airtel Postpaid");
        type(a, R.id.EdittextNumber, "9811122233");
        type(a, R.id.EdittextAmount, "650");
        a.findViewById(R.id.mbtnRecharge).performClick();
        confirm();
        assertTrue(awaitMessage().startsWith("Recharge of Rs 650 to 9811122233 (Airtel Postpaid) successful"));

        select(a, R.id.spinnerOperator, "BSNL Landline");
        // Picking BSNL Landline shows the extra account and type fields.
        assertEquals(View.VISIBLE, a.findViewById(R.id.LayoutBSNL).getVisibility());
        type(a, R.id.EdittextNumber, "02024567890");
        type(a, R.id.EdittextAmount, "480");
        type(a, R.id.EditAcoount, "1234567890");
        // The type label Landline Corporate is sent as the auth value LLC, as asserted below.
        select(a, R.id.spinnerTypeCircle, "Landline Corporate");
        a.findViewById(R.id.mbtnRecharge).performClick();
        confirm();
        String msg = awaitMessage();
        // Landline payments get their own wording in the reply.
        assertTrue(msg, msg.startsWith("Landline bill of Rs 480 to 02024567890 (BSNL Landline) successful"));
        // After a successful landline bill the BSNL fields are hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.LayoutBSNL).getVisibility());
        // Index 1 because the postpaid recharge is row 0.
        Map<String, Object> row = server.list("recharge").get(1);
        assertEquals("LLC", row.get("auth"));
        assertEquals("1234567890", row.get("account"));
        // 10000 less 650 and 480 leaves 8870.
        assertEquals(10000 - 650 - 480, server.balance, 0.001);
    }

    @Test
    public void electricityBillPaysMsedc() throws Exception {
        ElectricityFragment a = open(ElectricityFragment.class);
        // MSEDC is already selected when the screen opens, and this screen submits without a
        // confirm dialog.
        assertEquals("MSEDC", String.valueOf(((Spinner) a.findViewById(R.id.spinnerOperator)).getSelectedItem()));
        type(a, R.id.edSubscriberId, "170012345678");
        type(a, R.id.editTextBillingUnit, "4637");
        type(a, R.id.editTextCycleNumber, "7");
        type(a, R.id.edAmount, "1250");
        a.findViewById(R.id.submitRequest).performClick();
        String msg = awaitMessage();
        Map<String, Object> row = server.list("recharge").get(0);
        // The message quotes the reference the server stored on the row.
        assertEquals("MSEDC bill of Rs 1250 for consumer 170012345678 paid, reference " + row.get("Ref"), msg);
        // The billing unit and processing cycle are sent under their own keys.
        assertEquals("4637", row.get("BILLINGUNIT"));
        assertEquals("7", row.get("PROCESSINGCYCLE"));
        // 10000 less 1250 leaves 8750.
        assertEquals(8750, server.balance, 0.001);
    }

    @Test
    public void gasWaterAndInsuranceBillsThroughTheUtilityDialog() throws Exception {
        GasFragment gas = open(GasFragment.class);
        // The due-date tap shows the picker as a framework fragment tagged Datepickerdialog, and
        // executePendingTransactions adds it so that findFragmentByTag finds it.
        gas.findViewById(R.id.eddueDate).performClick();
        gas.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) gas.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Months are zero based, so 0 is January and the field reads 01/15/2030 in month/day/year
        // order.
        picker.onDayOfMonthSelected(2030, 0, 15);
        // notifyOnDateListener hands the chosen date to the screen's listener as pressing OK
        // would.
        picker.notifyOnDateListener();
        assertEquals("01/15/2030", text(gas, R.id.eddueDate));
        payBill(gas, "Indraprastha Gas", "GAS4455", "820");
        // The due date is sent as params1.
        assertEquals("01/15/2030", server.list("recharge").get(0).get("params1"));

        payBill(open(WaterFragment.class), "Delhi Jal Board", "DJB778899", "340");
        // Water bills are recorded with mode Water.
        assertEquals("Water", server.list("recharge").get(1).get("mode"));
        payBill(open(InsuranceFragment.class), "HDFC Life", "POL123456", "2400");
        // HDFC Life is recorded with operator code 81.
        assertEquals("81", server.list("recharge").get(2).get("operator"));
        // Each bill is taken in turn: 10000 less 820, 340 and 2400 leaves 6440.
        assertEquals(10000 - 820 - 340 - 2400, server.balance, 0.001);
    }

    /**
     * Steps shared by the gas, water and insurance screens; the cleared amount field at the end
     * shows that the form resets after a successful bill.
     */
    private void payBill(Activity a, String operator, String number, String amount) throws Exception {
        select(a, R.id.spinnerOperator, operator);
        type(a, R.id.edSubscriberId, number);
        type(a, R.id.edAmount, amount);
        a.findViewById(R.id.submitRequest).performClick();
        confirm();
        String msg = awaitMessage();
        assertTrue(msg, msg.startsWith("Bill of Rs " + amount + " to " + number + " (" + operator + ") successful"));
        assertEquals("", text(a, R.id.edAmount));
    }

    @Test
    public void emptyOrShortFieldsAreRefusedWithNothingSent() throws Exception {
        MobileFragment mobile = open(MobileFragment.class);
        // Five digits is too short for a mobile number and gets a field error.
        type(mobile, R.id.EdittextNumber, "98765");
        type(mobile, R.id.EdittextAmount, "100");
        mobile.findViewById(R.id.mbtnRecharge).performClick();
        assertEquals("Enter A Valid Mobile", String.valueOf(((EditText) mobile.findViewById(R.id.EdittextNumber)).getError()));

        DTHFragment dth = open(DTHFragment.class);
        type(dth, R.id.EdittextNumber, "3012345678");
        // A DTH request without an amount is refused on the amount field.
        dth.findViewById(R.id.mbtnRecharge).performClick();
        assertEquals("Enter Valid Amount", String.valueOf(((EditText) dth.findViewById(R.id.EdittextAmount)).getError()));

        InsuranceFragment insurance = open(InsuranceFragment.class);
        type(insurance, R.id.edAmount, "2400");
        insurance.findViewById(R.id.submitRequest).performClick();
        assertEquals("Enter Policy Number", String.valueOf(((EditText) insurance.findViewById(R.id.edSubscriberId)).getError()));

        // Once the queue runs, no screen shows an operatorSelectionDialog fragment, no recharge is
        // recorded and the balance stays at 10000.
        idle();
        for (AppCompatActivity a : new AppCompatActivity[]{mobile, dth, insurance}) {
            assertNull(a.getSupportFragmentManager().findFragmentByTag("operatorSelectionDialog"));
        }
        assertTrue(server.list("recharge").isEmpty());
        assertEquals(10000, server.balance, 0.001);
    }

    @Test
    public void paymentsOverTheBalanceAreRefusedAndShown() throws Exception {
        MobileFragment mobile = open(MobileFragment.class);
        Spinner circles = mobile.findViewById(R.id.spinnerCircle);
        // Waits for the circle list; the operator and circle are left at whatever the spinners
        // start with.
        idleUntil(() -> circles.getAdapter() != null);
        type(mobile, R.id.EdittextNumber, "9876543210");
        type(mobile, R.id.EdittextAmount, "20000");
        mobile.findViewById(R.id.mbtnRecharge).performClick();
        confirm();
        // 20000 is over the 10000 balance, and the server's refusal is shown as the message.
        assertEquals("Insufficient wallet balance for 20000", awaitMessage());

        // a refused bill keeps the form for another try
        GasFragment gas = open(GasFragment.class);
        type(gas, R.id.edSubscriberId, "GAS4455");
        type(gas, R.id.edAmount, "20000");
        gas.findViewById(R.id.submitRequest).performClick();
        confirm();
        assertEquals("Insufficient wallet balance for 20000", awaitMessage());
        // After a refusal the amount stays in the field, unlike after a successful bill in
        // payBill.
        assertEquals("20000", text(gas, R.id.edAmount));
        assertTrue(server.list("recharge").isEmpty());
        assertEquals(10000, server.balance, 0.001);
    }

    /** Stand-in for the device's contacts: contact 7 has the number +91 98765 43210. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports that the provider has loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The picked contact's URI is under /contacts; the answer is one row whose id is the
            // URI's last segment, with HAS_PHONE_NUMBER set to 1.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{uri.getLastPathSegment(), "1"});
                return c;
            }
            // Any other query is the phone lookup: only a selection equal to CONTACT_ID followed
            // by " = 7" gets the number, and every other one gets an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) {
                c.addRow(new Object[]{"+91 98765 43210"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type, insert, delete or update is supported, so these return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
