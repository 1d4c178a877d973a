/*
 * Robolectric tests that drive the library's e-KYC screens end to end against the base class's
 * test server. Each test builds a screen with the extras the home screen would pass, walks OTP
 * generation and verification, a fingerprint capture that RdService answers, and a submit. It then
 * checks the result the screen hands its caller and the rows the server recorded. otpStep must run
 * before captureAndSubmitKyc, because the tests reach the capture view only after a verified OTP.
 * After a successful e-KYC, homeTileOpens builds a fresh home screen so that its loaded onboarding
 * state decides which screen the bank tile opens.
 */
package com.pelbevik.aepslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnodex.paytech.activities.DashBoardFragment;
import com.belnodex.paytech.aeps.NewAEPSActivity;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.stub.AepsEndpoints;
import com.belnodex.paytech.stub.PlayServices;
import com.belnodex.paytech.stub.RdService;
import com.pelbevik.aepslib.fragments.EKYCActivity;
import com.pelbevik.aepslib.newCode.AepsActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The ICICI onboarding and agent e-KYC, the YES e-KYC (request 400) and the drawer's AEPS screen. */
@Config(shadows = PlayServices.class)
public class AgentEkycTest extends AepsScreens {

    /** The screen a home screen bank tile opens, by the agent's onboarding state that the home screen loads. */
    private String homeTileOpens(String bank) throws Exception {
        DashBoardFragment home = Robolectric.buildActivity(DashBoardFragment.class).setup().get();
        // Waits until the home screen has saved the AEPS agent id, so that itemListner runs on the
        // state it loaded and not on the empty default.
        idleUntil(() -> !PrefUtils.getFromPrefs(context, "AEPSAGENT_ID", "").isEmpty());
        home.itemListner(bank);
        // getNextStartedActivity gives null when the tile started nothing, so this line then
        // throws and fails the test.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** The extras the home screen starts an e-KYC screen with. */
    private Intent ekycIntent(Class<? extends Activity> screen) {
        return new Intent(context, screen)
                .putExtra("agent_id", AGENT).putExtra("developer_id", "DEV77").putExtra("password", "devpass")
                .putExtra("mobile", "9123456780").putExtra("aadhaar", "298765432109")
                .putExtra("email", "asha@example.in").putExtra("pan", "ABCDE1234F")
                .putExtra("primary_color", R.color.colorAccent).putExtra("accent_color", R.color.colorAccent)
                .putExtra("primary_dark_color", R.color.colorAccent);
    }

    /** Generate OTP, type the stand-in's OTP, verify; true when the capture step opened. */
    private boolean otpStep(Activity a, String vendor, boolean right) throws InterruptedException {
        a.findViewById(R.id.btn_generateOTP).performClick();
        idleUntil(() -> a.findViewById(R.id.txtinputOTP).getVisibility() == View.VISIBLE);
        String otp = AepsEndpoints.otp(server, vendor + ":" + AGENT);
        // A wrong OTP is made from the right one, which differs for any value up to 999999: 123456
        // gives 123457, and 999999 wraps to 1.
        type(a, R.id.et_otp, right ? otp : String.valueOf(Integer.parseInt(otp) % 999999 + 1));
        a.findViewById(R.id.btn_verifyOTP).performClick();
        // Waits for either outcome, so a rejected OTP ends the wait on its alert dialog instead of
        // running until the timeout.
        idleUntil(() -> a.findViewById(R.id.capture_frag).getVisibility() == View.VISIBLE || appCompatMessage() != null);
        return a.findViewById(R.id.capture_frag).getVisibility() == View.VISIBLE;
    }

    /** Captures with the Morpho device and submits; the result dialog's OK closes the screen. */
    private void captureAndSubmitKyc(Activity a) throws InterruptedException {
        select(a, R.id.biometric_spinner_device, "Morpho MSO 1300");
        a.findViewById(R.id.capture_frag).performClick();
        assertTrue(RdService.answer(a));
        shadowOf(a.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.submit).getVisibility());
        a.findViewById(R.id.submit).performClick();
        // Waits for the dialog that mentions e-KYC, not just any dialog, so an earlier alert still
        // showing does not end the wait.
        idleUntil(() -> appCompatMessage() != null && appCompatMessage().contains("e-KYC"));
        assertTrue(appCompatMessage(), appCompatMessage().contains("e-KYC completed for agent " + AGENT));
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idles so that the OK button's handler has run before isFinishing is checked.
        shadowOf(a.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void iciciOnboardingThenAgentEkycAnswersTheCaller() throws Exception {
        located();
        RdService.install(MORPHO);
        // With both flags "0" and vendor ICICI, the screen opens the onboarding popup that the
        // next lines look for.
        Intent intent = ekycIntent(ICICIEKYCActivity.class).putExtra("rnfi_onboarding_flag", "0")
                .putExtra("icici_flag", "0").putExtra("bankVendorType", "ICICI");
        ICICIEKYCActivity a = Robolectric.buildActivity(ICICIEKYCActivity.class, intent).setup().get();
        // Finds the popup by its bank spinner; get() throws if no shown dialog has one, which
        // fails the test.
        Dialog popup = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.spinnerBankList) != null).findFirst().get();
        Spinner banks = popup.findViewById(R.id.spinnerBankList);
        // Waits for more than one entry so that position 1, chosen below, exists.
        idleUntil(() -> banks.getCount() > 1);
        ((TextView) popup.findViewById(R.id.edMobileNo)).setText("9123456780");
        ((TextView) popup.findViewById(R.id.edAadhaarNo)).setText("298765432109");
        ((TextView) popup.findViewById(R.id.edBankAcNo)).setText("001234567890");
        ((TextView) popup.findViewById(R.id.edConfirmBankAcNo)).setText("001234567890");
        ((TextView) popup.findViewById(R.id.edIfscCode)).setText("ICIC0000123");
        // Position 1 is the bank whose name the server's onboarding row is then checked to carry,
        // "ICICI Bank".
        banks.setSelection(1);
        shadowOf(a.getMainLooper()).idle();
        popup.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> !popup.isShowing());
        Map<String, Object> onboard = server.list("aepsOnboard").get(0);
        assertEquals("298765432109", onboard.get("uid"));
        assertEquals("ICICI Bank", onboard.get("bankName"));
        assertEquals("001234567890", onboard.get("companyBankAccountNumber"));
        // The screen stays open after onboarding, because the agent e-KYC then runs in this same
        // activity.
        assertFalse(a.isFinishing());

        type(a, R.id.mobile_no, "9123456780");
        type(a, R.id.adhar_no, "298765432109");
        type(a, R.id.etEmailAddress, "asha@example.in");
        type(a, R.id.etPanCard, "ABCDE1234F");
        assertTrue(otpStep(a, "icici", true));
        captureAndSubmitKyc(a);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A statusCode of "0" in the result intent is what the caller receives for a completed
        // e-KYC.
        assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("statusCode"));
        Map<String, Object> kyc = server.list("aepsKyc").get(0);
        assertEquals("icici", kyc.get("vendor"));
        assertEquals("ABCDE1234F", kyc.get("pancard"));
        assertEquals("Morpho MSO 1300", kyc.get("device"));
        // onboarded and through e-KYC: the ICICI tile now opens ICICI's AEPS
        assertEquals(AepsActivity.class.getName(), homeTileOpens("ICICI"));
    }

    @Test
    public void yesEkycAnswersTheCaller() throws Exception {
        RdService.install(MORPHO);
        EKYCActivity a = Robolectric.buildActivity(EKYCActivity.class, ekycIntent(EKYCActivity.class)).setup().get();
        // The screen asks the server on start, so the wait ends once that aepsEkyc request is
        // recorded; the mobile field then holds the number the extras carried.
        idleUntil(() -> !server.list("aepsEkyc").isEmpty());
        assertEquals("9123456780", text(a, R.id.mobile_no));
        assertTrue(otpStep(a, "yes", true));
        captureAndSubmitKyc(a);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("message").startsWith("YES e-KYC completed"));
        assertEquals("yes", server.list("aepsKyc").get(0).get("vendor"));
        // Like the ICICI path, a completed YES e-KYC makes the home tile open the library's AEPS
        // screen.
        assertEquals(AepsActivity.class.getName(), homeTileOpens("YES"));
    }

    @Test
    public void ekycRefusesAWrongOtpAndAnInvalidPan() throws Exception {
        RdService.install(MORPHO);
        // The PAN extra ends in a digit where a valid one such as ABCDE1234F ends in a letter.
        EKYCActivity a = Robolectric.buildActivity(EKYCActivity.class, ekycIntent(EKYCActivity.class).putExtra("pan", "ABCDE12345")).setup().get();
        idleUntil(() -> !server.list("aepsEkyc").isEmpty());
        a.findViewById(R.id.btn_generateOTP).performClick();
        assertEquals("Please enter valid Pancard number", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The PAN check happens before any request, so no OTP row reaches the server.
        assertTrue(server.list("aepsOtp").isEmpty());

        type(a, R.id.etPanCard, "ABCDE1234F");
        // false means the capture view never showed; the wrong OTP left an alert dialog, whose
        // message is checked next.
        assertFalse(otpStep(a, "yes", false));
        assertEquals("Invalid OTP", appCompatMessage());
        // No e-KYC row is recorded after a rejected OTP.
        assertTrue(server.list("aepsKyc").isEmpty());
    }

    @Test
    public void newAepsScreenStartsTheLibraryAndShowsItsAnswer() throws Exception {
        // the AEPS credentials as the home screen saved them from GetCredentials
        PrefUtils.saveToPrefs(context, "AEPSAGENT_ID", AGENT);
        // These three preferences are what the screen reads to fill the library's extras, as the
        // checks on the started intent show.
        PrefUtils.saveToPrefs(context, "AEPSDEVELOPER_ID", "DEV77");
        PrefUtils.saveToPrefs(context, "AEPSPASSWORD", "devpass");
        NewAEPSActivity a = Robolectric.buildActivity(NewAEPSActivity.class).setup().get();
        // BtnDone starts the library for a result instead of opening it directly, so the next line
        // reads the pending start.
        a.findViewById(com.belnodex.paytech.R.id.BtnDone).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(started);
        // Request 300 is the code under which the answer is later delivered back to this screen.
        assertEquals(300, started.requestCode);
        assertEquals(AepsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AGENT, started.intent.getStringExtra("agent_id"));
        // The screen generates a client transaction id itself; the test only checks that it is not
        // empty.
        assertFalse(started.intent.getStringExtra("clientTransactionId").isEmpty());
        // the gateway takes those credentials: the library's screen gets its bank list
        AepsActivity aeps = open(AepsActivity.class, started.intent);
        assertFalse(aeps.isFinishing());
        assertTrue(((Spinner) aeps.findViewById(R.id.bank_name_spinner)).getCount() > 1);

        // Delivers the library's answer as if AepsActivity had finished, which runs this screen's
        // onActivityResult for request 300.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", "0")
                .putExtra("message", "Available Balance is \u20B9 10000.00").putExtra("data", "{\"service\":\"BE\"}"));
        // The screen shows the returned message unchanged, rupee sign and amount included.
        assertEquals("Available Balance is \u20B9 10000.00", awaitMessage());
    }
}
