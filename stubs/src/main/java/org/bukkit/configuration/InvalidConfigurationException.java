// Stand-in of the server API for this project.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) { super(message); }
    public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
    public InvalidConfigurationException(Throwable cause) { super(cause); }
}
