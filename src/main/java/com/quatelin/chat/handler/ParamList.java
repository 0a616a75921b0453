/*
 * Holds string keys paired with object values in two parallel arrays that always have the same
 * length, where index i of one matches index i of the other; fromPairs builds the list from
 * alternating arguments and add grows it one entry at a time.
 */
package com.quatelin.chat.handler;

public final class ParamList{
	private String[] keys = new String[0];
	private Object[] values = new Object[0];

	private ParamList(int size){
		keys = new String[size];
		values = new Object[size];
	}

	/**
	 * Keys come from even positions and values from odd ones, so ("a", 1, "b", 2) gives two
	 * entries; an odd argument count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	public static ParamList fromPairs(Object... pairs){
		ParamList instance = new ParamList(pairs.length / 2);
		int j = 0;
		for(int i = 0; i < pairs.length; i += 2){
			instance.keys[j] = (String) pairs[i];
			instance.values[j] = pairs[i + 1];
			j++;
		}
		return instance;
	}

	public int size(){
		return this.keys.length;
	}

	public String getKey(int index){
		return this.keys[index];
	}

	public Object getValue(int index){
		return this.values[index];
	}

	/**
	 * Each call copies both arrays into new ones that are one slot longer, so adding n entries
	 * costs O(n²) copying in total.
	 */
	public void add(String key, Object value){
		int size = this.keys.length;
		String[] newKeys = new String[size + 1];
		Object[] newValues = new Object[size + 1];
		
		String[] oldKeys = this.keys;
		Object[] oldValues = this.values;
		
		this.keys = newKeys;
		this.values = newValues;
		
		System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
		System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
		
		this.keys[size] = key;
		this.values[size] = value;
	}
}
