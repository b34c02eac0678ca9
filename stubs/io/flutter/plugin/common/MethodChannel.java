/*
 * Stand-in for the Flutter embedding's MethodChannel. A call travels as the list [method,
 * arguments]; the reply as [result] on success, [code, message, details] on error, and no bytes
 * when the method is not implemented.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        ByteBuffer message = StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(method, arguments));
        messenger.send(name, message, callback == null ? null : reply -> decodeReply(reply, callback));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            List<?> call = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
            try {
                handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), new ReplyResult(reply));
            } catch (RuntimeException e) {
                // Flutter also logs the exception and adds its stack trace to the error reply;
                // this stub does neither.
                reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList("error", e.getMessage(), null)));
            }
        });
    }

    static void decodeReply(ByteBuffer reply, Result callback) {
        // An exception thrown by the callback reaches the caller here, whereas Flutter's channel
        // catches and logs it.
        if (reply == null) {
            callback.notImplemented();
            return;
        }
        List<?> envelope = (List<?>) StandardMessageCodec.INSTANCE.decodeMessage(reply);
        if (envelope.size() == 1) {
            callback.success(envelope.get(0));
        } else {
            callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** Sends one reply; a second one is refused, as each call has a single answer. */
    private static final class ReplyResult implements Result {
        private final BinaryMessenger.BinaryReply reply;
        private boolean done;

        ReplyResult(BinaryMessenger.BinaryReply reply) {
            this.reply = reply;
        }

        private void send(ByteBuffer message) {
            if (done) throw new IllegalStateException("Reply already submitted");
            done = true;
            if (reply != null) reply.reply(message);
        }

        @Override
        public void success(Object result) {
            send(StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(result)));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            send(StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails)));
        }

        @Override
        public void notImplemented() {
            send(null);
        }
    }
}
