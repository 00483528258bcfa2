/*
 * A modifier a person can carry, applied, advanced each day, ranked and copied through duplicate.
 */
package org.obvitix.knet.infection;

import org.obvitix.knet.infection.simulator.Simulator;

public interface HealthModifier {

	public abstract Object getType();
	public void apply(Person p, Simulator simulator);
	public boolean isSpreading();
	public int priority();
	public void nextDay(Person person, Simulator simulator);
	public HealthModifier duplicate();
}
