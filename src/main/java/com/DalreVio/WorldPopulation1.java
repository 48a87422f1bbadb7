/*
 * Holds one circle's ID and name as a plain mutable pair, with no checks on the values set.
 */
package com.DalreVio;

public class WorldPopulation1 {

	/**
	 * Holds a circle ID and name.
	 */
	private String CircleID;
	private String CircleName;
	public String getCircleID() {
		return CircleID;
	}
	public void setCircleID(String circleID) {
		this.CircleID = circleID;
	}
	public String getCircleName() {
		return CircleName;
	}
	public void setCircleName(String circleName) {
		this.CircleName = circleName;
	}
}
