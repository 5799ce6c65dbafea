/*
 * Builds and caches one Retrofit client that both createRetrofitService and parseError use, so
 * error bodies are read with the same Jackson converter as normal responses.
 */
package cl.altaro.controllers.retrofit;

import android.support.annotation.NonNull;

import cl.altaro.modals.ErrorHandler;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitAdapter {

    /**
     * Created lazily by getRetrofit and kept until clearretrofitInstance resets it; the next call
     * then rebuilds it and re-reads the altaro.baseUrl system property.
     */
    private static Retrofit retrofitInstance;

    public static void clearretrofitInstance() {
        retrofitInstance = null;
    }

    @NonNull
    public static ApiInterface createRetrofitService() {

        ApiInterface service = getRetrofit().create(ApiInterface.class);

        return service;
    }

    @NonNull
    private static Retrofit getRetrofit() {
        if (retrofitInstance != null)
            return retrofitInstance;

        // Connect, read and write timeouts are each 30 seconds; a timeout typically reaches
        // ResponseResolver.onFailure as a SocketTimeoutException.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        {
            httpClient.connectTimeout(30, TimeUnit.SECONDS);
            httpClient.readTimeout(30, TimeUnit.SECONDS);
            httpClient.writeTimeout(30, TimeUnit.SECONDS);
        }

        retrofitInstance = new Retrofit.Builder()
                .baseUrl(System.getProperty("altaro.baseUrl", "https://api.service-host.example/api/"))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient.build())
                .build();

        return retrofitInstance;
    }


    public static ErrorHandler parseError(Response<?> response) {

        Retrofit retrofit = getRetrofit();

        Converter<ResponseBody, ErrorHandler> converter =
                retrofit.responseBodyConverter(ErrorHandler.class, new Annotation[0]);

        ErrorHandler error;

        // If the error body cannot be converted, an empty ErrorHandler is returned instead of
        // throwing the IOException.
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new ErrorHandler();
        }

        return error;
    }
}
