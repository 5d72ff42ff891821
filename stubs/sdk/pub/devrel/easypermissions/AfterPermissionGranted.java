/*
 * Stand-in for EasyPermissions' AfterPermissionGranted (pub.devrel:easypermissions). The served
 * 3.0.0 needs androidx, which clashes with the Support Library, so this project carries the
 * members it calls.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method without parameters that EasyPermissions.onRequestPermissionsResult invokes on the
 * receiver once every permission of the request code in value() has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
