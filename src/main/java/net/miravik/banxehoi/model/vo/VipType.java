package net.miravik.banxehoi.model.vo;

/**
 * A VIP level of a listing, read from /VipTypeAuto and the VipType table like any ListItem.
 */
public class VipType extends ListItem {
}
