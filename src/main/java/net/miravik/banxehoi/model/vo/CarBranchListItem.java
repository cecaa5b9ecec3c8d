/*
 * Turns a car-branch entity into a list row by adding a view type that separates plain rows from
 * section headers, plus checked and pinned flags. The no-arg constructor starts a row as plain and
 * unchecked, and clone duplicates a row along with those flags.
 */
package net.miravik.banxehoi.model.vo;

import net.miravik.banxehoi.model.entity.CarBranchEntity;

public class CarBranchListItem extends CarBranchEntity {

    private int mViewType;
    private boolean mIsPinnedToSwipeLeft;
    private boolean mIsChecked;

    public CarBranchListItem(){
        // view type 1 is a plain list item, any other value marks a section
        mViewType = 1;
        mIsChecked = false;
    }

    public CarBranchListItem(long id, String name) {
        super(id, name);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public boolean isSection() {
        return ((mViewType != 1));
    }

    public boolean isPinnedToSwipeLeft() {
        return mIsPinnedToSwipeLeft;
    }

    public void setPinnedToSwipeLeft(boolean isPinnedToSwipe) {
        this.mIsPinnedToSwipeLeft = isPinnedToSwipe;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    /**
     * Builds a new item through the no-arg constructor instead of calling super.clone, then copies
     * each field by setter. String fields end up shared between the two items, which is harmless
     * because strings are immutable.
     */
    @Override
    public CarBranchListItem clone()  {
        CarBranchListItem item = new CarBranchListItem();
        item.setNumOfNewsletter(getNumOfNewsletter());
        item.setViewType(mViewType);
        item.setImageUrl(getImageUrl());
        item.setLogoUrl(getLogoUrl());
        item.setId(mId);
        item.setName(mName);
        item.setChecked(mIsChecked);
        item.setPinnedToSwipeLeft(mIsPinnedToSwipeLeft);
        return  item;
    }
}
