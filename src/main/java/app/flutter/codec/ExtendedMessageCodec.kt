package app.flutter.codec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import io.flutter.plugin.common.StandardMessageCodec

open class ExtendedMessageCodec : StandardMessageCodec() {

    // Type tag 129 (-127 as a signed byte) marks a CustomEncodable value.
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return if (type == (-127).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let { CustomEncodable.a(it) }
        } else {
            super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is CustomEncodable) {
            // Writes the tag, then the value of c(). On reading, readValueOfType decodes it with readValue and yields
            // null unless the result is a List.
            stream.write(129)
            writeValue(stream, value.c())
        } else {
            super.writeValue(stream, value)
        }
    }
}
