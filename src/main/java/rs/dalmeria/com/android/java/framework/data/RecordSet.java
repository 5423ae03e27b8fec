/*
 * An ordered list of Record objects that can be built from JSON arrays, varargs or map lists and
 * converted back to lists and JSON arrays. It also supports copying, merging, reversing, sorting
 * by a key's values and indented text output. Mutating methods such as merge, set, sort and
 * reverse change this set in place and return it for chaining. There are two sort paths: a
 * quicksort over an index range that compares numerically with a string fallback, and an in-place
 * bubble sort by string order. Lookups by record use identity, not equality.
 */
package rs.dalmeria.com.android.java.framework.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class RecordSet extends ArrayList<Record> {

	private static final long serialVersionUID = 1L;
	
	//================================================================================================================
	//  CONSTRUCTORS
	//----------------------------------------------------------------------------------------------------------------
	
	public RecordSet() {
	}

	/**
	 * Each element must be a JSONObject. It is serialized back to a JSON string and handed to the
	 * Record string constructor, so an element that is not an object fails with a
	 * ClassCastException.
	 */
	public RecordSet(JSONArray records) {
		Iterator<Object> it = records.iterator();
		while (it.hasNext()) {
			add(new Record(((JSONObject)it.next()).toJSONString()));
		}
	}
	

	public RecordSet(Record... values) {
		for (Record value : values)
			add(value);
	}
	

	@SuppressWarnings({"rawtypes", "unchecked"})
	public RecordSet(ArrayList<Record> values) {

		if (values == null)
			return;

		Iterator iterator = values.iterator();
		while(iterator.hasNext()){
			Object value = iterator.next();
			
			// Each element is cast to a raw HashMap and wrapped in a new Record, so the set holds
			// new Record objects rather than the given ones. A null list leaves the set empty.
			add(new Record((HashMap)value));
		}

	}

	public ArrayList<Record> toArrayList() {
		
		ArrayList<Record> toReturn = new ArrayList<Record>();

        for (Record rec : this)
        	toReturn.add(rec);
        
        return toReturn;
	}
	

	public JSONArray toJSONArray() {
		
		JSONArray array = new JSONArray();
		
        for (Record rec : this)
        	array.add(new JSONObject(rec));
        
        return array;
	}
	
	/**
	 * Returns either a String array or a RecordSet, so callers must check the type. Only the first
	 * element decides: if it is not a JSONObject, every element is turned into its toString text.
	 * An empty array yields an empty RecordSet.
	 */
	public static Object parseJSONArray(JSONArray data) {
		
		if (data.size() != 0 && !(data.get(0) instanceof JSONObject)) {
			
			ArrayList<String> array = new ArrayList<String>();
			
			Iterator<Object> recIter = data.iterator();
			while (recIter.hasNext())
				array.add(recIter.next().toString());
			
			return array.toArray(new String[array.size()]);
		}
		else {
			return new RecordSet(data);
		}
	}

	@Override
	public RecordSet clone() {
		
		RecordSet toReturn = new RecordSet();
		
        // Each record is copied through Record.clone, so the new set shares no Record objects with
        // this one.
        for (Record rec : this)
        	toReturn.add(rec.clone());
        
        return toReturn;
	}
	
	//----------------------------------------------------------------------------------------------------------------
	
	public RecordSet merge(RecordSet set) {
		
		for (Record rec: set)
			add(rec);
		
		return this;
	}
	
	
	/**
	 * Replaces the contents with the records of the given set, sharing the same Record objects.
	 */
	public RecordSet set(RecordSet set) {
		clear();
		return merge(set);
	}
	
	public void debug() {
		for (Record rec : this)
			rec.debug();
	}
	
	@Override
	public String toString() {
		return toString(0);
	}

	public String toString(int level) {
		
		String marker = "";
		// Every line is prefixed with one tab per level, so level 2 gives two tabs; nested records
		// are printed at level plus one.
		if (level > 0)
			marker = new String(new char[level]).replace("\0", "\t");
		
		StringBuilder sb = new StringBuilder();
		sb.append(marker + "RecordSet [" + size() + "]\n");
		
		Iterator<Record> it = iterator();
		while (it.hasNext())
			sb.append(marker + "\t" + it.next().toString(level + 1));
		
		sb.append("\n");
		
		return sb.toString();
	}
	
	//----------------------------------------------------------------------------------------------------------------
	
	public RecordSet sort(String key, String sortFields, int sort) {
		
		return sort(0, size() - 1, key, sortFields, sort);
	}

	// ------------------------------------

	public RecordSet sort(int low, int high, String key, String sortFields, int sort) {
		
		if (size() == 0)
			return this;

		// Hoare-style partition around the middle element of low..high: i climbs past values
		// already on the correct side, j falls, and out-of-place pairs are swapped. For sort 0 on
		// values 3,1,2 the pivot is 1 and the pass swaps 3 and 1. The recursive call on indices
		// 1..2 then swaps 3 and 2, giving 1,2,3.
		int i = low, j = high;
		String pivot = get(((high - low) / 2) + low).get(key);

		// ---- Boundary pair ----

		while (i <= j) {

			// ---- Numeric comparison first, falling back to string comparison ----

			switch (sort) {
			
				// Each scan first compares the values as doubles. If either value fails to parse,
				// the exception switches that pass to String.compareTo against the pivot.
				case 0:

					// Ascending

					try {
						while (Double.parseDouble(get(i).get(key)) < Double.parseDouble(pivot)) i++;
						while (Double.parseDouble(get(j).get(key)) > Double.parseDouble(pivot)) j--;
					}
					catch (Exception e) {
						while (pivot.compareTo(get(i).get(key)) > 0) i++;
						while (pivot.compareTo(get(j).get(key)) < 0) j--;
					}
					
					break;
	
				case 1:

					// Descending
	
					try {
						while (Double.parseDouble(get(i).get(key)) > Double.parseDouble(pivot)) i++;
						while (Double.parseDouble(get(j).get(key)) < Double.parseDouble(pivot)) j--;
					}
					catch (Exception e) {
						while (pivot.compareTo(get(i).get(key)) < 0) i++;
						while (pivot.compareTo(get(j).get(key)) > 0) j--;
					}
					
					break;
					
				default:

					// Any other value sorts ascending
					
					try {
						while (Double.parseDouble(get(i).get(key)) < Double.parseDouble(pivot)) i++;
						while (Double.parseDouble(get(j).get(key)) > Double.parseDouble(pivot)) j--;
					}
					catch (Exception e) {
						while (pivot.compareTo(get(i).get(key)) > 0) i++;
						while (pivot.compareTo(get(j).get(key)) < 0) j--;
					}
			}

			// ---------------------------------------

			if (i <= j) {

				Record aux = get(i);
				set(i, get(j));
				set(j, aux);
				i++;
				j--;
			}
		}

		// ---- Recursion ----

		if (sortFields != null) {

			// Recursion into both halves happens only when sortFields is non-null. With null, a
			// single partition pass is done and the set is only partly ordered; the sortFields
			// value is otherwise unused.
			if (low < j)
				sort(low, j, key, sortFields, sort);

			if (i < high)
				sort(i, high, key, sortFields, sort);
		}

		return this;
	}

	// ------------------------------------

	public RecordSet sort(String key) {
		return sort(key, true);
	}

	// ------------------------------------

	public RecordSet sort(String key, boolean revert) {

		// Bubble sort that compares values as strings. With revert true, a pair is swapped when
		// the later value is not greater, which yields ascending order; false yields descending.
		// Pairs where either value is null are left as they are, and any exception is printed and
		// that pair skipped.
		int count = size();

		for (int i = 0; i < count; i++) {
			for (int j = 1; j < count - i; j++) {
				try {

					String item1 = get(j).get(key);
					String item2 = get(j - 1).get(key);

					if (item2 != null && item1 != null && revert != item1.compareTo(item2) > 0) {
						Record temp = get(j - 1);
						// Removing the earlier record shifts the later one down to j - 1, so
						// reinserting at j swaps the two.
						remove(j - 1);
						add(j, temp);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return this;
	}
	
	//----------------------------------------------------------------------------------------------------------------

	public Integer getIndexOf(Record rec) {
		
		// Compares by reference, so an equal but distinct Record is not found and null is
		// returned.
		for (int i = 0; i < size(); i++) {
			if (get(i) == rec)
				return i;
		}
			
		return null;
	}

	// ------------------------------------
	
	public boolean isLast(Record rec) {
		return (getIndexOf(rec) == size() - 1);
	}

	// ------------------------------------

	public boolean isFirst(Record rec) {
		return (getIndexOf(rec) == 0);
	}
	
	// ------------------------------------
	
	public RecordSet reverse() {
		
		// The set is refilled from the clones in reverse order, so afterwards it holds the copies
		// made by Record.clone rather than the original objects.
		RecordSet set = clone();
		
		this.clear();

		for (int i = set.size() - 1; i >= 0; i--)
			add(set.get(i));
		   
		return this;
	}
	
	//----------------------------------------------------------------------------------------------------------------

	public ArrayList<String> getValuesListByKey(String key) {
		
		// Adds one entry per record in set order, holding whatever get returns even when a record
		// lacks the key.
		ArrayList<String> toReturn = new ArrayList<String>();
		
		for (Record rec : this)
			toReturn.add(rec.get(key));
		
		return toReturn;
	}
}
