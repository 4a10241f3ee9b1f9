// Stand-in for 1C's i18n library, which is not here: called members only.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Makes implementations of {@link Localizable} interfaces.
 */
public final class LocalizableFactory {
	private LocalizableFactory() {
	}

	/**
	 * @param type an interface whose methods carry {@link DefaultString}
	 * @return an implementation in which each method returns its text with the call's arguments put in
	 */
	public static <T> T create(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(), args)));
	}
}
