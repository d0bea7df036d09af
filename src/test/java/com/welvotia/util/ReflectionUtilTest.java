/*
 * Checks that ReflectionUtil.getMethod finds a StringUtil method by name and parameter types, and
 * that LogManager names a logger after its class. It also checks that ExceptionUtils writes an
 * exception and its cause chain as text and drops line numbers from a stack frame.
 */
package com.welvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.exception.ExceptionUtils;

import org.junit.Test;

public class ReflectionUtilTest {

	@Test
	public void findsDeclaredMethodsOnly() {
		assertEquals("trimOnWordBoundary", ReflectionUtil.getMethod(StringUtil.class, "trimOnWordBoundary",
				new Class<?>[] {String.class, int.class, boolean.class}).getName());
		// A name and signature StringUtil does not declare gives null, not an exception.
		assertNull(ReflectionUtil.getMethod(StringUtil.class, "isBlank", new Class<?>[] {String.class}));
		assertEquals(ReflectionUtilTest.class.getName(), LogManager.getLogger(ReflectionUtilTest.class).getName());
	}

	@Test
	public void serializesAndNormalizesStackTraces() {
		Exception e = new IllegalStateException("outer", new RuntimeException("inner"));
		// The serialized text holds the outer message, a 'Caused by' line for the cause, and
		// frames that still carry this file's name with a line number.
		String trace = ExceptionUtils.serializeExceptionToString(e);
		assertTrue(trace.startsWith("java.lang.IllegalStateException: outer"));
		assertTrue(trace.contains("Caused by: java.lang.RuntimeException: inner"));
		assertTrue(trace.contains("ReflectionUtilTest.java:"));
		// Only the ':42' line number is removed; the class, method and file name stay.
		assertEquals("at A.b(A.java)", ExceptionUtils.normalizeStackTrace("at A.b(A.java:42)"));
	}
}
