/*
 * Subclass with an empty body; it only inherits its superclass's behaviour.
 */
package app.compat;

public class CompatScheduleSupport extends p1.c_2 {
    //No-op
}
