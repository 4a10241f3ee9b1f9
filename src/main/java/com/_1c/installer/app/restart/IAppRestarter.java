package com._1c.installer.app.restart;

import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Interface for restart application.
 */
public interface IAppRestarter {
	/**
	 * Starts the installed version of the installer and exits the current process
	 * with its exit code.
	 *
	 * @param sourceDirectory      directory with component packages or null
	 * @param launchDateTime       started date time of parent
	 * @param args                 arguments to be passed to the application
	 * @param isCli                CLI or GUI version of installer
	 * @throws InterruptedException if waiting for the started process is interrupted
	 */
	void restart(@Nullable Path sourceDirectory,
			String launchDateTime,
			List<String> args,
			boolean isCli)
			throws InterruptedException;

	/**
	 * Checks if the installed versions of installer is newer than the
	 * current one and returns true if so, false otherwise.
	 *
	 * @return true if need to restart and update installer, else false
	 */
	boolean haveToRestart();
}
