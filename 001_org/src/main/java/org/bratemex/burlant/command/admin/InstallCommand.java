/*
 * Unpacks the archive bundle.burlan.zip from the plugin jar into the web folder of the Dynmap
 * plugin's data directory when given the argument dynmap, in any letter case. Any other argument,
 * or none, shows a one-entry help list instead. If the Dynmap folder or the archive is missing,
 * the sender gets an error message instead.
 */
package org.bratemex.burlant.command.admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.messaging.Messages;

public final class InstallCommand {
    private final BurlanT plugin;
    private final String title = "BurlanT Admin Install";

    public InstallCommand(BurlanT plugin) {
        this.plugin = plugin;
    }

    public final void execute(CommandSender commandSender, String[] args) {
        if (args.length == 0) {
            showHelp(commandSender);
            return;
        }

        String lowerCase = args[0].toLowerCase(Locale.ROOT);
        
        if (lowerCase.equals("dynmap")) {
            // Plugin data folders sit side by side under one parent, so Dynmap's folder is looked
            // for beside this plugin's. Only its web subfolder is created if missing; the Dynmap
            // folder itself must already exist.
            File dynmapPluginDir = new File(plugin.getDataFolder().getParentFile(), "dynmap");
            if (!dynmapPluginDir.exists() || !dynmapPluginDir.isDirectory()) {
                Messages.INSTANCE.sendError(commandSender, title, "Dynmap plugin directory not found. Is Dynmap installed?");
                return;
            }
            
            File dynmapWebDir = new File(dynmapPluginDir, "web");
            if (!dynmapWebDir.exists()) {
                dynmapWebDir.mkdirs();
            }
            
            InputStream resource = plugin.getResource("bundle.burlan.zip");
            
            if (resource != null) {
                try {
                    try (InputStream input = resource) {
                        try (ZipInputStream zis = new ZipInputStream(input)) {
                            ZipEntry zipEntry;
                            // Each entry name is used as a path under the web folder, so the
                            // archive's layout is reproduced there. Existing files with the same
                            // name are overwritten.
                            while ((zipEntry = zis.getNextEntry()) != null) {
                                File newFile = new File(dynmapWebDir, zipEntry.getName());
                                if (zipEntry.isDirectory()) {
                                    newFile.mkdirs();
                                } else {
                                    // Parent folders are made first because an archive may list a
                                    // file without an earlier entry for its folder.
                                    new File(newFile.getParent()).mkdirs();
                                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                                        // Copies in 8192-byte chunks. Reads from the
                                        // ZipInputStream stop at the end of the current entry, not
                                        // at the end of the archive.
                                        kotlin.io.ByteStreamsKt.copyTo(zis, fos, 8192);
                                    }
                                }
                                zis.closeEntry();
                            }
                        }
                        // Reached only after every entry was written without an exception.
                        Messages.INSTANCE.sendSuccess(commandSender, title, "Successfully installed Dynmap web assets for BurlanT.");
                    }
                } catch (Throwable thrown) {
                    // Any failure, checked IOException included, propagates to the caller as is,
                    // so the sender gets no error message for it.
                    throw rethrow(thrown);
                }
            } else {
                Messages.INSTANCE.sendError(commandSender, title, "Could not find 'bundle.burlan.zip' in the plugin resources.");
            }
        } else {
            showHelp(commandSender);
        }
    }

    private final void showHelp(CommandSender recipient) {
        List<Component> lines = kotlin.collections.CollectionsKt.listOf(
            Component.text("/badmin install dynmap", NamedTextColor.YELLOW)
                .hoverEvent(HoverEvent.showText(Component.text("Installs the web assets for Dynmap integration.", NamedTextColor.GRAY)))
        );
        Messages.INSTANCE.sendList(recipient, "BurlanT Admin Install Commands", lines);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged.
        // The declared return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
