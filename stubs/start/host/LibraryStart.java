// The start: runs the app under Robolectric as a device would, playing the host's part (the video
// library served from the folder that -Dmedia.dir names, video access granted at the system
// prompt), and prints what the library screen shows once the scan is done. Run it with ./start DIR.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import adapters.VideoGridAdapter;
import grant.mov.player.android.R;
import host.media.MediaLibraryProvider;

@RunWith(RobolectricTestRunner.class)
public class LibraryStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        answerVideoAccess(screen, true);
        RecyclerView list = screen.findViewById(R.id.list_1);
        waitFor(() -> list.getAdapter() != null);

        System.out.println("title: " + screen.getSupportActionBar().getTitle());
        System.out.println("subtitle: " + screen.getSupportActionBar().getSubtitle());
        if (screen.findViewById(R.id.info).getVisibility() == View.VISIBLE) {
            System.out.println("info view shown");
        }
        for (app.media.model.Snapshot entry : ((VideoGridAdapter) list.getAdapter()).videoList) {
            System.out.println("entry: " + entry.title);
        }
    }

    /**
     * Answers the app's own access dialog with Grant, then the system prompt that follows with
     * the user's choice, as a device does.
     */
    public static void answerVideoAccess(Activity screen, boolean grant) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        Activity system = Robolectric.buildActivity(DexterActivity.class, prompt).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(system).getLastRequestedPermission();
        // The system itself takes the prompt's intent.
        shadowOf(system).getNextStartedActivity();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, while a device's prompt lets the user
        // answer each one separately.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        system.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * Runs the main looper until the condition holds; background tasks go on meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
