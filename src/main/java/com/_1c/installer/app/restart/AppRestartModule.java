package com._1c.installer.app.restart;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallersService;
import com.google.inject.AbstractModule;

/**
 * The {@link AppRestartModule} registers services that can be used to restart
 * application with different version if needed.
 */
public class AppRestartModule extends AbstractModule {

	@Override
	protected void configure() {
		// These services come from other modules; requireBinding makes injector creation fail
		// early if any of them is missing.
		requireBinding(IEnvironment.class);
		requireBinding(IInstalledInstallersService.class);
		requireBinding(IInstallerInfoService.class);
		bind(IAppRestarter.class).to(AppRestarter.class);
	}
}
