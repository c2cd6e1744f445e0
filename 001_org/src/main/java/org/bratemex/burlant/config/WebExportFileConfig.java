/*
 * Describes one exported file as an immutable value: whether it is enabled, and its non-null path
 * string. Equality and hashing cover both fields.
 */
package org.bratemex.burlant.config;

public final class WebExportFileConfig {

    private final boolean enabled;
    private final String path;

    public WebExportFileConfig(boolean enabled, String path) {
        // Rejects a null path with a NullPointerException, which lets hashCode call
        // path.hashCode() without a check.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "");
        this.enabled = enabled;
        this.path = path;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public final String toString() {
        return "WebExportFileConfig(enabled=" + enabled + ", path=" + path + ")";
    }

    @Override
    public final int hashCode() {
        int enabledHash = Boolean.hashCode(enabled);
        int hash = enabledHash * 31;
        // For enabled=true the flag contributes 1231*31 = 38161, and the path's String hash is
        // added to that.
        return hash + path.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebExportFileConfig that)) {
            return false;
        }
        if (enabled != that.enabled) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) path, (Object) that.path)) {
            return false;
        }
        return true;
    }
}
