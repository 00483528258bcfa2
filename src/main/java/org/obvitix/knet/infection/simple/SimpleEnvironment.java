/*
 * Builds the simulation setting from a properties file and an edge-list file: the contact graph
 * plus the infection, vaccine and rate parameters. Percentages are divided by 100 here, so the
 * getters return fractions. The current time is not stored here but read from a simulator, which
 * must be set through setSimulator before getTime is called; SimpleSimulator's constructor does
 * this.
 */
package org.obvitix.knet.infection.simple;

import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.obvitix.knet.infection.Environment;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.simulator.Edge;
import org.obvitix.knet.infection.simulator.PersonImpl;
import org.obvitix.knet.infection.simulator.Simulator;
import org.obvitix.knet.jung.io.EdgeFactory;
import org.obvitix.knet.jung.io.EdgeFormatReader;
import org.obvitix.knet.jung.io.VertexFactory;

public class SimpleEnvironment implements Environment {
	private int finalTime;
	private double initialInfectionRate;
	private Vaccine vaccine;
	private Infection infection;
	private UndirectedGraph<Person, Edge> graph;
	private Simulator simulator;
	private double maxVaccinationRate;
	
	
	public SimpleEnvironment(Properties p, UndirectedGraph<Person, Edge> graph) {
		this.graph = graph;
		// Missing keys fall back to defaults, and a malformed value throws NumberFormatException.
		finalTime = Integer.parseInt(p.getProperty("FinalTime", "100"));
		// The default 5 becomes 0.05, which SimpleSimulator.init uses as each person's chance of
		// starting infected.
		initialInfectionRate = Double.parseDouble(p.getProperty("InitialInfectionRate","5"))/100.0;
		// The default 20 becomes 0.20, which SimpleSimulator spreads over the vaccine duration to
		// size each batch of vaccines.
		maxVaccinationRate = Double.parseDouble(p.getProperty("MaximalVaccinationRate", "20"))/100.0;
		int min = Integer.parseInt(p.getProperty("MinimalInfectionTime", "5"));
		int max = Integer.parseInt(p.getProperty("MaximalInfectionTime", "8"));
		double prob = Double.parseDouble(p.getProperty("InfectionProbability", "20"))/100.0;
		infection = new Infection(min, max, prob);
		
		int time = Integer.parseInt(p.getProperty("VaccinationDuration", "12"));
		vaccine = new Vaccine(time);
	}
	
	public void setSimulator(Simulator simulator) {
		this.simulator = simulator;
	}
	@Override
	public int getFinalTime() {
		return finalTime;
	}
	@Override
	public UndirectedGraph<Person, Edge> getGraph() {
		return graph;
	}

	public static SimpleEnvironment load(String properties, String edgeFile)  throws  FileNotFoundException, IOException {
		
		Properties p = new Properties();
		// try-with-resources closes the reader even when load fails.
		try (FileReader reader = new FileReader(properties)) {
			p.load(reader);
		}
		UndirectedGraph<Person, Edge> graph = loadGraph(edgeFile);
		return new SimpleEnvironment(p, graph);
	}
	
	/**
	 * Each vertex becomes a PersonImpl built from the reader's parameter. Each edge is built from
	 * the endpoint pair the reader passes.
	 */
	private static UndirectedGraph<Person, Edge> loadGraph(String edgeFile)
			throws NumberFormatException, IOException {
		EdgeFormatReader<Person, Edge> reader = 
			new EdgeFormatReader<Person, Edge>(new VertexFactory<Person>(){

				@Override
				public Person createVertex(Object param) {
					return new PersonImpl(param);
				}}, 
			new EdgeFactory<Edge>(){

			@Override
			public Edge createEdge(Object param) {
				@SuppressWarnings("unchecked")
				Pair<PersonImpl> endpoints = (Pair<PersonImpl>) param;
				return new Edge(endpoints.getFirst(), endpoints.getSecond());
			}});
		return reader.readGraph(edgeFile);
	}

	public double getInitialInfectionRate() {
		return initialInfectionRate;
	}

	public Vaccine getVaccineInfo() {
		return vaccine;
	}

	public Infection getInfection() {
		return infection;
	}	
	@Override
	public int getTime() {
		// Throws NullPointerException if setSimulator has not been called.
		return simulator.getTime();
	}
	
	public double getMaxVaccinationRate(){
		return this.maxVaccinationRate;
	}
}
