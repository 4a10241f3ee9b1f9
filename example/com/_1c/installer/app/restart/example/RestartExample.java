/*
 * Runs a command-line demonstration of the restart check and the restart, wired the way a host
 * application would wire them. main reads the current version, the installed version and folder,
 * the mode and the source folder from its arguments. It binds the three services that
 * AppRestartModule needs and gets an IAppRestarter from Guice. If the installed version is newer,
 * it restarts into it. Failures exit with status 1, and bad usage exits with status 2.
 */
package com._1c.installer.app.restart.example;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.app.restart.AppRestartModule;
import com._1c.installer.app.restart.IAppRestarter;
import com._1c.installer.app.restart.RestartFailedException;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallersService;
import com._1c.installer.logic.installer.InstalledInstallerInfo;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Optional;

/**
 * Starts {@link AppRestartModule} the way the 1C:Enterprise Installer application does:
 * hands in its three services, asks whether to restart, and restarts.
 */
public final class RestartExample {

	private RestartExample() {
	}

	public static void main(String[] args) throws InterruptedException {
		// Five arguments are needed because args[4] is read below; anything after them is passed
		// on to the restarted program.
		if (args.length < 5) {
			System.err.println("Usage: RestartExample CURRENT_VERSION INSTALLED_VERSION INSTALLED_DIR cli|gui SOURCE_DIR|- [ARG...]");
			System.exit(2);
		}
		String osName = System.getProperty("os.name");
		// Only the prefix of os.name is checked, and any name not starting with Windows or Mac
		// counts as Linux.
		OsType os = osName.startsWith("Windows") ? OsType.WINDOWS
				: osName.startsWith("Mac") ? OsType.MAC_OS : OsType.LINUX;
		// A version that is not three dot-separated integers makes SemanticVersion.parse throw
		// IllegalArgumentException out of main.
		InstalledInstallerInfo installed = new InstalledInstallerInfo(SemanticVersion.parse(args[1]), Path.of(args[2]));

		IAppRestarter restarter = Guice.createInjector(new AppRestartModule(), new AbstractModule() {
			@Override
			protected void configure() {
				// Each service has a single method, so lambdas serve as bound instances.
				bind(IEnvironment.class).toInstance(() -> os);
				// The current version is parsed on every getVersion call, so a malformed first
				// argument fails only when haveToRestart runs.
				bind(IInstallerInfoService.class).toInstance(() -> SemanticVersion.parse(args[0]));
				bind(IInstalledInstallersService.class).toInstance(() -> Optional.of(installed));
			}
		}).getInstance(IAppRestarter.class);

		if (!restarter.haveToRestart()) {
			System.out.println("Installer " + args[0] + " is up to date.");
			return;
		}
		try {
			// A source of "-" becomes null, and subList(5, length) is empty when exactly five
			// arguments are given. RestartExampleTest expects cli mode to end the process with the
			// started program's exit code, and gui mode with 0.
			restarter.restart("-".equals(args[4]) ? null : Path.of(args[4]), LocalDateTime.now().toString(),
					Arrays.asList(args).subList(5, args.length), "cli".equals(args[3]));
		} catch (RestartFailedException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
