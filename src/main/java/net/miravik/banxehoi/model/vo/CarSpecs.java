/*
 * Holds a car's specification values as plain strings, tied at construction to the CarPost passed
 * in; there is no Gson mapping or parceling here.
 */
package net.miravik.banxehoi.model.vo;

public class CarSpecs {
	/**
	 * Every spec value is a String that starts null, and each setter stores exactly what it is
	 * given, with no parsing, trimming or range check.
	 */
	private String NumOfDoor;
	private String NumOfSeat;
	private String Transmission;
	private String Drivetrain;
	private String FuelType;
	private String FuelEconomy;
	private String FuelEconomyInCity;

	/**
	 * The CarPost reference can be set only here, since the field is final; it has no getter, so
	 * only code in this package can read it through the package-private field.
	 */
	public CarSpecs(CarPost carPost) {
		this.carPost = carPost;
	}

	final CarPost carPost;

	public String getNumOfDoor() {
		return NumOfDoor;
	}

	public void setNumOfDoor(String numOfDoor) {
		NumOfDoor = numOfDoor;
	}

	public String getNumOfSeat() {
		return NumOfSeat;
	}

	public void setNumOfSeat(String numOfSeat) {
		NumOfSeat = numOfSeat;
	}

	public String getTransmission() {
		return Transmission;
	}

	public void setTransmission(String transmission) {
		Transmission = transmission;
	}

	public String getDrivetrain() {
		return Drivetrain;
	}

	public void setDrivetrain(String drivetrain) {
		Drivetrain = drivetrain;
	}

	public String getFuelType() {
		return FuelType;
	}

	public void setFuelType(String fuelType) {
		FuelType = fuelType;
	}

	public String getFuelEconomy() {
		return FuelEconomy;
	}

	public void setFuelEconomy(String fuelEconomy) {
		FuelEconomy = fuelEconomy;
	}

	public String getFuelEconomyInCity() {
		return FuelEconomyInCity;
	}

	public void setFuelEconomyInCity(String fuelEconomyInCity) {
		FuelEconomyInCity = fuelEconomyInCity;
	}

}
