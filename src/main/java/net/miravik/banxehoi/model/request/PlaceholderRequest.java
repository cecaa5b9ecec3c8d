/*
 * Empty request type that declares no fields, so its instances carry no data.
 */
package net.miravik.banxehoi.model.request;

public class PlaceholderRequest {
}
