/*
 * Checks that SimpleEnvironment.load turns an edge list into a graph of persons and a settings
 * file into rates, times and defaults, each test writing its inputs to temporary files first.
 */
package org.obvitix.knet.infection.simple;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.simulator.PersonImpl;

public class SimpleEnvironmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes text as UTF-8 to a new file in the folder and returns its path; SimpleSimulatorTest
	 * reuses it.
	 */
	static String file(TemporaryFolder folder, String text) throws IOException {
		File f = folder.newFile();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void edgeListGivesOneVertexPerNameAndIgnoresFurtherTokens() throws IOException {
		// Tabs and leading spaces also separate tokens, and only the first two names on a line
		// form an edge, so x, 7 and 8 add nothing: three names and three edges.
		SimpleEnvironment env = SimpleEnvironment.load(file(folder, ""), file(folder, "a b x\n  b\tc 7 8\na c\n"));
		assertEquals(3, env.getGraph().getVertexCount());
		assertEquals(3, env.getGraph().getEdgeCount());
		Set<Object> neighbours = new HashSet<Object>();
		// The lookup relies on a new PersonImpl with id b finding the graph's own vertex b.
		for (Person n : env.getGraph().getNeighbors(new PersonImpl("b"))) {
			neighbours.add(n.getId());
		}
		assertEquals(new HashSet<Object>(Arrays.asList("a", "c")), neighbours);
	}

	@Test
	public void settingsAreReadAsPercentagesAndMissingKeysTakeDefaults() throws IOException {
		SimpleEnvironment env = SimpleEnvironment.load(file(folder, "InitialInfectionRate=50\nInfectionProbability=30\nMaximalInfectionTime=9\n"), file(folder, "a b\n"));
		// Percent values are divided by 100, so 50 gives 0.5, while MaximalInfectionTime stays a
		// whole number; keys absent from the file take the defaults asserted below.
		assertEquals(0.5, env.getInitialInfectionRate(), 1e-9);
		assertEquals(0.3, env.getInfection().probability(), 1e-9);
		assertEquals(9, env.getInfection().getMaximalInfectionTime());
		assertEquals(100, env.getFinalTime());
		assertEquals(0.2, env.getMaxVaccinationRate(), 1e-9);
		assertEquals(5, env.getInfection().getMinimalInfectionTime());
		assertEquals(12, env.getVaccineInfo().time());
	}
}
