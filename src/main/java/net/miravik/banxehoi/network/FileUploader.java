/*
 * Sends files to the upload server through one lazily built, cached Retrofit client. getInstance
 * configures OkHttp with timeouts and a host name check, then binds FileUploadRestApi to the
 * configured endpoint. Uploads run their network work on a cached thread pool, and their callbacks
 * run on the Android main thread. uploadFile takes the same route as uploadImage.
 */
package net.miravik.banxehoi.network;

import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.model.response.UploadResponse;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.util.Logger;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.mime.TypedFile;

public final class FileUploader {

    private FileUploadRestApi api;
    private static FileUploader instance;

    private FileUploader(FileUploadRestApi api) {
        this.api = api;
    }

    /**
     * The first call builds and stores the client, and later calls return the stored instance, so
     * the timeout, endpoint and verifier settings stay fixed after that.
     */
    public static FileUploader getInstance() {
        if (instance == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setHostnameVerifier(new ServerHostnameVerifier());

            // FULL logging writes the headers and bodies of each request and response to the log.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setClient(new OkClient(okHttpClient))
                    .setEndpoint(ConfigUtil.decryptKey(6))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setExecutors(Executors.newCachedThreadPool(), new MainThreadExecutor())
                    .build();
            FileUploadRestApi api = adapter.create(FileUploadRestApi.class);

            instance = new FileUploader(api);
        }
        return instance;
    }

    /**
     * The MIME type is derived from the path, and the key goes in the StringDecypt part. Three
     * constants go with it: the project name, the upload type and the submit label.
     */
    public final void uploadImage(String filePath, String key, Callback<UploadResponse> callback) {
        String mimeType = ImageUtils.getMimeType(filePath);
        final File file = new File(filePath);
        TypedFile imageFile = new TypedFile(mimeType, file);

        api.upload(imageFile, "banxehoi", "upload", key, "Upload Image", callback);
    }

    /**
     * Delegates unchanged, so files are sent with the same MIME lookup and the same fixed part
     * values as images.
     */
    public final void uploadFile(String filePath, String key, Callback<UploadResponse> callback) {
        uploadImage(filePath, key, callback);
    }

    // Accepts only the upload server's own host name, with a certificate valid for it
    private static final class ServerHostnameVerifier implements HostnameVerifier {

        @Override
        public final boolean verify(String hostname, SSLSession sslSession) {
            String serverHostname = ConfigUtil.decryptKey(6);
            if (serverHostname.startsWith("https://")) {
                serverHostname = serverHostname.replace("https://", "");
            }

            if (hostname != null && hostname.equals(serverHostname)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)) {
                Logger.logWithTag("Approving certificate for", hostname);
                return true;
            }
            return false;
        }
    }
}
