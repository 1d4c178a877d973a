/*
 * Robolectric tests of the BankIt money transfer, started from the remitter lookup on
 * DMRMainActivity. The first test runs the whole path. An unknown number leads to registration by
 * fingerprint and OTP, a second lookup opens the dashboard, and a beneficiary is added with the
 * IFSC finder. That beneficiary is validated, paid 7000 in two OTP-confirmed parts, and then
 * deleted with a TPIN. The second test checks refusals: missing registration fields, a wrong PIN,
 * the remitter limit, a wrong OTP, and a transfer cancelled between its parts. Both tests follow
 * screens by their recorded intents and read dialogs, toasts and the fake server's records through
 * the shared helpers.
 */
package com.belnodex.paytech.dmrBankIt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnodex.paytech.DMRMainActivity;
import com.belnodex.paytech.MoneyTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.activity.BankItAddBeneficiary;
import com.belnodex.paytech.dmrBankIt.activity.BankItFundTransferActivity;
import com.belnodex.paytech.dmrBankIt.activity.BankItMoneyDashboard;
import com.belnodex.paytech.dmrBankIt.activity.BankItMoneyRegister;
import com.belnodex.paytech.dmrBankIt.activity.BankItViewBeneficaryListActivity;
import com.belnodex.paytech.stub.RdService;
import com.pelbevik.aepslib.utils.SearchableSpinner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The BankIt money transfer, from DMRMainActivity (a drawer screen, started directly here). */
public class BankItMoneyTransferTest extends MoneyTest {

    /**
     * The remitter number both tests look up. The refusals test registers it through the service
     * calls rather than on screen.
     */
    private static final String MOBILE = "9876500003";

    @Test
    public void registerByFingerprintAddWithIfscFinderAndTransferInParts() throws Exception {
        // The number is not yet registered, so the lookup starts the registration screen.
        DMRMainActivity main = lookUp(MOBILE);

        // unknown remitter: Aadhaar fingerprint through the RD-service app, then the OTP
        BankItMoneyRegister reg = next(main, BankItMoneyRegister.class);
        // The looked-up number arrives prefilled on the registration screen.
        assertEquals(MOBILE, text(reg, R.id.editNumber));
        type(reg, R.id.editAadhaarNumber, "123412341234");
        type(reg, R.id.editFirstName, "Sunil Patil");
        type(reg, R.id.editDOB, "1979-01-26");
        type(reg, R.id.editAddress, "Kothrud, Pune");
        select((Spinner) reg.findViewById(R.id.spinner_biometric_device), "MORPHO");
        // Lets the spinner's selection callback run before the capture is tapped.
        shadowOf(reg.getMainLooper()).idle();
        // The capture needs an installed RD-service app to answer it. answer is expected to return
        // true once the capture request has been replied to.
        RdService.install("com.scl.rdservice");
        reg.findViewById(R.id.linear_capture_fingureprint).performClick();
        assertTrue(RdService.answer(reg));
        assertEquals(RdService.CAPTURE, shadowOf(reg).getNextStartedActivity().getAction());
        assertEquals("Fingerprint captured successfully, now you can submit for registration", takeMessage());
        reg.findViewById(R.id.btnGetOTP).performClick();
        idleUntil(() -> inDialogs(R.id.editOTP) != null);
        ((EditText) inDialogs(R.id.editOTP)).setText(money().lastOtp());
        ((View) inDialogs(R.id.verifyOtpBtn)).performClick();
        // Successful OTP verification finishes the registration screen.
        idleUntil(reg::isFinishing);
        assertTrue(ShadowToast.showedToast("SUCCESS"));
        assertEquals("123412341234", server.list("dmrEkyc").get(0).get("AadharNumber"));
        // Kept so that its walletbal can be read again after the transfer.
        Map<String, Object> customer = server.list("dmrCustomer").get(0);
        assertEquals("Sunil Patil", customer.get("name"));

        // known now: its dashboard
        main.findViewById(R.id.btnDMRBankIt).performClick();
        BankItMoneyDashboard dash = next(main, BankItMoneyDashboard.class);
        idleUntilNoProgress();
        // 25000 is the remitter's limit. After the 7000 transfer it becomes the 18000 checked
        // below.
        assertEquals("25000 RS", text(dash, R.id.txtAvailableLimit));
        assertEquals("Sunil Patil", text(dash, R.id.mobile_id));

        // add a beneficiary, its IFSC found by bank, state, city and branch
        dash.findViewById(R.id.buttonAddBeneficiary).performClick();
        BankItAddBeneficiary add = next(dash, BankItAddBeneficiary.class);
        idleUntilNoProgress();
        // the bank list opens with its "Please select bank" row, so the first bank can be picked
        SearchableSpinner banks = add.findViewById(R.id.SerchableBankSpiner);
        // Index 0 is the placeholder row, so the first real bank is selectable as a change.
        assertEquals("Please select bank", String.valueOf(banks.getItemAtPosition(0)));
        select(banks, "State Bank of India");
        // Picking a bank fills in its IFSC directly.
        assertEquals("SBIN0000454", text(add, R.id.edIFSCCode));
        select(banks, "ICICI Bank");
        add.findViewById(R.id.txtGetIFSCBYBank).performClick();
        // the finder opens on the placeholder row, whose (empty) lists load first
        idleUntil(() -> inDialogs(R.id.spinnerState) != null && ((Spinner) inDialogs(R.id.spinnerState)).getAdapter() != null);
        settle();
        ((Spinner) inDialogs(R.id.spinnerBank)).setSelection(3);   // ICICI Bank
        // Picking the bank cascades through state and city to a branch. Bandra shows the chain has
        // completed.
        idleUntil(() -> shown(R.id.spinnerBranch).equals("Bandra"));
        assertEquals("Mumbai, Maharashtra", shown(R.id.spinnerCity) + ", " + shown(R.id.spinnerState));
        assertEquals("ICIC0000034", text(add, R.id.edIFSCCode));
        ((View) inDialogs(R.id.btnFind)).performClick();
        type(add, R.id.edittextName, "Rahul Deshmukh");
        type(add, R.id.edBankAccountNumber, "33445566778");
        type(add, R.id.edConfirmAccountNumber, "33445566778");
        add.findViewById(R.id.buttonAddBeneficiary).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("SUCCESS", textOf(ShadowDialog.getLatestDialog()));
        assertEquals("ICIC0000034", server.list("dmrRecipient").get(0).get("ifsc"));
        // The recorded bank name is the IFSC's first four letters, ICIC from ICIC0000034.
        assertEquals("ICIC", server.list("dmrRecipient").get(0).get("bankname"));

        // the list: validate, then 7000 goes in two parts (5000, 2000), each with its own OTP
        BankItViewBeneficaryListActivity list = openList(dash);
        row(list).findViewById(R.id.imageValidate).performClick();
        confirm(list);
        // Validation answers with the account holder's name in capitals.
        assertEquals("RAHUL DESHMUKH", takeMessage());
        row(list).performClick();
        BankItFundTransferActivity pay = next(list, BankItFundTransferActivity.class);
        idleUntilNoProgress();
        keyIn(pay, "7000");
        type(pay, R.id.EditRemark, "school fees");
        pay.findViewById(R.id.buttonPayNow).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each part waits until its own amount is showing while the total stays ₹ 7000. The width
        // checks show that the count and amount views were laid out visibly.
        for (String part : new String[]{"5000", "2000"}) {
            idleUntil(() -> inDialogs(R.id.currentAmount) != null && ((TextView) inDialogs(R.id.currentAmount)).getText().toString().equals("₹ " + part));
            assertEquals("₹ 7000", ((TextView) inDialogs(R.id.txtTxnAmount)).getText().toString());
            assertTrue(((View) inDialogs(R.id.currentCount)).getWidth() > 0 && ((View) inDialogs(R.id.currentAmount)).getWidth() > 0);
            ((EditText) inDialogs(R.id.editOTP)).setText(money().lastOtp());
            ((View) inDialogs(R.id.verifyOtpBtn)).performClick();
        }
        String done = takeMessage();
        // The final message names the last part, 2000, and carries a transaction ID.
        assertTrue(done, done.contains("Transaction ID - ") && done.contains("Amount - 2000"));
        // 10000 - 7000 = 3000 is left in the agent's wallet.
        assertEquals(3000, server.balance, 0.001);
        List<Map<String, Object>> parts = server.list("dmr");
        assertEquals(5000.0, parts.get(0).get("Amount"));
        assertEquals(2000.0, parts.get(1).get("Amount"));
        // The first part's remark is the entered text followed by "0".
        assertEquals("school fees0", parts.get(0).get("remarks"));
        // 25000 - 7000 = 18000 on the remitter's stored record.
        assertEquals(18000.0, customer.get("walletbal"));

        // delete with the TPIN the agent set in Profile
        post("api/AndroidService/SetTpin?username=agent&password=secret&newPin=5173&confirmPin=5173");
        row(list).findViewById(R.id.imageDelete).performClick();
        pinAndConfirm(list, "5173");
        assertEquals("SUCCESS", takeMessage());
        // Once the only beneficiary is gone, the empty view shows.
        idleUntil(() -> list.findViewById(R.id.txtEmptyView).getVisibility() == View.VISIBLE);
        assertTrue(server.list("dmrRecipient").isEmpty());
    }

    @Test
    public void refusals() throws Exception {
        // no date of birth, address or fingerprint: nothing is sent
        BankItMoneyRegister reg = Robolectric.buildActivity(BankItMoneyRegister.class,
                new Intent(context, BankItMoneyRegister.class).putExtra("MobileNumber", "9876500004")).setup().get();
        type(reg, R.id.editAadhaarNumber, "123412341234");
        type(reg, R.id.editFirstName, "Sunil Patil");
        select((Spinner) reg.findViewById(R.id.spinner_biometric_device), "MANTRA");
        shadowOf(reg.getMainLooper()).idle();
        reg.findViewById(R.id.btnGetOTP).performClick();
        assertEquals("Enter date of birth", String.valueOf(((EditText) reg.findViewById(R.id.editDOB)).getError()));
        type(reg, R.id.editDOB, "1979-01-26");
        reg.findViewById(R.id.btnGetOTP).performClick();
        assertEquals("Enter address", String.valueOf(((EditText) reg.findViewById(R.id.editAddress)).getError()));
        type(reg, R.id.editAddress, "Kothrud, Pune");
        reg.findViewById(R.id.btnGetOTP).performClick();
        assertTrue(ShadowToast.showedToast("Please capture biometric"));
        // None of the three refusals reached the eKYC call.
        assertTrue(server.list("dmrEkyc").isEmpty());

        // a registered remitter with a beneficiary (made through the service), looked up and listed
        post("api/DMR2AndroidService/ReSendOTPAddCustomer?username=agent&password=secret&mobileno=" + MOBILE);
        post("api/DMR2AndroidService/AddCustomer?username=agent&password=secret&mobileno=" + MOBILE + "&name=Sunil&otp=" + money().lastOtp());
        post("api/DMR2AndroidService/AddBeneficiary?username=agent&password=secret&customerId=" + server.list("dmrCustomer").get(0).get("customerId")
                + "&account=33445566778&recipientname=Rahul&ifsc=SBIN0000300&bankname=SBIN");
        // Registered now, so the lookup leads straight to the dashboard.
        BankItMoneyDashboard dash = next(lookUp(MOBILE), BankItMoneyDashboard.class);
        idleUntilNoProgress();
        BankItViewBeneficaryListActivity list = openList(dash);

        // a wrong PIN keeps the beneficiary
        row(list).findViewById(R.id.imageDelete).performClick();
        // No TPIN was set in this test, so 0000 is refused and the beneficiary stays.
        pinAndConfirm(list, "0000");
        assertEquals("Invalid PIN", takeMessage());
        assertEquals(1, server.list("dmrRecipient").size());

        // over the remitter's limit: refused on the screen; a wrong OTP: refused by the service, nothing taken
        row(list).performClick();
        BankItFundTransferActivity pay = next(list, BankItFundTransferActivity.class);
        idleUntilNoProgress();
        // 26000 is over the 25000 limit and is refused on the screen before any dialog.
        keyIn(pay, "26000");
        pay.findViewById(R.id.buttonPayNow).performClick();
        assertTrue(ShadowToast.showedToast("Your available limit is reached"));
        keyIn(pay, "C4000");
        type(pay, R.id.EditRemark, "rent");
        pay.findViewById(R.id.buttonPayNow).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> inDialogs(R.id.editOTP) != null);
        ((EditText) inDialogs(R.id.editOTP)).setText("000000".equals(money().lastOtp()) ? "111111" : "000000");
        ((View) inDialogs(R.id.verifyOtpBtn)).performClick();
        assertEquals("Invalid OTP", takeMessage());
        assertEquals(10000, server.balance, 0.001);
        // The refused OTP takes nothing from the wallet and records no transfer.
        assertTrue(server.list("dmr").isEmpty());

        // cancelled after the first of two parts: the OTP dialog closes and only that part is paid
        ((View) inDialogs(R.id.BtnCancel)).performClick();
        idleUntilNoProgress();
        keyIn(pay, "C7000");
        pay.findViewById(R.id.buttonPayNow).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> inDialogs(R.id.currentAmount) != null && ((TextView) inDialogs(R.id.currentAmount)).getText().toString().equals("₹ 5000"));
        ((EditText) inDialogs(R.id.editOTP)).setText(money().lastOtp());
        ((View) inDialogs(R.id.verifyOtpBtn)).performClick();
        idleUntil(() -> inDialogs(R.id.currentAmount) != null && ((TextView) inDialogs(R.id.currentAmount)).getText().toString().equals("₹ 2000"));
        ((View) inDialogs(R.id.BtnCancel)).performClick();
        // Cancelling at the second part reports the part already paid, closes the OTP dialog, and
        // leaves 10000 - 5000 = 5000.
        assertTrue(takeMessage().contains("Amount - 5000"));
        assertNull(inDialogs(R.id.editOTP));
        assertEquals(5000, server.balance, 0.001);
    }

    /** Opens DMRMainActivity and looks the remitter up with its BankIt button. */
    private DMRMainActivity lookUp(String mobile) throws Exception {
        DMRMainActivity main = Robolectric.buildActivity(DMRMainActivity.class, new Intent(context, DMRMainActivity.class)).setup().get();
        // Waits until the screen has loaded its bank-status text before typing the number.
        idleUntil(() -> !text(main, R.id.tv_bankDown).isEmpty());
        type(main, R.id.edtMobileNo, mobile);
        main.findViewById(R.id.btnDMRBankIt).performClick();
        return main;
    }

    private BankItViewBeneficaryListActivity openList(BankItMoneyDashboard dash) throws Exception {
        dash.findViewById(R.id.buttonSelectBeneficiary).performClick();
        BankItViewBeneficaryListActivity list = next(dash, BankItViewBeneficaryListActivity.class);
        // The list view shows only after the beneficiaries have loaded.
        idleUntil(() -> list.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Types the PIN into the delete confirmation and answers "Yes". */
    private static void pinAndConfirm(BankItViewBeneficaryListActivity list, String pin) throws Exception {
        // The confirmation is a fragment that appears later. Idling after it is found lets its
        // view appear before the PIN is typed.
        idleUntil(() -> list.getSupportFragmentManager().findFragmentByTag("confirmationDialogFragment") != null);
        shadowOf(list.getMainLooper()).idle();
        ((EditText) inDialogs(R.id.otpET)).setText(pin);
        confirm(list);
    }

}
