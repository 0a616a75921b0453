package com.quatelin.framework.socket.amf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.a.a.f.AmfUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What Amf3Encoder writes (through AmfUtil, as the packet bodies go), Amf3Decoder reads back.
 */
public class Amf3RoundTripTest {

	private static Object roundTrip(Object value) throws IOException {
		return AmfUtil.toAMFObject(AmfUtil.toByteAMFArray(value));
	}

	@Test
	public void simpleValuesComeBackUnwrapped() throws IOException {
		assertEquals("hello", roundTrip("hello"));
		assertEquals("", roundTrip(""));
		assertEquals("caf\u00e9 \u4f60\u597d \ud83d\ude00", roundTrip("caf\u00e9 \u4f60\u597d \ud83d\ude00"));
		// the 29-bit integer in each of its 1- to 4-byte forms, and negatives
		for (int i : new int[] { 0, 127, 128, 16383, 16384, 2097151, 2097152, 268435455, -1, -268435456 }) {
			assertEquals(Integer.valueOf(i), roundTrip(i));
		}
		// outside the 29-bit range an int, and any long, travels as a double
		assertEquals(Double.valueOf(268435456), roundTrip(268435456));
		assertEquals(Double.valueOf(5000000000L), roundTrip(5000000000L));
		assertEquals(Double.valueOf(-2.5), roundTrip(-2.5));
		assertEquals(Boolean.TRUE, roundTrip(true));
		assertEquals(Boolean.FALSE, roundTrip(false));
	}

	@Test
	public void mapsListsArraysAndBytesKeepTheirContent() throws IOException {
		Map inner = new HashMap();
		inner.put("userId", "W123");
		inner.put("status", 1);
		inner.put("none", null);
		List list = new ArrayList();
		list.add("a");
		list.add(2);
		list.add(inner);
		Map outer = new HashMap();
		outer.put("list", list);
		outer.put("array", new Object[] { 1.5, false, null });
		outer.put("bytes", new byte[] { 0, 1, (byte) 0xff });
		outer.put("empty", new HashMap());

		Map decoded = (Map) roundTrip(outer);

		Object[] decodedList = (Object[]) decoded.get("list");
		assertEquals("a", decodedList[0]);
		assertEquals(2, decodedList[1]);
		assertEquals(inner, decodedList[2]);
		assertArrayEquals(new Object[] { 1.5, false, null }, (Object[]) decoded.get("array"));
		assertArrayEquals(new byte[] { 0, 1, (byte) 0xff }, (byte[]) decoded.get("bytes"));
		assertEquals(new HashMap(), decoded.get("empty"));
		assertEquals(4, decoded.size());
	}

	@Test
	public void repeatedValuesTravelAsReferences() throws IOException {
		Map shared = new HashMap();
		shared.put("name", "Anna");
		byte[] bytes = { 7, 8 };
		Object[] array = { shared, shared, "Anna", "Anna", bytes, bytes };

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Amf3Encoder(new DataOutputStream(out)).writeValue(array);
		byte[] encoded = out.toByteArray();
		Object[] decoded = (Object[]) new Amf3Decoder(encoded).readObject();

		assertSame(decoded[0], decoded[1]);
		assertEquals(shared, decoded[0]);
		assertEquals("Anna", decoded[2]);
		assertEquals("Anna", decoded[3]);
		assertSame(decoded[4], decoded[5]);
		assertArrayEquals(bytes, (byte[]) decoded[4]);
		// each repeat is a 2-byte reference (marker + index), not a second copy:
		// array 9,0x0D,0x01; object 10,0x0B,0x01,"name"(9),"Anna"(6+1=7),0x01; ref 10,2;
		// string refs 6,x twice; bytes 12,0x05,7,8; ref 12,x
		assertEquals(3 + 1 + 2 + 5 + 6 + 1 + 2 + 2 + 2 + 4 + 2, encoded.length);
	}

	@Test
	public void nullAndUndefinedReadAsNull() throws IOException {
		assertNull(new Amf3Decoder(new byte[] { 1 }).readObject());
		assertNull(new Amf3Decoder(new byte[] { 0 }).readObject());
	}

	@Test
	public void decoderReadsAssociativeArraysAndTypedObjects() throws IOException {
		// an ECMA array {k:"v"} with dense part [3], and an object of class "C" with one sealed
		// member "a" = true, then the same traits by reference with "a" = false
		byte[] bytes = {
			9, 0x03, 0x03, 'k', 6, 0x03, 'v', 0x01, 4, 3,
		};
		Map ecma = (Map) new Amf3Decoder(bytes).readObject();
		assertEquals("v", ecma.get("k"));
		assertEquals(3, ecma.get(0));

		byte[] typed = {
			9, 0x05, 0x01,
			10, 0x13, 0x03, 'C', 0x03, 'a', 3,
			10, 0x01, 2,
		};
		Object[] objects = (Object[]) new Amf3Decoder(typed).readObject();
		assertEquals(Boolean.TRUE, ((Map) objects[0]).get("a"));
		assertEquals(Boolean.FALSE, ((Map) objects[1]).get("a"));
		assertEquals(Arrays.asList("a"), new ArrayList(((Map) objects[1]).keySet()));
	}
}
