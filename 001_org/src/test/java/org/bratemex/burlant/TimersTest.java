package org.bratemex.burlant;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class TimersTest extends PluginTestSupport {
    @Test
    void probe() throws Exception {
        start();
        server.join("Alice");
        server.move("Alice", 8.5, 64, 8.5);
        run("Alice", "/town create Alpha");
        server.join("Bob");
        server.move("Bob", 40.5, 64, 8.5);
        run("Bob", "/town create Beta");
        server.give("Alice", Material.EMERALD, 40);
        server.give("Bob", Material.EMERALD, 40);
        System.out.println(run("Alice", "/nation create Empire"));
        run("Alice", "/nation invite Beta");
        run("Bob", "/nation invite accept Empire");
        System.out.println(run("Alice", "/town deposit 10"));
        System.out.println(run("Bob", "/town deposit 10"));
        System.out.println(run("Alice", "/nation deposit 25"));
        System.out.println("=== town info\n" + run("Alice", "/town info"));
        System.out.println("=== nation info\n" + run("Alice", "/nation info"));
        server.stop();
        System.out.println("=== server.json\n" + java.nio.file.Files.readString(dataFile("server.json")));
        System.out.println("=== nations.json\n" + java.nio.file.Files.readString(dataFile("nations.json")));
        System.out.println("=== towns.json\n" + java.nio.file.Files.readString(dataFile("towns.json")));
    }
}
