/*
 * Turns a photo file into a bitmap that is bounded in size, upright and already compressed.
 * decodeImage runs the steps in order: decodeSampledBitmapFromFilePath reads the file subsampled,
 * getMatrix builds one scale-then-rotate matrix from the EXIF orientation that getRotation reads,
 * and a JPEG round trip shows the image as it will look once stored.
 */
package pl.cytanix.buzzbee.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decodes camera photos at a bounded size and turns them upright.
 */
public class ImageCalculation {

    private static final String TAG = ImageCalculation.class.getSimpleName();

    /**
     * Decodes the file subsampled by the largest power of two that keeps it at least
     * maxWidth x maxHeight, so a large photo is never held in memory at full size. Null if the
     * file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFilePath(String imagePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int inSampleSize = 1;
        // For a 4000x3000 photo with a 1024x768 limit: 2000x1500 fits, so the factor becomes 2;
        // 1000x750 is under the limit, so it stops at 2. maxWidth and maxHeight must be positive,
        // or the loop never ends.
        while (options.outWidth / (inSampleSize * 2) >= maxWidth
                && options.outHeight / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Matrix that shrinks the bitmap to fit maxWidth x maxHeight once upright (never enlarges) and
     * then rotates it by the photo's EXIF orientation.
     */
    public static Matrix getMatrix(int maxWidth, int maxHeight, String imagePath, Bitmap bitmap) throws IOException {
        int rotation = getRotation(imagePath);
        // For a quarter turn, the limits are compared with the upright size, so width and height
        // are swapped.
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? bitmap.getHeight() : bitmap.getWidth();
        int height = turned ? bitmap.getWidth() : bitmap.getHeight();
        // A 2000x1500 bitmap turned 90 degrees with a 1024x768 limit gives min(1024/1500,
        // 768/2000) = 0.384, which makes it 576x768 once upright; the outer min with 1 keeps small
        // images from being enlarged.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));

        Matrix matrix = new Matrix();
        // The scale is applied before the rotation, which is why the limits were matched against
        // the upright dimensions.
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        return matrix;
    }

    /**
     * The photo as it will look once stored: bounded, upright and compressed at quality. Null if
     * the file can't be read.
     */
    public static Bitmap decodeImage(int maxWidth, int maxHeight, int quality, String imagePath, Context context) {
        Bitmap bitmap = decodeSampledBitmapFromFilePath(imagePath, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        try {
            Matrix matrix = getMatrix(maxWidth, maxHeight, imagePath, bitmap);
            // Creates a new bitmap with the matrix applied, filtered so the downscale is smoothed.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            Log.e(TAG, "decodeImage: ", e);
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses to JPEG at the given quality (0 to 100) and decodes the bytes again, so the
        // result carries the same compression artifacts as the stored file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] bytes = stream.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int getRotation(String imagePath) throws IOException {
        int orientation = new ExifInterface(imagePath)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Maps EXIF orientation to degrees. Mirrored and transposed orientations, like a missing
        // tag, give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
