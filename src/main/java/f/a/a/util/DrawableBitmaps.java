/*
 * Turns a drawable resource into a Bitmap. getDrawableBitmap loads the resource and branches on
 * its runtime class. A bitmap drawable gives its own bitmap, while framework and compat vector
 * drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size. Any other drawable
 * class is rejected with an exception.
 */
package f.a.a.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableBitmaps {

    public static Bitmap getDrawableBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            // VectorDrawableCompat does not extend the framework VectorDrawable, so each needs its
            // own branch.
            return compatVectorToBitmap((VectorDrawableCompat) drawable);
        } else if (drawable instanceof VectorDrawable) {
            return vectorToBitmap((VectorDrawable) drawable);
        } else {
            // A null drawable fails every instanceof test and also ends here.
            throw new IllegalArgumentException("Unsupported drawable type");
        }
    }

    /**
     * The framework VectorDrawable exists from API 21; this method is reached from
     * getDrawableBitmap only after an instanceof check on such an object.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        // createBitmap requires a positive width and height, so a vector without an intrinsic size
        // throws here.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the bitmap size make the vector fill the whole canvas.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap compatVectorToBitmap(VectorDrawableCompat vectorDrawableCompat) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawableCompat.getIntrinsicWidth(),
                vectorDrawableCompat.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawableCompat.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawableCompat.draw(canvas);
        return bitmap;
    }
}
