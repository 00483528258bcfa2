/*
 * Chooses which persons receive which of the offered vaccine modifiers, given the simulator and
 * environment.
 */
package org.obvitix.knet.infection;

import java.util.Collection;

import org.obvitix.knet.infection.simulator.Simulator;

public interface VaccinationProvider {
	Collection<Pair<Person, HealthModifier>> getVaccination(Simulator simulator, Environment environment, Collection<HealthModifier> vaccines);
}
