/*
 * Starts a Spigot server process from the jar that holds Bukkit on the test classpath, in
 * target/server-it, with the built EnderRide.jar as its only added plugin. The console output is
 * collected by a reader thread and polled by esperar. The checks cover the plugin's enable line,
 * the config files written with the bundled keys, the endergive usage shown at the console, and
 * the disable line on stop.
 */
package wool.dev;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Starts a real Spigot 1.8.8 server on 127.0.0.1 with target/EnderRide.jar in its plugins. */
class ServerIT {

    /**
     * StringBuffer is synchronized: the reader thread appends while the test thread reads.
     */
    final StringBuffer salida = new StringBuffer();

    /**
     * Polls every 200 ms for up to 180 seconds, then fails with the whole output.
     */
    void esperar(String texto) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 180_000; !salida.toString().contains(texto); Thread.sleep(200)) {
            assertTrue(System.currentTimeMillis() < fin, "no \"" + texto + "\" in:\n" + salida);
        }
    }

    @Test
    void pluginEnablesWritesFilesAndRegistersCommands() throws Exception {
        Path dir = Paths.get("target/server-it"), datos = dir.resolve("plugins/EnderRide");
        Files.createDirectories(datos);
        // Deleting the old files makes the plugin write them again on enable.
        Files.deleteIfExists(datos.resolve("config.yml"));
        Files.deleteIfExists(datos.resolve("messages.yml"));
        Files.copy(Paths.get("target/EnderRide.jar"), dir.resolve("plugins/EnderRide.jar"), StandardCopyOption.REPLACE_EXISTING);
        int port;
        // Port 0 lets the system choose a free port, which is then written into server.properties.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Files.write(dir.resolve("server.properties"), Arrays.asList("server-ip=127.0.0.1", "server-port=" + port, "online-mode=false"));
        String spigot = new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The eula property and --nojline let the server start unattended with plain console
        // lines, and stderr is merged into the same stream.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dcom.mojang.eula.agree=true",
                "-cp", spigot, "org.bukkit.craftbukkit.Main", "--nojline").directory(dir.toFile()).redirectErrorStream(true).start();
        // The output is drained continuously so the server never blocks on a full pipe.
        new Thread(() -> new BufferedReader(new InputStreamReader(server.getInputStream())).lines()
                .forEach(l -> salida.append(l).append('\n'))).start();
        // Auto-flush sends each println to the console at once.
        try (PrintWriter consola = new PrintWriter(server.getOutputStream(), true)) {
            esperar("Done (");
            assertTrue(salida.toString().contains("EnderRide »  Activated correctly"), salida.toString());
            assertTrue(salida.toString().contains("on 127.0.0.1:" + port), salida.toString());
            for (String f : new String[] {"config.yml", "messages.yml"}) {
                YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(Ender.class.getResourceAsStream("/" + f), "UTF-8"));
                // getKeys(true) compares nested paths as well, so every bundled section must
                // appear in the written file.
                assertEquals(bundled.getKeys(true), YamlConfiguration.loadConfiguration(datos.resolve(f).toFile()).getKeys(true), f);
            }
            consola.println("endergive");
            // The usage text shows that the command is registered from plugin.yml.
            esperar("/endergive <player> <enders>");
            consola.println("stop");
            esperar("EnderRide »  Desactivated correctly");
        } finally {
            // waitFor makes sure the process has ended before the test returns.
            server.destroy();
            server.waitFor();
        }
    }
}
