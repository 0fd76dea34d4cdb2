/*
 * Marks methods; runtime retention lets running code find the mark by reflection.
 */
package mobi.oneway.sdk.common.codes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsExposed {
}
