/*
 * Serializes Java values as AMF3 onto a DataOutputStream. writeValue picks a type marker from the
 * runtime type and delegates to writers for integers, doubles, strings, dates, arrays, byte arrays
 * and anonymous dynamic objects. Two reference tables last across writeValue calls on one encoder.
 * stringRefs holds non-empty strings matched with equals; objectRefs holds dates, arrays, byte
 * arrays and objects matched by identity. A repeated value is written as its table index shifted
 * left with the low bit clear. For plain objects, collectProperties gathers properties by
 * reflection.
 */
package com.quatelin.framework.socket.amf;

import com.quatelin.framework.emotion.KeyValueList;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

public final class Amf3Encoder
{
  private DataOutputStream output;
  private String[] stringRefs = null;
  private Object[] objectRefs;

  public Amf3Encoder(DataOutputStream paramDataOutputStream)
  {
    this.output = paramDataOutputStream;
  }

  /**
   * Marker 5 followed by the 8-byte big-endian double from DataOutputStream.
   */
  private void writeDouble(double paramDouble)
    throws IOException
  {
    this.output.write(5);
    this.output.writeDouble(paramDouble);
  }

  // AMF3 variable-length 29-bit integer
  private void writeInteger(int paramInt)
    throws IOException
  {
    // Values must fit in 29 signed bits. Values 0 to 2097151 use one to three bytes of 7 bits
    // each, with the high bit set on all but the last. For example, 300 gives 0x82 then 0x2C.
    // Other values take four bytes, the last carrying 8 bits.
    if ((paramInt < -268435456) || (paramInt > 268435455))
      throw new IllegalArgumentException("Integer out of range: " + paramInt);
    if ((paramInt >= 0) && (paramInt < 2097152))
    {
      if (paramInt >= 16384)
        this.output.write(0x80 | 0x7F & paramInt >> 14);
      if (paramInt >= 128)
        this.output.write(0x80 | 0x7F & paramInt >> 7);
      this.output.write(0x7F & paramInt);
      return;
    }
    // Example: 2097152 gives 0x80, 0xC0, 0x80, 0x00, which decodes as 64 shifted left by 15.
    this.output.write(0x80 | 0x7F & paramInt >> 22);
    this.output.write(0x80 | 0x7F & paramInt >> 15);
    this.output.write(0x80 | 0x7F & paramInt >> 8);
    this.output.write(0xFF & paramInt);
  }

  private void writeString(String paramString)
    throws IOException
  {
    // An empty string is the single byte 0x01 and is never added to the reference table.
    if (paramString.length() == 0)
    {
      this.output.write(1);
      return;
    }
    int index = -1;
    if ((this.stringRefs != null) && (this.stringRefs.length > 0))
    {
      for (int k = 0; k < this.stringRefs.length; k++)
      {
        if (this.stringRefs[k].equals(paramString))
        {
          index = k;
          break;
        }
      }
    }
    // A reference repeats the index with the low bit 0; the string at index 1 is written as 2.
    if (index >= 0)
    {
      // already sent: write a reference to it
      writeInteger(index << 1);
      return;
    }
    if (paramString != null)
    {
      boolean known = false;
      if ((this.stringRefs != null) && (this.stringRefs.length > 0))
      {
        for (int k = 0; k < this.stringRefs.length; k++)
        {
          if (this.stringRefs[k].equals(paramString))
          {
            known = true;
            break;
          }
        }
      }
      // New strings are appended, so each index equals the order of first writes.
      if (!known)
      {
        if ((this.stringRefs != null) && (this.stringRefs.length != 0))
        {
          int m = this.stringRefs.length;
          this.stringRefs = growArray(this.stringRefs, m + 1);
          this.stringRefs[m] = paramString;
        }
        else
        {
          this.stringRefs = new String[] { paramString };
        }
      }
    }
    // Counts modified UTF-8 bytes: one for 1 to 0x7F, two for 0 and up to 0x7FF, three above. Each
    // surrogate half counts three. For example, "é" counts 2, so the header written next is 5.
    int length = paramString.length();
    int byteCount = 0;
    for (int k = 0; k < length; k++)
    {
      char ch = paramString.charAt(k);
      if ((ch > 0) && (ch <= 0x7F))
        byteCount++;
      else if (ch > 0x7FF)
        byteCount += 3;
      else
        byteCount += 2;
    }
    // Byte count shifted left with low bit 1 marks an inline string.
    writeInteger(byteCount << 1 | 0x1);
    for (int k = 0; k < length; k++)
    {
      char ch = paramString.charAt(k);
      if ((ch > 0) && (ch <= 0x7F))
      {
        this.output.write(ch);
      }
      else if (ch > 0x7FF)
      {
        this.output.write(0xE0 | 0xF & ch >> 12);
        this.output.write(0x80 | 0x3F & ch >> 6);
        this.output.write(0x80 | 0x3F & ch);
      }
      else
      {
        this.output.write(0xC0 | 0x1F & ch >> 6);
        this.output.write(0x80 | 0x3F & ch);
      }
    }
  }

  /**
   * Marker 8, then either a reference or the inline flag 1 followed by epoch milliseconds as a
   * double.
   */
  private void writeDate(Date paramDate)
    throws IOException
  {
    this.output.write(8);
    int i = indexOfObject(paramDate);
    if (i >= 0)
    {
      writeInteger(i << 1);
      return;
    }
    rememberObject(paramDate);
    writeInteger(1);
    this.output.writeDouble(paramDate.getTime());
  }

  /**
   * Copies into a new array of the given size; the caller fills the remaining slot.
   */
  private static String[] growArray(String[] paramArrayOfString, int paramInt)
  {
    String[] arrayOfString = new String[paramInt];
    System.arraycopy(paramArrayOfString, 0, arrayOfString, 0, paramArrayOfString.length);
    return arrayOfString;
  }

  /**
   * Lowercases only the first character, so "UserName" becomes "userName"; an empty name throws
   * ArrayIndexOutOfBoundsException, which collectProperties catches, ending its method scan.
   */
  private static String decapitalize(String paramString)
  {
    if (paramString == null)
      return null;
    char[] arrayOfChar = paramString.toCharArray();
    arrayOfChar[0] = Character.toLowerCase(arrayOfChar[0]);
    return new String(arrayOfChar);
  }

  /**
   * Marker 9, then a reference or length shifted left with low bit 1, then 0x01 for an empty
   * associative part, then each element. A 3-element array starts 09 07 01.
   */
  private void writeArray(Object paramObject)
    throws IOException
  {
    this.output.write(9);
    int i = indexOfObject(paramObject);
    if (i >= 0)
    {
      writeInteger(i << 1);
      return;
    }
    rememberObject(paramObject);
    int j = Array.getLength(paramObject);
    writeInteger(j << 1 | 0x1);
    this.output.write(1);
    for (int k = 0; k < j; k++)
      writeValue(Array.get(paramObject, k));
  }

  /**
   * Map entries are kept under their keys' toString, skipping null or empty keys, even when the
   * value is null. Other objects give their public instance fields declared on their own class,
   * skipping null values. Then public no-argument get and is methods are added, except for names a
   * field already supplied.
   */
  private static final KeyValueList collectProperties(Object paramObject)
  {
    KeyValueList localKeyValueList = new KeyValueList();
    if (paramObject == null)
      return localKeyValueList;
    if ((paramObject instanceof Map))
    {
      Iterator localIterator2 = ((Map)paramObject).entrySet().iterator();
      while (localIterator2.hasNext())
      {
        Map.Entry localEntry2 = (Map.Entry)localIterator2.next();
        Object localObject2 = localEntry2.getKey();
        if (localObject2 != null)
        {
          String str3 = localObject2.toString();
          if (str3.length() > 0)
            localKeyValueList.add(str3, localEntry2.getValue());
        }
      }
      return localKeyValueList;
    }
    Class localClass = paramObject.getClass();
    Field[] arrayOfField = localClass.getDeclaredFields();
    for (int i = 0; i < arrayOfField.length; i++)
    {
      Field localField = arrayOfField[i];
      int k = localField.getModifiers();
      if ((!Modifier.isStatic(k)) && (Modifier.isPublic(k)))
      {
        try
        {
          String str1 = localField.getName();
          Object localObject1 = localField.get(paramObject);
          if (localObject1 != null)
            localKeyValueList.add(str1, localObject1);
        }
        catch (IllegalArgumentException localIllegalArgumentException)
        {
          localIllegalArgumentException.printStackTrace();
        }
        catch (IllegalAccessException localIllegalAccessException)
        {
          localIllegalAccessException.printStackTrace();
        }
      }
    }
    Method[] arrayOfMethod = localClass.getDeclaredMethods();
    int j = 0;
    try
    {
      // An exception from any getter ends the scan, keeping the properties gathered so far.
      while (j < arrayOfMethod.length)
      {
        Method localMethod = arrayOfMethod[j];
        int m = localMethod.getModifiers();
        if ((localMethod.getParameterTypes().length == 0) && (!Modifier.isStatic(m)) && (Modifier.isPublic(m)))
          if (localMethod.getName().startsWith("get"))
          {
            String str2 = decapitalize(localMethod.getName().substring(3));
            if (!localKeyValueList.contains(str2))
              localKeyValueList.add(str2, localMethod.invoke(paramObject));
          }
          else if (localMethod.getName().startsWith("is"))
          {
            String str1 = decapitalize(localMethod.getName().substring(2));
            if (!localKeyValueList.contains(str1))
              localKeyValueList.add(str1, localMethod.invoke(paramObject));
          }
        j++;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localKeyValueList;
  }

  private void writeObject(Object paramObject)
    throws IOException
  {
    // Marker 10. An object already written goes as a reference to its index. It is remembered
    // before its properties, so a nested reference back to it uses its index.
    this.output.write(10);
    int index = indexOfObject(paramObject);
    if (index >= 0)
    {
      writeInteger(index << 1);
      return;
    }
    rememberObject(paramObject);
    KeyValueList localKeyValueList = collectProperties(paramObject);
    // 11 is the AMF3 trait header for an inline, dynamic object with no sealed members; the empty
    // class name that follows makes it anonymous.
    writeInteger(11);
    writeString("");
    // A null key array means no properties; the value array is read in parallel with the keys.
    int i = localKeyValueList.m_objKeys == null ? 0 : localKeyValueList.m_objKeys.length;
    for (int j = 0; j < i; j++)
    {
      writeString(localKeyValueList.m_objKeys[j]);
      writeValue(localKeyValueList.m_objValues[j]);
    }
    // An empty name ends the dynamic property list.
    writeString("");
  }

  /**
   * Compares by identity and ignores nulls and objects already present; appending keeps indexes in
   * first-write order.
   */
  private void rememberObject(Object paramObject)
  {
    if (paramObject == null)
      return;
    boolean known = false;
    if ((this.objectRefs != null) && (this.objectRefs.length > 0))
    {
      for (int k = 0; k < this.objectRefs.length; k++)
      {
        if (this.objectRefs[k] == paramObject)
        {
          known = true;
          break;
        }
      }
    }
    if (known)
      return;
    if ((this.objectRefs == null) || (this.objectRefs.length == 0))
    {
      this.objectRefs = new Object[] { paramObject };
      return;
    }
    int m = this.objectRefs.length;
    Object[] arrayOfObject = Arrays.copyOf(this.objectRefs, m + 1);
    this.objectRefs = arrayOfObject;
    arrayOfObject[m] = paramObject;
  }

  /**
   * Linear identity search; returns -1 when the object was not written before.
   */
  private int indexOfObject(Object paramObject)
  {
    if ((this.objectRefs != null) && (this.objectRefs.length > 0))
    {
      for (int i = 0; i < this.objectRefs.length; i++)
      {
        if (this.objectRefs[i] == paramObject)
          return i;
      }
    }
    return -1;
  }

  /**
   * null is 0x01, a string or Character takes marker 6, and a Boolean is 3 for true or 2 for
   * false. Integer, Short and Byte in the 29-bit range take marker 4; outside it they become
   * doubles, so 300000000 is written with marker 5. Every other Number is written as a double.
   */
  public final void writeValue(Object paramObject)
    throws IOException
  {
    if (paramObject == null)
    {
      this.output.write(1);
      return;
    }
    if (((paramObject instanceof String)) || ((paramObject instanceof Character)))
    {
      String str = paramObject.toString();
      this.output.write(6);
      writeString(str);
      return;
    }
    if ((paramObject instanceof Boolean))
    {
      this.output.write(((Boolean)paramObject).booleanValue() ? 3 : 2);
      return;
    }
    if ((paramObject instanceof Number))
    {
      if (((paramObject instanceof Integer)) || ((paramObject instanceof Short)) || ((paramObject instanceof Byte)))
      {
        int m = ((Number)paramObject).intValue();
        if ((m < -268435456) || (m > 268435455))
        {
          writeDouble(m);
          return;
        }
        this.output.write(4);
        writeInteger(m);
        return;
      }
      writeDouble(((Number)paramObject).doubleValue());
      return;
    }
    if ((paramObject instanceof Date))
    {
      writeDate((Date)paramObject);
      return;
    }
    if ((paramObject instanceof Calendar))
    {
      writeDate(((Calendar)paramObject).getTime());
      return;
    }
    if ((paramObject instanceof Document))
      throw new IllegalArgumentException("Unknown type: AMF3_XML");
    if ((paramObject instanceof Collection))
    {
      // toArray yields a new array each time, so writing the same collection twice does not
      // produce a reference.
      writeArray(((Collection)paramObject).toArray());
      return;
    }
    if (paramObject.getClass().isArray())
    {
      // A byte array takes marker 12, then a reference or length shifted left with low bit 1, then
      // the raw bytes; 4 bytes start 0C 09.
      if (paramObject.getClass().getComponentType() == Byte.TYPE)
      {
        byte[] arrayOfByte = (byte[])paramObject;
        this.output.write(12);
        int i = indexOfObject(arrayOfByte);
        if (i >= 0)
        {
          writeInteger(i << 1);
          return;
        }
        rememberObject(arrayOfByte);
        int j = arrayOfByte.length;
        writeInteger(j << 1 | 0x1);
        this.output.write(arrayOfByte);
        return;
      }
      writeArray(paramObject);
      return;
    }
    writeObject(paramObject);
  }
}
