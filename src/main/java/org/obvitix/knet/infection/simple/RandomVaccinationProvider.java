/*
 * Chooses who gets a step's vaccines: it gathers the vertices of the environment's graph that the
 * simulator reports as NORMAL, shuffles them and returns the first availableVaccines of them, or
 * all of them when fewer are NORMAL.
 */
package org.obvitix.knet.infection.simple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Person;

/**
 * Picks up to availableVaccines persons at random among the NORMAL ones, since FixedVaccinator
 * takes no others.
 */
public class RandomVaccinationProvider implements SimpleVaccinationProvider {
	/**
	 * Shared by every instance and seeded from the clock, so separate runs pick differently.
	 */
	private static Random r = new Random(System.currentTimeMillis());

	@Override
	public Collection<Person> getVaccination(SimpleSimulator simulator, SimpleEnvironment environment, int availableVaccines) {
		List<Person> normal = new ArrayList<Person>();
		for (Person p: environment.getGraph().getVertices()) {
			if (p.getHealthStatus(simulator) == HealthStatus.NORMAL) {
				normal.add(p);
			}
		}
		Collections.shuffle(normal, r);
		// With 5 NORMAL persons and 2 vaccines, the first 2 of the shuffled list come back; with 1
		// NORMAL person, only that one.
		return normal.subList(0, Math.min(availableVaccines, normal.size()));
	}
}
