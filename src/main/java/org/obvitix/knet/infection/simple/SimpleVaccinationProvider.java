/*
 * Picks persons to vaccinate, given how many vaccines are available; pairing happens elsewhere.
 */
package org.obvitix.knet.infection.simple;

import java.util.Collection;

import org.obvitix.knet.infection.Person;

public interface SimpleVaccinationProvider {
	Collection<Person> getVaccination(SimpleSimulator simulator, SimpleEnvironment environment, int availableVaccines);
}
