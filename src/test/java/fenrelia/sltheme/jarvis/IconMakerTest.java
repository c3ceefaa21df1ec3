/*
 * Tests of IconMaker, the jarvis theme: drawer app and shortcut icons come back tinted with TINT
 * and centred with a margin, while home-screen and category icons are null. The class uses
 * LauncherAppsStandIn so that a work-profile activity can be resolved. Mail gets a different icon
 * for each profile, so a pixel shows which one was used.
 */
package fenrelia.sltheme.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LauncherAppsStandIn.class)
public class IconMakerTest {

    /**
     * The colour the tests expect wherever the source icon is opaque white.
     */
    private static final int TINT = 0xFFA6E4EF;
    private static final String PKG = "com.example.mail";
    private static final String ACTIVITY = "com.example.mail.Main";

    /**
     * JUnit builds a new test object per test, so each test gets its own IconMaker.
     */
    private final IconMaker maker = new IconMaker();

    /** The app's icon is a small centred square for the current user and a full square in the work profile. */
    private void installMail() {
        // The current user sees a square from 16 to 31 in 48px; the work profile sees a full 48px
        // square.
        DeviceApps.install(PKG, ACTIVITY, "Mail", DeviceApps.square(48, 16, 32), DeviceApps.square(48, 0, 48));
    }

    @Test
    public void drawerAppIconIsTheCurrentUsersIconTintedAndCentred() {
        installMail();
        // Both -1 and the current user's id are expected to pick the current user's icon.
        for (int user : new int[]{-1, IconMaker.getUserHandleId()}) {
            Bitmap icon = maker.getDrawerAppIcon(PKG, ACTIVITY, user, 96);
            assertEquals(96, icon.getWidth());
            assertEquals(96, icon.getHeight());
            assertEquals(TINT, icon.getPixel(48, 48));
            // (20,20) lies outside the small square after scaling, so it stays transparent.
            assertEquals(Color.TRANSPARENT, icon.getPixel(20, 20));
            assertEquals(Color.TRANSPARENT, icon.getPixel(0, 0));
        }
    }

    @Test
    public void drawerAppIconOfAWorkProfileUsesThatProfilesIcon() {
        installMail();
        // Pixel (20,20), transparent for the current user, is tinted here, proving the work icon
        // was chosen.
        Bitmap work = maker.getDrawerAppIcon(PKG, ACTIVITY, DeviceApps.WORK_USER, 96);
        assertEquals(TINT, work.getPixel(20, 20));
        // The full square keeps the 1/16 margin on each side.
        assertEquals(Color.TRANSPARENT, work.getPixel(2, 2));
    }

    @Test
    public void drawerAppIconOfAnAdaptiveIconIsTintedAndOfAMissingActivityIsNull() {
        installMail();
        // The framework's default app icon is an AdaptiveIconDrawable, white in the middle.
        Resources base = RuntimeEnvironment.getApplication().getResources();
        // Every icon id of the package now resolves to the framework's default icon, so the
        // adaptive path is exercised.
        ShadowPackageManager.resources.put(PKG, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public Drawable getDrawableForDensity(int id, int density) {
                return base.getDrawableForDensity(android.R.drawable.sym_def_app_icon, density);
            }
        });
        assertEquals(TINT, maker.getDrawerAppIcon(PKG, ACTIVITY, -1, 96).getPixel(48, 48));
        // An activity that is not installed gives null, leaving the launcher its own icon.
        assertNull(maker.getDrawerAppIcon("com.example.none", "com.example.none.Main", -1, 96));
    }

    @Test
    public void drawerShortcutIconIsTheGivenBitmapTinted() {
        // Intent and user do not affect the pixels here; only the given bitmap is tinted.
        Bitmap icon = maker.getDrawerShortcutIcon(DeviceApps.square(48, 16, 32), new Intent(Intent.ACTION_VIEW), 0, 96);
        assertEquals(TINT, icon.getPixel(48, 48));
        assertEquals(Color.TRANSPARENT, icon.getPixel(20, 20));
    }

    @Test
    public void homeScreenAndCategoryIconsAreLeftToTheLauncher() {
        Bitmap original = DeviceApps.square(48, 0, 48);
        assertNull(maker.getHomeScreenAppIcon(0, new Intent(), 0, 96, 0));
        assertNull(maker.getHomeScreenShortcutIcon(0, original, new Intent(), 0, 96, 0));
        assertNull(maker.getCategoryIcon("Games"));
    }

    @Test
    public void androidCreatesMyAppWhichGivesTheContext() {
        // The test application is myApp, and getAppContext returns it; IconData reads the package
        // manager through it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof myApp);
        assertSame(RuntimeEnvironment.getApplication(), myApp.getAppContext());
    }

    @Test
    public void greyScaleMaskFadesDarkAndTransparentPixels() {
        Bitmap source = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(128, 128, 128));
        source.setPixel(1, 0, Color.BLACK);
        source.setPixel(2, 0, Color.TRANSPARENT);
        Bitmap mask = IconMaker.bitmapToGreyScale(source);
        // A mid grey of 128 becomes white at alpha 64, while black and transparent pixels become
        // fully transparent.
        assertEquals(Color.argb(64, 255, 255, 255), mask.getPixel(0, 0));
        assertEquals(0, Color.alpha(mask.getPixel(1, 0)));
        assertEquals(0, Color.alpha(mask.getPixel(2, 0)));
        assertNull(IconMaker.bitmapToGreyScale(null));
    }

    @Test
    public void unmatchedUserIdIsTheCurrentUserOnlyForMinusOne() {
        assertEquals(Process.myUserHandle(), IconMaker.resolveUserHandle(RuntimeEnvironment.getApplication(), -1));
        // An id that matches no profile gives null; only -1 falls back to the current user.
        assertNull(IconMaker.resolveUserHandle(RuntimeEnvironment.getApplication(), 99));
    }

    @Test
    public void iconOfAnActivityNotInstalledIsNull() {
        assertNull(maker.getDefaultIcon(RuntimeEnvironment.getApplication(), "com.example.none", "com.example.none.Main", -1, 1));
    }
}
