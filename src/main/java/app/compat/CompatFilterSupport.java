package app.compat;

/**
 * No-op implementation.
 */
public class CompatFilterSupport extends q1.a_2 {
    //No-op
}
