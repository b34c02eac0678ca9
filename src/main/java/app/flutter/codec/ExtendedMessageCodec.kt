package app.flutter.codec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import ll.n_2

open class ExtendedMessageCodec : n_2() {

    // Type tag 129 (-127 as a signed byte) marks a CustomEncodable value.
    override fun g(type: Byte, buffer: ByteBuffer): Any? {
        return if (type == (-127).toByte()) {
            (f(buffer) as? List<Any?>)?.let { CustomEncodable.a(it) }
        } else {
            super.g(type, buffer)
        }
    }

    override fun p(stream: ByteArrayOutputStream, value: Any?) {
        if (value is CustomEncodable) {
            // Writes the tag, then the value of c(). On reading, g decodes it with f and yields
            // null unless the result is a List.
            stream.write(129)
            p(stream, value.c())
        } else {
            super.p(stream, value)
        }
    }
}
