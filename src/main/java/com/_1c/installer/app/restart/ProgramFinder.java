/*
 * Resolves the absolute path of the installer launcher inside an installer component directory,
 * picking the CLI or GUI base name and then the file extensions allowed for the current OS. Lookup
 * only checks that files exist; when nothing matches it throws `RestartFailedException`, and an
 * unsupported OS type raises `IllegalArgumentException`.
 */
package com._1c.installer.app.restart;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/***
 * <p>Finds program to run by OS and operation mode (cli/gui)</p>
 */
class ProgramFinder {

    private static final String INSTALLER_RUN_PROGRAM_GUI = "1ce-installer";
    private static final String INSTALLER_RUN_PROGRAM_CLI = "1ce-installer-cli";

    @Inject
    private IEnvironment env;

    @Nonnull
    String lookupStartProgram(Path installerComponentPath, boolean isCli) {
        String programName = getStartProgramName(isCli);

        OsType os = env.getOsType();
        Path program;

        // Windows tries name.exe and name.cmd, Linux the bare name and name.sh, and macOS CLI only
        // the bare name; for Windows GUI that means 1ce-installer.exe or 1ce-installer.cmd.
        switch (os) {
            case WINDOWS:
                program = findProgram(installerComponentPath, programName, ".exe", ".cmd");
                break;

            case LINUX:
                program = findProgram(installerComponentPath, programName, "", ".sh");
                break;

            case MAC_OS:
                if (isCli) {
                    program = findProgram(installerComponentPath, programName, "");
                } else {
                    // macOS GUI mode looks inside the application bundle first, then falls back to
                    // the component directory itself; the error names both places.
                    Path macSpecificPath = installerComponentPath.resolve("1ce-installer.app/Contents/MacOS");
                    Optional<Path> p = findProgramIfExists(macSpecificPath, programName, "");
                    if (p.isPresent()) {
                        program = p.get();
                    } else {
                        p = findProgramIfExists(installerComponentPath, programName, "");
                        program = p.orElseThrow(() -> new RestartFailedException(
                                "Cannot find program " + programName + " neither in " + macSpecificPath + " nor in "
                                        + installerComponentPath));
                    }
                }
                break;

            default:
                throw new IllegalArgumentException("No startup program for OS " + os);
        }

        // The path is made absolute and normalized, so the result does not depend on the current
        // working directory.
        return program.toAbsolutePath().normalize().toString();
    }

    @Nonnull
    private Path findProgram(Path dir, String name, String... extensions) {
        // Returns one of the existing candidates, chosen via `findAny`, or throws naming the base
        // name and directory.
        return Arrays.stream(extensions)
                .map(ext -> dir.resolve(name + ext))
                .filter(Files::exists)
                .findAny()
                .orElseThrow(
                        () -> new RestartFailedException("Cannot find program " + name + " in " + dir));
    }

    @Nonnull
    private Optional<Path> findProgramIfExists(Path dir, String name, String... extensions) {
        return Arrays.stream(extensions)
                .map(ext -> dir.resolve(name + ext))
                .filter(Files::exists)
                .findAny();
    }

    private String getStartProgramName(boolean isCli) {
        return isCli ? INSTALLER_RUN_PROGRAM_CLI : INSTALLER_RUN_PROGRAM_GUI;
    }

}
