package net.miravik.banxehoi.model.response;

/**
 * Answer of the upload server: the stored path of the file, or an error text when the upload was
 * refused.
 */
public class UploadResponse {

	private String path;
	private String error;

	public String getPath() {
		return path;
	}

	public String getError() {
		return error;
	}

}
