/*
 * Robolectric tests that open the forgotten-password and offers screens and check what they show
 * from the replies of the server object inherited from AppTest, both for a known user and for an
 * unknown or empty one.
 */
package com.belnodex.paytech.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Signing in, the forgotten password, the offers. */
public class LoginTest extends AppTest {

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        // setup runs create, start and resume, so the screen is live before the username is typed.
        ForgetPassword a = Robolectric.buildActivity(ForgetPassword.class, new Intent(context, ForgetPassword.class)).setup().get();
        type(a, R.id.editBoxForget, "agent");
        a.findViewById(R.id.btnForgetPassword).performClick();
        String mobile = server.profile.get("Mobile");
        // The expected text replaces the first six characters of the profile's mobile with six
        // asterisks and keeps the rest, and awaitMessage waits for the message the screen shows.
        assertEquals("Password reset details sent to your registered mobile ******" + mobile.substring(6), awaitMessage());
    }

    @Test
    public void forgotPasswordOfAnUnknownUserShowsTheServersMessage() throws Exception {
        ForgetPassword a = Robolectric.buildActivity(ForgetPassword.class, new Intent(context, ForgetPassword.class)).setup().get();
        // The box is still empty here, so the screen marks the field with an error, which is read
        // back as a string.
        a.findViewById(R.id.btnForgetPassword).performClick();
        assertEquals("Enter Username", String.valueOf(((android.widget.EditText) a.findViewById(R.id.editBoxForget)).getError()));
        type(a, R.id.editBoxForget, "nobody");
        a.findViewById(R.id.btnForgetPassword).performClick();
        assertEquals("No agent with user name nobody", awaitMessage());
    }

    @Test
    public void offersShowTheServersBanners() throws Exception {
        OffersActivity a = Robolectric.buildActivity(OffersActivity.class, new Intent(context, OffersActivity.class)).setup().get();
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.pagerOffers);
        // The pager has no adapter until the offers reply arrives, so the test polls for it before
        // counting six pages.
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(6, pager.getAdapter().getCount());
    }
}
