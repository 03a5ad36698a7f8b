package net.calbenex.attributes;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 This abstract class holds the information about attribute type and value set to the
 corresponding attribute. In order to create an attribute objects, a type string is
 needed in order to indicate the type.
*/

public abstract class Attribute<T> {
	
	protected T value;

	/**
	 * One map is shared by all subclasses and keyed by type name. Registering a second class under
	 * the same name replaces the first.
	 */
	protected static Map<String,Class<? extends Attribute>> typeMap = new HashMap<String,Class<? extends Attribute>>();
	@SuppressWarnings("unchecked")
	public static Attribute newAttribute(String typeName) {
		Class attributeClass = typeMap.get(typeName);
		
		if (attributeClass == null) {
			return null;
		}

		Attribute attribute = null;
		try {
			attribute = (Attribute)attributeClass.newInstance();
		} catch (Exception e) {
			return null;
		} 
		
		return attribute;
	}
	
	public static boolean isKnownType(String typeName) {
		return typeMap.containsKey(typeName);
	}

	/**
	 * Needs an instance, e.g. new FloatAttribute().registerAttributeType().
	 */
	public void registerAttributeType() {
		typeMap.put(getTypeName(), this.getClass());
	}

	public void unregisterAttributeType() {
		typeMap.remove(getTypeName());
	}
	
	public abstract String getTypeName();
		
	public abstract void writeValueTo(ByteBuffer buffer, int exrVersion);
	public abstract void readValueFrom(ByteBuffer buffer, int exrVersion, int size);
	/**
	 * Must equal the number of bytes writeValueTo emits.
	 */
	public abstract int  getSize();
	
	public void setValue(T val) {
		value = val;
	}
	public T getValue() { return value; }
	
	public String toString() { return value.toString(); }
}
