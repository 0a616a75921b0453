/*
 * Builds a HashMap or a Bundle from a flat argument list of alternating keys and values. Pairs
 * whose value is null are skipped.
 */
package com.quatelin.framework.emotion;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link Map}相关工具
 * 
 */
public final class MapUtil
{
    /**
     * 基于已经准备好的数组, 构造Map
     * 
     * @param props 依次排列的键和值
     * @return 值不为null的键值对组成的Map
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Map toMap(Object... props)
    {
        // props must have an even length, or reading props[i + 1] on the last key throws. For
        // example, toMap("a", 1, "b", null) yields {a=1}, and a repeated key keeps the last
        // non-null value.
        Map map = new HashMap();
        for (int i = 0; i < props.length; i += 2)
        {
            if (null != props[i + 1])
            {
                map.put(props[i], props[i + 1]);
            }
        }
        return map;
    }

    public static Bundle toBundle(Object... props)
    {
        Bundle object = new Bundle();
        for (int i = 0; i < props.length; i += 2)
        {
            if (null != props[i + 1])
            {
                // Each key must be a String and each value Serializable, or the casts throw
                // ClassCastException.
                object.putSerializable((String) props[i], (Serializable) props[i + 1]);
            }
        }
        return object;
    }
}
