package unnamed;

import java.io.ByteArrayInputStream;

public final class ByteArrayInput extends ByteArrayInputStream {

    public ByteArrayInput(byte[] data) {
        super(data);
    }
}
