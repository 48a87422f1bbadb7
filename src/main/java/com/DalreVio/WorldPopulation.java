package com.DalreVio;

//GETTTING SPINNER VALUES
public class WorldPopulation {
	
	/**
	 * Holds an operator code and name.
	 */
	private String OperatorCode;
	private String OperatorName;
	public String getOperatorCode() {
		return OperatorCode;
	}
	public void setOperatorCode(String operatorCode) {
		this.OperatorCode = operatorCode;
	}
	public String getOperatorName() {
		return OperatorName;
	}
	public void setOperatorName(String operatorName) {
		this.OperatorName= operatorName;
	}

}
