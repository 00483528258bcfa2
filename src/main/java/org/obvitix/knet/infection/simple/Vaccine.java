/*
 * Holds how many steps a vaccination stays active.
 */
package org.obvitix.knet.infection.simple;

public class Vaccine {
	int time;
	public int time() {
		return time;
	}
	public Vaccine(int vaccinationDuration) {
		super();
		this.time = vaccinationDuration;
	}
	
}
