/*
 * Drives SimpleSimulator over small graphs loaded through SimpleEnvironment and checks health
 * statuses after single steps, whole runs and initial modifiers, as well as the GraphML it writes.
 * Helpers find a person by id, put an infection on one person or count the persons in a status,
 * asking each status of the simulator under test. The root logger level is lowered before each
 * test and restored after it, and mainWritesTheFinalGraph raises it again so that the final graph
 * gets written.
 */
package org.obvitix.knet.infection.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obvitix.knet.infection.HealthModifier;
import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Pair;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.simulator.PersonImpl;

public class SimpleSimulatorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Path graph: b touches both others, while a and c touch only b.
	 */
	private static final String PATH = "a b\nb c\n";
	private final Logger root = Logger.getLogger("");
	private Level rootLevel;

	// logState saves a graph into the working directory when the root level equals its own;
	// WARNING keeps the runs below from doing so.
	@Before
	public void quiet() {
		// The saved level lets restore put it back, so later tests see the root logger as it was.
		rootLevel = root.getLevel();
		root.setLevel(Level.WARNING);
	}

	@After
	public void restore() {
		root.setLevel(rootLevel);
	}

	private SimpleEnvironment environment(String settings, String edges) throws IOException {
		return SimpleEnvironment.load(SimpleEnvironmentTest.file(folder, settings), SimpleEnvironmentTest.file(folder, edges));
	}

	/**
	 * Matches vertices by id; an unknown id throws IllegalArgumentException carrying that id.
	 */
	private static PersonImpl person(SimpleEnvironment env, String id) {
		for (Person p : env.getGraph().getVertices()) {
			if (p.getId().equals(id)) {
				return (PersonImpl) p;
			}
		}
		throw new IllegalArgumentException(id);
	}

	private static HealthStatus status(SimpleSimulator sim, SimpleEnvironment env, String id) {
		return person(env, id).getHealthStatus(sim);
	}

	/**
	 * Puts a RandomRangeInfector built from the environment's infection settings on one person
	 * through initialModifiersApplication.
	 */
	private void infect(SimpleSimulator sim, SimpleEnvironment env, String id) {
		sim.initialModifiersApplication(Collections.singletonList(
				new Pair<PersonImpl, HealthModifier>(person(env, id), new RandomRangeInfector(env.getInfection()))));
	}

	private int count(SimpleSimulator sim, SimpleEnvironment env, HealthStatus status) {
		int n = 0;
		for (Person p : env.getGraph().getVertices()) {
			if (p.getHealthStatus(sim) == status) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void mainWritesTheFinalGraph() throws IOException {
		// At INFO the run saves its final graph as simple2.graphml in the working directory; the
		// finally block deletes it even when an assertion fails.
		root.setLevel(Level.INFO);
		File out = new File("simple2.graphml");
		try {
			Main.main(new String[] {
					SimpleEnvironmentTest.file(folder, "FinalTime=2\nInitialInfectionRate=100\nMaximalVaccinationRate=0\n"),
					SimpleEnvironmentTest.file(folder, PATH) });
			String graph = new String(Files.readAllBytes(out.toPath()), "UTF-8");
			// Split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
			// counts the matches: three INFECTED nodes give four pieces.
			assertEquals(3, graph.split("<data key=\"HealthStatus\">INFECTED</data>", -1).length - 1);
		} finally {
			out.delete();
		}
	}

	@Test
	public void infectionLastsItsTimePlusOneDay() throws IOException {
		// Equal minimal and maximal times fix each infection at exactly two days, and rate 100
		// infects all three persons at the start.
		String settings = "InitialInfectionRate=100\nMinimalInfectionTime=2\nMaximalInfectionTime=2\nMaximalVaccinationRate=0\nFinalTime=";
		SimpleEnvironment env = environment(settings + "2\n", PATH);
		SimpleSimulator sim = new SimpleSimulator(env, new RandomVaccinationProvider());
		sim.simulate();
		// At final time 2 all three infections are still running.
		assertEquals(3, count(sim, env, HealthStatus.INFECTED));

		env = environment(settings + "3\n", PATH);
		sim = new SimpleSimulator(env, new RandomVaccinationProvider());
		sim.simulate();
		// One day later all three have recovered, and recovery returns them to NORMAL rather than
		// IMMUNE.
		assertEquals(3, count(sim, env, HealthStatus.NORMAL));
	}

	@Test
	public void infectionSpreadsToNeighboursOneStepAtATime() throws IOException {
		// Rate 0 leaves a as the only infected person, and probability 100 makes every contact of
		// an infected person catch it.
		SimpleEnvironment env = environment("InitialInfectionRate=0\nInfectionProbability=100\nMaximalVaccinationRate=0\n", PATH);
		SimpleSimulator sim = new SimpleSimulator(env, new RandomVaccinationProvider());
		infect(sim, env, "a");
		sim.step();
		assertEquals(HealthStatus.INFECTED, status(sim, env, "b"));
		// c touches only b, which became infected during this step, so c has to wait for the next
		// one.
		assertEquals(HealthStatus.NORMAL, status(sim, env, "c"));
		sim.step();
		assertEquals(HealthStatus.INFECTED, status(sim, env, "c"));
	}

	@Test
	public void eachStepVaccinatesAtMostTheProducedNumber() throws IOException {
		// 5 persons × 50 % / (0 + 1) gives 2 vaccines a step.
		String settings = "InitialInfectionRate=0\nVaccinationDuration=0\nMaximalVaccinationRate=50\nFinalTime=1\n";
		String edges = "a b\nb c\nc d\nd e\n";
		SimpleEnvironment env = environment(settings, edges);
		SimpleSimulator sim = new SimpleSimulator(env, new RandomVaccinationProvider());
		sim.simulate();
		// The random provider gets 2 vaccines for 5 NORMAL persons, so exactly 2 become IMMUNE.
		assertEquals(2, count(sim, env, HealthStatus.IMMUNE));

		// Declared final because the anonymous provider below reads it.
		final SimpleEnvironment greedyEnv = environment(settings, edges);
		// This provider hands back all five persons whatever availableVaccines is, yet only 2 end
		// IMMUNE, so the produced number caps the result and not the provider's list.
		sim = new SimpleSimulator(greedyEnv, new SimpleVaccinationProvider() {
			@Override
			public Collection<Person> getVaccination(SimpleSimulator simulator, SimpleEnvironment environment, int availableVaccines) {
				return new ArrayList<Person>(greedyEnv.getGraph().getVertices());
			}
		});
		sim.simulate();
		assertEquals(2, count(sim, greedyEnv, HealthStatus.IMMUNE));

		// Production from a stock of 2: the first call takes both, any later call gets none.
		final SimpleEnvironment stockEnv = environment(settings, edges);
		// Overriding the protected produceVaccines turns production into a one-time stock, with
		// taken set after the first call.
		sim = new SimpleSimulator(stockEnv, new RandomVaccinationProvider()) {
			private boolean taken;

			@Override
			protected Collection<HealthModifier> produceVaccines() {
				Collection<HealthModifier> vaccines = taken ? Collections.<HealthModifier>emptyList() : super.produceVaccines();
				taken = true;
				return vaccines;
			}
		};
		sim.simulate();
		// Still 2 IMMUNE: both vaccines of the first call are used and none beyond them is given.
		assertEquals(2, count(sim, stockEnv, HealthStatus.IMMUNE));
	}

	@Test
	public void initialVaccinationTakesNormalPersonsBeforeTheSimulationOnly() throws IOException {
		SimpleEnvironment env = environment("InitialInfectionRate=0\nInfectionProbability=100\nFinalTime=0\n", PATH);
		SimpleSimulator sim = new SimpleSimulator(env, new RandomVaccinationProvider());
		infect(sim, env, "a");
		// a is already INFECTED, so only b, the NORMAL one, becomes IMMUNE.
		sim.initalVaccination(Arrays.asList(person(env, "a"), person(env, "b")));
		assertEquals(HealthStatus.INFECTED, status(sim, env, "a"));
		assertEquals(HealthStatus.IMMUNE, status(sim, env, "b"));
		sim.simulate();
		// After simulate the same call no longer applies, so c stays NORMAL instead of becoming
		// IMMUNE.
		sim.initalVaccination(Arrays.asList(person(env, "c")));
		assertEquals(HealthStatus.NORMAL, status(sim, env, "c"));
	}

	@Test
	public void graphMLHoldsStatusKeysAndWeights() throws IOException {
		SimpleEnvironment env = environment("InitialInfectionRate=0\nInfectionProbability=100\n", PATH);
		SimpleSimulator sim = new SimpleSimulator(env, new RandomVaccinationProvider());
		infect(sim, env, "a");
		sim.initalVaccination(Arrays.asList(person(env, "c")));
		File out = folder.newFile("out.graphml");
		// The graph is saved without any step, so it shows only a's initial infection and c's
		// vaccination.
		sim.saveGraph(out.getPath());
		String graph = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// Each node holds its status name and then a numeric HS code on separate lines: NORMAL 1,
		// INFECTED 2, IMMUNE 3.
		assertTrue(graph.contains("<node id=\"a\">\n<data key=\"HealthStatus\">INFECTED</data>\n<data key=\"HS\">2</data>"));
		assertTrue(graph.contains("<node id=\"b\">\n<data key=\"HealthStatus\">NORMAL</data>\n<data key=\"HS\">1</data>"));
		assertTrue(graph.contains("<node id=\"c\">\n<data key=\"HealthStatus\">IMMUNE</data>\n<data key=\"HS\">3</data>"));
		// Edge a–b, with infected a, has Weight 3; edge b–c, between NORMAL b and IMMUNE c, has
		// Weight 1.
		assertTrue(graph.contains("<edge source=\"a\" target=\"b\">\n<data key=\"Weight\">3</data>"));
		assertTrue(graph.contains("<edge source=\"b\" target=\"c\">\n<data key=\"Weight\">1</data>"));
	}
}
