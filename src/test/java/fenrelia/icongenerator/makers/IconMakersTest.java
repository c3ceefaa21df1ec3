/*
 * Robolectric tests of the two example themes built on the icon makers: the letter theme, which
 * draws an app's initials on a coloured circle, and the normalizer, which trims an icon to its
 * content and scales it. Each test installs an app through DeviceApps whose icon is a white square
 * on a transparent ground. It then asks a maker for an icon and checks the size and chosen pixels.
 * Initials are read back from the log under tag "initials", so lastInitials is only meaningful
 * right after a getAppIcon call.
 */
package fenrelia.icongenerator.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import fenrelia.sltheme.jarvis.DeviceApps;
import fenrelia.sltheme.jarvis.LauncherExample;

/**
 * Native graphics mode draws real pixels, so getPixel returns rendered colours rather than
 * placeholders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconMakersTest {

    /** Installs an app whose icon is a square, opaque white from {@code from} to {@code to} (exclusive). */
    private static String install(String name, String label, int side, int from, int to) {
        // The same bitmap serves as the icon for the current user and for the work profile.
        Bitmap icon = DeviceApps.square(side, from, to);
        DeviceApps.install("com.example." + name, activity(name), label, icon, icon);
        // Returning the package lets a test pass install(...) straight into getAppIcon.
        return "com.example." + name;
    }

    private static String activity(String name) {
        // This must match the activity name install registered: "notes" gives
        // "com.example.notes.Main".
        return "com.example." + name + ".Main";
    }

    private static boolean hasWhite(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact opaque white counts, so pixels blended by scaling are not found; a
                // bitmap with no pixels gives false.
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String lastInitials() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("initials");
        // This throws if nothing was logged under the tag.
        String msg = logs.get(logs.size() - 1).msg;
        // This keeps the text after the last "-> ", quotes included, which is why the tests
        // compare against quoted strings such as "\"JDS\"".
        return msg.substring(msg.lastIndexOf("-> ") + 3);
    }

    @Test
    public void letterIconIsWhiteInitialsOnAColouredCircle() {
        IconMakerDefault maker = new LauncherExample.LetterTheme();
        // A 48px label icon asked at size 100 must come back 100x100, and "John Doe Smith" gives
        // one initial per word.
        Bitmap icon = maker.getAppIcon(install("notes", "John Doe Smith", 48, 0, 48), activity("notes"), 0, 100);
        assertEquals(100, icon.getWidth());
        assertEquals(100, icon.getHeight());
        assertEquals("\"JDS\"", lastInitials());
        assertTrue(hasWhite(icon));
        // (50,10) lies inside the circle above the letters, so it shows the background, red by
        // default; the corners fall outside the circle.
        assertEquals(Color.RED, icon.getPixel(50, 10));
        assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, icon.getPixel(99, 99));

        maker.setBackgroundColor(Color.BLUE);
        // The app is already installed, so the package string is used directly; only the new
        // colour differs.
        assertEquals(Color.BLUE, maker.getAppIcon("com.example.notes", activity("notes"), 0, 100).getPixel(50, 10));
    }

    @Test
    public void initialsSkipALeadingBlankAndStopAtThreeWords() {
        IconMakerDefault maker = new LauncherExample.LetterTheme();
        // The leading blank yields an empty first word that is skipped: " John Doe" gives "JD".
        maker.getAppIcon(install("contacts", " John Doe", 48, 0, 48), activity("contacts"), 0, 100);
        assertEquals("\"JD\"", lastInitials());
        maker.getAppIcon(install("games", "Alpha Beta Gamma Delta", 48, 0, 48), activity("games"), 0, 100);
        assertEquals("\"ABG\"", lastInitials());

        // For a package that is not installed there is no label, so the test expects a bare red
        // circle with no letters.
        Bitmap none = maker.getAppIcon("com.example.none", activity("none"), 0, 100);
        assertFalse(hasWhite(none));
        assertEquals(Color.RED, none.getPixel(50, 50));
    }

    @Test
    public void normalizedIconIsTheContentScaledToTheSizeLessThePadding() {
        IconMakerNormalizer maker = new LauncherExample.NormalizedTheme();
        // A 100px icon whose white content runs from 30 to 69, so the normalizer must find a 40px
        // square inside transparent margins.
        String pkg = install("maps", "Maps", 100, 30, 70);
        Bitmap icon = maker.getAppIcon(pkg, activity("maps"), 0, 100);
        assertEquals(100, icon.getWidth());
        // The edge pixels are blended by the scaling filter.
        assertEquals(Color.WHITE, icon.getPixel(2, 2));
        assertEquals(Color.WHITE, icon.getPixel(97, 97));

        // A padding of 10 on a 100px icon keeps the content between about 10 and 90, leaving 5 and
        // 95 transparent.
        maker.setPadding(10);
        icon = maker.getAppIcon(pkg, activity("maps"), 0, 100);
        assertEquals(Color.TRANSPARENT, icon.getPixel(5, 5));
        assertEquals(Color.WHITE, icon.getPixel(12, 12));
        assertEquals(Color.WHITE, icon.getPixel(87, 87));
        assertEquals(Color.TRANSPARENT, icon.getPixel(95, 95));
    }

    @Test
    public void normalizerScalesSmallAndBlankIconsAndRefusesAMissingOne() {
        IconMakerNormalizer maker = new LauncherExample.NormalizedTheme();
        // A fully white 48px icon is scaled up to 96, reaching (93,93).
        Bitmap small = maker.getAppIcon(install("clock", "Clock", 48, 0, 48), activity("clock"), 0, 96);
        assertEquals(96, small.getWidth());
        assertEquals(Color.WHITE, small.getPixel(93, 93));
        // from equal to to gives a fully transparent icon; the test expects a transparent result,
        // not an exception.
        Bitmap blank = maker.getAppIcon(install("blank", "Blank", 48, 0, 0), activity("blank"), 0, 96);
        assertEquals(Color.TRANSPARENT, blank.getPixel(48, 48));
        try {
            maker.getAppIcon("com.example.none", activity("none"), 0, 96);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Icon not loaded, unable to process", e.getMessage());
        }
    }

    @Test
    public void drawBoundMarksTheFoundBordersAndGreyScaleDropsColour() {
        IconMakerNormalizer maker = new LauncherExample.NormalizedTheme();
        maker.getAppIcon(install("maps", "Maps", 100, 30, 70), activity("maps"), 0, 100);
        // drawBound runs after getAppIcon and is expected to mark, on a fresh transparent bitmap,
        // rows 30 and 69 and columns 30 and 69: the first and last white rows and columns of the
        // icon just processed.
        Bitmap bounds = maker.drawBound(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertEquals(Color.BLACK, bounds.getPixel(50, 30));
        assertEquals(Color.BLACK, bounds.getPixel(50, 69));
        assertEquals(Color.BLACK, bounds.getPixel(30, 50));
        assertEquals(Color.BLACK, bounds.getPixel(69, 50));
        assertEquals(Color.TRANSPARENT, bounds.getPixel(50, 50));

        Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        red.setPixel(0, 0, Color.RED);
        // Pure red must come out as a non-black grey with equal red, green and blue.
        int grey = maker.toGrayScale(red).getPixel(0, 0);
        assertTrue(Color.red(grey) > 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
    }
}
