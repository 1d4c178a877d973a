package com.belnodex.paytech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.belnodex.paytech.stub.MoneyEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Screen helpers of the money-transfer tests (RBL, DMR2, BankIt). */
public abstract class MoneyTest extends AppTest {

    protected MoneyEndpoints money() {
        return MoneyEndpoints.of(server);
    }

    /** The next activity started (by the given one), created with the intent it was started with. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the OTP the stand-in sent into the OTP dialog fragment shown under the tag, and verifies it. */
    protected void enterOtp(AppCompatActivity a, String tag) throws Exception {
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(a.getMainLooper()).idle();
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) d.findViewById(R.id.otpET)).setText(money().lastOtp());
        d.findViewById(R.id.verifyOtpBtn).performClick();
        idleUntil(() -> !d.isShowing());
    }

    /** Answers "Yes" in the confirmation dialog, once it shows its question. */
    protected static void confirm(AppCompatActivity a) throws Exception {
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("confirmationDialogFragment") != null);
        shadowOf(a.getMainLooper()).idle();
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("confirmationDialogFragment")).getDialog();
        TextView question = d.findViewById(R.id.MoneyTrnsfernews);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertTrue(question.getText().toString(), question.getText().toString().matches("(Delete beneficiary|Validate the account of) .+\\?"));
        d.findViewById(R.id.verifyOtpBtn).performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    /** Presses the amount pad's keys. */
    protected static void keyIn(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            Button b = key(a.findViewById(R.id.keyboardView), String.valueOf(c));
            assertNotNull("key " + c, b);
            b.performClick();
        }
    }

    private static Button key(View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = key(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A view of whichever shown dialog holds it. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T inDialogs(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) {
                return (T) v;
            }
        }
        return null;
    }

    /** The message of an appcompat dialog. */
    protected static String textOf(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** The first row of a beneficiary list, with its click handlers. */
    protected static View row(Activity list) {
        ListView lv = list.findViewById(R.id.listView);
        return lv.getAdapter().getView(0, null, lv);
    }

    /**
     * The message of the latest message dialog still showing, which is then closed (a progress spinner shown after
     * it does not hide it, unlike awaitMessage).
     */
    protected static String takeMessage() throws InterruptedException {
        idleUntil(() -> messageDialog() != null);
        android.app.AlertDialog d = messageDialog();
        String m = String.valueOf(shadowOf(d).getMessage());
        d.dismiss();
        return m;
    }

    private static android.app.AlertDialog messageDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
    }

    /** Selects the spinner's item that shows the given text. */
    protected static void select(android.widget.Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the spinner");
    }

    /** What the spinner of a shown dialog shows (its row's spinerItem), or "" while it shows nothing. */
    protected static String shown(int spinner) {
        View row = ((android.widget.Spinner) inDialogs(spinner)).getSelectedView();
        return row == null ? "" : ((TextView) row.findViewById(R.id.spinerItem)).getText().toString();
    }

    /** Waits until no progress spinner is showing (every call the screen made has answered). */
    protected static void idleUntilNoProgress() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
