/*
 * Reads back a version string. There is no setter, so it stays null unless deserialization fills
 * it.
 */
package net.miravik.banxehoi.model.response;

public class UpdateCacheResponse {
	private String version;

	public String getVersion() {
		return version;
	}
}
