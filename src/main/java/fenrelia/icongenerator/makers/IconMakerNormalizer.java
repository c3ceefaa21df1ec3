package fenrelia.icongenerator.makers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import fenrelia.icongenerator.IconCreator;
import fenrelia.icongenerator.IconData;
import fenrelia.library.tool;

public abstract class IconMakerNormalizer implements IconCreator {
    private static final String TAG = "IconMakerNormalizer";
    private float padding = tool.dpToPx(0f);
    private float availableSize;

    int size;
    private int effectiveWidth;
    private int effectiveHigh;
    private int[] startingPoints;
    static final int TOP = 0;
    static final int RIGHT = 1;         //Don't change these values without consider the array size!
    static final int BOTTOM = 2;
    static final int LEFT = 3;

    public Bitmap getAppIcon(String packagename, String activityname, int userid, int size) {
        this.size = size;
        return make(new IconData(packagename, activityname));
    }

    @Nullable
    public Bitmap make(IconData iconData) {
        Log.d(TAG, "Make icon for " + iconData.getPackageName() + " " + iconData.getActivityName());
        //get the source icon
        Drawable drawable = iconData.getIcon();      //Get the icon
        // Without a source icon there is nothing to measure, so this throws instead of returning
        // null.
        if (drawable == null) {
            throw new RuntimeException("Icon not loaded, unable to process");
        }

        Bitmap original = drawableToBitmap(drawable);  //transform drawable in bitmap, in order to manipulate
        computeBound(original);         //get the border of the icon

        //create a new image
        Bitmap returnBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);

        //measure image size
        //ratio between target canvas size and source size
        final float scale = Math.min(availableSize / effectiveWidth, availableSize / effectiveHigh);
        float widthRatio = availableSize / effectiveWidth;
        float heightRatio = effectiveHigh / availableSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        float scaledWidth = effectiveWidth * scale;

        Log.d(TAG, "effectiveWidth: " + effectiveWidth + " effectiveHigh: " + effectiveHigh + " availableSize: " + availableSize + " scale: " + scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(original, startingPoints[LEFT], startingPoints[TOP], effectiveWidth, effectiveHigh, matrix, true);
        canvas.drawBitmap(scaledBitmap, padding, padding, null);

        return (returnBitmap);
    }

    public Bitmap toGrayScale(Bitmap bitmap) {
        //create a bitmap with the same height and width of original bitmap
        Bitmap bmpGrayScale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //create a canvas
        Canvas canvas = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        //create color matrix
        ColorMatrix cm = new ColorMatrix();
        //change saturation to 0 (grey)
        cm.setSaturation(0);
        //create filter witm color matrix
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        //assign the color matrix to paint
        paint.setColorFilter(colorFilter);
        //draw the original bitmap to canvas with paint
        canvas.drawBitmap(bitmap, 0, 0, paint);
        //return the grey scale bitmap
        return bmpGrayScale;
    }

    private void computeBound(Bitmap original) { //Trim bitmap till the actual pixel of the icon (aka remove transparency)
        Log.d(TAG, "Requested size: " + size);
        Bitmap gray = toGrayScale(original);
        // Kept in the field because drawBound reads it. drawBound is only usable after a make
        // call.
        startingPoints = findStartingPoints(gray);

        // RIGHT and BOTTOM are inclusive pixel indices. Content in columns 10..89 gives a width of
        // 80.
        effectiveWidth = startingPoints[RIGHT] - startingPoints[LEFT] + 1;
        effectiveHigh = startingPoints[BOTTOM] - startingPoints[TOP] + 1;
        // Example: size 96 with 8 px padding leaves 80 px for the icon.
        availableSize = (size - (padding * 2));
    }

    public Bitmap drawBound(Bitmap bm) { //FOR DEVELOP: draw icon border with line
        Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        int w = bm.getWidth();
        int h = bm.getHeight();
        Rect topLine = new Rect(0, startingPoints[TOP], w, startingPoints[TOP] + tool.dpToPx(1));             //top
        Rect leftLine = new Rect(startingPoints[LEFT], 0, startingPoints[LEFT] + tool.dpToPx(1), h);           //left
        Rect bottomLine = new Rect(0, startingPoints[BOTTOM], w, startingPoints[BOTTOM] + tool.dpToPx(1));    //bottom
        Rect rightLine = new Rect(startingPoints[RIGHT], 0, startingPoints[RIGHT] + tool.dpToPx(1), h);    //right
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawRect(topLine, paint);
        canvas.drawRect(bottomLine, paint);
        canvas.drawRect(leftLine, paint);
        canvas.drawRect(rightLine, paint);
        return mutableBitmap;
    }

    /**
     * Each scan stops at the first content pixel. A side with no match keeps 0, so a blank image
     * gives all four borders 0.
     */
    private int[] findStartingPoints(Bitmap bm) {
        //create the array
        int[] borders = new int[4];
        //find the first top pixel
        top:
        for (int h = 0; h < bm.getHeight(); h++) {
            for (int w = 0; w < bm.getWidth(); w++) {
                int pixel = bm.getPixel(w, h);
                if (checkPixel(pixel)) {
                    borders[TOP] = h;
                    break top;
                }
            }
        }
        //find the first bottom pixel
        bottom:
        for (int h = bm.getHeight() - 1; h > borders[TOP]; h--) {
            for (int w = 0; w < bm.getWidth(); w++) {
                int pixel = bm.getPixel(w, h);
                if (checkPixel(pixel)) {
                    borders[BOTTOM] = h;
                    break bottom;
                }
            }
        }
        //find the first left pixel
        left:
        for (int w = 0; w < bm.getWidth(); w++) {
            for (int h = 0; h < bm.getHeight(); h++) {
                int pixel = bm.getPixel(w, h);
                if (checkPixel(pixel)) {
                    borders[LEFT] = w;
                    break left;
                }
            }
        }
        //find the first right pixel
        for (int w = bm.getWidth()-1; w >0; w--) {
            for (int h = 0; h < bm.getHeight(); h++) {
                int pixel = bm.getPixel(w, h);
                if (checkPixel(pixel)) {
                    borders[RIGHT] = w;
                    return borders;
                }
            }
        }
        return borders;
    }

    /**
     * Only exact 0x00000000 is rejected by the transparency test. Any other pixel counts by
     * brightness alone, so alpha is ignored. On grey input, V > 0.1 means a level of 26/255 or
     * more.
     */
    private boolean checkPixel(int pixel) {
        if (pixel == Color.TRANSPARENT)
            return false;
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(pixel), Color.green(pixel), Color.blue(pixel), hsv);
        return hsv[2] > .1f;
    }

    @NonNull
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {  // Convert drawable to bitmap in order to manipulate
        final Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                // Returns the bitmap the drawable already holds, not a new one.
                return bitmapDrawable.getBitmap();
            }
        }

        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        else
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // drawable without an intrinsic size

        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or the drawable draws at its previous bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;


    }

    public void setPadding(float padding) {
        this.padding = padding;
        // Uses the current size. make recomputes this through computeBound anyway.
        availableSize = (size - (padding * 2));
    }
}
