package fenrelia.sltheme.jarvis;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import fenrelia.icongenerator.IconCreator;
import fenrelia.icongenerator.makers.IconMakerNormalizer;
import fenrelia.library.tool;

/**
 * Creates the drawer icons of the theme: the original icon is turned into a grey scale alpha mask and tinted with the
 * theme colour. Home screen and category icons are not generated here.
 */
public class IconMaker implements IconCreator {

    private static final String TAG = "IconMaker";
    private static int holo_color = 0xFFA6E4EF;
    private static int front_color = 0xFFA6E4EF;

    //==============================================================================================================================================
    // HomeScreen
    //==============================================================================================================================================

    @Override
    public Bitmap getHomeScreenAppIcon(int action, Intent intent, int userid, int size, int layoutType) {
        // This maker produces no home screen icons and always returns null.
        return null;
    }

    @Override
    public Bitmap getHomeScreenShortcutIcon(int action, Bitmap originaicon, Intent intent, int userid, int size, int layoutType) {
        return null;
    }

    @Override
    public Bitmap getCategoryIcon(String label) {
        return null;
    }

    //==============================================================================================================================================
    // Drawer
    //==============================================================================================================================================

    @Override
    public Bitmap getDrawerAppIcon(String packagename, String activityname, int userid, int size) {
        Log.v(TAG, "requiring icon for "+new ComponentName(packagename,activityname).toString());
        Drawable iconDrawable = getIconDrawable(packagename, activityname, userid, size, size * 3 / 4);
        // Without an icon the launcher keeps its own. Any other drawable type (adaptive, vector) is drawn into a bitmap.
        if (iconDrawable == null)
            return null;
        return elaborateDrawerIcon(
                IconMakerNormalizer.drawableToBitmap(iconDrawable),
                size);
    }

    @Override
    public Bitmap getDrawerShortcutIcon(Bitmap originaicon, Intent intent, int userid, int size) {
        Log.v(TAG, "requiring icon for "+intent);
        return elaborateDrawerIcon(originaicon, size);
    }
    //==============================================================================================================================================
    //  Drawer icon preparation
    //==============================================================================================================================================


    /**
     * Creates the final drawer icon: the given bitmap is turned to grey scale, drawn slightly smaller in the middle of
     * a canvas of the requested size and then its alpha mask is painted with the theme colour.
     *
     * @param bitmap the source icon
     * @param size   the size of the resulting icon
     * @return the drawer icon, adapted to the size
     */
    public Bitmap elaborateDrawerIcon(Bitmap bitmap, int size) {

        Drawable greyDrawable = new BitmapDrawable(bitmapToGreyScale(bitmap));

        //create the canvas (size equal to icon)
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        int canvassize = size;
        // The picture keeps 7/8 of the side, centred. Example: size 96 gives picture 84 and a 6 px
        // margin, so the bounds are 6..90.
        int picturesize = size - (size / 8);

        greyDrawable.setBounds(((canvassize - picturesize) / 2), ((canvassize - picturesize) / 2), canvassize - ((canvassize - picturesize) / 2), canvassize - ((canvassize - picturesize) / 2));
        greyDrawable.draw(c);
        c.save();

        // extractAlpha keeps only the alpha channel. Drawing an alpha-only bitmap paints it with
        // the Paint colour, which tints the mask.
        Bitmap alpha = b.extractAlpha();

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(size * 1 / 24, BlurMaskFilter.Blur.SOLID);

        Paint paint = new Paint();
        paint.setMaskFilter(null);
        paint.setColor(front_color);
        // Drawn at 0,0 over the white shape on the same bitmap, so the tint covers it exactly.
        c.drawBitmap(alpha, 0, 0, paint);

        return b;
    }


    /**
     * Loads the default icon of the given activity.
     *
     * @param packagename
     * @param activityname
     * @param userid
     * @param canvassize   not used
     * @param picturesize  not used
     * @return the icon, or null if it could not be loaded
     */

    public Drawable getIconDrawable(String packagename, String activityname, int userid, int canvassize, int picturesize) {
        return getDefaultIcon(myApp.getAppContext(), packagename, activityname, userid, 1);

    }

    //==============================================================================================================================================
    // LAUNCHER ICON EXTRACTION - AS ACTIVITY INFO
    //==============================================================================================================================================

    public Drawable getDefaultIcon(Context context, String packagename, String activityname, int userid, int scale) {
        Intent local = new Intent();
        local.setClassName(packagename, activityname);
        Drawable d = null;
        if (tool.atLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
            try {
                PackageManager pm = context.getPackageManager();
                // Device dpi times scale. getIconDrawable passes 1.
                int density = tool.getDpi(context) * scale;
                if (userid == -1 || userid == getUserHandleId()|| !tool.atLeast(Build.VERSION_CODES.LOLLIPOP)) {//if the app is running on api below 21 skip err handling findIconForUser outs an error
                    ActivityInfo info = pm.getActivityInfo(new ComponentName(packagename, activityname), 0);
                    Resources res = context.getPackageManager().getResourcesForApplication(info.packageName);
                    d = res.getDrawableForDensity(info.getIconResource(), density);
                } else {
                    d = findIconForUser(context, packagename, activityname, userid, density);
                }

                Log.d(TAG,"bounds "+d.getIntrinsicWidth());

            } catch (Exception | OutOfMemoryError e) {
                Log.e(TAG, "getDrawableForDensitityError", e.fillInStackTrace());
            }
        }

        // The fallback reads the current user's package resources at default density. It runs
        // whenever the first path left d null, including after any caught error.
        if (d == null)
            try {
                ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packagename, activityname), 0);
                int id = info.getIconResource();
                Resources res = context.getPackageManager().getResourcesForApplication(info.packageName);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                try {
                    d = new BitmapDrawable(BitmapFactory.decodeResource(res, id, opt));
                } catch (OutOfMemoryError e) {
                }
                // d is still null only if the first decode threw OutOfMemoryError. A decode that
                // returns null still yields a non-null BitmapDrawable.
                if (d == null) {
                    try {
                        // The retry decodes at half width and height, a quarter of the pixels.
                        opt.inSampleSize = 2;
                        d = new BitmapDrawable(BitmapFactory.decodeResource(res, id, opt));
                    } catch (OutOfMemoryError e) {
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getActivityIcon", e.fillInStackTrace());
            }
        return d;
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable findIconForUser(Context context, String packageName, String className, int userId, int density) {
        LauncherApps la = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);

        UserHandle foundProfile = resolveUserHandle(context, userId);
        LauncherActivityInfo lai = la.resolveActivity(new Intent().setClassName(packageName, className), foundProfile);
        // If the activity does not resolve, lai is null and this throws. getDefaultIcon catches
        // that and falls back.
        return lai.getIcon(density);
    }

    //Used for obtaining user handles, as the UserManager appears to desire.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static UserHandle resolveUserHandle(Context context, int userId) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);

        UserHandle foundProfile = null;

        for (UserHandle profile : um.getUserProfiles()) {
            // Returns the first profile whose hash matches.
            if (profile.hashCode() == userId) {//the user id is matched against the hash code of the handle
                return profile;
            }
        }
        // With no match, -1 means the current process's user. Any other unmatched id gives null.
        if (userId == -1) {
            foundProfile = android.os.Process.myUserHandle();
        }
        return foundProfile;
    }

    public static int getUserHandleId() {
        // Ids use the same hashCode scheme as resolveUserHandle. Below API 17 this is -1, which
        // getDefaultIcon treats as the current user.
        return tool.atLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) ? android.os.Process.myUserHandle().hashCode() : -1;
    }


    public static Bitmap bitmapToGreyScale(Bitmap source) {
        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap newbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                int c = source.getPixel(x, y);
                // The sum is divided as an int before becoming a float, so the average is
                // truncated.
                float v = (Color.blue(c) + Color.red(c) + Color.green(c)) / 3;
                // Weighting by alpha makes transparent source pixels transparent in the mask.
                v *= (Color.alpha(c) / 255f);
                // Output is white, with alpha = v²/255. Squaring fades mid-tones: opaque grey 128
                // gives alpha 64, black becomes fully transparent, and white stays 255.
                newbitmap.setPixel(x, y, Color.argb((int) (((v * v) / 255f)), 255, 255, 255));
            }
        }
        return newbitmap;
    }

}
