// Stand-in of the server API for this project.
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import net.kyori.adventure.audience.MessageType;
import net.kyori.adventure.chat.ChatType;
import net.kyori.adventure.chat.SignedMessage;
import net.kyori.adventure.identity.Identified;
import net.kyori.adventure.identity.Identity;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * A message receiver: every message (String or Component, through any Audience overload) is printed as plain text,
 * one line per line of text, as "Name: text", and kept in {@link #getReceived()}. Titles and action bars are printed
 * marked ("[title] ...") and kept in {@link #getNotes()}.
 */
public abstract class Receiver implements CommandSender {
    private static final Pattern CODES = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");
    protected final StubServer server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> notes = Collections.synchronizedList(new ArrayList<>());

    protected Receiver(StubServer server) { this.server = server; }

    public static String plain(String legacy) { return legacy == null ? "" : CODES.matcher(legacy).replaceAll(""); }

    public static String plain(Component c) {
        return c == null ? "" : plain(PlainTextComponentSerializer.plainText().serialize(c));
    }

    /** Prints and records each line of a received message. */
    protected void deliver(String text) {
        for (String line : text.split("\r?\n", -1)) {
            String p = plain(line);
            received.add(p);
            server.print(getName() + ": " + p);
        }
    }

    /** Prints and records a marked line (title, action bar, ...), not counted as a message. */
    public void note(String text) {
        for (String line : text.split("\r?\n", -1)) {
            String p = plain(line);
            notes.add(p);
            server.print(getName() + ": " + p);
        }
    }

    /** Plain lines of every message received so far. */
    public List<String> getReceived() { synchronized (received) { return new ArrayList<>(received); } }

    public List<String> getNotes() { synchronized (notes) { return new ArrayList<>(notes); } }

    public void clearReceived() { received.clear(); notes.clear(); }

    int receivedCount() { return received.size(); }

    List<String> receivedSince(int index) {
        synchronized (received) { return new ArrayList<>(received.subList(Math.min(index, received.size()), received.size())); }
    }

    @Override public Server getServer() { return server; }

    @Override public void sendMessage(String message) { if (message != null) deliver(message); }

    @Override public void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }

    @Override public void sendMessage(Component message) { if (message != null) deliver(plain(message)); }
    @Override public void sendMessage(ComponentLike message) { sendMessage(message.asComponent()); }
    @Override public void sendMessage(Component message, MessageType type) { sendMessage(message); }
    @Override public void sendMessage(ComponentLike message, MessageType type) { sendMessage(message.asComponent()); }
    @Override public void sendMessage(Identified source, ComponentLike message) { sendMessage(message.asComponent()); }
    @Override public void sendMessage(Identity source, ComponentLike message) { sendMessage(message.asComponent()); }
    @Override public void sendMessage(Identified source, Component message) { sendMessage(message); }
    @Override public void sendMessage(Identity source, Component message) { sendMessage(message); }
    @Override public void sendMessage(Identified source, ComponentLike message, MessageType type) { sendMessage(message.asComponent()); }
    @Override public void sendMessage(Identity source, ComponentLike message, MessageType type) { sendMessage(message.asComponent()); }
    @Override public void sendMessage(Identified source, Component message, MessageType type) { sendMessage(message); }
    @Override public void sendMessage(Identity source, Component message, MessageType type) { sendMessage(message); }
    @Override public void sendMessage(Component message, ChatType.Bound boundChatType) { sendMessage(message); }
    @Override public void sendMessage(ComponentLike message, ChatType.Bound boundChatType) { sendMessage(message.asComponent()); }

    @Override
    public void sendMessage(SignedMessage signedMessage, ChatType.Bound boundChatType) {
        Component c = signedMessage.unsignedContent();
        sendMessage(c != null ? c : Component.text(signedMessage.message()));
    }

    @Override public void sendActionBar(Component message) { note("[actionbar] " + plain(message)); }
    @Override public void sendActionBar(ComponentLike message) { sendActionBar(message.asComponent()); }

    @Override
    public void showTitle(Title title) {
        note("[title] " + plain(title.title()) + " | " + plain(title.subtitle()));
    }
}
