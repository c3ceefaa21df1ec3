package fenrelia.sltheme.jarvis;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.UserInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Other apps on the Robolectric device, as a launcher sees them: an installed app whose launcher activity has a
 * given icon for the current user and another in a work profile (the latter needs {@link LauncherAppsStandIn}).
 */
public class DeviceApps {

    /** The work profile's user id, as the launcher passes it: the hash code of its handle. */
    public static final int WORK_USER = 10;

    public static void install(String pkg, String activity, String label, Bitmap icon, Bitmap workIcon) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        PackageInfo pkgInfo = new PackageInfo();
        pkgInfo.packageName = pkg;
        pkgInfo.applicationInfo = appInfo;
        pkgInfo.activities = new ActivityInfo[]{activity(appInfo, activity, label, 1)};
        shadowOf(app.getPackageManager()).installPackage(pkgInfo);
        Resources res = new IconResources(app.getResources(), icon, workIcon);
        ShadowPackageManager.resources.put(pkg, res);
        shadowOf(app.getPackageManager()).addActivityIcon(new ComponentName(pkg, activity), new BitmapDrawable(res, icon));

        UserManager um = (UserManager) app.getSystemService(Context.USER_SERVICE);
        UserHandle work = UserHandle.of(WORK_USER);
        if (!um.getUserProfiles().contains(work)) {
            shadowOf(um).addProfile(0, WORK_USER, "work", UserInfo.FLAG_MANAGED_PROFILE | UserInfo.FLAG_PROFILE);
        }
        LauncherActivityInfo workActivity = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                from(Context.class, app),
                from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        activity(appInfo, activity, label, 2), new IncrementalStatesInfo(false, 1f, 0L), work)));
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(work, workActivity);
    }

    /** A square icon, opaque white from {@code from} (inclusive) to {@code to} (exclusive), transparent elsewhere. */
    public static Bitmap square(int side, int from, int to) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        for (int x = from; x < to; x++) {
            for (int y = from; y < to; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        return bitmap;
    }

    private static ActivityInfo activity(ApplicationInfo appInfo, String name, String label, int iconId) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = appInfo.packageName;
        info.name = name;
        info.nonLocalizedLabel = label;
        info.icon = iconId;
        info.applicationInfo = appInfo;
        return info;
    }

    /** The app's resources: icon id 1 is its icon for the current user, 2 the one in the work profile. */
    private static class IconResources extends Resources {
        private final Bitmap[] icons;

        IconResources(Resources base, Bitmap... icons) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            this.icons = icons;
        }

        @Override
        public Drawable getDrawableForDensity(int id, int density) {
            return new BitmapDrawable(this, icons[id - 1]);
        }
    }
}
