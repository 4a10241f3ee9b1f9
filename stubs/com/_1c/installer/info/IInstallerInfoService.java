// Stand-in for the installer application's information service, which is not here: called members only.
package com._1c.installer.info;

import com._1c.chassis.gears.versions.SemanticVersion;

/**
 * Tells about the running installer.
 */
public interface IInstallerInfoService {
	/**
	 * @return the version of the running installer
	 */
	SemanticVersion getVersion();
}
