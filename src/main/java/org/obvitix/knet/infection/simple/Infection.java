/*
 * Holds infection parameters: an inclusive range of infection durations and the chance that one
 * application succeeds, a fraction between 0 and 1.
 */
package org.obvitix.knet.infection.simple;

public class Infection {
	int min;
	int max;
	double prob;
	public int getMinimalInfectionTime() {
		return min;
	}
	public int getMaximalInfectionTime() {
		return max;
	}
	public double probability() {
		return prob;
	}
	public Infection(int minInfectionTime, int maxInfectionTime,
			double infectionProbability) {
		super();
		this.min = minInfectionTime;
		this.max = maxInfectionTime;
		this.prob = infectionProbability;
	}
	
}
