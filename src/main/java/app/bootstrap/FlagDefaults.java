/*
 * Holds one shared default flag value, a boxed Boolean set to false.
 */
package app.bootstrap;

public abstract class FlagDefaults {
	public static final Boolean defaultFlag = false;
}
