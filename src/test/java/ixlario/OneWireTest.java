/*
 * The one-wire scan page and programming page on a fresh stand-in chip.
 */
package ixlario;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class OneWireTest extends TestSupport {

    /**
     * invokeLater frees the test thread at once, and window then polls until the page is showing.
     */
    private static FT9x_programmingTab_OneWire openPage() {
        SwingUtilities.invokeLater(() -> new FT9x_programmingTab_OneWire("FT12AB34").setVisible(true));
        return window(FT9x_programmingTab_OneWire.class);
    }

    private static String text(Object page, String name) {
        return onEdt(() -> ((JTextField) field(page, name)).getText());
    }

    private static boolean enabled(Object page, String name) {
        return ((AbstractButton) field(page, name)).isEnabled();
    }

    /** Waits until no dialog is showing: the task and what it started are done. */
    private static void idle() {
        // A showing JDialog is taken to mean a task is still busy; waiting for none keeps the next
        // click from starting while one runs.
        waitUntil(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()),
                "the end of the task");
    }

    private static String file(String name, byte[] data) throws IOException {
        File f = new File(CHIP, name);
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    /** Programs 5000 random bytes as the page is set, until the verify icon reads passed. */
    private static byte[] program(FT9x_programmingTab_OneWire page) throws IOException {
        byte[] data = new byte[5000];
        // Seed 1 gives the same 5000 bytes on every run.
        new Random(1).nextBytes(data);
        set(page, "jBinFileTextField", file("app.bin", data));
        click(field(page, "jProgramButton"));
        // The test waits for the verify icon, then idle waits for the task's dialogs to close.
        waitUntil(() -> "passed".equals(((JLabel) field(page, "jVerifyIcon")).getText()), "verification");
        idle();
        return data;
    }

    private static void read(FT9x_programmingTab_OneWire page, String string1) {
        click(field(page, "jD2XXReadButton"));
        // The wait passes only when String1 holds the expected value read from the chip.
        waitUntil(() -> string1.equals(((JTextField) field(page, "jD2XXString1TextField1")).getText()), string1);
        idle();
    }

    @Test
    public void scanListsTheModuleWithItsChipAndOpensItsPage() {
        FT9x_Scan_Page_OneWire scan = openFromStartPage("jWrkOneWireRadioButton", FT9x_Scan_Page_OneWire.class);
        JList<String> list = field(scan, "jModuleList");
        // The row must match exactly, spacing included.
        assertEquals("UMFTPD2A A   FT12AB34   0x09000001", onEdt(() -> list.getModel().getElementAt(0)));
        onEdt(() -> list.setSelectedIndex(0));
        click(field(scan, "jNextButton"));
        FT9x_programmingTab_OneWire page = window(FT9x_programmingTab_OneWire.class);
        assertEquals("FT900", onEdt(((JLabel) field(page, "device_label"))::getText));
        // On a fresh chip both D2XX read and data-log backup start enabled.
        assertTrue(onEdt(() -> enabled(page, "jD2XXReadButton") && enabled(page, "jDLOGBackupButton")));
    }

    @Test
    public void scanWithoutModuleAndNextWithoutChoiceAreRefused() throws Exception {
        // With no module serial the scan finds nothing. The error shows up while the page opens,
        // so the page is shown with invokeLater and the dialog is answered from the test thread.
        chipSetting("module_serial", "none");
        SwingUtilities.invokeLater(() -> new FT9x_Scan_Page_OneWire().setVisible(true));
        assertEquals("Error: No debugger module found", closeDialog());
        click(field(window(FT9x_Scan_Page_OneWire.class), "jNextButton"));
        assertEquals("Error: Please select a debugger module", closeDialog());
    }

    @Test
    public void flashLoadReachesTheFlash() throws Exception {
        byte[] data = program(openPage());
        // Only the first data.length bytes are compared, since the flash image can be longer.
        assertArrayEquals(data, Arrays.copyOf(flash(), data.length));
    }

    @Test
    public void programMemoryLoadReachesTheProgramMemory() throws Exception {
        FT9x_programmingTab_OneWire page = openPage();
        onEdt(() -> ((AbstractButton) field(page, "jPMRadioButton")).setSelected(true));
        byte[] data = program(page);
        assertArrayEquals(data, Files.readAllBytes(new File(CHIP, "pm.bin").toPath()));
        // The first flash byte is still 0xFF, so the load went only to program memory.
        assertEquals(0xFF, flash()[0] & 0xFF);
    }

    @Test
    public void bootloaderLoadAndRestoreChangeTheMemoryConfiguration() throws Exception {
        FT9x_programmingTab_OneWire page = openPage();
        // A first read fills the D2XX fields, so the empty interface field later shows that the
        // bootloader load cleared them.
        read(page, "ExampleCo");
        byte[] bl = new byte[0x20];
        bl[0] = 0x10;
        // bl[0] places the block at 0x10; its zero type and flag bytes mean FT900 with no options.
        bl[0x10] = 3; // version 3, FT900, no D2XX nor data log
        set(page, "jBLFileTextField", file("bl.bin", bl));
        click(field(page, "jBLLoadButton"));
        // memConfig and the buttons change after the task ends, so the condition polls all three
        // together.
        waitUntil(() -> FT9x_module.memConfig == MemConfig.BL_BIN && !enabled(page, "jD2XXReadButton")
                && !enabled(page, "jDLOGBackupButton"), "a bootloader without D2XX nor data log");
        idle();
        assertEquals("", text(page, "jD2XXInterfaceTextField"));
        click(field(page, "jRestoreButton"));
        assertEquals("Success: The bootloder is successfully restored", closeDialog());
        waitUntil(() -> FT9x_module.memConfig == MemConfig.BL_D2XX_DLOG_BIN && enabled(page, "jD2XXReadButton")
                && enabled(page, "jDLOGBackupButton"), "the default bootloader");
        idle();
    }

    @Test
    public void d2xxUpdateShowsInANewReadAndInTheListing() throws Exception {
        FT9x_programmingTab_OneWire page = openPage();
        read(page, "ExampleCo");
        assertEquals("[0403, 6031, FT900 USB device, FT000001, 1, 100]", Arrays.toString(new String[] {
            text(page, "jD2XXVIDTextField"), text(page, "jD2XXPIDTextField"), text(page, "jD2XXString2TextField1"),
            text(page, "jD2XXString3TextField1"), text(page, "jD2XXInterfaceTextField"),
            text(page, "jD2XXMaxPowerTextField")}));
        String listing = new File(CHIP, "d2xx.s").getPath();
        set(page, "jD2XXString1TextField1", "NewCo");
        set(page, "jD2XXConfigTextField1", listing);
        onEdt(() -> ((AbstractButton) field(page, "D2XX_Config_checkbox1")).setSelected(true));
        click(field(page, "jD2XXUpdateButton"));
        assertEquals("Success: The D2XX configuration has been updated successfully", closeDialog());
        idle();
        set(page, "jD2XXString1TextField1", "");
        read(page, "NewCo");
        byte[] chip = flash();
        // The checksum covers 200 bytes from 0x3e000 and is stored little-endian right after them,
        // at 0x3e000 + 0xC8 = 0x3e0c8.
        assertEquals(FT9x_methods.xorChecksum(chip, 0x3e000, 200), (chip[0x3e0c8] & 0xFF) | (chip[0x3e0c9] & 0xFF) << 8);
        // The 38-character GUID string sits at 0x3e0a0.
        assertEquals("{5f2a43e1-9b7c-4d2e-a1f0-3c6d8e9b7a21}", new String(chip, 0x3e0a0, 38));
        // The listing is the file named in the config field; its lines end in CRLF.
        String lines = new String(Files.readAllBytes(new File(listing).toPath()));
        assertTrue(lines, lines.contains("VendorID:                 .word  0x0403\r\n"));
        assertTrue(lines, lines.contains(".byte 0x05, 0x4E, 0x65, 0x77, 0x43, 0x6F, 0x10, 0x46"));
    }

    @Test
    public void dataLogBackupEqualsTheChipSector() throws Exception {
        FT9x_programmingTab_OneWire page = openPage();
        File out = new File(CHIP, "dlog 10:30.bin");
        set(page, "jDLOGOutputTextField", out.getPath());
        click(field(page, "jDLOGBackupButton"));
        // Sector 61 starts at 61 × 0x1000 = 0x3d000, so the backup must equal flash bytes 0x3d000
        // up to 0x3e000.
        assertEquals("Success: Data has been saved from sector 61 to " + out.getPath(), closeDialog());
        idle();
        assertArrayEquals(Arrays.copyOfRange(flash(), 0x3d000, 0x3e000), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void wrongValuesAreRefused() throws Exception {
        FT9x_programmingTab_OneWire page = openPage();
        set(page, "jBinFileTextField", file("big.bin", new byte[0x3f000 + 1]));
        click(field(page, "jProgramButton"));
        // 258048 is 0x3f000; the file is one byte over that.
        assertEquals("Error: The binary file cannot exceed 258048 bytes", closeDialog());
        read(page, "ExampleCo");
        set(page, "jD2XXVIDTextField", "403");
        click(field(page, "jD2XXUpdateButton"));
        assertEquals("Error: Invalid VID, VID must be a 4-digit hex value", closeDialog());
        set(page, "jD2XXVIDTextField", "0403");
        // The info dialog appears as soon as the text changes. invokeLater keeps the test thread
        // free to answer it, whereas invokeAndWait would wait on the modal dialog.
        SwingUtilities.invokeLater(() -> ((JTextField) field(page, "jD2XXInterfaceTextField")).setText("4"));
        assertEquals("INFO: Number of interfaces cannot be 0 or more than 3 for FT900", closeDialog());
        // 511 in the first FIFO size field is odd, so it is refused.
        onEdt(() -> ((JTextField[]) field(page, "jD2XXEPTextField"))[0].setText("511"));
        click(field(page, "jD2XXUpdateButton"));
        assertEquals("Error: The FIFO size must be even", closeDialog());
        set(page, "jDLOGOutputTextField", "");
        click(field(page, "jDLOGBackupButton"));
        assertEquals("Error: Please choose the output file", closeDialog());
        // None of the refused actions touched the flash, whose first byte is still 0xFF.
        assertEquals(0xFF, flash()[0] & 0xFF);
    }
}
