package tk.wellalix.plugins.vac;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in in the stand-in server as a server would, from plugin.yml, and feeds it
 * console lines. The plug-in keeps its state in static fields, so each test uses its own names.
 */
public abstract class ServerTest {

    @TempDir
    protected File root;
    protected CraftServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;

    @BeforeEach
    void startServer() {
        console = System.out;
        System.setOut(new PrintStream(out, true));
        server = new CraftServer(root);
        server.enablePlugin();
    }

    @AfterEach
    void stopServer() {
        System.setOut(console);
    }

    /**
     * Runs the console lines and returns what they printed.
     */
    protected String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.execute(line);
        }
        return out.toString();
    }

    /**
     * Players that joined and waited out the exemption that joining gives.
     */
    protected void join(String... names) {
        for (String name : names) {
            run("join " + name);
        }
        run("wait 21");
    }

    protected CraftPlayer player(String name) {
        return server.getPlayerExact(name);
    }

    /**
     * Whether the output shows the check flagged, to staff or on the console.
     */
    protected static boolean flagged(String output, String check) {
        return output.contains(" is using " + check + " ") || output.contains("failed §c" + check + " ");
    }
}
