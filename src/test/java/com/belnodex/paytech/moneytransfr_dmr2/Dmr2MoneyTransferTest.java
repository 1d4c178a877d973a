/*
 * Drives the DMR2 flow from the money-transfer login screen through registration, renaming the
 * customer, adding, validating, paying and deleting a recipient, all in one test. Every step
 * checks the views and then the matching record on the shared test server. The customer map read
 * right after registration is checked again later for the new name and wallet balance.
 */
package com.belnodex.paytech.moneytransfr_dmr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belnodex.paytech.MoneyTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.dmrBankIt.activity.BankItAddBeneficiary;
import com.belnodex.paytech.dmrBankIt.activity.BankItFundTransferActivity;
import com.belnodex.paytech.money_transfer_rbl.MoneyLoginActivityRBL;
import com.belnodex.paytech.moneytransfr_dmr2.activity.MoneyDashboardDMR2;
import com.belnodex.paytech.moneytransfr_dmr2.activity.MoneyRegisterDMR;
import com.belnodex.paytech.moneytransfr_dmr2.activity.ViewBeneficaryListActivityDMR2;
import com.pelbevik.aepslib.utils.SearchableSpinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The DMR2 money transfer, from the money-transfer login screen's DMR button. */
public class Dmr2MoneyTransferTest extends MoneyTest {

    /**
     * Used for the login lookup and checked against the number the registration form shows.
     */
    private static final String MOBILE = "9876500002";

    @Test
    public void registerRenameAddValidateTransferAndDelete() throws Exception {
        MoneyLoginActivityRBL login = Robolectric.buildActivity(MoneyLoginActivityRBL.class,
                new Intent(context, MoneyLoginActivityRBL.class)).setup().get();
        // The login screen is used only after its progress has cleared.
        idleUntilNoProgress();
        type(login, R.id.otpET, MOBILE);
        // The resend button serves as the DMR entry here; an unknown mobile opens the DMR
        // registration screen.
        login.findViewById(R.id.resendOtpBtn).performClick();

        // unknown remitter: register with the OTP the stand-in sent again on request
        MoneyRegisterDMR reg = next(login, MoneyRegisterDMR.class);
        assertEquals(MOBILE, text(reg, R.id.editNumber));
        // The OTP typed below is the last one sent, which is the one sent again here.
        reg.findViewById(R.id.btnResendOTPRegister).performClick();
        assertEquals("OTP sent to " + MOBILE, takeMessage());
        type(reg, R.id.editFirstName, "Meena Shah");
        type(reg, R.id.editDOB, "1985-11-20");
        // The pin code field takes free text and is stored as the customer's address.
        type(reg, R.id.editPinCode, "Camp, Pune");
        type(reg, R.id.editOTP, money().lastOtp());
        reg.findViewById(R.id.btnRegister).performClick();
        MoneyDashboardDMR2 dash = next(reg, MoneyDashboardDMR2.class);
        assertTrue(reg.isFinishing());
        Map<String, Object> customer = server.list("dmrCustomer").get(0);
        assertEquals("Camp, Pune", customer.get("address"));
        assertEquals("1985-11-20", customer.get("dob"));
        // A new customer starts with a 25000 limit, the base for the later wallet balance check.
        assertEquals("25000 RS", text(dash, R.id.txtAvailableLimit));
        assertEquals("Meena Shah", text(dash, R.id.mobile_id));

        // rename the customer: the dashboard shows the name the server now holds
        dash.findViewById(R.id.ImageUpdateCustomerName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.EditCustName)).setText("Meena R Shah");
        rename.findViewById(R.id.BtnUpdate).performClick();
        assertEquals("SUCCESS", takeMessage());
        // The dashboard shows the new name only after reloading it, so the test waits for the text
        // to change.
        idleUntil(() -> text(dash, R.id.mobile_id).equals("Meena R Shah"));
        assertEquals("Meena R Shah", customer.get("name"));

        // add a beneficiary: the bank picked fills its IFSC
        dash.findViewById(R.id.buttonAddBeneficiary).performClick();
        BankItAddBeneficiary add = next(dash, BankItAddBeneficiary.class);
        idleUntilNoProgress();
        select((SearchableSpinner) add.findViewById(R.id.SerchableBankSpiner), "HDFC Bank");
        // Choosing the bank is what fills the IFSC field, so the test waits until it appears.
        idleUntil(() -> text(add, R.id.edIFSCCode).equals("HDFC0000056"));
        type(add, R.id.edittextName, "Kiran Rao");
        type(add, R.id.edBankAccountNumber, "50100123456789");
        type(add, R.id.edConfirmAccountNumber, "50100123456789");
        add.findViewById(R.id.buttonAddBeneficiary).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("SUCCESS", textOf(ShadowDialog.getLatestDialog()));
        Map<String, Object> recipient = server.list("dmrRecipient").get(0);
        // The recipient is tied to the customer through customerId.
        assertEquals(customer.get("customerId"), recipient.get("customerId"));
        assertEquals("HDFC0000056", recipient.get("ifsc"));

        // the list: validate, transfer, delete
        dash.findViewById(R.id.buttonSelectBeneficiary).performClick();
        ViewBeneficaryListActivityDMR2 list = next(dash, ViewBeneficaryListActivityDMR2.class);
        idleUntil(() -> list.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        row(list).findViewById(R.id.imageValidate).performClick();
        confirm(list);
        // Validation reports the account holder's name in upper case.
        assertEquals("KIRAN RAO", takeMessage());

        row(list).performClick();
        BankItFundTransferActivity pay = next(list, BankItFundTransferActivity.class);
        idleUntilNoProgress();
        assertEquals("50100123456789", text(pay, R.id.txtAcountNumber));
        keyIn(pay, "3000");
        type(pay, R.id.EditRemark, "rent");
        pay.findViewById(R.id.buttonPayNow).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> inDialogs(R.id.txtTxnAmount) != null);
        ((EditText) inDialogs(R.id.editOTP)).setText(money().lastOtp());
        ((View) inDialogs(R.id.verifyOtpBtn)).performClick();
        String done = takeMessage();
        assertTrue(done, done.contains("Transaction ID - ") && done.contains("Amount - 3000"));
        // The payment leaves the wallet at 10000 - 3000 = 7000.
        assertEquals(7000, server.balance, 0.001);
        assertEquals(3000.0, server.list("dmr").get(0).get("Amount"));
        // The customer's walletbal drops from 25000 to 25000 - 3000 = 22000.
        assertEquals(22000.0, customer.get("walletbal"));

        row(list).findViewById(R.id.imageDelete).performClick();
        confirm(list);
        assertEquals("SUCCESS", takeMessage());
        idleUntil(() -> list.findViewById(R.id.txtEmptyView).getVisibility() == View.VISIBLE);
        // Unlike the RBL flow, deletion removes the recipient record entirely.
        assertTrue(server.list("dmrRecipient").isEmpty());
        // Runs the tasks still queued on the main looper before the test ends.
        shadowOf(list.getMainLooper()).idle();
    }
}
