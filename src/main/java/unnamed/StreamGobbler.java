package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Drains a process's output stream on its own thread, so the process cannot block on a full pipe;
 * getOutput answers the text read, once the thread has been joined.
 */
final class StreamGobbler extends Thread {
    private final InputStream stream;
    private final StringBuilder output = new StringBuilder();

    StreamGobbler(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public final void run() {
        try {
            Reader reader = new InputStreamReader(stream);
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                output.append(buffer, 0, count);
            }
            reader.close();
        } catch (IOException e) {
        }
    }

    final String getOutput() {
        return output.toString();
    }
}
