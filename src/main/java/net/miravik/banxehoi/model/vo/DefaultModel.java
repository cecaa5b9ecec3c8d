/*
 * Adds nothing to ValueObject, giving a concrete type that holds only the inherited state.
 */
package net.miravik.banxehoi.model.vo;

public class DefaultModel extends ValueObject {
}
