/*
 * Copies each enabled <name>.json from the plugin's data folder into that entry's configured
 * directory, using the web export config taken once at construction. Problems with one file are
 * logged and skipped, and a summary is logged only when at least one copy succeeded.
 */
package org.bratemex.burlant.export;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.WebExportConfig;
import org.bratemex.burlant.config.WebExportFileConfig;

public final class WebMapExporter {
   private final BurlanT plugin;
   private final WebExportConfig config;

   public WebMapExporter(BurlanT plugin) {
      this.plugin = plugin;
      this.config = this.plugin.getConfigManager().getWebExportConfig();
   }

   // Copies every enabled data file from the plugin folder into its configured web directory.
   public final void exportFiles() {
      // When export is disabled, the method returns without writing anything to the log.
      if (!this.config.getEnabled()) {
         return;
      } else if (this.config.getFiles().isEmpty()) {
         this.plugin.getLogger().warning("No files configured for web export.");
      } else {
         int successfulExports = 0;

         for (Map.Entry entry : this.config.getFiles().entrySet()) {
            String name = (String)entry.getKey();
            WebExportFileConfig fileConfig = (WebExportFileConfig)entry.getValue();
            if (!fileConfig.getEnabled()) {
               continue;
            }

            // Map keys are base names, so an entry named nations reads nations.json.
            File sourceFile = new File(this.plugin.getDataFolder(), name + ".json");
            if (!sourceFile.exists()) {
               this.plugin.getLogger().warning("Source file not found for web export: " + name + ".json");
               continue;
            }

            try {
               // A relative path resolves against the server's working directory, not the data
               // folder.
               File destinationDir = new File(fileConfig.getPath());
               if (!destinationDir.exists()) {
                  // If creating the directory fails, the copy below throws and is caught, so the
                  // other files are unaffected.
                  destinationDir.mkdirs();
               }

               File destinationFile = new File(destinationDir, name + ".json");
               // REPLACE_EXISTING lets each run overwrite the previous export instead of failing
               // on the existing file.
               Files.copy(sourceFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
               ++successfulExports;
            } catch (Exception exception) {
               this.plugin.getLogger().severe("Failed to export " + name + ".json: " + exception.getMessage());
            }
         }

         if (successfulExports > 0) {
            this.plugin.getLogger().info("Successfully exported " + successfulExports + " data file(s) for web map.");
         }
      }
   }
}
