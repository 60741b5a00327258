/*
 * Loads an image file on a background thread, scales and transforms it, passes it through lossy
 * WEBP compression and back, then compresses it as JPEG and returns the bytes as Base64 text.
 * onPreExecute calls the callback's onStart, doInBackground chains decodeImage into
 * encodeToBase64, and onPostExecute hands the resulting string to onFinish. Every failure path
 * ends in an empty string rather than an exception, so callers must treat "" as a failed
 * conversion.
 */
package pl.cytanix.buzzbee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pl.cytanix.buzzbee.utils.ImageCalculation;

/**
 * AsyncTask for Decoding image
 */
public class DecodeImageToBase64Task extends AsyncTask<Void, Void, String> {

    private static final String TAG = "DecodeImageToBase64Task";

    /**
     * Must be non-null; AsyncTask calls onStart and onFinish on the main thread.
     */
    private decodeImageInterface mCallback;
    private int maxWidth;
    private int maxHeight;
    /**
     * Bitmap.compress quality, 0 to 100, used for both the WEBP and the JPEG pass.
     */
    private int quality;
    private String imagePath;

    public DecodeImageToBase64Task(int quality, int maxWidth, int maxHeight, String imagePath, decodeImageInterface callback) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.quality = quality;
        this.imagePath = imagePath;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute called");
        super.onPreExecute();
        mCallback.onStart();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return encodeToBase64(
                    decodeImage(maxWidth, maxHeight, quality, imagePath));
        } catch (IOException e) {
            Log.e(TAG, "doInBackground: ", e);
            // An IOException here can only come from closing the stream in encodeToBase64; the
            // callback then receives an empty string.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String base64String) {
        Log.d(TAG, "onPostExecute() called");
        mCallback.onFinish(base64String);
    }

    /**
     * Decode image
     * @param maxWidth target max width
     * @param maxHeight target max height
     * @param quality target quality of the image
     * @param imagePath source path
     * @return decoded Bitmap
     */
    private Bitmap decodeImage(int maxWidth, int maxHeight, int quality, String imagePath) {
        // Stays null if either ImageCalculation call throws an IOException, which encodeToBase64
        // then turns into an empty string.
        Bitmap bitmap = null;

        try {
            // Calculating the optimum size
            Bitmap scaledBitmap = ImageCalculation.decodeSampledBitmapFromFilePath(imagePath, maxWidth, maxHeight);

            // get the transformation matrix for the image
            Matrix matrix = ImageCalculation.getMatrix(maxWidth, maxHeight, imagePath, scaledBitmap);

            // create a new bitmap from scaledBitmap
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    false);

            // Compress the image
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is compressed to WEBP and immediately decoded back, so the returned
            // bitmap carries WEBP quality loss before the JPEG pass compresses it again.
            scaledBitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream);
            byte[] byteArray = stream.toByteArray();

            bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Encode image
     * @param image source
     * @return encoded image to base64
     * @throws IOException
     */
    private String encodeToBase64(Bitmap image) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try{
            // A null image from decodeImage makes this call throw a NullPointerException, which
            // the catch below turns into "".
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        } finally {
            // Closing a ByteArrayOutputStream has no effect, but its declared IOException is why
            // this method throws IOException.
            baos.close();
        }

    }
    public interface decodeImageInterface {
        void onStart();
        void onFinish(String base64String);
    }

}
