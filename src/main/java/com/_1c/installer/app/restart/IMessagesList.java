/*
 * Declares localizable user-facing text for the restart code; `LocalizableFactory` supplies the
 * `Messages` instance used to build messages.
 */
package com._1c.installer.app.restart;

import com._1c.chassis.gears.versions.SemanticVersion;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.nio.file.Path;

/**
 * Messages collection.
 */
@SuppressWarnings("WeakerAccess")
@Localizable
interface IMessagesList {
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * Version and path may be null when installed-installer info is absent at failure time.
	 */
	@DefaultString("A newer 1C:Enterprise Installer version {0} is found and must be used"
			+ " but an automatic restart to it has failed."
			+ " Please start an 1C:Enterprise Installer from {1}.")
	String cannotStartInstalledInstaller(SemanticVersion version, Path path);

}
