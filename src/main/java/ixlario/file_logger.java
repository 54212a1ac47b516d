/*
 * Writes the utility's log to a file in the FT9x_Paths settings folder. The constructor opens the
 * file; until then, and when it cannot be opened, write and writeln do nothing.
 */
package ixlario;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class file_logger {

    private static PrintWriter log;

    public file_logger() {
        FT9x_Paths.createPath(null);
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(FT9x_Paths.getPath() + "\\FT9xx_log.txt", true), true);
            synchronized (file_logger.class) {
                if (log != null) {
                    log.close();
                }
                log = writer;
            }
        } catch (IOException ex) {
            System.err.println("Can't open the log file: " + ex);
        }
    }

    public static synchronized void write(String text) {
        if (log != null) {
            log.print(text);
            log.flush();
        }
    }

    public static synchronized void writeln(String text) {
        if (log != null) {
            log.println(text);
        }
    }
}
