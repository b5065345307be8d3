// Stand-in for the PermissionsDispatcher library (permissions.dispatcher, 2.x; the served 4.x needs androidx): the
// annotation its generated dispatcher is written from. Nothing reads it at run time here: the dispatcher class is
// committed.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment whose permission-gated methods a dispatcher class runs.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
