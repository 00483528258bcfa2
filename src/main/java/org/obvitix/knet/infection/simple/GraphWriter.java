/*
 * Writes the contact graph as GraphML, giving each person its health status both as a name and as
 * a numeric key, and giving each edge a weight derived from the statuses of its two endpoints.
 * Statuses are read from the simulator passed in, so a file shows the state at the moment it is
 * saved. An override of the key writer adds an attr.type taken from the types map, which the
 * constructor fills as each data key is registered.
 */
package org.obvitix.knet.infection.simple;

import edu.uci.ics.jung.io.GraphMLMetadata;
import edu.uci.ics.jung.io.GraphMLWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Transformer;
import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Person;
import org.obvitix.knet.infection.simulator.Edge;
import org.obvitix.knet.infection.simulator.Simulator;

public class GraphWriter extends GraphMLWriter<Person, Edge> {
	private final Simulator simulator;

	public GraphWriter(Simulator sim) {
		super();
		this.simulator = sim;
		setVertexIDs(new Transformer<Person, String>() {
			@Override
			public String transform(Person person) {
				// The person id is cast to String, so a non-String id throws ClassCastException.
				return (String) person.getId();
			}
		});
		types.put("HealthStatus", "String");
		addVertexData("HealthStatus", "HealthStatus", "NORMAL", new Transformer<Person, String>() {
			@Override
			public String transform(Person person) {
				return person.getHealthStatus(GraphWriter.this.simulator).name();
			}
		});
		types.put("HS", "Integer");
		addVertexData("HS", "HS", "1", new Transformer<Person, String>() {
			@Override
			public String transform(Person person) {
				return person.getHealthStatus(GraphWriter.this.simulator).getKey() + "";
			}
		});
		
		
		types.put("Weight", "Integer");
		addEdgeData("Weight", "Weight", "1", new Transformer<Edge, String>() {
					@Override
					public String transform(Edge edge) {
						HealthStatus hsa = edge.getNodeA().getHealthStatus(simulator);
						HealthStatus hsb = edge.getNodeB().getHealthStatus(simulator);
						// Equal statuses, and an immune person next to a normal one, both weigh 1.
						if (hsa == hsb)
							return "1";
						if ((hsa == HealthStatus.IMMUNE || hsb == HealthStatus.IMMUNE)
								&& (hsa == HealthStatus.NORMAL || hsb == HealthStatus.NORMAL)) {
							return "1";
						}
						// Infected next to normal weighs 3 and infected next to immune weighs 1.
						// Any pair involving UNDEFINED with a different status falls through to
						// -1.
						if (hsa == HealthStatus.INFECTED || hsb == HealthStatus.INFECTED) {
							if (hsa == HealthStatus.NORMAL || hsb == HealthStatus.NORMAL) {
								return "3";
							}
							if (hsa == HealthStatus.IMMUNE || hsb == HealthStatus.IMMUNE) {
								return "1";
							}
						}
						return "-1";
					}
				});
	}
    /**
     * Holds the attr.type for each key id. It can be filled in the constructor body because field
     * initializers run right after super().
     */
    private final Map<String, String> types = new HashMap<String, String>();
	
    @Override
    protected void writeKeySpecification(String id, String _for, GraphMLMetadata<?> metadata,
        BufferedWriter bw) throws IOException {
        
        // An id never put in types is written with attr.type "null".
        bw.write("<key id=\"" + id + "\" for=\"" + _for + 
                "\" attr.type=\"" + types.get(id) + "\"");
        // closed records whether the opening tag has already been ended with '>'. That way it is
        // ended once, before the first child, and finishes as either '/>' or '</key>'.
        boolean closed = false;
        String desc = metadata.description;
        if (desc != null) {
            if (closed == false) {
                bw.write(">\n");
                closed = true;
            }
            bw.write("<desc>" + desc + "</desc>\n");
        }
        Object def = metadata.default_value;
        if (def != null) {
            if (closed == false) {
                bw.write(">\n");
                closed = true;
            }
            bw.write("<default>" + def.toString() + "</default>\n");
        }
        if (closed == false) {
            bw.write("/>\n");
        } else {
            bw.write("</key>\n");
        }
    }
}
