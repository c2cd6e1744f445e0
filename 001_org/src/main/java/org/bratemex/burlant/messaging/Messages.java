/*
 * Builds every reply as an Adventure component and sends it to a CommandSender. A single-line
 * reply puts the shared prefix, a gold title and colour-coded text into one message. A list reply
 * sends a prefixed gold header, followed by each given line as its own message. The prefix is
 * static state shared by all callers, so setPrefix affects every later reply. Every public send
 * method, however named, ends in single or list.
 */
package org.bratemex.burlant.messaging;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.command.CommandSender;

/**
 * Sends the plugin's replies. Every message carries the prefix, then the title the caller passes
 * apart from the text. Texts carry legacy '&' colour codes; the base colour depends on the kind.
 * The one instance goes by several names (INSTANCE, messenger, guide, ...).
 */
public final class Messages {
   /**
    * Created eagerly when the class loads. The six other constants below point to this same
    * object, so they compare equal with ==.
    */
   public static final Messages INSTANCE = new Messages();
   public static final Messages messenger = INSTANCE;
   public static final Messages guide = INSTANCE;
   public static final Messages guideMessenger = INSTANCE;
   public static final Messages GuideMessenger = INSTANCE;
   public static final Messages messages = INSTANCE;
   public static final Messages instance = INSTANCE;

   /**
    * Parses '&' colour and format codes in message text into styled components.
    */
   private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();
   /**
    * Starts empty, so replies carry no prefix until setPrefix is called.
    */
   private static Component prefix = Component.empty();

   private Messages() {
   }

   public static void setPrefix(Component newPrefix) {
      prefix = newPrefix;
   }

   public static Component prefix() {
      return prefix;
   }

   /**
    * The colour code is prepended to the text, so codes inside the message still override it from
    * the point where they appear. For example, sendError with "Not &ffound" shows "Not " in the
    * error colour and "found" in white.
    */
   private static void single(CommandSender sender, String title, String colour, String message) {
      sender.sendMessage(Component.text()
         .append(prefix)
         .append(Component.text(title + ": ", NamedTextColor.GOLD))
         .append(LEGACY.deserialize(colour + message))
         .build());
   }

   /**
    * Only the header carries the prefix. The lines go out as given, one message each, and an empty
    * list sends the header alone.
    */
   private static void list(CommandSender sender, String title, List<? extends Component> lines) {
      sender.sendMessage(Component.text()
         .append(prefix)
         .append(Component.text("--- " + title + " ---", NamedTextColor.GOLD))
         .build());
      for (Component line : lines) {
         sender.sendMessage(line);
      }
   }

   /**
    * The four base colours are &c for errors, &a for success, &7 for info and &e for warnings. The
    * aliases below only forward to these four.
    */
   public void sendError(CommandSender sender, String title, String message) {
      single(sender, title, "&c", message);
   }

   public void error(CommandSender sender, String title, String message) {
      sendError(sender, title, message);
   }

   public void sendSuccess(CommandSender sender, String title, String message) {
      single(sender, title, "&a", message);
   }

   public void success(CommandSender sender, String title, String message) {
      sendSuccess(sender, title, message);
   }

   public void sendInfo(CommandSender sender, String title, String message) {
      single(sender, title, "&7", message);
   }

   public void info(CommandSender sender, String title, String message) {
      sendInfo(sender, title, message);
   }

   /**
    * Notices and the plain text forms of send and sendMessage all render as info.
    */
   public void sendNotice(CommandSender sender, String title, String message) {
      sendInfo(sender, title, message);
   }

   public void send(CommandSender sender, String title, String message) {
      sendInfo(sender, title, message);
   }

   public void sendMessage(CommandSender sender, String title, String message) {
      sendInfo(sender, title, message);
   }

   public void sendWarning(CommandSender sender, String title, String message) {
      single(sender, title, "&e", message);
   }

   public void warning(CommandSender sender, String title, String message) {
      sendWarning(sender, title, message);
   }

   public void sendList(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void send(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void sendMessage(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void sendLines(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void sendPage(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void sendHelp(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void sendDetails(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void sendCommandList(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   public void sendComponentList(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   /**
    * Goes through list like the other list forms, so the lines keep whatever styling they already
    * carry.
    */
   public void sendSuccessComponents(CommandSender sender, String title, List<? extends Component> lines) {
      list(sender, title, lines);
   }

   /** Static forms for callers that import the nested type (town/command/RankCommand). */
   public static final class GuideMessenger {
      private GuideMessenger() {
      }

      /**
       * Each static form forwards to INSTANCE, so its output is identical to the instance method
       * of the same name.
       */
      public static void sendError(CommandSender sender, String title, String message) {
         INSTANCE.sendError(sender, title, message);
      }

      public static void sendInfo(CommandSender sender, String title, String message) {
         INSTANCE.sendInfo(sender, title, message);
      }

      public static void sendList(CommandSender sender, String title, List<? extends Component> lines) {
         INSTANCE.sendList(sender, title, lines);
      }
   }
}
