package org.bratemex.burlant.messaging;

/** Another name of the one {@link Messages} instance. */
public final class GuideMessenger {
   public static final Messages INSTANCE = Messages.INSTANCE;

   private GuideMessenger() {
   }
}
