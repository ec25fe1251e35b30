/*
 * Calls a no-argument method by name through reflection, on the target's own class or, with a null
 * target, as a static method of className.
 */
package com.up.ads.tool.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {

	// 调用无参方法：target为null时调用className的静态方法
	public static Object invokeMethod(Object target, String className, String methodName) throws Exception {
		Class<?> clazz = target != null ? target.getClass() : Class.forName(className);
		// getDeclaredMethod sees only methods declared on that exact class, private ones included,
		// and no inherited ones.
		Method method = clazz.getDeclaredMethod(methodName);
		method.setAccessible(true);
		return method.invoke(target);
	}
}
