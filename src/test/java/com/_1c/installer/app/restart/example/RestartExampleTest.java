/*
 * Runs RestartExample in a child JVM with the current Java and class path, because a restart ends
 * that process. A shell script stands in as the installed program: it records its arguments,
 * working directory and the two environment variables it receives, then exits with 3. The versions
 * 1.9.0 and 1.10.0 are fixed, so a restart is always due. These tests need a POSIX shell and file
 * permissions.
 */
package com._1c.installer.app.restart.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestartExampleTest {

    @TempDir
    Path dir;

    private Path script(String name) throws IOException {
        Path script = dir.resolve(name);
        // The script writes to a .tmp file and then renames it to .out. A poller therefore sees
        // either no file or a complete one.
        Files.writeString(script, "#!/bin/sh\n"
                + "{ echo \"$*\"; pwd; echo \"$E1C_INSTALLER_SOURCE\"; echo \"$E1C_INSTALLER_STARTUP_DATE_TIME\"; }"
                + " > \"$0.tmp\"; mv \"$0.tmp\" \"$0.out\"; exit 3\n");
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
        return Path.of(script + ".out");
    }

    private int runExample(String mode, String source, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), RestartExample.class.getName(),
                "1.9.0", "1.10.0", dir.toString(), mode, source));
        cmd.addAll(List.of(args));
        // inheritIO shows the child's output in the test log, and waitFor returns its exit code.
        return new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }

    @Test
    void cliRestartEndsWithInstalledInstallersExitCode() throws Exception {
        // Only the .sh variant exists here, so the CLI lookup must fall back to it.
        Path out = script("1ce-installer-cli.sh");
        Files.createDirectory(dir.resolve("src"));

        // The source contains "/src/../src" to show that it reaches the program normalized, and
        // the exit code 3 shows the script's code passes through.
        assertEquals(3, runExample("cli", dir + "/src/../src", "--help", "x"));
        List<String> lines = Files.readAllLines(out);
        assertEquals("--help x", lines.get(0));
        // The working directory is the installed folder, compared by its real path.
        assertEquals(dir.toRealPath().toString(), lines.get(1));
        assertEquals(dir.resolve("src").toString(), lines.get(2));
        // The startup date-time is only checked to be present, since its value depends on the
        // clock.
        assertFalse(lines.get(3).isEmpty());
    }

    @Test
    void guiRestartEndsWithZeroAndStartsInstaller() throws Exception {
        Path out = script("1ce-installer");

        // GUI mode returns 0 without waiting for the started program, so the output file is polled
        // for up to 100 × 100 ms = 10 s.
        assertEquals(0, runExample("gui", "-"));
        for (int i = 0; i < 100 && !Files.exists(out); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(out));
    }
}
