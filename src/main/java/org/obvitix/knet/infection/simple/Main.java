package org.obvitix.knet.infection.simple;

import java.io.IOException;

/**
 * Runs a simulation from a settings file and an edge-list file.
 */
public class Main {
	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: java -jar knet.jar <settings.properties> <edges.txt>");
			System.exit(1);
		}
		SimpleEnvironment environment = SimpleEnvironment.load(args[0], args[1]);
		new SimpleSimulator(environment, new RandomVaccinationProvider()).simulate();
	}
}
