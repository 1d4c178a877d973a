/*
 * Drives the RBL money transfer screens end to end under Robolectric and checks each step against
 * both the views and the records the shared test server keeps. Each test starts at lookUp, which
 * builds a fresh login activity, waits for a session and the news text, then submits a mobile
 * number. From there each screen is reached through the activity the previous one started. The
 * screens covered are registration, the dashboard, adding a beneficiary (through the IFSC finder
 * dialog or a typed IFSC), validation, payment, history with status check and refund, and
 * deletion. Wallet balance, remitter limit and transfer status are read from the server after each
 * action to prove its effect.
 */
package com.belnodex.paytech.money_transfer_rbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.MoneyTest;
import com.belnodex.paytech.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The RBL money transfer, entered the way the login screen's (hidden) RBL button enters it. */
public class RblMoneyTransferTest extends MoneyTest {

    /**
     * One number for every lookup in this class, so the registration, the dashboard and the
     * server's RemitterCode all refer to the same remitter.
     */
    private static final String MOBILE = "9876500001";

    @Test
    public void registerLookUpAddBeneficiaryWithIfscFinderValidateAndTransfer() throws Exception {
        MoneyDashboardRBL dash = registerAndLogIn();
        // A newly registered remitter starts with a 25000 limit, the figure the over-limit payment
        // and the later limit checks are measured against.
        assertEquals("25000 RS", text(dash, R.id.txtAvailableLimit));
        assertEquals("Asha Verma", text(dash, R.id.mobile_id));

        // add a beneficiary, its IFSC found by bank, state, city and branch
        dash.findViewById(R.id.buttonAddBeneficiary).performClick();
        AddBeneficiaryRBL add = next(dash, AddBeneficiaryRBL.class);
        // The finder opens a dialog whose bank, state, city and branch spinners fill one after
        // another, so their views are looked up in the open dialogs rather than in the activity.
        add.findViewById(R.id.txtGetIFSCBYBank).performClick();
        // the first bank, state, city and branch are shown as each list arrives; then another bank is picked
        idleUntil(() -> shown(R.id.spinnerBranch).equals("Shivajinagar"));
        ((Spinner) inDialogs(R.id.spinnerBank)).setSelection(1);
        // Picking the second bank reloads the chained lists; waiting for its branch makes sure the
        // reload has finished before the IFSC field is read.
        idleUntil(() -> shown(R.id.spinnerBranch).equals("Camp"));
        // The IFSC field already holds the chosen branch's code before Find is pressed.
        assertEquals("HDFC0000056", text(add, R.id.edIFSCCode));
        ((View) inDialogs(R.id.btnFind)).performClick();
        type(add, R.id.edittextName, "Ravi Kumar");
        type(add, R.id.edBankAccountNumber, "123456789012");
        type(add, R.id.edConfirmAccountNumber, "123456789012");
        add.findViewById(R.id.buttonAddBeneficiary).performClick();
        // Adding needs the OTP entered in the fragment with this tag; the success dialog appears
        // only after it.
        enterOtp(add, "otpDialogFragment");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Beneficiary Ravi Kumar added", textOf(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler, which is what lets the add screen finish.
        shadowOf(add.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        // The stored beneficiary is Active, carries the IFSC found above and is tied to the
        // remitter by mobile.
        Map<String, Object> bene = server.list("rblBeneficiary").get(0);
        assertEquals("Active", bene.get("Status"));
        assertEquals("HDFC0000056", bene.get("IFSCCode"));
        assertEquals(MOBILE, bene.get("RemitterCode"));

        // the list: validate the account, then transfer (first over the limit, refused)
        ViewBeneficaryListActivityRBL list = openList(dash);
        View row = row(list);
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        row.findViewById(R.id.imageValidate).performClick();
        confirm(list);
        assertEquals("Account 123456789012 at HDFC0000056 is held by RAVI KUMAR", takeMessage());
        row.performClick();
        FundTransferActivity pay = next(list, FundTransferActivity.class);
        assertEquals("123456789012", text(pay, R.id.txtAcountNumber));
        keyIn(pay, "30000");
        pay.findViewById(R.id.buttonPayNow).performClick();
        // 30000 is above the 25000 limit, so the payment is refused with the limit in the message.
        assertEquals("Amount exceeds the remitter's available limit of 25000", takeMessage());
        // The wallet still holds 10000, showing the refused payment debited nothing.
        assertEquals(10000, server.balance, 0.001);
        keyIn(pay, "C1500");
        pay.findViewById(R.id.buttonPayNow).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(textOf(ShadowDialog.getLatestDialog()).startsWith("Rs 1500 to Ravi Kumar by IMPS sent, reference "));
        // The IMPS payment of 1500 leaves the wallet at 10000 - 1500 = 8500.
        assertEquals(8500, server.balance, 0.001);
        Map<String, Object> t = server.list("dmr").get(0);
        assertEquals(1500.0, t.get("Amount"));
        assertEquals("Success", t.get("Status"));
        // The remitter's limit drops by the same amount, 25000 - 1500 = 23500.
        assertEquals(23500.0, server.list("rblRemitter").get(0).get("AvailLimit"));
    }

    @Test
    public void historyRefundWithOtpStatusCheckAndDeleteWithOtp() throws Exception {
        MoneyDashboardRBL dash = registerAndLogIn();
        dash.findViewById(R.id.buttonAddBeneficiary).performClick();
        AddBeneficiaryRBL add = next(dash, AddBeneficiaryRBL.class);
        type(add, R.id.edittextName, "Ravi Kumar");
        type(add, R.id.edBankAccountNumber, "123456789012");
        type(add, R.id.edConfirmAccountNumber, "123456789012");
        // Here the IFSC is typed directly, skipping the finder dialog.
        type(add, R.id.edIFSCCode, "SBIN0000454");
        add.findViewById(R.id.buttonAddBeneficiary).performClick();
        enterOtp(add, "otpDialogFragment");
        ViewBeneficaryListActivityRBL list = openList(dash);
        row(list).performClick();
        FundTransferActivity pay = next(list, FundTransferActivity.class);
        keyIn(pay, "2000");
        ((Spinner) pay.findViewById(R.id.spinnerTransferType)).setSelection(1);
        pay.findViewById(R.id.buttonPayNow).performClick();
        idleUntil(() -> server.balance == 8000);
        Map<String, Object> t = server.list("dmr").get(0);
        assertEquals("Pending", t.get("Status"));

        // history: the pending NEFT transfer, its status, then its refund with the OTP sent for it
        shadowOf(dash).clickMenuItem(R.id.menu_history);
        idleUntil(() -> shadowOf(dash).peekNextStartedActivity() != null);
        // History is built from the intent the dashboard started, so it receives whatever extras
        // the menu handler put there.
        ActivityController<MoneyHistory> hc = Robolectric.buildActivity(MoneyHistory.class, shadowOf(dash).getNextStartedActivity()).setup();
        MoneyHistory history = hc.get();
        RecyclerView rv = history.findViewById(R.id.my_recycler_view);
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pending", ((TextView) item.findViewById(R.id.txtStatus)).getText().toString());
        item.findViewById(R.id.txtcheckStatus).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Transaction "));
        // The status toast quotes the AckNo the server stored on the transfer.
        assertEquals("Transaction " + t.get("AckNo") + " of Rs 2000 to Ravi Kumar: Pending", ShadowToast.getTextOfLatestToast());
        item.findViewById(R.id.txtReIniate).performClick();
        enterOtp(history, "otpRefundDialogFragment");
        assertEquals("Rs 2000 of transaction " + t.get("AckNo") + " refunded to the wallet", takeMessage());
        // The refund restores the wallet to 8000 + 2000 = 10000 and the limit to 23000 + 2000 =
        // 25000.
        assertEquals(10000, server.balance, 0.001);
        assertEquals("Refunded", t.get("Status"));
        assertEquals(25000.0, server.list("rblRemitter").get(0).get("AvailLimit"));
        // a refund request that fails on the way is said so
        server.on("/api/DMR1Service/RefundTransactionRequest", r -> "unreachable");
        item.findViewById(R.id.txtReIniate).performClick();
        idleUntil(() -> "Refund request failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Refund request failed. Please try again.", ShadowToast.getTextOfLatestToast());
        // History is closed so the beneficiary list opened earlier is used again.
        hc.pause().stop().destroy();

        // delete the beneficiary with the OTP sent for it: the list comes back empty
        row(list).findViewById(R.id.imageDelete).performClick();
        confirm(list);
        enterOtp(list, "otpDialogFragment");
        idleUntil(() -> list.findViewById(R.id.txtEmptyView).getVisibility() == View.VISIBLE);
        assertEquals("No Beneficiary found ..!", text(list, R.id.txtEmptyView));
        // The server keeps the record and only marks it Deleted.
        assertEquals("Deleted", server.list("rblBeneficiary").get(0).get("Status"));
    }

    @Test
    public void blankMobileIsNotSentAndAWrongRegistrationOtpIsRefused() throws Exception {
        // A blank mobile stops at the field error: no OTP is generated and no screen starts.
        MoneyLoginActivityRBL login = lookUp("");
        assertEquals("Enter UserName", String.valueOf(((EditText) login.findViewById(R.id.otpET)).getError()));
        assertNull(money().lastOtp());
        assertNull(shadowOf(login).peekNextStartedActivity());

        login = lookUp(MOBILE);
        MoneyRegisterRBL reg = next(login, MoneyRegisterRBL.class);
        // Picks an OTP that is sure to differ from the one just sent: 111111 when the sent one is
        // 000000, otherwise 000000.
        fillRegistration(reg, "000000".equals(money().lastOtp()) ? "111111" : "000000");
        assertEquals("Invalid OTP", takeMessage());
        // A refused OTP stores no remitter and keeps the form open for another try.
        assertTrue(server.list("rblRemitter").isEmpty());
        assertFalse(reg.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Registers the remitter (unknown, so the lookup asks for an OTP) and looks it up again: its dashboard. */
    private MoneyDashboardRBL registerAndLogIn() throws Exception {
        // An unknown mobile leads the lookup to the registration screen, which shows the number
        // already filled in.
        MoneyLoginActivityRBL login = lookUp(MOBILE);
        MoneyRegisterRBL reg = next(login, MoneyRegisterRBL.class);
        assertEquals(MOBILE, text(reg, R.id.editNumber));
        // Uses the OTP the lookup just sent.
        fillRegistration(reg, money().lastOtp());
        idleUntil(reg::isFinishing);
        assertEquals("Remitter Asha Verma registered with mobile " + MOBILE, ShadowToast.getTextOfLatestToast());
        assertEquals("1990-03-07", server.list("rblRemitter").get(0).get("DateOfBirth"));
        // Looking up the now-registered mobile a second time leads to the dashboard.
        return next(lookUp(MOBILE), MoneyDashboardRBL.class);
    }

    private void fillRegistration(MoneyRegisterRBL reg, String otp) {
        type(reg, R.id.editFirstName, "Asha");
        type(reg, R.id.editLastName, "Verma");
        reg.findViewById(R.id.editDOB).performClick();
        // Idling lets the date picker fragment be added before it is looked up by tag.
        shadowOf(reg.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) reg.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Months count from zero in this picker, so 2 is March and the field reads 1990-03-07.
        picker.onDayOfMonthSelected(1990, 2, 7);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("1990-03-07", text(reg, R.id.editDOB));
        type(reg, R.id.editPinCode, "411005");
        type(reg, R.id.editOTP, otp);
        reg.findViewById(R.id.btnRegister).performClick();
    }

    /** Opens the login screen as the home tile does (its session comes first) and runs the RBL button's handler. */
    private MoneyLoginActivityRBL lookUp(String mobile) throws Exception {
        MoneyLoginActivityRBL a = Robolectric.buildActivity(MoneyLoginActivityRBL.class, new Intent(context, MoneyLoginActivityRBL.class)).setup().get();
        // Waits for both the stored session id and the news text, so the mobile is not submitted
        // before a session exists.
        idleUntil(() -> !com.belnodex.paytech.helper.PrefUtils.getFromPrefs(context, "sessionID", "").isEmpty() && !text(a, R.id.MoneyTrnsfernews).isEmpty());
        type(a, R.id.otpET, mobile);
        a.findViewById(R.id.verifyOtpBtn).performClick();
        return a;
    }

    private ViewBeneficaryListActivityRBL openList(MoneyDashboardRBL dash) throws Exception {
        dash.findViewById(R.id.buttonSelectBeneficiary).performClick();
        ViewBeneficaryListActivityRBL list = next(dash, ViewBeneficaryListActivityRBL.class);
        // The list view turns visible only once the beneficiaries have loaded.
        idleUntil(() -> list.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        return list;
    }
}
