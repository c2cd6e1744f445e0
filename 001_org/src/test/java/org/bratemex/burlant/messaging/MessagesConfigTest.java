/*
 * Checks that config.yml values reach the running plugin: the chat prefix put before player
 * replies and the local chat radius held by ConfigManager, both at start and after /badmin reload
 * config. The second test checks that a first start writes the bundled config.yml unchanged and
 * that ConfigManager's getters agree with its default values. The second writeConfig call replaces
 * only the chat distance, yet the prefix returns to the default after the reload, so each call
 * starts again from the bundled text.
 */
package org.bratemex.burlant.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

/**
 * Messages carries the configured prefix to the player, and config.yml feeds ConfigManager (at start and on
 * /badmin reload config).
 */
class MessagesConfigTest extends PluginTestSupport {

    @Test
    void changedConfigKeysReachConfigManagerAndMessages() throws IOException {
        writeConfig("prefix: \"&6[BurlanT] &r\"", "prefix: \"&b[Realm] &r\"", "local-chat-distance: 30", "local-chat-distance: 12");
        start();
        server.join("Alice");
        assertEquals(12, BurlanT.Companion.getInstance().getConfigManager().getChatConfig().getLocalChatRadius());
        // Page 99 does not exist, so the reply is a single prefixed message; the compared text
        // carries no colour codes, so only the bracketed prefix text is checked.
        assertEquals("[Realm] Guide: Page 99 does not exist.", run("Alice", "/burlan guide 99"));

        // An edit while running takes effect on /badmin reload config.
        writeConfig("local-chat-distance: 30", "local-chat-distance: 7");
        // The file changed while the plugin runs; only this reload brings the new radius and the
        // default prefix into ConfigManager and Messages.
        run("console", "/badmin reload config");
        assertEquals(7, BurlanT.Companion.getInstance().getConfigManager().getChatConfig().getLocalChatRadius());
        // The prefix is back to the default because the last writeConfig changed only the
        // distance.
        assertEquals("[BurlanT] Guide: Page 99 does not exist.", run("Alice", "/burlan guide 99"));
    }

    @Test
    void defaultConfigIsWrittenAndMatchesTheBuiltInDefaults() throws IOException {
        start();
        // The written file must equal the bundled config as a string, and the getters below must
        // return the defaults it holds.
        assertEquals(bundledConfig(), Files.readString(dataFile("config.yml")));
        var config = BurlanT.Companion.getInstance().getConfigManager();
        assertEquals("&6[BurlanT] &r", config.getChatPrefix());
        assertEquals(30, config.getChatConfig().getLocalChatRadius());
        assertEquals("EMERALD", config.getTownConfig().getUpkeepItem());
        assertEquals(62, config.getPortsConfig().getSeaLevel());
    }
}
