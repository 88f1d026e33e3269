package leaf.mo.extend.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the given id; click / itemClick name a handler method of the
 * owner. Applied by {@link ViewInjectUtil#inject(Object, android.view.View)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	int id();

	/** Name of a public method (View) on the owner. */
	String click() default "";

	/** Name of a public method (AdapterView, View, int, long) on the owner. */
	String itemClick() default "";
}
