package com.quatelin.framework.socket.amf;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads AMF3 values, the counterpart of Amf3Encoder. Objects become HashMaps (class name dropped),
 * arrays Object[] (or a HashMap when they have an associative part, dense elements under Integer
 * keys), XML a String, a ByteArray a byte[]. The string, object and traits tables live as long as
 * the decoder, as the encoder's tables do.
 */
public final class Amf3Decoder
{
  private DataInputStream input;
  private List stringRefs = new ArrayList();
  private List objectRefs = new ArrayList();
  private List traitsRefs = new ArrayList();

  public Amf3Decoder(byte[] paramArrayOfByte)
  {
    this.input = new DataInputStream(new ByteArrayInputStream(paramArrayOfByte));
  }

  public final void close()
    throws IOException
  {
    this.input.close();
  }

  public final Object readObject()
    throws IOException
  {
    int marker = this.input.readUnsignedByte();
    switch (marker)
    {
    case 0: // undefined
    case 1: // null
      return null;
    case 2:
      return Boolean.FALSE;
    case 3:
      return Boolean.TRUE;
    case 4:
      return Integer.valueOf(readSignedInteger());
    case 5:
      return Double.valueOf(this.input.readDouble());
    case 6:
      return readString();
    case 7: // XMLDocument
    case 11: // XML
      return readXml();
    case 8:
      return readDate();
    case 9:
      return readArray();
    case 10:
      return readMap();
    case 12:
      return readByteArray();
    default:
      throw new IOException("Unknown AMF3 marker: " + marker);
    }
  }

  // AMF3 variable-length 29-bit integer, unsigned
  private int readInteger()
    throws IOException
  {
    int result = 0;
    for (int k = 0; k < 3; k++)
    {
      int b = this.input.readUnsignedByte();
      if ((b & 0x80) == 0)
        return result << 7 | b;
      result = result << 7 | b & 0x7F;
    }
    return result << 8 | this.input.readUnsignedByte();
  }

  private int readSignedInteger()
    throws IOException
  {
    int i = readInteger();
    if ((i & 0x10000000) != 0)
      i |= 0xE0000000;
    return i;
  }

  private String readString()
    throws IOException
  {
    int ref = readInteger();
    if ((ref & 0x1) == 0)
      return (String)this.stringRefs.get(ref >> 1);
    int length = ref >> 1;
    // The empty string never enters the table.
    if (length == 0)
      return "";
    byte[] bytes = new byte[length];
    this.input.readFully(bytes);
    String str = decodeUtf8(bytes);
    this.stringRefs.add(str);
    return str;
  }

  /**
   * Takes the encoder's form (1 to 3 bytes a char, so a surrogate half alone in 3 bytes) and
   * standard 4-byte sequences, which become a surrogate pair.
   */
  private static String decodeUtf8(byte[] paramArrayOfByte)
  {
    StringBuilder sb = new StringBuilder(paramArrayOfByte.length);
    int k = 0;
    while (k < paramArrayOfByte.length)
    {
      int b = paramArrayOfByte[k++] & 0xFF;
      if (b < 0x80)
      {
        sb.append((char)b);
      }
      else if ((b & 0xE0) == 0xC0)
      {
        sb.append((char)((b & 0x1F) << 6 | paramArrayOfByte[k++] & 0x3F));
      }
      else if ((b & 0xF0) == 0xE0)
      {
        int c = (b & 0xF) << 12 | (paramArrayOfByte[k++] & 0x3F) << 6;
        sb.append((char)(c | paramArrayOfByte[k++] & 0x3F));
      }
      else
      {
        int c = (b & 0x7) << 18 | (paramArrayOfByte[k++] & 0x3F) << 12;
        c |= (paramArrayOfByte[k++] & 0x3F) << 6;
        sb.appendCodePoint(c | paramArrayOfByte[k++] & 0x3F);
      }
    }
    return sb.toString();
  }

  private Object readXml()
    throws IOException
  {
    int ref = readInteger();
    if ((ref & 0x1) == 0)
      return this.objectRefs.get(ref >> 1);
    byte[] bytes = new byte[ref >> 1];
    this.input.readFully(bytes);
    String xml = decodeUtf8(bytes);
    this.objectRefs.add(xml);
    return xml;
  }

  private Object readDate()
    throws IOException
  {
    int ref = readInteger();
    if ((ref & 0x1) == 0)
      return this.objectRefs.get(ref >> 1);
    Date date = new Date((long)this.input.readDouble());
    this.objectRefs.add(date);
    return date;
  }

  private Object readByteArray()
    throws IOException
  {
    int ref = readInteger();
    if ((ref & 0x1) == 0)
      return this.objectRefs.get(ref >> 1);
    byte[] bytes = new byte[ref >> 1];
    this.input.readFully(bytes);
    this.objectRefs.add(bytes);
    return bytes;
  }

  /**
   * The array is entered in the table before its elements, so an element can refer back to it.
   */
  private Object readArray()
    throws IOException
  {
    int ref = readInteger();
    if ((ref & 0x1) == 0)
      return this.objectRefs.get(ref >> 1);
    int count = ref >> 1;
    String key = readString();
    if (key.length() == 0)
    {
      Object[] array = new Object[count];
      this.objectRefs.add(array);
      for (int k = 0; k < count; k++)
        array[k] = readObject();
      return array;
    }
    HashMap map = new HashMap();
    this.objectRefs.add(map);
    while (key.length() > 0)
    {
      map.put(key, readObject());
      key = readString();
    }
    for (int k = 0; k < count; k++)
      map.put(Integer.valueOf(k), readObject());
    return map;
  }

  /**
   * Traits are {dynamic flag, sealed member names}. Externalizable objects can't be read without
   * their class, so they end the decoding.
   */
  private Object readMap()
    throws IOException
  {
    int ref = readInteger();
    if ((ref & 0x1) == 0)
      return this.objectRefs.get(ref >> 1);
    Object[] traits;
    if ((ref & 0x2) == 0)
    {
      traits = (Object[])this.traitsRefs.get(ref >> 2);
    }
    else
    {
      if ((ref & 0x4) != 0)
        throw new IOException("Externalizable AMF3 object");
      boolean dynamic = (ref & 0x8) != 0;
      String[] names = new String[ref >> 4];
      readString(); // class name
      for (int k = 0; k < names.length; k++)
        names[k] = readString();
      traits = new Object[] { Boolean.valueOf(dynamic), names };
      this.traitsRefs.add(traits);
    }
    HashMap map = new HashMap();
    this.objectRefs.add(map);
    String[] names = (String[])traits[1];
    for (int k = 0; k < names.length; k++)
      map.put(names[k], readObject());
    if (((Boolean)traits[0]).booleanValue())
    {
      String key = readString();
      while (key.length() > 0)
      {
        map.put(key, readObject());
        key = readString();
      }
    }
    return map;
  }
}
