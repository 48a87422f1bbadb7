package com.DalreVio;

//GETTTING SPINNER VALUES
public class WorldPopulation {
	
	/**
	 * Holds an operator code and name. getRank returns the code and getCountry returns the name.
	 */
	private String OperatorCode;
	private String OperatorName;
	public String getRank() {
		return OperatorCode;
	}
	public void setRank(String rank) {
		this.OperatorCode = rank;
	}
	public String getCountry() {
		return OperatorName;
	}
	public void setCountry(String country) {
		this.OperatorName= country;
	}

}
