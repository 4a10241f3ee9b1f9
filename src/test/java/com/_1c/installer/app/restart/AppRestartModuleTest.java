/*
 * Checks AppRestartModule and its restarter through a real Guice injector fed with lambda
 * services. It covers when a restart is needed, which start program is found on each OS, how
 * failures are reported, and how command lines are quoted. It also checks that the module refuses
 * to build without its services. Each test works inside a fresh JUnit temporary folder, so files
 * created by one test never leak into another.
 */
package com._1c.installer.app.restart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallersService;
import com._1c.installer.logic.installer.InstalledInstallerInfo;
import com.google.inject.AbstractModule;
import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppRestartModuleTest {

    @TempDir
    Path dir;

    /**
     * A null installed value becomes Optional.empty, which stands for no installed installer.
     */
    private static Injector injector(OsType os, String current, InstalledInstallerInfo installed) {
        return Guice.createInjector(new AppRestartModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(IEnvironment.class).toInstance(() -> os);
                bind(IInstallerInfoService.class).toInstance(() -> SemanticVersion.parse(current));
                bind(IInstalledInstallersService.class).toInstance(() -> Optional.ofNullable(installed));
            }
        });
    }

    private static boolean haveToRestart(String current, InstalledInstallerInfo installed) {
        return injector(OsType.LINUX, current, installed).getInstance(IAppRestarter.class).haveToRestart();
    }

    private InstalledInstallerInfo installed(String version) {
        return new InstalledInstallerInfo(SemanticVersion.parse(version), dir);
    }

    /**
     * Uses a fixed current version and no installed installer, so only the OS choice varies
     * between calls.
     */
    private static ProgramFinder finder(OsType os) {
        return injector(os, "1.0.0", null).getInstance(ProgramFinder.class);
    }

    /**
     * Casts to the concrete AppRestarter so the tests can call winCmd and linuxCmd directly.
     */
    private static AppRestarter restarter(OsType os) {
        return (AppRestarter) injector(os, "1.0.0", null).getInstance(IAppRestarter.class);
    }

    /**
     * Files.createFile fails if the file already exists. The path is made absolute and normalized
     * so it compares equal to the strings the restarter returns.
     */
    private static Path touch(Path dir, String name) throws IOException {
        Files.createDirectories(dir);
        return Files.createFile(dir.resolve(name)).toAbsolutePath().normalize();
    }

    @Test
    void restartsOnlyToNewerInstalledInstaller() {
        // The comparison is numeric part by part: 1.10.0 is newer than 1.9.0, though it would sort
        // before it as text. Equal or older versions, and no installed installer, all give false.
        assertTrue(haveToRestart("1.9.0", installed("1.10.0")));
        assertFalse(haveToRestart("1.10.0", installed("1.10.0")));
        assertFalse(haveToRestart("1.10.0", installed("1.9.0")));
        assertFalse(haveToRestart("1.9.0", null));
    }

    @Test
    void findsStartProgramForEachOs() throws IOException {
        Path exe = touch(dir, "1ce-installer-cli.exe");
        touch(dir, "1ce-installer-cli.cmd");
        // When both the Windows executable and the .cmd script exist, the .exe is chosen.
        assertEquals(exe.toString(), finder(OsType.WINDOWS).lookupStartProgram(dir, true));

        Path bare = touch(dir, "1ce-installer");
        touch(dir, "1ce-installer.sh");
        // On Linux and macOS, the bare program name wins over its .sh script.
        assertEquals(bare.toString(), finder(OsType.LINUX).lookupStartProgram(dir, false));
        assertEquals(bare.toString(), finder(OsType.MAC_OS).lookupStartProgram(dir, false));

        Path app = touch(dir.resolve("1ce-installer.app/Contents/MacOS"), "1ce-installer");
        // Once the app bundle's Contents/MacOS folder holds the program, macOS prefers it over the
        // bare file in the folder itself.
        assertEquals(app.toString(), finder(OsType.MAC_OS).lookupStartProgram(dir, false));

        Path cli = touch(dir, "1ce-installer-cli");
        // The CLI program on macOS is looked up directly in the folder, not inside the bundle.
        assertEquals(cli.toString(), finder(OsType.MAC_OS).lookupStartProgram(dir, true));
    }

    @Test
    void failsWhenNoStartProgramIsFound() {
        // This folder is never created, so each lookup finds nothing.
        Path empty = dir.resolve("empty");
        RestartFailedException e = assertThrows(RestartFailedException.class,
                () -> finder(OsType.LINUX).lookupStartProgram(empty, true));
        assertEquals("Cannot find program 1ce-installer-cli in " + empty, e.getMessage());

        e = assertThrows(RestartFailedException.class,
                () -> finder(OsType.MAC_OS).lookupStartProgram(empty, false));
        // A GUI lookup on macOS names both places it searched: the bundle folder first, then the
        // folder itself.
        assertEquals("Cannot find program 1ce-installer neither in "
                + empty.resolve("1ce-installer.app/Contents/MacOS") + " nor in " + empty, e.getMessage());
    }

    @Test
    void buildsCommandLines() throws IOException {
        // A space in the folder name checks that every part of the command is quoted.
        Path spaced = dir.resolve("my dir");
        Path cmd = touch(spaced, "1ce-installer-cli.cmd");
        // A .cmd script is run through cmd.exe /C. The whole line is wrapped in one extra pair of
        // quotes around the separately quoted program and arguments.
        assertEquals(List.of("cmd.exe", "/C", "\"\"" + cmd + "\" \"a\" \"b c\"\""),
                restarter(OsType.WINDOWS).winCmd(spaced, true, List.of("a", "b c")));

        Path exe = touch(spaced, "1ce-installer-cli.exe");
        // Once an .exe exists it is started directly, with each element quoted on its own.
        assertEquals(List.of("\"" + exe + "\"", "\"a\"", "\"b c\""),
                restarter(OsType.WINDOWS).winCmd(spaced, true, List.of("a", "b c")));

        Path sh = touch(spaced, "1ce-installer-cli.sh");
        // The Linux command passes the .sh path and the arguments unquoted, as separate list
        // elements.
        assertEquals(List.of(sh.toString(), "a", "b c"),
                restarter(OsType.LINUX).linuxCmd(spaced, true, List.of("a", "b c")));
    }

    @Test
    void failedStartNamesInstalledInstaller() throws IOException {
        // The created file is not executable, so starting it fails and the cause is expected to be
        // an IOException.
        touch(dir, "1ce-installer-cli");
        IAppRestarter restarter = injector(OsType.LINUX, "1.9.0", installed("1.10.0")).getInstance(IAppRestarter.class);

        RestartFailedException e = assertThrows(RestartFailedException.class,
                () -> restarter.restart(null, "2026-12-11T10:00", List.of(), true));
        // The message names the installed version and its folder, so the user can start it by
        // hand.
        assertEquals("A newer 1C:Enterprise Installer version 1.10.0 is found and must be used"
                + " but an automatic restart to it has failed."
                + " Please start an 1C:Enterprise Installer from " + dir + ".", e.getMessage());
        assertInstanceOf(IOException.class, e.getCause());
    }

    @Test
    void requiresServicesOfInstaller() {
        // Leaving IEnvironment unbound makes Guice fail while creating the injector, not later
        // when an instance is requested.
        assertThrows(CreationException.class, () -> Guice.createInjector(new AppRestartModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(IInstallerInfoService.class).toInstance(() -> SemanticVersion.parse("1.0.0"));
                bind(IInstalledInstallersService.class).toInstance(Optional::empty);
            }
        }));
    }
}
