package org.obvitix.knet.infection.simulator;

/**
 * A contact between two persons of the graph.
 */
public class Edge {
	private PersonImpl nodeA;
	private PersonImpl nodeB;

	public Edge(PersonImpl nodeA, PersonImpl nodeB) {
		this.nodeA = nodeA;
		this.nodeB = nodeB;
	}

	public PersonImpl getNodeA() {
		return nodeA;
	}

	public PersonImpl getNodeB() {
		return nodeB;
	}
}
