/*
 * Drives the apply forms, the LIC premium screen and the insurance partner list under Robolectric,
 * opening each activity with an explicit intent and running its full lifecycle. The apply tests
 * fill the contact fields the forms share, tap submit, then check the confirmation message and the
 * single row the server stored for that form's kind. The LIC tests set the due date through the
 * framework date picker and compare the wallet balance with its starting 10000. The insurance
 * tests follow a tapped partner tile into the page activity and check the URL its web view loaded,
 * or the empty-state layout when the session is refused.
 */
package com.belnodex.paytech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.pojo.InsuranceData;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The apply forms, the LIC premium and the insurance partners, each started as the home screen starts it. */
public class ApplyFormsTest extends AppTest {

    /**
     * Builds the activity from an intent naming its own class and runs setup (create, start,
     * resume, visible), so the screen starts with an intent like the home screen's rather than
     * Robolectric's default one.
     */
    private <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(context, c)).setup().get();
    }

    /**
     * The name and mobile typed here are exactly what submitted later expects in the message
     * prefix and in the server row, so every caller of submitted must call this first.
     */
    private void fillCommon(Activity a) {
        type(a, R.id.editNAme, "Asha Verma");
        type(a, R.id.editMobile, "9876543210");
        type(a, R.id.editState, "Maharashtra");
        type(a, R.id.editCity, "Pune");
        type(a, R.id.editAddress, "12 MG Road");
    }

    /**
     * Taps submit, waits for the screen's message and checks three outcomes: the form was reset
     * (the name field is empty), exactly one row exists for the kind, and the message ends with
     * that row's reference. The row is returned for form-specific checks. A second submission in
     * one test would fail the size check, because rows from the first are still listed.
     */
    private Map<String, Object> submitted(Activity a, String kind, String what) throws Exception {
        a.findViewById(R.id.BtnSubmit).performClick();
        String msg = awaitMessage();
        assertTrue(msg, msg.startsWith(what + " of Asha Verma received, reference "));
        assertEquals("", text(a, R.id.editNAme));
        assertEquals(1, server.list(kind).size());
        Map<String, Object> row = server.list(kind).get(0);
        assertTrue(msg.endsWith((String) row.get("Ref")));
        assertEquals("9876543210", row.get("mobile"));
        return row;
    }

    @Test
    public void aadharCenterApply() throws Exception {
        AadharCenterApplyActivity a = open(AadharCenterApplyActivity.class);
        fillCommon(a);
        type(a, R.id.editPan, "ABCDE1234F");
        type(a, R.id.editAadharNo, "123412341234");
        Map<String, Object> row = submitted(a, "aadharCenter", "Aadhaar centre application");
        assertEquals("ABCDE1234F", row.get("pan"));
        assertEquals("123412341234", row.get("aadhar"));
    }

    @Test
    public void cspApplySendsTheChosenBank() throws Exception {
        CSPApplyActivity a = open(CSPApplyActivity.class);
        fillCommon(a);
        type(a, R.id.editEmail, "asha@example.in");
        type(a, R.id.editShopAddress, "Shop 4, Market Yard");
        ((Spinner) a.findViewById(R.id.editCspBank)).setSelection(1);
        shadowOf(a.getMainLooper()).idle();
        Map<String, Object> row = submitted(a, "csp", "CSP application");
        assertEquals("Bank of Baroda", row.get("cspBank"));
        assertEquals("Shop 4, Market Yard", row.get("shopAddress"));
    }

    @Test
    public void hitachiApply() throws Exception {
        HitachiApplyActivity a = open(HitachiApplyActivity.class);
        fillCommon(a);
        type(a, R.id.editEmail, "asha@example.in");
        type(a, R.id.editShopAddress, "Shop 4");
        // Only the shop address is checked beyond the shared fields, since it is the one field
        // this form adds besides the email.
        assertEquals("Shop 4", submitted(a, "hitachi", "Hitachi ATM application").get("shopAddress"));
    }

    @Test
    public void irctcApply() throws Exception {
        IRCTCApplyActivity a = open(IRCTCApplyActivity.class);
        fillCommon(a);
        type(a, R.id.editEmail, "asha@example.in");
        type(a, R.id.editPan, "ABCDE1234F");
        type(a, R.id.editAadharNo, "123412341234");
        Map<String, Object> row = submitted(a, "irctc", "IRCTC agent application");
        assertEquals("ABCDE1234F", row.get("pan"));
        assertEquals("123412341234", row.get("aadhar"));
    }

    @Test
    public void matmApply() throws Exception {
        MATMApplyActivity a = open(MATMApplyActivity.class);
        fillCommon(a);
        type(a, R.id.editEmail, "asha@example.in");
        type(a, R.id.editShopAddress, "Shop 9");
        assertEquals("Shop 9", submitted(a, "matmApply", "Micro-ATM application").get("shopAddress"));
    }

    @Test
    public void emptyFieldIsRefusedOnTheScreen() throws Exception {
        HitachiApplyActivity a = open(HitachiApplyActivity.class);
        fillCommon(a);
        type(a, R.id.editEmail, "asha@example.in");
        a.findViewById(R.id.BtnSubmit).performClick();
        settle();
        EditText shop = a.findViewById(R.id.editShopAddress);
        // The refusal shows as an error on the empty field, while the other inputs keep their text
        // and the server's list stays empty.
        assertEquals("Enter shop address ", String.valueOf(shop.getError()));
        assertEquals("Asha Verma", text(a, R.id.editNAme));
        assertTrue(server.list("hitachi").isEmpty());
    }

    @Test
    public void licPremiumWithDatePickerLowersTheWallet() throws Exception {
        LICActivity a = open(LICActivity.class);
        type(a, R.id.editNAme, "Asha Verma");
        type(a, R.id.editMobile, "9876543210");
        type(a, R.id.editAmount, "2500");
        type(a, R.id.editPolicyNo, "LIC778899");
        type(a, R.id.editEmail, "asha@example.in");
        type(a, R.id.editRemark, "Quarterly");
        // Tapping the due-date field opens a framework DatePickerDialog; updateDate takes a
        // zero-based month, so month 0 is January and the field shows month/day/year without zero
        // padding.
        a.findViewById(R.id.editDueDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("1/15/2027", text(a, R.id.editDueDate));
        a.findViewById(R.id.BtnSubmit).performClick();
        String msg = awaitMessage();
        assertTrue(msg, msg.startsWith("LIC premium 2500 for policy LIC778899 paid"));
        // The balance starts at 10000, so paying the 2500 premium leaves 7500.
        assertEquals(7500, server.balance, 0.001);
        // The due date reaches the server as the same text the field shows.
        assertEquals("1/15/2027", server.list("lic").get(0).get("dueDate"));
    }

    @Test
    public void licPremiumOverTheBalanceIsRefused() throws Exception {
        LICActivity a = open(LICActivity.class);
        // Every required text field gets "x", so the amount alone decides the outcome.
        for (int id : new int[]{R.id.editNAme, R.id.editMobile, R.id.editPolicyNo, R.id.editDueDate, R.id.editEmail, R.id.editRemark}) {
            type(a, id, "x");
        }
        // 20000 exceeds the 10000 balance: the server refuses, the message names the amount, the
        // inputs stay and the balance is unchanged.
        type(a, R.id.editAmount, "20000");
        a.findViewById(R.id.BtnSubmit).performClick();
        assertEquals("Insufficient wallet balance for 20000", awaitMessage());
        assertEquals("x", text(a, R.id.editNAme));
        assertEquals(10000, server.balance, 0.001);
    }

    @Test
    public void insurancePartnersOpenTheirPage() throws Exception {
        InsuranceActivity a = open(InsuranceActivity.class);
        RecyclerView grid = a.findViewById(R.id.recycle_insurance);
        // The adapter is set only once the partner list arrives, so the wait requires a non-empty
        // adapter before the count is checked.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(4, grid.getAdapter().getItemCount());
        // A measure and a layout in a 1000 by 1000 frame make the RecyclerView create view
        // holders; without them findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Position 1 is the second partner; its click starts the page activity with the partner
        // object as a serializable extra.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        InsuranceData chosen = (InsuranceData) next.getSerializableExtra("InsuranceData");
        assertEquals("Bajaj Allianz", chosen.getServiceName());
        // The page is built from the very intent the list started, so it reads the extra the tile
        // put there.
        InsurancePage page = Robolectric.buildActivity(InsurancePage.class, next).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The web view loads the server's insurance path with the partner's slug as the query
        // value.
        assertEquals(server.url() + "insurance?partner=bajaj-allianz", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void insuranceListRefusedWithoutValidSession() throws Exception {
        // A wrong saved password makes the list request fail; the server's raw JSON body is shown
        // as the message and the no-details layout becomes visible.
        com.belnodex.paytech.helper.PrefUtils.saveToPrefs(context, "password", "wrong");
        InsuranceActivity a = open(InsuranceActivity.class);
        assertEquals("{\"Message\":\"Invalid user name or password\"}", awaitMessage());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.LinearNoDetails).getVisibility());
    }
}
