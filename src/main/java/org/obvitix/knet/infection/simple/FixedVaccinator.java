/*
 * Vaccination modifier that attaches only to NORMAL persons and removes itself after a countdown
 * taken from its Vaccine. Each instance keeps its own counter, so duplicate builds a fresh copy
 * with the full duration instead of sharing one.
 */
package org.obvitix.knet.infection.simple;

import org.obvitix.knet.infection.HealthModifier;
import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.simulator.PersonImpl;
import org.obvitix.knet.infection.simulator.Simulator;

public class FixedVaccinator implements HealthModifier{
	private Vaccine vaccine;

	public FixedVaccinator(Vaccine vaccine) {
		super();
		this.vaccine = vaccine;
		timeToDie = vaccine.time();
	}

	@Override
	public void apply(Person p, Simulator simulator) {
		// The cast requires the person to be a PersonImpl.
		if (p.getHealthStatus(simulator) == HealthStatus.NORMAL) {
			((PersonImpl)p).addModifier(this);
		}
	}

	@Override
	public Object getType() {
		return vaccine;
	}

	@Override
	public boolean isSpreading() {
		return false;
	}

	@Override
	public int priority() {
		return 2;
	}
	
	private int timeToDie;

	@Override
	public void nextDay(Person person, Simulator simulator) {
		// The counter starts at the vaccine time, so with time 12 the modifier is removed on the
		// 13th call, when the counter reaches 0.
		if (timeToDie == 0) {
			((PersonImpl)person).removeModifier(this);
		}
		timeToDie --;
		
	}
	
	@Override
	public HealthModifier duplicate() {
		return new FixedVaccinator(vaccine);
	}
	
	@Override
	public String toString() {
		return new StringBuilder("VAC(").append(timeToDie).append("/").append(vaccine.time).append(")").toString();
	}
}
