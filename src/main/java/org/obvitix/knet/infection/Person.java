/*
 * A graph vertex with an id whose health status is resolved through a simulator.
 */
package org.obvitix.knet.infection;

import org.obvitix.knet.infection.simulator.Simulator;

public interface Person {
	public HealthStatus getHealthStatus(Simulator sim);	
	public Object getId();
}
