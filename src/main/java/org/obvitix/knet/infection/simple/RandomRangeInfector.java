/*
 * Infection modifier that attaches to a NORMAL person with the infection's probability and
 * detaches after a random duration. The duration is drawn once per instance from the inclusive
 * min..max range. It reports itself as spreading, with priority 1 against 2 for vaccination.
 * duplicate draws a new duration, so each infected person gets its own.
 */
package org.obvitix.knet.infection.simple;

import java.util.Random;

import org.obvitix.knet.infection.HealthModifier;
import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.simulator.PersonImpl;
import org.obvitix.knet.infection.simulator.Simulator;

public class RandomRangeInfector implements HealthModifier{
	/**
	 * The shared generator is seeded from the clock, so runs are not repeatable.
	 */
	private static Random r = new Random(System.currentTimeMillis());
	private Infection infection;
	private int timeToDie;
	private int duration;
	
	public RandomRangeInfector(Infection inf) {
		super();
		this.infection = inf;
		timeToDie = getInfectionTime(inf);
		duration = timeToDie;
	}

	@Override
	public Object getType() {
		return this.infection;
	}

	static int getInfectionTime(Infection inf) {
		// nextInt(max-min+1) yields 0..max-min, so min 5 and max 8 give 5, 6, 7 or 8. If max is
		// below min, the bound is not positive and nextInt throws.
		return inf.getMinimalInfectionTime() + r.nextInt(inf.getMaximalInfectionTime() - inf.getMinimalInfectionTime() + 1) ;
	}

	@Override
	public void apply(Person p, Simulator simulator) {
		if (p.getHealthStatus(simulator) == HealthStatus.NORMAL) {
			double pr = r.nextDouble();
			// With probability 0.2, roughly one call in five attaches the modifier.
			if (pr < infection.probability()) {
				((PersonImpl)p).addModifier(this);
			}
		}

	}

	@Override
	public boolean isSpreading() {
		return true;
	}

	@Override
	public int priority() {
		return 1;
	}

	@Override
	public void nextDay(Person person, Simulator simulator) {
		// duration keeps the drawn value for toString while timeToDie counts down. With duration
		// 5, removal happens on the 6th call.
		if (timeToDie == 0) {
			((PersonImpl)person).removeModifier(this);
		}
		timeToDie --;
	}
	
	@Override
	public HealthModifier duplicate() {
		return new RandomRangeInfector(infection);
	}

	@Override
	public String toString() {
		return new StringBuilder("INF(").append(timeToDie).append("/").append(duration).append(")").toString();
	}
}
