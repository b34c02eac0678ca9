/*
 * Stand-in for the Flutter embedding's EventChannel. The Dart side calls "listen" or "cancel" on
 * the channel; events go back on the same channel name as [event], errors as [code, message,
 * details], and the end of the stream as an empty message.
 */
package io.flutter.plugin.common;

import java.util.Arrays;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        new MethodChannel(messenger, name).setMethodCallHandler((call, result) -> {
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new Sink());
                result.success(null);
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final class Sink implements EventSink {
        @Override
        public void success(Object event) {
            messenger.send(name, StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(event)));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            messenger.send(name, StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails)));
        }

        @Override
        public void endOfStream() {
            messenger.send(name, null);
        }
    }
}
