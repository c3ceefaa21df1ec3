/*
 * A runnable example, written as a test, that does a launcher's part on real PNG files. For each
 * file it installs an app for the current user and the work profile. It asks IconMaker,
 * LetterTheme and NormalizedTheme for icons and writes them as PNGs. DrawerTheme turns the makers
 * into IconCreators by routing drawer app icons to their getAppIcon; IconMakersTest uses the two
 * themes too.
 */
package fenrelia.sltheme.jarvis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import fenrelia.icongenerator.IconCreator;
import fenrelia.icongenerator.makers.IconMakerDefault;
import fenrelia.icongenerator.makers.IconMakerNormalizer;

/**
 * Example: does a launcher's part on the user's own icons. Each Name.png in -Dicons becomes an installed app
 * labelled Name, also in a work profile, and the theme's icons for it are written into -Dout:
 * mvn test -Dtest=LauncherExample -Dicons=DIR -Dout=DIR [-Dsize=96]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LauncherAppsStandIn.class)
public class LauncherExample {

    /** The part both example themes share: drawer app icons from the maker's getAppIcon, nothing else. */
    interface DrawerTheme extends IconCreator {
        /**
         * LetterTheme and NormalizedTheme inherit a public getAppIcon with this signature from
         * their maker superclass, which implements this method.
         */
        Bitmap getAppIcon(String packagename, String activityname, int userid, int size);

        @Override
        default Bitmap getHomeScreenAppIcon(int action, Intent intent, int userid, int size, int layoutType) {
            // Null tells the launcher to keep its own icon.
            return null;
        }

        @Override
        default Bitmap getHomeScreenShortcutIcon(int action, Bitmap originaicon, Intent intent, int userid, int size, int layoutType) {
            return null;
        }

        @Override
        default Bitmap getCategoryIcon(String label) {
            return null;
        }

        @Override
        default Bitmap getDrawerAppIcon(String packagename, String activityname, int userid, int size) {
            // Only drawer app icons are routed to the maker; every other method returns null.
            return getAppIcon(packagename, activityname, userid, size);
        }

        @Override
        default Bitmap getDrawerShortcutIcon(Bitmap originaicon, Intent intent, int userid, int size) {
            return null;
        }
    }

    /** A theme whose drawer icons are the app's initials. */
    public static class LetterTheme extends IconMakerDefault implements DrawerTheme {
    }

    /** A theme whose drawer icons are the app's icons trimmed and scaled. */
    public static class NormalizedTheme extends IconMakerNormalizer implements DrawerTheme {
    }

    /**
     * With no PNG files the example prints a hint and returns, so a plain test run passes.
     */
    @Test
    public void run() throws IOException {
        File icons = new File(System.getProperty("icons", "."));
        // listFiles returns null when the path is not a readable directory, which the check below
        // treats like an empty folder.
        File[] pngs = icons.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        if (pngs == null || pngs.length == 0) {
            System.out.println("No PNG icons in " + icons.getAbsolutePath() + ": give a folder of them with -Dicons=DIR");
            return;
        }
        File out = new File(System.getProperty("out", "target/icons"));
        out.mkdirs();
        // Size defaults to 96 unless -Dsize is given.
        int size = Integer.getInteger("size", 96);
        int user = IconMaker.getUserHandleId();
        IconCreator theme = new IconMaker();
        IconCreator letters = new LetterTheme();
        IconCreator normalized = new NormalizedTheme();

        for (File png : pngs) {
            // This drops the four characters of ".png": "My Mail.png" gives the label "My Mail"
            // and package "com.example.mymail".
            String name = png.getName().substring(0, png.getName().length() - 4);
            // Names that differ only in case or in non-alphanumeric characters map to the same
            // package.
            String pkg = "com.example." + name.toLowerCase().replaceAll("[^a-z0-9]", "");
            String activity = pkg + ".MainActivity";
            Bitmap icon;
            try (FileInputStream in = new FileInputStream(png)) {
                icon = BitmapFactory.decodeStream(in);
            }
            // Installing before any call is needed: the themes look up the icon through the
            // package manager, not from the file.
            DeviceApps.install(pkg, activity, name, icon, icon);
            Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(pkg, activity);

            write(out, name + "-drawer.png", theme.getDrawerAppIcon(pkg, activity, user, size));
            write(out, name + "-drawer-work.png", theme.getDrawerAppIcon(pkg, activity, DeviceApps.WORK_USER, size));
            write(out, name + "-shortcut.png", theme.getDrawerShortcutIcon(icon, launch, user, size));
            // IconMaker gives no home-screen icon, so this writes no file and only reports it.
            if (theme.getHomeScreenAppIcon(0, launch, user, size, 0) == null) {
                System.out.println(name + ": the theme gives no home-screen icon, the launcher keeps its own");
            }
            write(out, name + "-letters.png", letters.getDrawerAppIcon(pkg, activity, user, size));
            write(out, name + "-normalized.png", normalized.getDrawerAppIcon(pkg, activity, user, size));
        }
    }

    private static void write(File dir, String name, Bitmap bitmap) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
