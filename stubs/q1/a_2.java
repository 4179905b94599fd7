// Stand-in for the library base class of app.compat.CompatFilterSupport; no code calls a member of it.
package q1;

public class a_2 {
}
