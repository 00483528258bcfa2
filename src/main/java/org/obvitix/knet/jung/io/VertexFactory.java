/*
 * Creates a vertex from its name; EdgeFormatReader calls it once per distinct name.
 */
package org.obvitix.knet.jung.io;

public interface VertexFactory<T> {
	T createVertex(Object name);
}
