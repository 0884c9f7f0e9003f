package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.taldeno.recargasuma.TestSupport;
import com.taldeno.recargasuma.splashW;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's example: starts the app as the launcher does, on a device with NFC, lets the splash timer run
 * and prints what the screen then shows. Run with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        TestSupport.server();
        TestSupport.nfcDevice();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        splashW splash = Robolectric.buildActivity(splashW.class, launch).setup().get();
        print(splash);
        // Moves the paused main looper's clock forward two seconds, running tasks posted with
        // delays up to then.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent's component, so the next screen is built with the very
        // intent the splash sent.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        print(main);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        texts(activity.getWindow().getDecorView());
    }

    static void texts(View v) {
        // A hidden view prunes its whole subtree, so texts inside an invisible container are
        // skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
