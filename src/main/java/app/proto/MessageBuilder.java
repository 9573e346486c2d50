package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class MessageBuilder extends zzeb implements zzfn {
    // The marker parameter is not used
    MessageBuilder(MessageBase marker) {
        // Every builder starts from the shared DefaultMessage.defaultInstance.
        super(DefaultMessage.defaultInstance);
    }
}
