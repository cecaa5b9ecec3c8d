package net.miravik.banxehoi.model.vo;

/**
 * Empty base of DefaultModel.
 */
public class ValueObject {
}
