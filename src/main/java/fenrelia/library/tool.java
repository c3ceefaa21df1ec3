package fenrelia.library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class tool {

    /** Converts dp to whole pixels at the display density. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** True when the device runs the given API level or a newer one. */
    public static boolean atLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
