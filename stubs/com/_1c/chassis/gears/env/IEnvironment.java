// Stand-in for the 1C chassis library's environment service, which is not here: called members only.
package com._1c.chassis.gears.env;

/**
 * Tells which operating system the installer runs on.
 */
public interface IEnvironment {
	/**
	 * @return the operating system of this machine
	 */
	OsType getOsType();
}
