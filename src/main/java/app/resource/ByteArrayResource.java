/*
 * Wraps a byte array as a Glide resource and reports the array length as its size.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
   public final byte[] bytes;

   public ByteArrayResource(byte[] bytes) {
      // Rejects null through Glide's Preconditions, so get and getSize can rely on bytes.
      this.bytes = (byte[])Preconditions.checkNotNull(bytes);
   }

   // A plain byte array holds nothing that needs releasing.
   @Override
   public void recycle() {
   }

   @Override
   public Class getResourceClass() {
      return byte[].class;
   }

   @Override
   public byte[] get() {
      return this.bytes;
   }

   @Override
   public int getSize() {
      return this.bytes.length;
   }
}
