/*
 * Stores string keys and object values in two parallel arrays, where index i of one array pairs
 * with index i of the other. Each add grows both arrays by one slot, and contains scans the keys
 * in order.
 */
package com.quatelin.framework.emotion;

/**
 * Responsible for Map class to simulate
 */
public final class KeyValueList {
    /**
     * Both arrays stay null until the first add and always have the same length afterwards. They
     * are public, so outside code can reach them directly.
     */
    public String m_objKeys[];
    public Object m_objValues[];

    public final void add(String key, Object obj) {
        if (m_objKeys == null || m_objKeys.length == 0) {
            m_objKeys = (new String[]{
                key
            });
            m_objValues = (new Object[]{
                obj
            });
        } else {
            // Each add copies both arrays into new ones that are one slot longer. A key that is
            // already present is appended again rather than replaced.
            int i = m_objKeys.length;
            String as[] = new String[i + 1];
            System.arraycopy(m_objKeys, 0, as, 0, i);
            m_objKeys = as;
            m_objKeys[i] = key;
            Object aobj[] = new Object[i + 1];
            System.arraycopy(m_objValues, 0, aobj, 0, i);
            m_objValues = aobj;
            m_objValues[i] = obj;
        }
    }

    public final boolean contains(String key) {
        if (m_objKeys != null && m_objKeys.length > 0) {
            String as[] = m_objKeys;
            for (String key0 : as) {
                // Matching uses equals, scanning from index 0, and stops at the first hit.
                if (key0.equals(key)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
