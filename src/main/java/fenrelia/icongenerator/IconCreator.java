package fenrelia.icongenerator;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * The icons a launcher asks of a theme. A method may return null: the launcher then keeps its own icon.
 */
public interface IconCreator {

    Bitmap getHomeScreenAppIcon(int action, Intent intent, int userid, int size, int layoutType);

    Bitmap getHomeScreenShortcutIcon(int action, Bitmap originaicon, Intent intent, int userid, int size, int layoutType);

    Bitmap getCategoryIcon(String label);

    Bitmap getDrawerAppIcon(String packagename, String activityname, int userid, int size);

    Bitmap getDrawerShortcutIcon(Bitmap originaicon, Intent intent, int userid, int size);
}
