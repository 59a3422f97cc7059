/*
 * One callback that a forwarder calls with each Handler message; MainActivity implements it to
 * take the downloaded guide.
 */
package com.gartarix.canlitvmobilrehber.messaging;

import android.os.Message;

/**
 * Gets the messages that a MessageForwarder takes off its Handler.
 */
public interface MessageReceiver {
    void receive(Message message);
}
