package com.belnodex.paytech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.digitalgraminseva.profile_pack.activities.ProfileActivity;
import com.belnodex.paytech.activities.DashBoardFragment;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.activities.HistoryActivity;
import com.belnodex.paytech.activities.LoginActivity;
import com.belnodex.paytech.fragments.OrderHistory;
import com.belnodex.paytech.stub.PlayServices;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app as one whole, the way an agent uses it: the launcher's login screen, signing in with the stand-in's agent,
 * the home screen, then one job of each part opened from there; a recharge made on the way shows in the reports.
 * Each screen shown is written as a PNG to target/screens/ (README: "Run the app").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlayServices.class)
public class AppJourneyTest extends AppTest {
    private int shots;

    private void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the screen the activity started last, as the system would, and shows it. */
    private Activity follow(Activity from, String name) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity a = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        settle();
        assertFalse(name, a.isFinishing());
        shot(a, name);
        return a;
    }

    @Test
    public void fromTheLauncherThroughLoginToEveryPart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrefUtils.saveToPrefs(context, "userName", "");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().visible().get();
        shot(login, "login");
        type(login, R.id.editUserName, server.agentUser);
        type(login, R.id.editPassword, server.agentPassword);
        login.findViewById(R.id.btnLogin).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        DashBoardFragment home = (DashBoardFragment) follow(login, "home");
        RecyclerView aepsTiles = home.findViewById(R.id.aepsRecyaler);
        idleUntil(() -> aepsTiles.getAdapter() != null && aepsTiles.getAdapter().getItemCount() == 4);
        shot(home, "home-loaded");

        Object[][] jobs = {{R.id.layoutAadharapply, "apply-aadhaar-centre"}, {R.id.layoutBBPS, "bbps"},
                {R.id.layoutAddMoney, "add-money"}, {R.id.layoutSPaisa, "money-transfer"}, {R.id.layoutsdkAeps, "aeps-sdk"},
                {R.id.tab_notification, "notifications"}, {R.id.tab_offers, "offers"}};
        for (Object[] job : jobs) {
            home.findViewById((Integer) job[0]).performClick();
            follow(home, (String) job[1]);
        }
        home.itemListner("FINO");
        follow(home, "aeps-library");

        home.findViewById(R.id.layoutMobile).performClick();
        Activity mobile = follow(home, "mobile-recharge");
        Spinner circles = mobile.findViewById(R.id.spinnerCircle);
        idleUntil(() -> circles.getAdapter() != null);
        ((Spinner) mobile.findViewById(R.id.spinnerOperator)).setSelection(1);
        circles.setSelection(1);
        type(mobile, R.id.EdittextNumber, "9876501234");
        type(mobile, R.id.EdittextAmount, "149");
        mobile.findViewById(R.id.mbtnRecharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String result = awaitMessage();
        assertTrue(result, result.startsWith("Recharge of Rs 149 to 9876501234"));
        shot(mobile, "mobile-recharge-done");

        home.findViewById(R.id.tab_profile).performClick();
        ProfileActivity profile = (ProfileActivity) follow(home, "profile");
        profile.findViewById(R.id.layout_history).performClick();
        HistoryActivity history = (HistoryActivity) follow(profile, "history");
        idleUntil(() -> rechargeRows(history) > 0);
        assertEquals(1, rechargeRows(history));
        shot(history, "history-with-the-recharge");
    }

    private static int rechargeRows(HistoryActivity history) {
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderHistory && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.my_recycler_view);
                return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            }
        }
        return 0;
    }
}
