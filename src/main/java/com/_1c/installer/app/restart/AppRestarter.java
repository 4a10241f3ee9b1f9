/*
 * Relaunches the newer installed installer in place of the running one. `haveToRestart` compares
 * versions; `restart` builds an OS-specific command through `ProgramFinder`, starts it in the
 * installer component directory with extra environment variables, then ends this JVM. In CLI mode
 * the child shares the console and its exit code is propagated; in GUI mode the child keeps
 * running and this process exits with 0. Launch failures surface as `RestartFailedException`
 * carrying a localized message.
 */
package com._1c.installer.app.restart;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallersService;
import com._1c.installer.logic.installer.InstalledInstallerInfo;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AppRestarter implements IAppRestarter {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppRestarter.class);

    /**
     * Environment variable names for the child: the absolute normalized source directory (only
     * when one is given) and the parent's launch date-time.
     */
    private static final String E1C_INSTALLER_SOURCE = "E1C_INSTALLER_SOURCE";
    private static final String E1C_INSTALLER_STARTUP_DATE_TIME = "E1C_INSTALLER_STARTUP_DATE_TIME";

    @Inject
    private IInstalledInstallersService installedInstaller;
    @Inject
    private IInstallerInfoService currentInstaller;
    @Inject
    private ProgramFinder programFinder;
    @Inject
    private IEnvironment env;

    @Override
    public boolean haveToRestart() {
        // True only when an installed installer exists and its version is strictly newer; an equal
        // or older version, or no installed installer, gives false.
        SemanticVersion version = currentInstaller.getVersion();
        return installedInstaller.getInstallerInfo()
                .map(ii -> ii.getInstalledInstallerVersion().compareTo(version) > 0)
                .orElse(false);
    }

    @Override
    public void restart(@Nullable Path sourceDirectory,
            String launchDateTime,
            List<String> args,
            boolean isCli)
            throws InterruptedException {

        try {
            ArrayList<String> newArgs = new ArrayList<>(args);
            LOGGER.debug("Original process arguments = {}", newArgs);

            Integer exitCode = startProcess(sourceDirectory, launchDateTime, newArgs, isCli);
            // A GUI launch returns null because nothing is awaited, so this process exits with 0
            // while the child keeps running.
            exitCode = exitCode == null ? 0 : exitCode;

            System.exit(exitCode);
        } catch (IOException e) {
            SemanticVersion installedInstallerVersion =
                    installedInstaller.getInstallerInfo()
                            .map(InstalledInstallerInfo::getInstalledInstallerVersion)
                            .orElse(null);

            Path installerComponentPath = installedInstaller.getInstallerInfo()
                    .map(InstalledInstallerInfo::getInstallerComponentPath)
                    .orElse(null);

            String msg = IMessagesList.Messages.cannotStartInstalledInstaller(installedInstallerVersion,
                    installerComponentPath);

            throw new RestartFailedException(msg, e);
        }
    }

    private Integer startProcess(@Nullable Path sourceDirectory,
            String launchDateTime,
            ArrayList<String> args,
            boolean isCli)
            throws IOException, InterruptedException {

        // `restart` is meant to follow a true `haveToRestart`; without installed info this throws
        // `IllegalStateException`, not `RestartFailedException`.
        Path installerComponentPath = installedInstaller.getInstallerInfo()
                .map(InstalledInstallerInfo::getInstallerComponentPath)
                .orElseThrow(() -> new IllegalStateException(
                        "restart must not be called without check"));

        List<String> arr = env.getOsType() == OsType.WINDOWS
                ? winCmd(installerComponentPath, isCli, args)
                : linuxCmd(installerComponentPath, isCli, args);

        LOGGER.debug("Starting installed installer process: {}", arr);

        ProcessBuilder pb = new ProcessBuilder(arr);

        pb.directory(installerComponentPath.toFile());

        // The CLI child uses this process's console, and only CLI mode waits for the child, so an
        // interrupt there propagates out of `restart`.
        if (isCli) {
            pb.inheritIO();
        }
        if (sourceDirectory != null) {
            pb.environment().put(E1C_INSTALLER_SOURCE,
                    sourceDirectory.toAbsolutePath().normalize().toString());
        }
        pb.environment().put(E1C_INSTALLER_STARTUP_DATE_TIME, launchDateTime);

        Process p = pb.start();
        LOGGER.debug("Installed installer is started.");

        if (isCli) {
            int code = p.waitFor();
            LOGGER.debug("Installed installer returned {}.", code);
            return code;
        } else {
            return null;
        }
    }

    @VisibleForTesting
    static String winQuote(String s) {
        return quote(s, "\"");
    }

    @VisibleForTesting
    static String winQuoteIfHasSpaces(String s) {
        return quoteIfHasSpaces(s, "\"");
    }

    @VisibleForTesting
    List<String> winCmd(Path installerComponentPath, boolean isCli, List<String> args) {
        List<String> arr = new ArrayList<>();

        String program = programFinder.lookupStartProgram(installerComponentPath, isCli);
        // A .cmd script runs through `cmd.exe /C`, with the program and every quoted argument
        // joined into one argument wrapped in an outer pair of quotes; program C:\a b\x.cmd with
        // args [y] gives the third element ""C:\a b\x.cmd" "y"".
        if (program.endsWith(".cmd")) {
            arr.add("cmd.exe");
            arr.add("/C");
            StringBuilder builder = new StringBuilder();
            builder.append("\"").append(winQuoteIfHasSpaces(program));
            args.forEach(arg -> builder.append(" ").append(winQuote(arg)));
            builder.append("\"");
            arr.add(builder.toString());
        } else {
            // Other programs get the program and each argument as separate elements, every
            // argument double-quoted even without spaces.
            arr.add(winQuoteIfHasSpaces(program));
            args.forEach(arg -> arr.add(winQuote(arg)));
        }

        return arr;
    }

    @VisibleForTesting
    List<String> linuxCmd(Path installerComponentPath, boolean isCli, List<String> args) {
        String script = programFinder.lookupStartProgram(installerComponentPath, isCli);

        List<String> arr = new ArrayList<>();

        // Non-Windows systems get the script path and the arguments unchanged, with no quoting.
        arr.add(script);
        arr.addAll(args);

        return arr;
    }

    /**
     * Wraps s only if it contains a space and neither starts nor ends with quote: C:\Program
     * Files\a.exe becomes "C:\Program Files\a.exe", while a.exe or an already quoted path comes
     * back as is.
     */
    private static String quoteIfHasSpaces(String s, String quote) {
        return s.contains(" ") && !s.startsWith(quote) && !s.endsWith(quote)
                ? quote + s + quote
                : s;
    }

    private static String quote(String s, String quote) {
        return quote + s + quote;
    }

}
