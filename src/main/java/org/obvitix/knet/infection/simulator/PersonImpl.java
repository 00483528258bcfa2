/*
 * Holds one simulated person: its own active modifiers, at most one per type, and an inbox of
 * modifiers received during the current step. In each Simulator step, nextDay advances the own
 * modifiers, and spreadModifiers pushes copies of the spreading ones into neighbours' inboxes.
 * Then processModifiers applies and empties the inbox; equality and hashing use the id alone.
 */
package org.obvitix.knet.infection.simulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvitix.knet.infection.HealthModifier;
import org.obvitix.knet.infection.HealthStatus;
import org.obvitix.knet.infection.Person;

public class PersonImpl implements Person{
	private Object id;
	private List<HealthModifier> receivedModifiers = new ArrayList<>();
	
	/**
	 * Keyed by getType, so adding a modifier replaces any earlier one of the same type.
	 */
	private Map<Object, HealthModifier> myModifiers = new HashMap<>();
	
	public PersonImpl(Object id) {
		this.id = id;
	}

	@Override
	public HealthStatus getHealthStatus(Simulator simulator) {
		return simulator.resolveStatus(this);
	}

	@Override
	public Object getId() {
		return id;
	}
	
	public Collection<HealthModifier> getModifiers(){
		return myModifiers.values();
	}
	
	public void spreadModifiers(Collection<PersonImpl> toSpread){
		for(HealthModifier modifier: sortedModifiers(myModifiers.values())){
			for(PersonImpl p: toSpread){
				if(modifier.isSpreading()){
					// Each recipient gets its own duplicate, so one modifier object is never
					// shared between persons.
					p.recieveHealthModifier(modifier.duplicate());
				}
			}
		}
	}
	
	/**
	 * Copies into an array and sorts by descending priority, e.g. priorities 1, 5, 3 give 5, 3, 1;
	 * the input collection itself is not reordered.
	 */
	private List<HealthModifier> sortedModifiers(Collection<HealthModifier> modifiers){
		HealthModifier[] sorted = modifiers.toArray(new HealthModifier[0]);
		Arrays.sort(sorted, new Comparator<HealthModifier>() {
			@Override
			public int compare(HealthModifier o1, HealthModifier o2) {
				return o2.priority()-o1.priority();
			}
		});
		
		return Arrays.asList(sorted);
	}
	
	public void recieveHealthModifier(HealthModifier modifier) {
		receivedModifiers.add(modifier);
	}
	
	void processModifiers(Simulator simulator) {
		for(HealthModifier modifier: sortedModifiers(receivedModifiers)){
			modifier.apply(this,simulator);
		}
		// The loop ran over a sorted copy and the list is replaced afterwards, so anything
		// received while applying is dropped.
		receivedModifiers = new ArrayList<>();
	}
	
	public void nextDay(Simulator simulator) {
		for(HealthModifier modifier: sortedModifiers(myModifiers.values())){
			modifier.nextDay(this,simulator);
		}
	}
	
	public void addModifier(HealthModifier hm) {
		myModifiers.put(hm.getType(), hm);
	}
	
	public void removeModifier(HealthModifier modifier) {
		myModifiers.remove(modifier);
		myModifiers.remove(modifier.getType());
	}
	
	@Override
	public String toString() {
		return new StringBuilder("Person(").append(id).append(" ").append(myModifiers.values().toString()).append(", ").append(receivedModifiers.toString()).append(")").toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// id must be non-null, since both hashCode and equals dereference it.
		result = prime * result + id.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PersonImpl other = (PersonImpl) obj;
		if (!id.equals(other.id))
			return false;
		return true;
	}
}
