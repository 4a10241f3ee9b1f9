// Stand-in for the 1C chassis library's operating system type, which is not here: called members only.
package com._1c.chassis.gears.env;

/**
 * Operating systems the installer runs on.
 */
public enum OsType {
	WINDOWS,
	LINUX,
	MAC_OS
}
