package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class DefaultMessage extends zzeh implements zzfn {
  private DefaultMessage() {
  }

  @Override
  protected final Object zzg(int method, Object arg0, Object arg1) {
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return zzS(defaultInstance, "\u0001\0", null);
      case 3:
        return new DefaultMessage();
      case 4:
        return new MessageBuilder(null);
      case 5:
        return defaultInstance;
      default:
        return null;
    }
  }

  static final DefaultMessage defaultInstance = new DefaultMessage();
  static {
    zzV(DefaultMessage.class, defaultInstance);
  }
}
