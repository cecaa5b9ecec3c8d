/*
 * Adds an int logo value, 0 until set, to the id and name that BaseModel receives.
 */
package net.miravik.banxehoi.model.vo;

public class LogoItem extends BaseModel {

    private int mLogo;

    public LogoItem(long id, String name) {
        super(id, name);
    }

    public int getLogo() {
        return mLogo;
    }

    public void setLogo(int logo) {
        this.mLogo = logo;
    }

}
