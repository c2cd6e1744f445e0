/*
 * Holds the settings for punishing repeated block-glitch failures as an immutable value: an on/off
 * flag, how many failures trigger a punishment, its length in seconds, and a message and an effect
 * given as strings. The two strings are checked for null at construction, which lets hashCode and
 * equals use them without null guards. Equality and hashing follow all five fields in declaration
 * order.
 */
package org.bratemex.burlant.config;

public final class BlockGlitchPreventionConfig {

    private final boolean enabled;
    private final int failuresPerPunishment;
    private final int punishmentSeconds;
    private final String punishmentMessage;
    private final String punishmentEffect;

    public BlockGlitchPreventionConfig(boolean enabled, int failuresPerPunishment, int punishmentSeconds, String punishmentMessage, String punishmentEffect) {
        // Intrinsics.checkNotNullParameter throws a NullPointerException if either string is null,
        // so no instance ever holds a null message or effect.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(punishmentMessage, "");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(punishmentEffect, "");
        this.enabled = enabled;
        this.failuresPerPunishment = failuresPerPunishment;
        this.punishmentSeconds = punishmentSeconds;
        this.punishmentMessage = punishmentMessage;
        this.punishmentEffect = punishmentEffect;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final int getFailuresPerPunishment() {
        return failuresPerPunishment;
    }

    public final int getPunishmentSeconds() {
        return punishmentSeconds;
    }

    public final String getPunishmentMessage() {
        return punishmentMessage;
    }

    public final String getPunishmentEffect() {
        return punishmentEffect;
    }

    @Override
    public final String toString() {
        return "BlockGlitchPreventionConfig(enabled=" + enabled + ", failuresPerPunishment=" + failuresPerPunishment + ", punishmentSeconds=" + punishmentSeconds + ", punishmentMessage=" + punishmentMessage + ", punishmentEffect=" + punishmentEffect + ")";
    }

    @Override
    public final int hashCode() {
        int enabledHash = Boolean.hashCode(enabled);
        int failuresHash = Integer.hashCode(failuresPerPunishment);
        // Folds each field into a running total with multiplier 31, starting from
        // Boolean.hashCode, which is 1231 for true and 1237 for false.
        int hash = enabledHash * 31 + failuresHash;
        int secondsHash = Integer.hashCode(punishmentSeconds);
        hash = hash * 31 + secondsHash;
        // punishmentMessage.hashCode() can be called directly because the constructor rejected
        // null.
        hash = hash * 31 + punishmentMessage.hashCode();
        return hash * 31 + punishmentEffect.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BlockGlitchPreventionConfig that)) {
            return false;
        }
        if (enabled != that.enabled) {
            return false;
        }
        if (failuresPerPunishment != that.failuresPerPunishment) {
            return false;
        }
        if (punishmentSeconds != that.punishmentSeconds) {
            return false;
        }
        // Strings compare by content through areEqual, so equal text from different sources still
        // counts as equal.
        if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) punishmentMessage, (Object) that.punishmentMessage)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) punishmentEffect, (Object) that.punishmentEffect)) {
            return false;
        }
        return true;
    }
}
