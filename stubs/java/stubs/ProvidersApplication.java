package stubs;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.google.firebase.FirebaseApp;
import org.robolectric.Robolectric;

/** Test application: creates the manifest's content providers before onCreate, as the platform does (Robolectric
 * only makes them on first use), so FirebaseInitProvider initialises Firebase from the app's resources. */
public class ProvidersApplication extends Application {
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onCreate() {
        FirebaseApp.clearInstancesForTest(); // a new application each test
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) for (ProviderInfo p : providers) Robolectric.buildContentProvider((Class) Class.forName(p.name)).create(p);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
