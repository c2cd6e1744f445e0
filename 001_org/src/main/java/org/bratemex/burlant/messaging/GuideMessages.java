package org.bratemex.burlant.messaging;

/** Another name of the one {@link Messages} instance. */
public final class GuideMessages {
   public static final Messages GuideMessenger = Messages.INSTANCE;

   private GuideMessages() {
   }
}
