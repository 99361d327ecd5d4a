package g3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class X6 {
    // Copies until the end of input and returns how many bytes were copied; neither stream is closed.
    public static long a(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
            output.write(buffer, 0, read);
            copied += read;
        }
        return copied;
    }
}
