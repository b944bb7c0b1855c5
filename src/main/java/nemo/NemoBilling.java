/*
 * Declares an empty public class with no fields, methods or state.
 */
package nemo;

public class NemoBilling {

}
