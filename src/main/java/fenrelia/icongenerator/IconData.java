package fenrelia.icongenerator;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import fenrelia.sltheme.jarvis.myApp;

/**
 * An activity whose icon is made: its label and icon come from the package manager. An activity that is not
 * installed has a null label and a null icon.
 */
public class IconData {

    private final String packageName;
    private final String activityName;

    public IconData(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getLabel() {
        PackageManager pm = myApp.getAppContext().getPackageManager();
        try {
            return pm.getActivityInfo(new ComponentName(packageName, activityName), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Drawable getIcon() {
        try {
            return myApp.getAppContext().getPackageManager().getActivityIcon(new ComponentName(packageName, activityName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
