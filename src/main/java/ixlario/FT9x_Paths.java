/*
 * Resolves a per-user settings directory under the APPDATA environment variable and saves two
 * remembered locations there, one per file. createPath makes the directory, optionally with a
 * suffix appended. set_last_location needs the base directory to exist, which createPath(null)
 * provides. Failures are logged through file_logger rather than thrown, so callers never see an
 * exception.
 */
package ixlario;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FT9x_Paths {

    /**
     * Built once at class load; createPath appends its filename with no separator, so a
     * subdirectory name must start with a backslash.
     */
    private static final String path = System.getenv("APPDATA") + "\\Bridgetek\\" + FT9x_module.Tversion + "\\FT900Prog";
    private static File file;

    public static void createPath(String filename) {

        String path1;

        if (filename != null) {
            path1 = path + filename;

        } else {
            path1 = path;
        }

        file = new File(path1);

        // mkdirs also creates any missing parent directories; a false result is only logged.
        if (!(file.exists())) {
            if (!file.mkdirs()) {
                file_logger.writeln("Failed to create path");
            }
        }
    }

    public static String getPath() {
        return path;
    }

    /**
     * Fills lastloc[0] and lastloc[1] from the first line of each file, leaving an entry unchanged
     * when its file is empty; lastloc needs at least two slots.
     */
    public static void get_last_location(String[] lastloc) {

        String line = null;
        String line2 = null;
        String fileName = path + "\\lastLoc.dat";
        String fileName2 = path + "\\lastLoc2.dat";

        // If either file is missing, the IOException skips both assignments, so nothing is
        // loaded; the readers opened are closed in every case.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(fileName));
                BufferedReader bufferedReader2 = new BufferedReader(new FileReader(fileName2))) {

            line = bufferedReader.readLine();
            line2 = bufferedReader2.readLine();

            if (line != null) {
                lastloc[0] = line;
            }
            if (line2 != null) {
                lastloc[1] = line2;
            }
        } catch (IOException ex) {
            file_logger.writeln("Can't read settings");
        }

    }

    /**
     * Each file is truncated on opening, so a null entry leaves its file empty rather than keeping
     * the old value.
     */
    public static void set_last_location(String[] lastloc) {

        String fileName = path + "\\lastLoc.dat";
        String fileName2 = path + "\\lastLoc2.dat";

        try {

            FileWriter fileWriter = new FileWriter(fileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            FileWriter fileWriter2 = new FileWriter(fileName2);
            BufferedWriter bufferedWriter2 = new BufferedWriter(fileWriter2);

            if (lastloc[0] != null) {
                bufferedWriter.write(lastloc[0]);
            }

            if (lastloc[1] != null) {
                bufferedWriter2.write(lastloc[1]);
            }

            bufferedWriter.close();
            bufferedWriter2.close();

        } catch (IOException ex) {
            file_logger.writeln("Can't save settings");

        }

    }

}
