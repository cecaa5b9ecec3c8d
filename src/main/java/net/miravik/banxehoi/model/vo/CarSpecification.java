package net.miravik.banxehoi.model.vo;

/**
 * Holds text-only specification values for one CarPost. Every property is a String and stays null
 * until set.
 */
public class CarSpecification {

    /**
     * Package-private and final, so it is readable within this package and never reassigned.
     */
    final CarPost carPost;

    /**
     * The CarPost reference is fixed here and cannot be replaced later. A null argument is not
     * rejected.
     */
    public CarSpecification(CarPost carPost){
        this.carPost = carPost;
    }

    /**
     * Values are stored exactly as given, with no unit or number parsing, so any formatting such
     * as units is up to the caller.
     */
    private String Size;// Kích thước DxRxC(mm)
    private String BasicLength;
    private String Weight;
    private String Engine;
    private String CylinderCapacity;
    private String FuelCapacity;
    private String Brake;
    private String Absorber;
    private String Tyre;
    private String Rim;


    /**
     * Kích thước DxRxC(mm)
     *
     */
    public String getSize() {
        return Size;
    }

    public void setSize(String value) {
        this.Size = value;
    }

    public String getBasicLength() {
        return BasicLength;
    }

    public void setBasicLength(String value) {
        this.BasicLength = value;
    }

    public String getWeight() {
        return Weight;
    }

    /**
     * Sets the value of the Weight property.
     *
     */
    public void setWeight(String value) {
        this.Weight = value;
    }

    public String getEngine() {
        return Engine;
    }

    /**
     * Sets the value of the Engine property.
     *
     */
    public void setEngine(String value) {
        this.Engine = value;
    }

    public String getCylinderCapacity() {
        return CylinderCapacity;
    }

    public void setCylinderCapacity(String value) {
        this.CylinderCapacity = value;
    }

    public String getFuelCapacity() {
        return FuelCapacity;
    }

    public void setFuelCapacity(String value) {
        this.FuelCapacity = value;
    }

    public String getBrake() {
        return Brake;
    }
    
    /**
     * Sets the value of the Brake property.
     *
     */
    public void setBrake(String value) {
        this.Brake = value;
    }

    public String getAbsorber() {
        return Absorber;
    }

    /**
     * Sets the value of the Absorber property.
     *
     */
    public void setAbsorber(String value) {
        this.Absorber = value;
    }

    public String getTyre() {
        return Tyre;
    }

    /**
     * Sets the value of the Tyre property.
     *
     */
    public void setTyre(String value) {
        this.Tyre = value;
    }

    /**
     * Gets the value of the Rim property.
     *
     */
    public String getRim() {
        return Rim;
    }

    /**
     * Sets the value of the Rim property.
     *
     */
    public void setRim(String value) {
        this.Rim = value;
    }

}
