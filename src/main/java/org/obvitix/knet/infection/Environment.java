/*
 * Gives read access to the contact graph of persons, the current step and the final step.
 */
package org.obvitix.knet.infection;

import edu.uci.ics.jung.graph.UndirectedGraph;

import org.obvitix.knet.infection.simulator.Edge;

public interface Environment {
	public int getFinalTime();
	public UndirectedGraph<Person, Edge> getGraph();
	public int getTime();
}
