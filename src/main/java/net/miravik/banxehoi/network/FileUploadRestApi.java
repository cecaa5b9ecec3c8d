/*
 * Declares a single asynchronous Retrofit multipart POST to the upload handler. The file goes in
 * the fileToUpload part, four strings go as text parts, and the reply is parsed into
 * UploadResponse for the callback.
 */
package net.miravik.banxehoi.network;

import net.miravik.banxehoi.model.response.UploadResponse;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface FileUploadRestApi {

    @Multipart
    @POST("/UploadHandler.php")
    void upload(@Part("fileToUpload") TypedFile file,
                @Part("project") String project,
                @Part("UploadType") String UploadType,
                @Part("StringDecypt") String StringDecypt,
                @Part("submit") String submit,
                Callback<UploadResponse> callback);
}
