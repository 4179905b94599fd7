// Stand-in for the library base class of app.compat.CompatScheduleSupport; no code calls a member of it.
package p1;

public class c_2 {
}
