/*
 * Handler callback that passes each message to a MessageReceiver; returning false lets the
 * Handler's own handleMessage run afterwards too.
 */
package app.fragment;

import android.os.Handler;
import android.os.Message;

import com.gartarix.canlitvmobilrehber.messaging.MessageReceiver;

public final class MessageForwarder
        implements Handler.Callback
{
    public final MessageReceiver listener;

    public MessageForwarder(MessageReceiver listener) {
        this.listener = listener;
    }

    @Override
    public final boolean handleMessage(Message message) {
        listener.receive(message);
        return false;
    }
}
