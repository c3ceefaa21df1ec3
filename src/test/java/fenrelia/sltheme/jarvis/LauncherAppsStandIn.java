package fenrelia.sltheme.jarvis;

import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

/**
 * Stand-in for the device's LauncherApps service: Robolectric's shadow keeps the activities of each user profile
 * but cannot resolve one, so this resolves an intent among the activities added for that profile.
 */
@Implements(LauncherApps.class)
public class LauncherAppsStandIn extends ShadowLauncherApps {

    @Implementation
    protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        for (LauncherActivityInfo info : getActivityList(intent.getComponent().getPackageName(), user)) {
            if (info.getComponentName().equals(intent.getComponent())) {
                return info;
            }
        }
        return null;
    }
}
