package fenrelia.icongenerator.makers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.Log;

import fenrelia.icongenerator.IconCreator;
import fenrelia.icongenerator.IconData;

/**
 * This class manages the creation of apps' icon
 */
public abstract class IconMakerDefault extends IconMakerAbs implements IconCreator {
    private final static int BACKGROUND_CIRCLE = 0;
    private final static int BACKGROUND_RECTANGLE = 1;

    private final static float TEXT_FACTOR = 0.5f;

    private Paint backgroundPaint;
    private Paint txtPaint;

    private int backgroundMode = BACKGROUND_CIRCLE;
    private int backgroundColor = Color.RED;
    int textColor = Color.WHITE;
    int size = 10;

    public IconMakerDefault() {
        initPaints();
    }

    /**
     * instantiate paints
     */
    protected void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);

        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(textColor);
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        // Text height is half the icon side, e.g. size 100 gives 50 px text.
        txtPaint.setTextSize(size * TEXT_FACTOR);
    }

    @Nullable
    private Bitmap make(IconData iconData) {

        Point centerPoint = new Point(size / 2, size / 2);   //necessary for text for be in the center of the canvas
        String title = extractInitials(iconData.getLabel());  //get the name of app
        Rect result = new Rect();
        txtPaint.getTextBounds(title, 0, title.length(), result);
        // drawText positions the baseline, so half the text height is added to push the glyphs
        // down to the vertical centre. Example: bounds height 36 at size 100 puts the baseline at
        // 50 + 18 = 68.
        int yOffset = result.height() / 2;

        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
        Bitmap bmp = Bitmap.createBitmap(size, size, conf); //create a new bitmap
        Canvas canvas = new Canvas(bmp);

        switch (backgroundMode) {
            case BACKGROUND_CIRCLE:
                // Radius is 0.45 of the side, leaving a 5% margin. Centre x and y are both size /
                // 2.
                canvas.drawCircle(centerPoint.x, centerPoint.x, size * .45f, backgroundPaint);
                break;
            case BACKGROUND_RECTANGLE:
                canvas.drawRect(0, 0, size, size, backgroundPaint);  //TODO add rounded corners (not easy)
                break;
        }

        canvas.drawText(title, centerPoint.x, centerPoint.y + yOffset, txtPaint);

        return bmp;
    }

    /**
     * Given a string as "John Doe" returns "JD"
     *
     * @param label the string
     * @return A string of maximum 3 letters
     */
    private String extractInitials(String label) {
        String retVal = "";
        if (label != null && !label.equals("")) {
            // The pattern has no quantifier, so at most one leading character is removed. A second
            // leading blank stays.
            label = label.replaceAll("^[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}\\s]", ""); //get rid of a leading control or blank character
            String[] tmp = label.split(" "); //create a string for each word (divided with spaces)

            for (int i = 0; i < Math.min(tmp.length, 3); i++) {
                // Leading or repeated spaces split into empty pieces, which are skipped here but
                // still count toward the three-piece limit. Example: " John Doe" gives "", "John",
                // "Doe" and so "JD".
                if (!tmp[i].isEmpty()) {
                    retVal += tmp[i].charAt(0);//get the first char from each string
                }
            }
            Log.d("initials", "\"" + label + "\" -> \"" + retVal + "\"");
            retVal = retVal.toUpperCase();
        }

        return retVal;
    }


    public Bitmap getAppIcon(String packagename, String activityname, int userid, int size) {
        IconData ic = new IconData(packagename, activityname);
        setSize(size);
        return make(ic);
    }

    public void setSize(int size) {
        // The text size is derived from size, so it must be updated together with it.
        if (size != this.size) {
            this.size = size;
            txtPaint.setTextSize(this.size * TEXT_FACTOR);
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        if (backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
            backgroundPaint.setColor(backgroundColor);
        }
    }
}
