package org.bratemex.burlant.command2;

import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

class BurlanCommandTest extends PluginTestSupport {
    @Test
    void probe() {
        start();
        server.join("Alice");
        System.out.println("=== credits\n" + run("Alice", "/burlan credits"));
        System.out.println("=== index\n" + run("Alice", "/burlan guide"));
        System.out.println("=== page 6\n" + run("Alice", "/burlan guide 6"));
        System.out.println("=== page 0\n" + run("Alice", "/burlan guide 0"));
        System.out.println("=== page x\n" + run("Alice", "/burlan guide x"));
        System.out.println("=== none\n" + run("Alice", "/burlan"));
        System.out.println("=== tab\n" + server.tab("Alice", "/burlan "));
        System.out.println("=== tab g\n" + server.tab("Alice", "/burlan guide 1"));
        System.out.println("=== console page 19\n" + run("console", "/burlan guide 19"));
        for (int i = 1; i <= 20; i++) System.out.println("=== p" + i + " " + run("console", "/burlan guide " + i).split("\n").length);
    }
}
