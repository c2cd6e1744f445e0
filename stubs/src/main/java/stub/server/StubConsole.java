// Stand-in of the server API for this project.
package stub.server;

import org.bukkit.command.ConsoleCommandSender;

/** The console: named "CONSOLE", has every permission. */
public class StubConsole extends Receiver implements ConsoleCommandSender {
    StubConsole(StubServer server) { super(server); }

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isPermissionSet(String name) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean value) { }
}
