package com.DalreVio;

public class WorldPopulation1 {

	/**
	 * Holds a circle ID and name. getRank returns the ID and getCountry returns the name.
	 */
	private String CircleID;
	private String CircleName;
	public String getRank() {
		return CircleID;
	}
	public void setRank(String rank) {
		this.CircleID = rank;
	}
	public String getCountry() {
		return CircleName;
	}
	public void setCountry(String country) {
		this.CircleName = country;
	}
}
