package com.belnodex.paytech.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-ins for the device's camera app and gallery. The camera installs itself for
 * {@code MediaStore.ACTION_IMAGE_CAPTURE} and answers the capture intent by writing a picture to the intent's
 * {@code EXTRA_OUTPUT} address; the gallery answers {@code ACTION_PICK} with a {@code content://media/...} address
 * whose {@code _data} column gives the picture's file, as the device's media store does.
 */
public class Camera {

    /** Makes a camera app look installed. */
    public static void install() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.camera";
        info.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
    }

    /** Answers the capture intent the activity started last with the picture; false when it started none. */
    public static boolean takePicture(Activity activity, File picture) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
            return false;
        }
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        return true;
    }

    /** Answers the gallery pick the activity started last with the picture; false when it started none. */
    public static boolean pick(Activity activity, File picture) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || !Intent.ACTION_PICK.equals(started.intent.getAction())) {
            return false;
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.add(picture)));
        return true;
    }
}
