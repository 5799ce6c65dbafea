/*
 * Helpers that wrap plain values and files in OkHttp RequestBody objects for multipart Retrofit
 * calls. Scalars become text/plain parts holding their String.valueOf form, and a JSON string goes
 * as a UTF-8 application/json body. Files, images and videos are put into a caller-supplied part
 * map whose key embeds the file name. The path overloads wrap the path in a File and delegate.
 */
package cl.altaro.controllers.retrofit;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;

import cl.altaro.utility.GeneralFunction;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtils {

    public static RequestBody converjsontoReqquestBody(String json) {
        return RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * A value such as 2.5 is sent as the text 2.5, while 0.00001 goes as 1.0E-5.
     */
    public static RequestBody conversTringtoReqquestBody(double double_value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(double_value));
    }

    public static RequestBody conversTringtoReqquestBody(int int_value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(int_value));
    }

    /**
     * Reads the view's text through GeneralFunction.getTextFromView; the TextInputLayout overload
     * passes its text on to the String overload instead.
     */
    public static RequestBody conversTringtoReqquestBody(TextInputEditText string_value) {
        return RequestBody.create(MediaType.parse("text/plain"), GeneralFunction.getTextFromView(string_value));
    }

    public static RequestBody conversTringtoReqquestBody(TextInputLayout string_value) {
        return conversTringtoReqquestBody(GeneralFunction.getTextFromView(string_value));
    }

    /**
     * A null String is sent as the four characters null, because String.valueOf turns null into
     * that text.
     */
    public static RequestBody conversTringtoReqquestBody(String string_value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(string_value));
    }

    public static RequestBody conversTringtoReqquestBody(boolean boolean_value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(boolean_value));
    }

    /**
     * With attachment_key photo and file a.jpg the key becomes photo"; filename="a.jpg, which
     * closes the quoted part name early, so the header reads name="photo"; filename="a.jpg". The
     * map is changed in place and returned, and a repeated key replaces the earlier part.
     */
    public static Map<String, RequestBody> convertFiletoRequestBody(Map<String, RequestBody> map, File file, String attachment_key) {

        RequestBody requestbodyfile = RequestBody.create(MediaType.parse("file/*"), file);
        // the map key also carries the filename into the multipart part header
        map.put(attachment_key + "\"; filename=\"" + file.getName(), requestbodyfile);

        return map;
    }

    public static Map<String, RequestBody> convertFiletoRequestBody(Map<String, RequestBody> map, String path, String attachment_key) {
        return convertFiletoRequestBody(map, new File(path), attachment_key);
    }

    public static Map<String, RequestBody> convertImagetoRequestBody(Map<String, RequestBody> map, File file, String attachment_key) {

        RequestBody requestbodyImage = RequestBody.create(MediaType.parse("image/*"), file);
        map.put(attachment_key + "\"; filename=\"" + file.getName(), requestbodyImage);

        return map;
    }

    public static Map<String, RequestBody> convertImagetoRequestBody(Map<String, RequestBody> map, String path, String attachment_key) {
        return convertImagetoRequestBody(map, new File(path), attachment_key);
    }

    public static Map<String, RequestBody> convertVideotoRequestBody(Map<String, RequestBody> map, File file, String attachment_key) {

        RequestBody requestbodyVideo = RequestBody.create(MediaType.parse("video/*"), file);
        map.put(attachment_key + "\"; filename=\"" + file.getName(), requestbodyVideo);

        return map;
    }

    public static Map<String, RequestBody> convertVideotoRequestBody(Map<String, RequestBody> map, String path, String attachment_key) {
        return convertVideotoRequestBody(map, new File(path), attachment_key);
    }

}
