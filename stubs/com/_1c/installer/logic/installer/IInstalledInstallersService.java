// Stand-in for the installer application's service of installed installers, which is not here: called members only.
package com._1c.installer.logic.installer;

import java.util.Optional;

/**
 * Tells about the installer installed on this machine.
 */
public interface IInstalledInstallersService {
	/**
	 * @return the installed installer, or empty if none is installed
	 */
	Optional<InstalledInstallerInfo> getInstallerInfo();
}
