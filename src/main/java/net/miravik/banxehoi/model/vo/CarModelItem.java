package net.miravik.banxehoi.model.vo;

/**
 * Declares nothing of its own. All state and behaviour come from CarModelBase.
 */
public class CarModelItem extends CarModelBase{
}
