// Stand-in for the installer application's value of an installed installer, which is not here: called members only.
package com._1c.installer.logic.installer;

import com._1c.chassis.gears.versions.SemanticVersion;

import java.nio.file.Path;

/**
 * The version and folder of an installed installer.
 */
public class InstalledInstallerInfo {
	private final SemanticVersion installedInstallerVersion;
	private final Path installerComponentPath;

	public InstalledInstallerInfo(SemanticVersion installedInstallerVersion, Path installerComponentPath) {
		this.installedInstallerVersion = installedInstallerVersion;
		this.installerComponentPath = installerComponentPath;
	}

	public SemanticVersion getInstalledInstallerVersion() {
		return installedInstallerVersion;
	}

	public Path getInstallerComponentPath() {
		return installerComponentPath;
	}
}
