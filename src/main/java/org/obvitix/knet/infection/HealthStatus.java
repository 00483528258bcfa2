/*
 * The health states of a person, each with an integer key.
 */
package org.obvitix.knet.infection;

public enum HealthStatus {
	NORMAL(1), INFECTED(2), IMMUNE(3), UNDEFINED(-1);
	
	HealthStatus(int key){
		this.key = key;
	}
	private int key;
	public int getKey() {
		return key;
	}
}
