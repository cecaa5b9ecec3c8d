/*
 * Declares a BaseModel subclass that adds no fields or methods.
 */
package net.miravik.banxehoi.model.vo;

public class ExtendedModel extends BaseModel{
}
