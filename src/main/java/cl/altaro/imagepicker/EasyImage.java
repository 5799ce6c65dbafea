/*
 * Photo and gallery requests share one path: openCamera or openGallery starts another app, and the
 * host's onActivityResult must pass the result to handleActivityResult, which tells the two apart
 * by request code. State between those two calls lives in the "easy_image" preferences, both the
 * camera photo's path and the Configuration flags, so a result still finds them after the process
 * is recreated. handle then gathers the original files and copies them to the public Pictures
 * folder when the flag is set. It then compresses each one and deletes the original, and every
 * file involved is written in the app's cache folder named by FOLDER.
 */
package cl.altaro.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cl.altaro.controllers.constants.EnumNumericConstants.NumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;

/**
 * Takes a photo with the camera app or picks images from the gallery. Each image is read into the
 * cache as a JPEG of at most MAX_SIDE pixels a side, and the files reach the host's
 * processedResult under "imageCompression" (null when an image can't be read). Cancel and failure
 * go to the Callbacks. The camera writes into the cache through the FileProvider whose authority is
 * the package name + ".easyimage.fileprovider".
 */
public class EasyImage {

    /**
     * These request codes mark results as this class's own; handle returns without doing anything
     * for any other code.
     */
    private static final int REQ_CAMERA = 7458;
    private static final int REQ_GALLERY = 7459;
    /**
     * The longest side, in pixels, that a compressed image keeps.
     */
    private static final int MAX_SIDE = 1280;
    private static final String FOLDER = "EasyImage";
    /**
     * Preference key for the camera photo's path. It is set when a camera intent is built and
     * removed once the photo has been handed on.
     */
    private static final String KEY_PHOTO = "lastPhoto";
    private static final String KEY_FOLDER_NAME = "folderName";
    private static final String KEY_COPY_TAKEN = "copyTaken";
    private static final String KEY_COPY_PICKED = "copyPicked";
    private static final String KEY_MULTIPLE = "allowMultiple";

    /**
     * source is CAMERA or GALLERY; type is the activity result code.
     */
    public interface Callbacks {
        void onCanceled(NumericConstants source, int type);

        void onImagePickerError(Exception e, NumericConstants source, int type);
    }

    /**
     * Settings kept on the device, so they hold for every screen once set.
     */
    public static class Configuration {
        /**
         * Every Configuration reads and writes the same shared preferences, so a flag set through
         * one instance holds for all of them.
         */
        private final SharedPreferences preferences;

        private Configuration(Context context) {
            preferences = preferences(context);
        }

        /**
         * The folder under Pictures that images are copied to.
         */
        public Configuration setImagesFolderName(String folderName) {
            // apply writes in the background and returns at once; each setter returns this so the
            // calls can be chained.
            preferences.edit().putString(KEY_FOLDER_NAME, folderName).apply();
            return this;
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            preferences.edit().putBoolean(KEY_COPY_TAKEN, copy).apply();
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            preferences.edit().putBoolean(KEY_COPY_PICKED, copy).apply();
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            preferences.edit().putBoolean(KEY_MULTIPLE, allow).apply();
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void openCamera(Activity activity) {
        activity.startActivityForResult(cameraIntent(activity), REQ_CAMERA);
    }

    public static void openCamera(Fragment fragment) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity()), REQ_CAMERA);
    }

    public static void openGallery(Activity activity) {
        activity.startActivityForResult(galleryIntent(activity), REQ_GALLERY);
    }

    public static void openGallery(Fragment fragment) {
        // Starting from the fragment sends the result to the fragment's onActivityResult, which
        // then calls the Fragment overload of handleActivityResult.
        fragment.startActivityForResult(galleryIntent(fragment.getActivity()), REQ_GALLERY);
    }

    /**
     * The photo file of the last camera request that has not been handed on, or null.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        // Returns null when the camera never wrote the file, since newCacheFile only names the
        // file and does not create it.
        String path = preferences(context).getString(KEY_PHOTO, null);
        if (path == null)
            return null;
        File photo = new File(path);
        return photo.exists() ? photo : null;
    }

    /**
     * Ignores results of other requests; the activity host must implement ProcessedResult.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        // The cast throws ClassCastException when the activity does not implement ProcessedResult.
        handle(requestCode, resultCode, data, activity, (ProcessedResult) activity, callbacks);
    }

    /**
     * Ignores results of other requests; the fragment host must implement ProcessedResult.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment, Callbacks callbacks) {
        handle(requestCode, resultCode, data, fragment.getActivity(), (ProcessedResult) fragment, callbacks);
    }

    private static void handle(int requestCode, int resultCode, Intent data, Context context, ProcessedResult host, Callbacks callbacks) {
        NumericConstants source;
        if (requestCode == REQ_CAMERA)
            source = NumericConstants.CAMERA;
        else if (requestCode == REQ_GALLERY)
            source = NumericConstants.GALLERY;
        else
            return;
        // Any code other than RESULT_OK ends here, including a cancel, and the camera path stays
        // stored.
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, resultCode);
            return;
        }

        SharedPreferences preferences = preferences(context);
        List<File> originals = new ArrayList<>();
        try {
            if (source == NumericConstants.CAMERA) {
                File photo = lastlyTakenButCanceledPhoto(context);
                if (photo == null)
                    throw new IOException("The camera gave no photo");
                originals.add(photo);
                // The key is removed only on success, so a later lastlyTakenButCanceledPhoto does
                // not return a photo already handed on.
                preferences.edit().remove(KEY_PHOTO).apply();
            } else {
                for (Uri uri : pickedUris(data)) {
                    // Each picked image is first copied into the cache, because compress and the
                    // gallery copy work on files, not on URIs.
                    File copy = newCacheFile(context, "picked");
                    // copy raises IOException when the resolver gives no stream; the catch below
                    // then reports the whole pick as an error.
                    copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(copy));
                    originals.add(copy);
                }
                // A result with no data or no URIs counts as an error, not as a cancel.
                if (originals.isEmpty())
                    throw new IOException("The gallery gave no image");
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, resultCode);
            return;
        }

        // Taken and picked images have separate copy flags, and both are off unless a
        // Configuration setter turned them on.
        String copyKey = source == NumericConstants.CAMERA ? KEY_COPY_TAKEN : KEY_COPY_PICKED;
        // The originals are copied before compression, so the gallery gets the full-size file.
        if (preferences.getBoolean(copyKey, false)) {
            for (File original : originals)
                copyToPublicGallery(context, original, preferences.getString(KEY_FOLDER_NAME, FOLDER));
        }

        List<File> compressed = new ArrayList<>();
        for (File original : originals) {
            File file = compress(context, original);
            // Each original is deleted once its compression has been tried, the camera photo
            // included.
            original.delete();
            if (file == null) {
                // One unreadable image makes the host receive null instead of a shorter list.
                compressed = null;
                break;
            }
            compressed.add(file);
        }
        host.processedResult(compressed, "imageCompression");
    }

    private static Intent cameraIntent(Context context) {
        File photo = newCacheFile(context, "photo");
        // Kept on the device: the camera app may outlive this process.
        preferences(context).edit().putString(KEY_PHOTO, photo.getAbsolutePath()).commit();
        // getUriForFile throws IllegalArgumentException when no FileProvider with this authority
        // covers the cache folder.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".easyimage.fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The clip data carries the write grant to the camera app on every Android version.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent galleryIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With the flag on, several choices come back in ClipData, which pickedUris reads.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, preferences(context).getBoolean(KEY_MULTIPLE, false));
        return intent;
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null)
            return uris;
        ClipData clipData = data.getClipData();
        // ClipData is used when present, otherwise the single URI from getData; when neither is
        // present the list comes back empty.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++)
                uris.add(clipData.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * Scales the image down to MAX_SIDE on its longer side and writes it as a JPEG; null when the
     * file is not an image.
     */
    private static File compress(Context context, File original) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels; a file that isn't an image
        // leaves the sizes at zero or below.
        options.inJustDecodeBounds = true;
        decode(original, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        int sampleSize = 1;
        // Doubles the sample size while one more halving would still keep the long side at
        // MAX_SIDE or more, so the decoded image never falls below MAX_SIDE. For a 4000×3000
        // photo, 4000/2 = 2000 ≥ 1280 gives 2, and 4000/4 = 1000 stops the loop, so about
        // 2000×1500 is decoded.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE)
            sampleSize *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(original, options);
        if (bitmap == null)
            return null;
        // Continuing the example, scale = 1280/2000 = 0.64 gives 1280×960. An image already within
        // MAX_SIDE, such as 800×600, gets scale 1 and is only re-encoded.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        File file = newCacheFile(context, "image");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // A write failure counts the same as an unreadable image.
            return null;
        }
        return file;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // null tells the caller the file could not be opened or decoded.
            return null;
        }
    }

    /**
     * A failed copy leaves the pick itself untouched.
     */
    private static void copyToPublicGallery(Context context, File file, String folderName) {
        try {
            // From Android 10 on, the image goes in through MediaStore with a relative path under
            // Pictures. Older versions write the file directly and ask the media scanner to index
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null)
                    copy(new FileInputStream(file), resolver.openOutputStream(uri));
            } else {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                folder.mkdirs();
                File copy = new File(folder, file.getName());
                copy(new FileInputStream(file), new FileOutputStream(copy));
                MediaScannerConnection.scanFile(context, new String[]{copy.getPath()}, null, null);
            }
        } catch (IOException e) {
            Log.e("EasyImage", "Copy to the gallery failed", e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // A null stream from openInputStream or openOutputStream becomes an IOException, so
        // callers handle a single failure type.
        if (in == null || out == null)
            throw new IOException("The image could not be opened");
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } finally {
            // Both streams are closed even when the copy fails midway.
            in.close();
            out.close();
        }
    }

    private static File newCacheFile(Context context, String prefix) {
        File folder = new File(context.getCacheDir(), FOLDER);
        folder.mkdirs();
        // nanoTime keeps names apart between calls; the .jpg suffix is used whatever the picked
        // file's real format is.
        return new File(folder, prefix + "_" + System.nanoTime() + ".jpg");
    }

    private static SharedPreferences preferences(Context context) {
        // Private to this app and shared by every EasyImage call and Configuration.
        return context.getSharedPreferences("easy_image", Context.MODE_PRIVATE);
    }
}
