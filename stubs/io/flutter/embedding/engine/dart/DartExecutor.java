/*
 * Stand-in for the Flutter embedding's DartExecutor. No Dart VM runs here: the executor is the
 * platform side's messenger, and dartMessenger() is the Dart side's, so a caller acting as Dart
 * (a test, the README example) sends method calls to the registered handlers and reads the replies.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dartSide = new Side(platformHandlers, dartHandlers);
    private final BinaryMessenger platformSide = new Side(dartHandlers, platformHandlers);
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (this.entrypoint != null) return;
        this.entrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    /** The messenger of the Dart side of every channel. */
    public BinaryMessenger dartMessenger() {
        return dartSide;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        platformSide.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        platformSide.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformSide.setMessageHandler(channel, handler);
    }

    /** Sends to the handlers of the other side and registers handlers on its own. */
    private static final class Side implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> peer;
        private final Map<String, BinaryMessageHandler> own;

        Side(Map<String, BinaryMessageHandler> peer, Map<String, BinaryMessageHandler> own) {
            this.peer = peer;
            this.own = own;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler = peer.get(channel);
            BinaryReply reply = callback == null ? ignored -> { } : callback;
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(message, reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) own.remove(channel); else own.put(channel, handler);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
