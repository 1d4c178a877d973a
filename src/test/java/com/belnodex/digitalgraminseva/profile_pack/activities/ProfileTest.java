package com.belnodex.digitalgraminseva.profile_pack.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belnodex.digitalgraminseva.ContactUsActivity;
import com.belnodex.digitalgraminseva.HelpSupportActivity;
import com.belnodex.paytech.AppTest;
import com.belnodex.paytech.R;
import com.belnodex.paytech.activities.ChangePasswordActivity;
import com.belnodex.paytech.activities.HistoryActivity;
import com.belnodex.paytech.activities.LoginActivity;
import com.belnodex.paytech.activities.ManageAccountActivity;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.stub.Camera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The profile, its edit dialog, the transaction PIN, its links and logging out. */
public class ProfileTest extends AppTest {

    private ProfileActivity open() throws Exception {
        PrefUtils.saveToPrefs(context, "Name", "Asha Verma");
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idleUntil(() -> !PrefUtils.getFromPrefs(context, "OwnerName", "").isEmpty());
        return a;
    }

    private View dialogAfterClick(ProfileActivity a, int row) {
        a.findViewById(row).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
    }

    private static void set(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    @Test
    public void profileIsShownAndEditedThroughTheServer() throws Exception {
        ProfileActivity a = open();
        assertEquals("Asha Verma", text(a, R.id.text_name_));
        assertEquals(server.profile.get("Name"), PrefUtils.getFromPrefs(context, "OwnerName", ""));
        View edit = dialogAfterClick(a, R.id.card_profile);
        assertEquals(server.profile.get("Name"), ((EditText) edit.findViewById(R.id.edit_ownername)).getText().toString());
        set(edit, R.id.edit_firmName, "Verma Telecom");
        set(edit, R.id.edit_bankname, "Bank of Baroda");
        set(edit, R.id.edit_ifsc, "BARB0PUNEXX");
        ((CheckBox) edit.findViewById(R.id.check_yes)).setChecked(true);
        edit.findViewById(R.id.btn_update_profile).performClick();
        assertEquals("Profile of " + server.profile.get("Name") + " updated", awaitMessage());
        assertEquals("Verma Telecom", server.profile.get("FirmName"));
        assertEquals("true", server.profile.get("IsOtpEnabled"));
        idleUntil(() -> PrefUtils.getFromPrefs(context, "FirmName", "").equals("Verma Telecom"));
        assertEquals("BARB0PUNEXX", PrefUtils.getFromPrefs(context, "ifsc", ""));
    }

    @Test
    public void transactionPinIsSetChangedRecalledAndTurnedOn() throws Exception {
        ProfileActivity a = open();
        View pin = dialogAfterClick(a, R.id.layout_set_tpin);
        set(pin, R.id.EditNewpin, "1234");
        set(pin, R.id.EditConfirmpin, "1243");
        pin.findViewById(R.id.BtnSet).performClick();
        assertEquals("New Pin & Confirm should be same", String.valueOf(((EditText) pin.findViewById(R.id.EditConfirmpin)).getError()));
        set(pin, R.id.EditConfirmpin, "1234");
        pin.findViewById(R.id.BtnSet).performClick();
        assertEquals("TPIN set successfully", awaitMessage());
        assertEquals("1234", server.profile.get("Tpin"));

        pin = dialogAfterClick(a, R.id.layout_change_tpin);
        set(pin, R.id.EditOldPin, "9999");
        set(pin, R.id.EditNewpin, "5678");
        set(pin, R.id.EditConfirmpin, "5678");
        pin.findViewById(R.id.BtnSet).performClick();
        assertEquals("Old TPIN does not match", awaitMessage());
        assertEquals("1234", server.profile.get("Tpin"));

        a.findViewById(R.id.layout_forgot_tpin).performClick();
        String mobile = server.profile.get("Mobile");
        assertEquals("Your TPIN has been sent to your registered mobile ******" + mobile.substring(6), awaitMessage());

        View status = dialogAfterClick(a, R.id.layout_check_tpin);
        ((CheckBox) status.findViewById(R.id.check_yes)).setChecked(true);
        status.findViewById(R.id.BtnChange).performClick();
        assertEquals("TPIN will be asked for on transactions", awaitMessage());
        assertEquals("true", PrefUtils.getFromPrefs(context, "pinEnable", ""));
        assertEquals("true", server.profile.get("PinEnable"));
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutReturnsToLogin() throws Exception {
        ProfileActivity a = open();
        Object[][] rows = {{R.id.card_update_kyc, DocUploadForKycActivity.class}, {R.id.layout_manage_acc, ManageAccountActivity.class},
                {R.id.layout_history, HistoryActivity.class}, {R.id.layout_change_password, ChangePasswordActivity.class},
                {R.id.layout_complaint, HelpSupportActivity.class}, {R.id.layout_helpdesk, ContactUsActivity.class},
                {R.id.btn_logout, LoginActivity.class}};
        for (Object[] r : rows) {
            a.findViewById((Integer) r[0]).performClick();
            assertEquals(((Class<?>) r[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.layout_feedback).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoFromTheCameraBecomesTheProfilePicture() throws Exception {
        Camera.install();
        ProfileActivity a = open();
        a.findViewById(R.id.camera).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        java.io.File picture = java.io.File.createTempFile("face", ".png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        assertTrue(Camera.takePicture(a, picture));
        String saved = PrefUtils.getFromPrefs(context, "profile_image", "");
        assertTrue(saved, saved.endsWith("/Images/profile.png"));
        assertEquals(4, new java.io.File(saved).length());
    }
}
