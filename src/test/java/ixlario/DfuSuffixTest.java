/*
 * Tests the DFU-suffix page. It checks a plain binary, adds the suffix with the programmer and
 * checks the result again. It also checks that the chooser remembers its folder on a new page.
 * Finally it covers the errors for missing names, a missing file, an oversized binary and a
 * programmer that cannot be started. press clicks without waiting, then reads and closes the
 * dialog that the click opens.
 */
package ixlario;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DfuSuffixTest extends TestSupport {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static FT9x_DFUSuffix openPage() {
        return openFromStartPage("jDFUSUFXRadioButton", FT9x_DFUSuffix.class);
    }

    private static String press(FT9x_DFUSuffix page, String button) {
        click(field(page, button));
        return closeDialog();
    }

    /** The chooser Browse shows: JFileChooser puts itself first in its dialog's content pane. */
    private static JFileChooser chooser() {
        // window returns the newest showing JDialog, which is the one Browse has just opened.
        JDialog dialog = window(JDialog.class);
        return onEdt(() -> (JFileChooser) dialog.getContentPane().getComponent(0));
    }

    @Test
    public void checksAndAddsSuffixFromStartPage() throws Exception {
        File bin = tmp.newFile("app.bin");
        Files.write(bin.toPath(), new byte[1000]);
        File out = new File(tmp.getRoot(), "app_dfu.bin");
        FT9x_DFUSuffix page = openPage();

        click(field(page, "jBrowseButton"));
        JFileChooser fc = chooser();
        onEdt(() -> {
            fc.setSelectedFile(bin);
            fc.approveSelection();
        });
        // The text field fills only after the chooser is approved, so the check waits for it.
        waitUntil(() -> TestSupport.<JTextField>field(page, "jBinFileTextField").getText().equals(bin.getPath()), "the chosen file");
        assertEquals("Caution: Binary file does not contain a valid dfu-suffix", press(page, "jCheckButton"));

        set(page, "jOutFileTextField", out.getPath());
        assertEquals("Success: The dfu-suffix has been added to " + out.getPath(), press(page, "jAddButton"));
        // FT900 (-D 0): padded to the bootloader address 0x3f000, then the 16-byte suffix
        assertEquals(0x3f000 + 16, Files.size(out.toPath()));
        set(page, "jBinFileTextField", out.getPath());
        assertEquals("Success: Binary file contains a valid dfu-suffix", press(page, "jCheckButton"));

        click(field(page, "jBackButton"));
        // the new start page leads back to a page whose Browse opens in the remembered folder
        FT9x_DFUSuffix again = openPage();
        assertFalse(page.isDisplayable());
        click(field(again, "jBrowseButton"));
        JFileChooser fc2 = chooser();
        // Both sides are made canonical, so two spellings of the same temporary folder still
        // compare equal.
        assertEquals(tmp.getRoot().getCanonicalFile(), onEdt(fc2::getCurrentDirectory).getCanonicalFile());
        onEdt(fc2::cancelSelection);
    }

    @Test
    public void refusesMissingNamesAndShowsTheProgrammersError() throws Exception {
        File big = tmp.newFile("big.bin");
        Files.write(big.toPath(), new byte[0x20000]);
        File out = new File(tmp.getRoot(), "out.bin");
        // Built directly rather than from the start page, so the errors come from this page alone.
        FT9x_DFUSuffix page = onEdt(FT9x_DFUSuffix::new);
        onEdt(() -> page.setVisible(true));

        assertEquals("Error: Please specify a binary file", press(page, "jCheckButton"));
        set(page, "jBinFileTextField", new File(tmp.getRoot(), "none.bin").getPath());
        assertEquals("Error: Invalid file", press(page, "jAddButton"));
        set(page, "jBinFileTextField", big.getPath());
        assertEquals("Error: Please specify an output file", press(page, "jAddButton"));

        // 0x20000 bytes fit below the FT900 bootloader but not below the FT930 one (-D 1)
        onEdt(() -> TestSupport.<JRadioButton>field(page, "jFT930RadioButton").setSelected(true));
        set(page, "jOutFileTextField", out.getPath());
        // 126976 is 0x1F000, and 0x20000 is 0x1000 bytes over it. So FT930 refuses this file,
        // while FT900's 0x3f000 limit would accept it.
        assertEquals("Error: The binary is larger than the 126976 bytes below the bootloader", press(page, "jAddButton"));
        unstartable("FT900Prog.exe");
        // With its execute bits gone, the programmer cannot be launched, and the page shows the
        // launch error; disposeWindows in TestSupport gives the bits back.
        assertTrue(press(page, "jAddButton").startsWith("Error: Cannot run program \"./FT900Prog.exe\""));
        // A failed run must leave no output file behind.
        assertFalse(out.exists());
    }
}
