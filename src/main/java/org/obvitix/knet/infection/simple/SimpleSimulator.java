/*
 * Simple epidemic model on top of the base Simulator. It seeds random infections in init, builds a
 * computed number of vaccinators on each produceVaccines call, and takes a person's status from
 * the first modifier it carries. After each base step it adds the current count of infected
 * persons to a running total that logState reports. Vaccination choices come from a
 * SimpleVaccinationProvider, wrapped so that each chosen person is paired with one of the produced
 * vaccines. The constructor registers itself with the environment so that the environment's
 * getTime works.
 */
package org.obvitix.knet.infection.simple;

import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.obvitix.knet.infection.Environment;
import org.obvitix.knet.infection.HealthModifier;
import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Pair;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.VaccinationProvider;
import org.obvitix.knet.infection.simulator.PersonImpl;
import org.obvitix.knet.infection.simulator.Simulator;

public class SimpleSimulator extends Simulator {

	private static Random r = new Random(System.currentTimeMillis());
	private static final Logger LOGGER = Logger.getLogger("One");
	
	
	public SimpleSimulator(SimpleEnvironment environment, SimpleVaccinationProvider provider) {
		super(environment, new FixedVaccinationProvider(provider));
		environment.setSimulator(this);
	}
	
	@Override
	protected SimpleEnvironment getEnvironment() {
		return (SimpleEnvironment) super.getEnvironment();
	}
	
	private int getAvailableVaccines() {
		// The vaccination cap is divided by the vaccine time plus one. With defaults, 0.20/13 ≈
		// 0.0154, so 1000 vertices give 15.38, which truncates to 15.
		double rate = getEnvironment().getMaxVaccinationRate() / (getEnvironment().getVaccineInfo().time() + 1);
		return (int) (getEnvironment().getGraph().getVertexCount() * rate);
	}
	
	@Override
	protected Collection<HealthModifier> produceVaccines() {
		List<HealthModifier> vaccines = new LinkedList<HealthModifier>();
		// Each vaccine is its own instance because each vaccinator keeps its own countdown.
		for (int i = 0; i < getAvailableVaccines();i++) {
			vaccines.add(new FixedVaccinator(getEnvironment().getVaccineInfo()));
		}
		return vaccines;
	}
	
	/**
	 * Running sum of infected persons over all steps.
	 */
	private int mandays = 0;
	
	@Override
	protected void step() {
		// Counting after super.step() tallies the statuses the step produced.
		super.step();
		for (Person p: getEnvironment().getGraph().getVertices()) {
			if (p.getHealthStatus(this) == HealthStatus.INFECTED) {
				mandays++;
			}
		}
		
	}

	@Override
	public HealthStatus resolveStatus(PersonImpl person) {
		// Only the first modifier from the iterator decides the status. An infector there means
		// INFECTED even if a vaccinator is also present, and any other modifier type gives
		// UNDEFINED.
		if (person.getModifiers().isEmpty()) 
			return HealthStatus.NORMAL;
		if (person.getModifiers().iterator().next() instanceof RandomRangeInfector)
			return HealthStatus.INFECTED;
		if (person.getModifiers().iterator().next() instanceof FixedVaccinator) {
			return HealthStatus.IMMUNE;
		}
		return HealthStatus.UNDEFINED;
	}

	@Override
	protected void init() {
		SimpleEnvironment env = getEnvironment();
		for (Person p: env.getGraph().getVertices()) {
			// Each person is infected independently, so a rate of 0.05 over 1000 persons gives
			// about 50. Each gets its own infector with its own duration.
			if (r.nextDouble() < env.getInitialInfectionRate())
				((PersonImpl)p).addModifier(new RandomRangeInfector(env.getInfection()));
		}
	}
	
	/**
	 * Pairs every listed person with a fresh vaccinator and hands the pairs to the base class's
	 * initialModifiersApplication.
	 */
	public void initalVaccination(Collection<PersonImpl> toVaccinate) {
		List<Pair<PersonImpl, HealthModifier>> toApply = new LinkedList<Pair<PersonImpl, HealthModifier>>();
		for(PersonImpl p : toVaccinate) {
			toApply.add(new Pair<PersonImpl, HealthModifier>(p, new FixedVaccinator(getEnvironment().getVaccineInfo())));
		}
		initialModifiersApplication(toApply);
	}

	@Override
	public void logState(Level level) {
		int vertices = getEnvironment().getGraph().getVertexCount();
		int immune = 0;
		int normal = 0;
		int infected = 0;
		int undefined = 0;
		for (Person p: getEnvironment().getGraph().getVertices()) {
			switch(p.getHealthStatus(this)) {
			case NORMAL:
				normal++;
				break;
			case INFECTED:
				infected++;
				break;
			case IMMUNE:
				immune++;
				break;
			default:
				undefined++;
			}
		}
		// The shares are divided by the vertex count, so an empty graph gives NaN.
		double pIm = ((double) immune) / vertices;
		double pN = ((double) normal) / vertices;
		double pInf = ((double) infected) / vertices;
		double pUn = ((double) undefined) / vertices;

		NumberFormat format = NumberFormat.getPercentInstance();

		LOGGER.log(level, new StringBuilder("STEP: ").append(getEnvironment().getTime()).append(" / ").append(getEnvironment().getFinalTime()).toString());
		LOGGER.log(level, new StringBuilder("Vertices:  ").append(vertices).toString());
		LOGGER.log(level,new StringBuilder("Normal:  ").append(normal).append("    ").append(format.format(pN)).toString());
		LOGGER.log(level, new StringBuilder("Infected:  ").append(infected).append("    ").append(format.format(pInf)).toString());
		LOGGER.log(level,new StringBuilder("Immune:  ").append(immune).append("    ").append(format.format(pIm)).toString());
		LOGGER.log(level, new StringBuilder("Undefined:  ").append(undefined).append("    ").append(format.format(pUn)).toString());
		LOGGER.log(level, new StringBuilder("Osobodn\u00ed nakazen\u00fdch:  ").append(this.mandays).toString());
		// A snapshot is saved only when the given level equals the parent logger's level. At time
		// 7, for example, it writes simple7.graphml.
		if (LOGGER.getParent().getLevel() == level) {
			saveGraph(new StringBuilder("simple").append(getTime()).append(".graphml").toString());
		}
	}
	
	public void saveGraph(String fileName) {
		GraphWriter writer = new GraphWriter(this);
		// IO errors are printed, not rethrown, so the run goes on.
		try (FileWriter w = new FileWriter(fileName)) {
			writer.save(getEnvironment().getGraph(), w);
		} catch  (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adapts SimpleVaccinationProvider to VaccinationProvider. The wrapped provider picks persons
	 * knowing only the vaccine count, then each picked person in order takes the next unused
	 * vaccine. Persons picked beyond the supply are dropped.
	 */
	private static class FixedVaccinationProvider  implements VaccinationProvider {
		SimpleVaccinationProvider provider;
		

		FixedVaccinationProvider(SimpleVaccinationProvider provider) {
			super();
			this.provider = provider;
		}

		@Override
		public Collection<Pair<Person, HealthModifier>> getVaccination(
				Simulator simulator, Environment environment,
				Collection<HealthModifier> availableVaccines) {
			List<Pair<Person, HealthModifier>> result = new LinkedList<Pair<Person, HealthModifier>>();
			// Works on a copy so that removing used vaccines leaves the caller's collection
			// untouched.
			List<HealthModifier> available = new LinkedList<HealthModifier>(availableVaccines);
			// These casts require a SimpleSimulator and a SimpleEnvironment.
			for (Person p: provider.getVaccination((SimpleSimulator) simulator, (SimpleEnvironment) environment, availableVaccines.size())) {
				if (! available.isEmpty()) {
					HealthModifier modifier = available.iterator().next();
					result.add(new Pair<Person, HealthModifier>(p, modifier));
					available.remove(modifier);
				}
			}
			return result;
		}
		
	}
	
}
