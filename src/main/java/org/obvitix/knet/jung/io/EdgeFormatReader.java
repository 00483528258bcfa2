/*
 * Reads an undirected JUNG graph from a text file whose lines each name two vertices separated by
 * whitespace. A name-to-vertex map makes each distinct name create one vertex through the vertex
 * factory, and each line adds one edge built by the edge factory.
 */
package org.obvitix.knet.jung.io;

import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EdgeFormatReader<V, E> {
	final EdgeFactory<E> eFactory;
	final VertexFactory<V> vFactory;

	public EdgeFormatReader(VertexFactory<V> vFactory, EdgeFactory<E> eFactory) {
		this.vFactory = vFactory;
		this.eFactory = eFactory;
	}

	public UndirectedGraph<V, E> readGraph(String fileName)
			throws NumberFormatException, IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			String line;
			UndirectedGraph<V, E> graph = new UndirectedSparseGraph<V, E>();
			Map<String, V> vertexes = new HashMap<>();
			while ((line = reader.readLine()) != null) {
				// Tokens after the second are ignored, and a blank line or one with a single token
				// throws ArrayIndexOutOfBoundsException at edge[1].
				String[] edge = line.trim().split("\\s+");
				V va = vertexes.get(edge[0]);
				va = va == null ? vFactory.createVertex(edge[0]) : va;
				vertexes.put(edge[0], va);
				V vb = vertexes.get(edge[1]);
				vb = vb == null ? vFactory.createVertex(edge[1]) : vb;
				vertexes.put(edge[1], vb);
				graph.addEdge(eFactory.createEdge(new Pair<V>(va, vb)), va, vb);
			}
			return graph;
		}
	}
}
