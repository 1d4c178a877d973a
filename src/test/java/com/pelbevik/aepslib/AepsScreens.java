package com.pelbevik.aepslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.stub.AepsEndpoints;
import com.belnodex.paytech.stub.RdService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** What the AEPS library's tests share: the home screen's extras, the device's position and the RD capture. */
@Config(shadows = AepsScreens.PuneGeocoder.class)
public abstract class AepsScreens extends AppTest {
    protected static final String AGENT = "AG1001";
    protected static final String MORPHO = "com.scl.rdservice";

    /** The signed-in agent is AGENT, and GetCredentials has handed it the developer id and password the extras carry. */
    @Before
    public void agent() {
        server.profile.put("AgentCode", AGENT);
        AepsEndpoints.handOut(server, AGENT, "DEV77", "devpass");
    }

    /** The extras the home screen's bank tile starts the library with (request 300). */
    protected Intent homeIntent(Class<? extends Activity> screen) {
        return new Intent(context, screen)
                .putExtra("agent_id", AGENT).putExtra("developer_id", "DEV77").putExtra("password", "devpass")
                .putExtra("primary_color", R.color.colorAccent).putExtra("accent_color", R.color.colorAccent)
                .putExtra("primary_dark_color", R.color.colorAccent)
                .putExtra("clientTransactionId", "2501011200000123456").putExtra("bankVendorType", "ICICI");
    }

    /** GPS on with a fix in Pune, location permission granted. */
    protected void located() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device's geocoder, which names the place of the fix (Robolectric's names none). */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.getDefault());
            place.setAddressLine(0, "Shivaji Nagar, Pune");
            return List.of(place);
        }
    }

    /** Starts a screen and waits for its bank list. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        Spinner banks = a.findViewById(R.id.bank_name_spinner);
        idleUntil(() -> banks == null || banks.getCount() > 1);
        return a;
    }

    protected static void select(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                shadowOf(a.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Fills the customer form of a fingerprint tab (mobile, Aadhaar, bank, consents, device). */
    protected static void fill(Activity a, String aadhaar) {
        type(a, R.id.edittextMobileNo, "9876543210");
        type(a, R.id.edittextAdharNo, aadhaar);
        select(a, R.id.bank_name_spinner, "State Bank of India");
        a.findViewById(R.id.check_agent).performClick();
        a.findViewById(R.id.check_customer).performClick();
        select(a, R.id.biometric_spinner_device, "Morpho MSO 1300");
    }

    /** Captures the finger through the RD service and submits; waits until the screen answers its caller. */
    protected static void captureAndSubmit(Activity a) throws InterruptedException {
        a.findViewById(R.id.capture_finger_txt).performClick();
        assertEquals(true, RdService.answer(a));
        shadowOf(a.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.submit).getVisibility());
        a.findViewById(R.id.submit).performClick();
        idleUntil(a::isFinishing);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest showing androidx alert dialog (the library's dialogs), or null. */
    protected static String appCompatMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof androidx.appcompat.app.AlertDialog) || !d.isShowing()) {
            return null;
        }
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    protected static String awaitAppCompatMessage() throws InterruptedException {
        idleUntil(() -> appCompatMessage() != null);
        return appCompatMessage();
    }

    protected static Map<String, Object> last(List<Map<String, Object>> rows) {
        return rows.get(rows.size() - 1);
    }
}
