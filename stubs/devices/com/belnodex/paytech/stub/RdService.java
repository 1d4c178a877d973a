package com.belnodex.paytech.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the fingerprint RD-service apps, which are devices: it installs itself in Robolectric's package
 * manager under the packages the app looks for, and answers the capture intent
 * ({@code in.gov.uidai.rdservice.fp.CAPTURE}, extra {@code PID_OPTIONS}) with a {@code PID_DATA} record built from
 * the options it was given, {@code errCode="0"} on success.
 */
public class RdService {
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    /** Makes the given RD-service packages look installed. */
    public static void install(String... packages) {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** A PID record for the options: the finger count and type asked for, the device, a session key and the data. */
    public static String pidData(String pidOptions) {
        String fCount = attr(pidOptions, "fCount", "1");
        String fType = attr(pidOptions, "fType", "0");
        String env = attr(pidOptions, "env", "P");
        String wadh = attr(pidOptions, "wadh", "");
        String session = UUID.randomUUID().toString();
        Base64.Encoder b64 = Base64.getEncoder();
        String data = b64.encodeToString(("fingers=" + fCount + ";type=" + fType + ";env=" + env + ";wadh=" + wadh
                + ";at=" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + fType
                + "\" nmPoints=\"" + (30 + session.charAt(0) % 10) + "\" qScore=\"" + (60 + session.charAt(1) % 30) + "\"/>"
                + "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.RD.001\" rdsVer=\"1.0\" mi=\"STANDIN\" mc=\""
                + b64.encodeToString(session.getBytes(StandardCharsets.UTF_8)) + "\" dc=\"" + session + "\"/>"
                + "<Skey ci=\"20301231\">" + b64.encodeToString(session.substring(0, 16).getBytes(StandardCharsets.UTF_8)) + "</Skey>"
                + "<Hmac>" + b64.encodeToString(Integer.toHexString(data.hashCode()).getBytes(StandardCharsets.UTF_8)) + "</Hmac>"
                + "<Data type=\"X\">" + data + "</Data></PidData>";
    }

    /** Answers the capture intent the activity started last; false when it started none. */
    public static boolean answer(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || !CAPTURE.equals(started.intent.getAction())) {
            return false;
        }
        Intent result = new Intent().putExtra("PID_DATA", pidData(started.intent.getStringExtra("PID_OPTIONS")));
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
        return true;
    }

    private static String attr(String xml, String name, String fallback) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1) : fallback;
    }
}
