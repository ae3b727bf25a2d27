/*
 * Feeds a command to su or sh and waits for the shell to finish. The result holds the exit code
 * and, if asked, the trimmed output and error text.
 */
package kh.android.dir.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a command in a shell, through su when root is asked.
 */
public class ShellUtils {
    public static class Result {
        public final int exitCode;
        public final String errorMsg;
        public final String successMsg;

        Result(int exitCode, String errorMsg, String successMsg) {
            this.exitCode = exitCode;
            this.errorMsg = errorMsg;
            this.successMsg = successMsg;
        }

        /**
         * Only exit code 0 counts as success; -1, for a shell that could not start or run, is a
         * failure.
         */
        public boolean isSuccess() {
            return exitCode == 0;
        }
    }

    /** The command's exit code and, when keepOutput, its output and error text; -1 when no shell starts. */
    public static Result execute(String command, boolean root, boolean keepOutput) {
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh").start();
            try (OutputStream in = process.getOutputStream()) {
                // Adding exit and closing the stream lets the shell end after the command; its
                // exit status is then that of the command.
                in.write((command + "\nexit\n").getBytes(StandardCharsets.UTF_8));
            }
            String out = read(process.getInputStream());
            String err = read(process.getErrorStream());
            int exitCode = process.waitFor();
            // The error text goes to errorMsg and the output to successMsg. Both streams are still
            // read when keepOutput is false; the results are just dropped.
            return new Result(exitCode, keepOutput ? err : null, keepOutput ? out : null);
        } catch (IOException | InterruptedException e) {
            // errorMsg here holds the exception's message instead of the command's error text.
            return new Result(-1, e.getMessage(), null);
        }
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        stream.transferTo(bytes);
        // Trimming removes the trailing newline that most commands print.
        return bytes.toString(StandardCharsets.UTF_8.name()).trim();
    }
}
