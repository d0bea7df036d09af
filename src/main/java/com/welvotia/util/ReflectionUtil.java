/*
 * Looks up a method by name and parameter types with getDeclaredMethod, which sees only methods
 * declared on clazz itself and not inherited ones; a missing method is logged and null is
 * returned.
 */
package com.welvotia.util;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class ReflectionUtil {

  public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] params) {
    try {
      return clazz.getDeclaredMethod(methodName, params);
    } catch (NoSuchMethodException e) {
      log.error("Method " + methodName + " not found for type " + clazz.getName() + ".");
      return null;
    }
  }

  private ReflectionUtil() {
    // static utility class, not meant to be instantiated
  }

  private static final Logger log = org.apache.log4j.LogManager.getLogger(ReflectionUtil.class);
}
