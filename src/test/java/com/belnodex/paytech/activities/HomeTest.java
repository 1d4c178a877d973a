/*
 * Covers login, the home screen and its navigation under Robolectric, with fine location granted
 * and a simulated GPS fix. The login tests drive the form and check that the profile the server
 * returns is written to preferences and that operators reach the local database. home waits until
 * the tile list is set and the AEPS agent id preference is filled, which later tests read back
 * from launched intents. Navigation tests click tiles, tabs or drawer entries and compare the
 * class of the next started activity. The Micro-ATM test walks the install dialog, download,
 * completion broadcast and installer intent before the hand-off to the installed app.
 */
package com.belnodex.paytech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.bbps_pack.activities.BBPS_ListActivity;
import com.belnodex.digitalgraminseva.notification_pack.activities.NotificationActivity;
import com.belnodex.digitalgraminseva.profile_pack.activities.ProfileActivity;
import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.DMRMainActivity;
import com.belnodex.paytech.R;
import com.belnodex.paytech.aeps.NewAEPSActivity;
import com.belnodex.paytech.bbps.activities.BBPSListActivity;
import com.belnodex.paytech.fragments.WaterFragment;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.money_transfer_rbl.MoneyLoginActivityRBL;
import com.belnodex.paytech.notification.RegistrationIntentService;
import com.belnodex.paytech.stub.MicroAtmApp;
import com.belnodex.paytech.stub.PlayServices;
import com.belnodex.paytech.utils.DBHelper;
import com.example.aepssdk_digigovi.aeps_pack_.activities.FAepsActivity;
import com.pelbevik.aepslib.ICICIEKYCActivity;
import com.pelbevik.aepslib.newCode.AepsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login, the home screen, its tiles, tabs and drawer, the Micro-ATM hand-off and logout. */
@Config(shadows = PlayServices.class)
public class HomeTest extends AppTest {

    @Before
    public void device() {
        // Runs before each test; the simulated latitude is what login later saves as the
        // "latitude" preference.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    private LoginActivity login(String password) throws Exception {
        // Clearing the saved user name lets the failure test check afterwards that nothing was
        // saved.
        PrefUtils.saveToPrefs(context, "userName", "");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.editUserName, "agent");
        type(a, R.id.editPassword, password);
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    private DashBoardFragment home() throws Exception {
        DashBoardFragment a = Robolectric.buildActivity(DashBoardFragment.class).setup().get();
        RecyclerView tiles = a.findViewById(R.id.aepsRecyaler);
        // The agent id preference is filled during the home screen's loading, and the tests read
        // it back from launched intents, so the wait covers it as well as the tile adapter.
        idleUntil(() -> tiles.getAdapter() != null && !PrefUtils.getFromPrefs(context, "AEPSAGENT_ID", "").isEmpty());
        return a;
    }

    private Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order and return null once none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loginSavesTheSessionFillsOperatorsAndOpensHome() throws Exception {
        LoginActivity a = login("secret");
        // peekNextStartedActivity leaves the intent in place, so next can still read it after the
        // wait.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(DashBoardFragment.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("agent", PrefUtils.getFromPrefs(context, "userName", ""));
        // Each pair is a preference key and the server profile key it is copied from; the keys
        // differ for the partner id and the token.
        for (String[] k : new String[][]{{"Name", "Name"}, {"Email", "Email"}, {"Mobile", "Mobile"}, {"KYCStatus", "KYCStatus"},
                {"AgentCode", "AgentCode"}, {"ParterId", "PartnerId"}, {"token", "Token"}}) {
            assertEquals(k[0], server.profile.get(k[1]), PrefUtils.getFromPrefs(context, k[0], null));
        }
        assertEquals("18.52", PrefUtils.getFromPrefs(context, "latitude", ""));
        // The login also stores the operator list, so the mobile operators must be present
        // locally.
        assertFalse(new DBHelper(context).fetchAllOperatorByType("Mobile").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity a = login("wrong");
        assertEquals("Invalid user name or password", awaitMessage());
        assertNull(next(a));
        // The user name stays empty after a refused login, so no session is saved.
        assertEquals("", PrefUtils.getFromPrefs(context, "userName", ""));
    }

    @Test
    public void homeLoadsBannersNewsAepsTilesCredentialsAndRegistersForPush() throws Exception {
        DashBoardFragment a = home();
        RecyclerView tiles = a.findViewById(R.id.aepsRecyaler);
        assertEquals(4, tiles.getAdapter().getItemCount());
        idleUntil(() -> ((TextView) a.findViewById(R.id.text_news)).length() > 0);
        assertTrue(text(a, R.id.text_news).startsWith("RETAILER: "));
        assertEquals(server.profile.get("AgentCode"), PrefUtils.getFromPrefs(context, "AEPSAGENT_ID", ""));
        assertEquals("0", PrefUtils.getFromPrefs(context, "icicionboardstatus", ""));
        // Banner URLs are stored as the server address plus a numbered image path, here the sixth.
        assertEquals(server.url() + "banners/6.png", PrefUtils.getFromPrefs(context, "ImageUrl6", ""));
        // Home also starts the push registration service, seen as the next started service.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tilesAndTabsStartTheirScreens() throws Exception {
        DashBoardFragment a = home();
        // Each entry pairs a clickable view id with the activity it must start; the three tab ids
        // are included with the tiles.
        Object[][] tiles = {{R.id.layoutMobile, MobileFragment.class}, {R.id.layoutDth, DTHFragment.class},
                {R.id.layoutPostpaid, PostpaidFragment.class}, {R.id.layoutSPaisa, MoneyLoginActivityRBL.class},
                {R.id.layoutAddMoney, Payment_Request.class}, {R.id.LinSattelmentRequest, SattelmentRequestActvity.class},
                {R.id.layoutElectricity, BBPSListActivity.class}, {R.id.layoutCashDeposit, CashDepsitActivity.class},
                {R.id.layoutInsurance, InsuranceActivity.class}, {R.id.layoutLic, LICActivity.class},
                {R.id.layoutManageAcc, IRCTCApplyActivity.class}, {R.id.layoutMatmApply, MATMApplyActivity.class},
                {R.id.layoutOffers, OffersActivity.class}, {R.id.tab_offers, OffersActivity.class},
                {R.id.tab_notification, NotificationActivity.class}, {R.id.tab_profile, ProfileActivity.class}};
        for (Object[] t : tiles) {
            a.findViewById((Integer) t[0]).performClick();
            // A click that starts nothing makes next return null, so the test fails there.
            assertEquals(((Class<?>) t[1]).getName(), next(a).getComponent().getClassName());
        }
        a.findViewById(R.id.layoutsdkAeps).performClick();
        Intent sdk = next(a);
        assertEquals(FAepsActivity.class.getName(), sdk.getComponent().getClassName());
        // The SDK tile passes the saved credentials to the library activity as extras.
        assertEquals("agent", sdk.getStringExtra("USERNAME"));
        assertEquals("secret", sdk.getStringExtra("PASSWORD"));
    }

    @Test
    public void aepsBankTilesStartTheLibraryAndItsAnswersShow() throws Exception {
        DashBoardFragment a = home();
        // itemListner is called directly with the bank name instead of clicking a tile.
        a.itemListner("ICICI");
        assertEquals(ICICIEKYCActivity.class.getName(), next(a).getComponent().getClassName());
        a.itemListner("FINO");
        Intent aeps = next(a);
        assertEquals(AepsActivity.class.getName(), aeps.getComponent().getClassName());
        assertEquals(server.profile.get("AgentCode"), aeps.getStringExtra("agent_id"));
        assertEquals("FINO", aeps.getStringExtra("bankVendorType"));
        // The shown text joins the result's message with the bank, the amount and the uid from the
        // JSON data, in that order.
        shadowOf(a).receiveResult(aeps, Activity.RESULT_OK, new Intent().putExtra("message", "Done ")
                .putExtra("data", "{\"bankName\":\"FINO\",\"transactionAmount\":\"500\",\"uidNo\":\"XXXX1234\"}"));
        String shown = awaitMessage();
        assertTrue(shown, shown.startsWith("Done FINO") && shown.contains(" 500 ") && shown.endsWith("XXXX1234"));
    }

    @Test
    public void microAtmHandsOffWhenInstalledElseOffersTheDownload() throws Exception {
        DashBoardFragment a = home();
        a.findViewById(R.id.btn_microatm).performClick();
        // With the Micro-ATM app absent, the button shows a dialog offering the install.
        assertEquals("Please install the microatm service app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Ok downloads the app; once the download completes, the installer is handed the downloaded file
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        android.app.DownloadManager downloads = (android.app.DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is queued by the Ok button.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        context.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Service downloaded Please install the service.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        Intent install = next(a);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The installer intent points at the downloaded file under the public Download directory.
        assertTrue(install.getData().toString(), install.getData().getPath().endsWith("/Download/Downloads/Microatm.apk"));
        // Once the app counts as installed, the same button opens an options dialog instead of the
        // install offer.
        MicroAtmApp.install();
        a.findViewById(R.id.btn_microatm).performClick();
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(R.id.type_option1).performClick();
        options.findViewById(R.id.btn_next).performClick();
        Intent matm = next(a);
        assertEquals(MicroAtmApp.MAIN, matm.getComponent());
        assertEquals(server.profile.get("AgentCode"), matm.getStringExtra("agent_id"));
        // The client transaction id must be 20 or 21 digits.
        assertTrue(matm.getStringExtra("clientTransactionId").matches("\\d{20,21}"));
    }

    @Test
    public void drawerReachesTheScreensNoTileStarts() throws Exception {
        DashBoardFragment a = home();
        ListView drawer = a.findViewById(R.id.drawerList);
        Class<?>[] screens = {DMRMainActivity.class, AddBalance.class, PaymentRequestHistory.class, SattlmentRequestHistory.class,
                ElectricityFragment.class, GasFragment.class, WaterFragment.class, InsuranceFragment.class, NewAEPSActivity.class,
                BBPS_ListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Drawer position i is passed as both position and id, and must start the activity at
            // index i of screens.
            drawer.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }
}
