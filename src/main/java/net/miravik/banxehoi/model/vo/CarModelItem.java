package net.miravik.banxehoi.model.vo;

/**
 * Declares nothing of its own. All state and behaviour come from ListItem.
 */
public class CarModelItem extends ListItem{
}
