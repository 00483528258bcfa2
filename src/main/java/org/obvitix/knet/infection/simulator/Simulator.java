package org.obvitix.knet.infection.simulator;

import java.util.Collection;
import java.util.LinkedList;
import java.util.logging.Level;

import org.obvitix.knet.infection.Environment;
import org.obvitix.knet.infection.HealthModifier;
import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Pair;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.VaccinationProvider;

/**
 * Runs one step per day: owned modifiers age, vaccines are delivered, modifiers spread, then
 * received modifiers apply.
 */
public abstract class Simulator {

	private final VaccinationProvider provider;

	private final Environment environment;
	private int time = 0;
	private boolean beforeSimulation = true;

	public Simulator(
			Environment environment,
			VaccinationProvider vaccinationProvider) {
		this.environment = environment;
		this.provider = vaccinationProvider;
		// Only the first vertex is checked, but step() casts every vertex to PersonImpl.
		if (environment
				.getGraph()
				.getVertexCount() > 0
				&&
				!(environment.getGraph().getVertices().iterator().next() instanceof PersonImpl)) {
			throw new RuntimeException("Podporovane su iba instancie triedy org.fpmh.knet.infection.simulator.PersonImpl!!!");
		}
		// init() runs from this constructor, before a subclass's own field initialisers.
		init();
	}

	protected Environment getEnvironment() {
		return environment;
	}

	protected abstract Collection<HealthModifier> produceVaccines();

	public abstract HealthStatus resolveStatus(PersonImpl p);

	protected abstract void init();

	/**
	 * spusti simulaciu do casu zadaneho v prostredi
	 */
	public final void simulate() {
		// From here on, initialModifiersApplication is ignored.
		beforeSimulation = false;

		// Runs getFinalTime() minus time steps, e.g. a final time of 3 gives steps at times 0, 1
		// and 2. A second call does nothing.
		while (getTime() < environment
				.getFinalTime()) {
			step();
			logState(Level.FINE);
			time++;
		}
		logState(Level.INFO);
	}

	/**
	 * aplikuje zmeny na pociatku simulacie
	 * @param toApply mnozina par (osoba, modifikator)
	 */
	public void initialModifiersApplication(
			Collection<Pair<PersonImpl, HealthModifier>> toApply) {
		// Silently ignored once simulate() has started.
		if (!beforeSimulation) {
			return;
		}
		for (Pair<PersonImpl, HealthModifier> pair : toApply) {
			pair
					.getFirst()
					.recieveHealthModifier(pair.getSecond());
			// Each pair takes effect immediately, before the next pair is handled.
			pair
					.getFirst()
					.processModifiers(this);
		}
	}

	/**
	 * spravi simulaciu na dalsi den
	 */
	protected void step() {
		for (Person p : environment
				.getGraph()
				.getVertices()) {
			((PersonImpl) p).nextDay(this);
		}
		logState(Level.FINEST);
		Collection<HealthModifier> vaccines = produceVaccines();
		//obmedzi provideru dodavane vakciny k realnemu stavu
		int max = vaccines
				.size();
		Collection<Pair<Person, HealthModifier>> vaccination = provider.getVaccination(this,
				environment,
				vaccines);
		// Delivers at most max pairs, e.g. with max 3 and 5 offered, only the first 3 are given.
		int i = 0;
		for (Pair<Person, HealthModifier> p : vaccination) {
			if (i >= max)
				break;
			((PersonImpl) p.getFirst()).recieveHealthModifier(p.getSecond());
			i++;
		}
		logState(Level.FINEST);
		//rozoslanie aktivnych modifikatorov na susedov
		for (Person p : environment
				.getGraph()
				.getVertices()) {
			PersonImpl pi = (PersonImpl) p;
			// Everyone spreads before anyone processes, so a modifier received today spreads no
			// earlier than the next step.
			pi.spreadModifiers(spreadingStrategy(pi));
		}
		logState(Level.FINEST);
		//privelkovanie modifikatorov k jednotlivca
		for (Person p : environment
				.getGraph()
				.getVertices()) {
			((PersonImpl) p).processModifiers(this);
		}
		logState(Level.FINEST);
	}

	/**
	 * funckia, ktora pre daneho jednotlivca vrati mnozinu jednotlivcov, ktorym
	 * sa posli vektorovy modifikator; default implementacia posiela iba susedom
	 * v grafe
	 *
	 * @param p
	 *            osoba, pre ktoru sa returne mnozina osob, kt. dostanu jej
	 *            vektor
	 * @return mnozina osob, kt. dostanu vektor osoby p
	 */
	protected Collection<PersonImpl> spreadingStrategy(PersonImpl p) {
		// By default, sends only to graph neighbours.
		LinkedList<PersonImpl> result = new LinkedList<>();
		for (Person pe : environment
				.getGraph()
				.getNeighbors(p)) {
			result.add((PersonImpl) pe);
		}
		return result;
	}

	public final int getTime() {
		return time;
	}

	/**
	 * implementacia metody musi vypisat aktualny stav vsetkych osob podla
	 * danej logovacej urovne
	 *
	 * @param level
	 */
	public abstract void logState(Level level);
}
