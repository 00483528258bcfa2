/*
 * Creates an edge value from the endpoint Pair that EdgeFormatReader passes.
 */
package org.obvitix.knet.jung.io;

public interface EdgeFactory<T> {
	T createEdge(Object endpoints);
}
