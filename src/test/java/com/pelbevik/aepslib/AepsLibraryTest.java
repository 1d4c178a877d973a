/*
 * Exercises each tab of the AEPS library the way the home screen's bank tile starts it. homeIntent
 * builds the starting intent, open runs the activity, and the test fills the form, captures a
 * finger through the installed RD service and reads what the screen hands back through setResult,
 * a dialog message or a toast. Each test first calls whichever of located, RdService.install and
 * AepsEndpoints.authenticated its screen needs; without authenticated the agent registration
 * dialog appears. Some tests record an earlier withdrawal straight through the library's Retrofit
 * interface, so later balances and statements have known figures.
 */
package com.pelbevik.aepslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.stub.AepsEndpoints;
import com.belnodex.paytech.stub.QrScanner;
import com.belnodex.paytech.stub.RdService;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.newCode.APActivity;
import com.pelbevik.aepslib.newCode.AepsActivity;
import com.pelbevik.aepslib.newCode.BEActivity;
import com.pelbevik.aepslib.newCode.CDActivity;
import com.pelbevik.aepslib.newCode.MSActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The AEPS library's tabs as the home screen's bank tile starts them (request 300). */
public class AepsLibraryTest extends AepsScreens {

    /**
     * located(), the MORPHO RD service and an authenticated agent together let the withdrawal tab
     * capture and submit without a registration dialog; three tests start from this state.
     */
    private AepsActivity readyToWithdraw() throws Exception {
        located();
        RdService.install(MORPHO);
        AepsEndpoints.authenticated(server, AGENT);
        return open(AepsActivity.class, homeIntent(AepsActivity.class));
    }

    @Test
    public void cashWithdrawalHandsTheTransactionBack() throws Exception {
        AepsActivity a = readyToWithdraw();
        fill(a, "234567890123");
        // 1500 lies inside the 100 to 10000 range that formRulesAndRefusals shows the tab
        // enforces.
        type(a, R.id.edittextAmount, "1500");
        captureAndSubmit(a);

        ShadowActivity shadow = shadowOf(a);
        // The tab answers its caller through setResult: RESULT_OK, statusCode "0", a message, and
        // the transaction as JSON in the data extra.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("0", result.getStringExtra("statusCode"));
        // 8500.00 is the fresh account's 10000 less 1500.
        assertTrue(result.getStringExtra("message"), result.getStringExtra("message").endsWith("Available Balance is \u20B9 8500.00"));
        JSONObject data = new JSONObject(result.getStringExtra("data"));
        assertEquals("1500.00", data.getString("transactionAmount"));
        assertEquals("State Bank of India", data.getString("bankName"));
        // uidNo keeps only the last four Aadhaar digits, 0123.
        assertEquals("XXXXXXXX0123", data.getString("uidNo"));
        assertEquals("CW", data.getString("service"));
        Map<String, Object> row = last(server.list("aeps"));
        // transactionId in the result equals the Ref of the row the server recorded.
        assertEquals(data.getString("transactionId"), row.get("Ref"));
        assertEquals(1500.0, row.get("Amount"));
        assertEquals("Success", row.get("Status"));
        assertEquals(8500.0, AepsEndpoints.accountBalance(server, "234567890123"), 0.001);
        // server.balance rises by the amount withdrawn, from 10000 to 11500.
        assertEquals(11500.0, server.balance, 0.001);
    }

    @Test
    public void balanceEnquiryTabAnswersTheCaller() throws Exception {
        located();
        RdService.install(MORPHO);
        AepsEndpoints.authenticated(server, AGENT);
        BEActivity a = open(BEActivity.class, homeIntent(BEActivity.class));
        fill(a, "345678901234");
        captureAndSubmit(a);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A fresh Aadhaar shows 10000.00, and the enquiry leaves server.balance at 10000.
        assertEquals("Available Balance is \u20B9 10000.00", shadowOf(a).getResultIntent().getStringExtra("message"));
        Map<String, Object> row = last(server.list("aeps"));
        // This library's rows use Service and uid columns, not the transactiontype column of the
        // SDK screen's rows.
        assertEquals("BE", row.get("Service"));
        assertEquals("345678901234", row.get("uid"));
        assertEquals(10000.0, server.balance, 0.001);
    }

    @Test
    public void miniStatementShowsItsReceipt() throws Exception {
        located();
        RdService.install(MORPHO);
        AepsEndpoints.authenticated(server, AGENT);
        // An earlier 700 withdrawal is sent straight through RetrofitApiInterface, with the
        // Aadhaar Base64-encoded in uidNumber and a Basic authorization header, so the statement
        // has one known debit.
        HashMap<String, String> earlier = new HashMap<>(Map.of("agent_id", AGENT, "pidData", RdService.pidData(""),
                "uidNumber", Base64.getEncoder().encodeToString("456789012345".getBytes(StandardCharsets.UTF_8)),
                "bankIIN", "607094", "mobile", "9876543210", "clientTransactionId", "T-1", "txnAmount", "700"));
        APIClient.getClient(server.url() + "CMS/customer/v1/").create(RetrofitApiInterface.class)
                .cashwithdrawal(earlier, "Basic " + Base64.getEncoder().encodeToString("DEV77:devpass".getBytes()), AGENT).execute();

        MSActivity a = open(MSActivity.class, homeIntent(MSActivity.class));
        fill(a, "456789012345");
        // Capture and submit are separate taps here, and idle lets the RD reply reach the screen
        // before submit is pressed.
        a.findViewById(R.id.capture_finger_txt).performClick();
        assertTrue(RdService.answer(a));
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.submit).performClick();
        // The debit and credit section becoming visible is the condition taken to mean the
        // statement receipt has been filled in.
        idleUntil(() -> a.findViewById(R.id.lrDebitCredit).getVisibility() == View.VISIBLE);

        // 9300.00 is 10000 less the earlier 700.
        assertEquals("\u20B9 9300.00", text(a, R.id.tvAvailableAmount));
        assertEquals("XXXXXXXX2345", text(a, R.id.tvAadhar));
        assertEquals("State Bank of India", text(a, R.id.tvBankName));
        assertEquals(AGENT, text(a, R.id.tvAgentId));
        RecyclerView rv = a.findViewById(R.id.rvMiniStatement);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // There is one statement line, the 700.00 debit.
        assertEquals(1, rv.getAdapter().getItemCount());
        View line = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dr", ((TextView) line.findViewById(R.id.tvType)).getText().toString());
        assertEquals("\u20B9 700.00", ((TextView) line.findViewById(R.id.tvAmount)).getText().toString());
        // The RRN shown is "RRN" followed directly by the newest row's Ref, with no separator.
        assertEquals("RRN" + last(server.list("aeps")).get("Ref"), text(a, R.id.tvRrn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivLogo).getVisibility());
    }

    @Test
    public void cashDepositWithOtp() throws Exception {
        // No RD service is installed, because the deposit is confirmed by an OTP and not by a
        // finger.
        located();
        AepsEndpoints.authenticated(server, AGENT);
        CDActivity a = open(CDActivity.class, homeIntent(CDActivity.class));
        type(a, R.id.edittextMobileNo, "9876543210");
        select(a, R.id.bank_name_spinner, "ICICI Bank");
        type(a, R.id.edittextAdharNo, "50100200300");
        type(a, R.id.edittextAmount, "2000");
        a.findViewById(R.id.check_agent).performClick();
        a.findViewById(R.id.check_customer).performClick();
        a.findViewById(R.id.capture_finger_txt).performClick();
        // On this tab the capture tap requests an OTP, and the OTP field appearing shows that the
        // request was made.
        idleUntil(() -> a.findViewById(R.id.itlOtp).getVisibility() == View.VISIBLE);

        Map<String, Object> otp = last(server.list("aepsOtp"));
        // The OTP is looked up by the key of the newest aepsOtp row.
        type(a, R.id.etOtp, AepsEndpoints.otp(server, (String) otp.get("key")));
        a.findViewById(R.id.submit).performClick();
        // The tab finishes itself after a successful deposit.
        idleUntil(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject data = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("data"));
        assertEquals("2000.00", data.getString("transactionAmount"));
        // transactionNO in the result echoes the OTP key.
        assertEquals(otp.get("key"), data.getString("transactionNO"));
        // Money moves the other way from a withdrawal: server.balance drops from 10000 to 8000,
        // and the account rises from 10000 to 12000.
        assertEquals(8000.0, server.balance, 0.001);
        assertEquals(12000.0, AepsEndpoints.accountBalance(server, "50100200300"), 0.001);
        assertEquals("CD", last(server.list("aeps")).get("Service"));
    }

    @Test
    public void aadhaarPayTabTakesOverTheCallersRequest() throws Exception {
        AepsActivity cw = readyToWithdraw();
        // The Aadhaar Pay button starts APActivity and finishes the withdrawal tab.
        cw.findViewById(R.id.aadhaarPayBtn).performClick();
        Intent next = shadowOf(cw).getNextStartedActivity();
        assertEquals(APActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_FORWARD_RESULT passes on the caller's pending result, so APActivity's
        // setResult reaches the screen that started the withdrawal tab.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertEquals(AGENT, next.getStringExtra("agent_id"));
        assertTrue(cw.isFinishing());

        APActivity a = open(APActivity.class, next);
        assertEquals("Aadhaar Pay", text(a, R.id.nameShowTT));
        fill(a, "567890123456");
        type(a, R.id.edittextAmount, "250");
        captureAndSubmit(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("AP", new JSONObject(shadowOf(a).getResultIntent().getStringExtra("data")).getString("service"));
        // 9750 is the fresh 10000 less the 250 paid.
        assertEquals(9750.0, AepsEndpoints.accountBalance(server, "567890123456"), 0.001);
    }

    @Test
    public void agentRegistersThroughTheTwoFactorDialog() throws Exception {
        located();
        RdService.install(MORPHO);
        // authenticated is not called, so the agent has to register first, through the dialog that
        // opens on start.
        AepsActivity a = open(AepsActivity.class, homeIntent(AepsActivity.class));
        idleUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.headerTT) != null);
        Dialog kyc = latestDialog();
        assertEquals("Complete your Agent Registration", ((TextView) kyc.findViewById(R.id.headerTT)).getText().toString());
        ((TextView) kyc.findViewById(R.id.mobileKycET)).setText("9123456780");
        ((TextView) kyc.findViewById(R.id.aadhaarKycET)).setText("298765432109");
        ((android.widget.Spinner) kyc.findViewById(R.id.spinnerBiometricKyc)).setSelection(1);
        kyc.findViewById(R.id.captureKycBtn).performClick();
        assertTrue(RdService.answer(a));
        // The registration counts as done once an aepsAgent row exists and the registration dialog
        // has closed.
        idleUntil(() -> !server.list("aepsAgent").isEmpty() && !kyc.isShowing());

        // Success is reported in a new dialog, and the activity stays open afterwards.
        assertEquals("Agent registration successful",
                ((TextView) latestDialog().findViewById(R.id.textMsgTT)).getText().toString());
        assertEquals(AGENT, server.list("aepsAgent").get(0).get("agent_id"));
        assertEquals("298765432109", server.list("aepsAgent").get(0).get("uid"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void qrScanFillsTheAadhaarNumber() throws Exception {
        located();
        AepsEndpoints.authenticated(server, AGENT);
        BEActivity a = open(BEActivity.class, homeIntent(BEActivity.class));
        a.findViewById(R.id.imgQrScan).performClick();
        // The QR icon starts ScanCodeActivity for a result.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan.intent).setup().get();
        assertTrue(QrScanner.answer(scanner, QrScanner.aadhaarCode("678901234567", "Asha Verma")));
        assertTrue(scanner.isFinishing());
        // receiveResult delivers the scanner's result code and intent to the tab, as a real return
        // would, and the Aadhaar field is filled from it.
        shadowOf(a).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("678901234567", text(a, R.id.edittextAdharNo));
    }

    @Test
    public void formRulesAndRefusals() throws Exception {
        AepsActivity a = readyToWithdraw();
        fill(a, "789012345678");
        // 50 is under the lower limit, so a toast refuses it before any capture intent is started.
        type(a, R.id.edittextAmount, "50");
        a.findViewById(R.id.capture_finger_txt).performClick();
        assertEquals("Amount must be 100 to 10000 Rs.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // over the customer's balance: the gateway refuses, the agent may retry under a new transaction id
        type(a, R.id.edittextAmount, "10000");
        // A direct 100 withdrawal leaves the account at 9900, so a request for 10000 is more than
        // the account holds.
        HashMap<String, String> earlier = new HashMap<>(Map.of("agent_id", AGENT, "pidData", RdService.pidData(""),
                "uidNumber", Base64.getEncoder().encodeToString("789012345678".getBytes(StandardCharsets.UTF_8)),
                "bankIIN", "607094", "mobile", "9876543210", "clientTransactionId", "T-2", "txnAmount", "100"));
        APIClient.getClient(server.url() + "CMS/customer/v1/").create(RetrofitApiInterface.class)
                .cashwithdrawal(earlier, "Basic " + Base64.getEncoder().encodeToString("DEV77:devpass".getBytes()), AGENT).execute();
        a.findViewById(R.id.capture_finger_txt).performClick();
        assertTrue(RdService.answer(a));
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.submit).performClick();
        String msg = awaitAppCompatMessage();
        // The refusal comes back as an alert, the tab stays open, the attempt is recorded as
        // Failed, and the account stays at 9900.
        assertEquals("Insufficient funds in the customer account", msg);
        assertFalse(a.isFinishing());
        assertEquals("Failed", last(server.list("aeps")).get("Status"));
        assertEquals(9900.0, AepsEndpoints.accountBalance(server, "789012345678"), 0.001);

        // no RD service app for the device: the store is offered, nothing is captured
        select(a, R.id.biometric_spinner_device, "Mantra MFS 100");
        a.findViewById(R.id.capture_finger_txt).performClick();
        assertTrue(appCompatMessage().startsWith("Install the Mantra MFS 100 RD Service app"));
    }

    @Test
    public void cashDepositRefusesAWrongOtpAndAMissingCredential() throws Exception {
        located();
        AepsEndpoints.authenticated(server, AGENT);
        CDActivity a = open(CDActivity.class, homeIntent(CDActivity.class));
        type(a, R.id.edittextMobileNo, "9876543210");
        select(a, R.id.bank_name_spinner, "ICICI Bank");
        type(a, R.id.edittextAdharNo, "50100200300");
        type(a, R.id.edittextAmount, "2000");
        a.findViewById(R.id.check_agent).performClick();
        a.findViewById(R.id.check_customer).performClick();
        a.findViewById(R.id.capture_finger_txt).performClick();
        idleUntil(() -> a.findViewById(R.id.itlOtp).getVisibility() == View.VISIBLE);
        String otp = (String) last(server.list("aepsOtp")).get("OTP");
        // The wrong OTP is picked so that it differs from the issued one: 222222 if that one is
        // 111111, otherwise 111111.
        type(a, R.id.etOtp, otp.equals("111111") ? "222222" : "111111");
        a.findViewById(R.id.submit).performClick();
        assertEquals("Invalid OTP", awaitAppCompatMessage());
        assertFalse(a.isFinishing());
        // A refused OTP moves no money and records no transaction row.
        assertEquals(10000.0, server.balance, 0.001);
        assertTrue(server.list("aeps").isEmpty());

        // started with a password GetCredentials did not hand out: the gateway refuses the bank list and the screen hands back why
        BEActivity be = Robolectric.buildActivity(BEActivity.class, homeIntent(BEActivity.class).putExtra("password", "YOUR_PASSWORD")).setup().get();
        idleUntil(be::isFinishing);
        // The screen finishes with RESULT_CANCELED and puts the gateway's reason in the message
        // extra.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(be).getResultCode());
        assertEquals("Invalid developer credentials", shadowOf(be).getResultIntent().getStringExtra("message"));
    }
}
