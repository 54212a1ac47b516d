/*
 * The USB path as a user takes it: start page, Scan_page, then FT9x_programmingTab's Scan, Update
 * and Start on the simulated chip.
 */
package ixlario;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UsbPathTest extends TestSupport {

    /**
     * Scan_page's table printed as a vector of rows, holding the one runtime-mode device of a
     * fresh chip.
     */
    private static final String RUNTIME = "[[Runtime, 0403, 6031, FT000001, FT900]]";
    /**
     * The d2xx fields of a fresh chip joined by spaces; String2 itself contains a space.
     */
    private static final String FRESH_D2XX = "0403 6031 ExampleCo FT900 USB device FT000001 100 1 512";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();


    private static String rows(Scan_page page) {
        // The model's data vector prints as nested lists, one per row.
        return ((DefaultTableModel) field(page, "devices")).getDataVector().toString();
    }

    /** From the start page to the programming page of the one device Scan_page lists. */
    private static FT9x_programmingTab openTab(FT9x_startpageGUI start, String listed) {
        next(start, "jWrkUSBRadioButton");
        Scan_page page = window(Scan_page.class);
        // The listing must match before row 0 is chosen, so a wrong device fails here.
        assertEquals(listed, onEdt(() -> rows(page)));
        onEdt(() -> ((JTable) field(page, "jDeviceTable")).setRowSelectionInterval(0, 0));
        click(field(page, "jNextButton"));
        FT9x_programmingTab tab = window(FT9x_programmingTab.class);
        assertFalse(onEdt(page::isShowing));
        return tab;
    }

    private static JTextField text(FT9x_programmingTab tab, String name) {
        return field(tab, name);
    }

    /** VID, PID, the three strings, max power, interface count and FIFO 1 of the D2XX tab. */
    private static String d2xx(FT9x_programmingTab tab) {
        StringBuilder sb = new StringBuilder();
        for (String f : new String[] {"VID", "PID", "String1", "String2", "String3", "MaxPower", "Interface", "EP1"}) {
            // A space goes before every value but the first.
            sb.append(sb.length() == 0 ? "" : " ").append(text(tab, "jD2XX" + f + "TextField").getText());
        }
        return sb.toString();
    }

    @Test
    public void scanPageListsTheDevicesAndOpensThePickedOne() throws Exception {
        // With no USB device, the scan page reports none as it opens, so the dialog is closed
        // before the page is looked up.
        chipSetting("usb", "none");
        next(startPage(), "jWrkUSBRadioButton");
        assertEquals("Info: No FT9xx device found on USB", closeDialog());
        Scan_page page = window(Scan_page.class);
        click(field(page, "jNextButton"));
        assertEquals("Info: Please select a device", closeDialog());
        // After the chip is switched to DFU mode, Scan must list it; the wait covers the scan
        // running after the click.
        chipSetting("usb", "dfu");
        click(field(page, "jScanButton"));
        String dfu = "[[DFU, 0403, 0fde, FT424242, FT900]]";
        waitUntil(() -> rows(page).equals(dfu), "the DFU device listed");
        click(field(page, "jBackButton"));
        FT9x_programmingTab tab = openTab(window(FT9x_startpageGUI.class), dfu);
        assertFalse(page.isDisplayable());
        assertEquals("DFU", field(tab, "MODE"));
        // Even in DFU mode the D2XX tab gets the fresh chip's values.
        assertEquals(FRESH_D2XX, onEdt(() -> d2xx(tab)));
        click(field(tab, "DFU_back_btn"));
        window(FT9x_startpageGUI.class);
        assertFalse(tab.isDisplayable());
    }

    @Test
    public void scanFillsTheD2xxTabFromTheChip() throws Exception {
        FT9x_programmingTab tab = openTab(startPage(), RUNTIME);
        assertEquals(FRESH_D2XX, onEdt(() -> d2xx(tab)));
        // a bootloader whose offset, 0x190, has a low byte of 0x80 or more: version 2, FT900,
        // D2XX and data log
        byte[] bl = new byte[0x1000];
        bl[0] = (byte) 0x90;
        bl[1] = 1;
        bl[0x190] = 2;
        // bl[0] and bl[1], 0x90 and 0x01, give offset 0x0190 little-endian. At that offset the
        // version byte is 2, and flag byte 0x193 = 6 sets the D2XX and data-log bits.
        bl[0x193] = 6;
        File file = tmp.newFile("bl.bin");
        Files.write(file.toPath(), bl);
        // Loaded with the programmer directly, not through the tab.
        run("./FT900Prog.exe", "-s", "FT12AB34", "-b", file.getPath());
        set(tab, "jD2XXString2TextField", "edited");
        click(field(tab, "D2XXScanBtn"));
        // The edited String2 gives way to the chip's value, showing that Scan rereads the chip.
        waitUntil(() -> d2xx(tab).equals(FRESH_D2XX), "Scan reading the chip again");
        unstartable("dfu-util.exe");
        click(field(tab, "D2XXScanBtn"));
        // With dfu-util not startable, Scan reports the launch error as a failure.
        assertTrue(closeDialog().startsWith("Failure: Cannot run program \"./dfu-util.exe\""));
    }

    @Test
    public void updateWritesValuesThatScanReadsBack() {
        FT9x_programmingTab tab = openTab(startPage(), RUNTIME);
        set(tab, "jD2XXVIDTextField", "1234");
        set(tab, "jD2XXPIDTextField", "ABCD");
        set(tab, "jD2XXString2TextField", "New device");
        set(tab, "jD2XXMaxPowerTextField", "200");
        click(field(tab, "jD2XXUpdateButton"));
        assertEquals("Success: Successfully updated D2XX configuration", closeDialog());
        set(tab, "jD2XXString2TextField", "");
        click(field(tab, "D2XXScanBtn"));
        String updated = "1234 ABCD ExampleCo New device FT000001 200 1 512";
        waitUntil(() -> d2xx(tab).equals(updated), "Scan reading the new values");
        // The chip now shows a PID that tells no family: the family chooser names it.
        click(field(tab, "D2XXbackBtn"));
        // The new PID tells no family, so the listing shows null for it. The new tab still gets
        // FT900 and the updated values.
        FT9x_programmingTab next = openTab(window(FT9x_startpageGUI.class), "[[Runtime, 1234, abcd, FT000001, null]]");
        assertEquals("FT900", field(next, "DEVICE"));
        assertEquals(updated, onEdt(() -> d2xx(next)));
    }

    @Test
    public void startDownloadsABinaryWithoutSuffix() throws Exception {
        FT9x_programmingTab tab = openTab(startPage(), RUNTIME);
        byte[] bin = new byte[3000];
        Arrays.fill(bin, (byte) 0x5A);
        File file = tmp.newFile("app.bin");
        Files.write(file.toPath(), bin);
        click(field(tab, "jExeBrowseButton2"));
        JFileChooser jfc = field(tab, "jfc");
        waitUntil(jfc::isShowing, "the file chooser");
        onEdt(() -> {
            jfc.setSelectedFile(file);
            jfc.approveSelection();
        });
        waitUntil(() -> text(tab, "jExeFileTextField2").getText().equals(file.getPath()), "the chosen file");
        String[] lastloc = new String[2];
        FT9x_Paths.get_last_location(lastloc);
        // The chooser's folder is kept as the last location.
        assertEquals(tmp.getRoot().getPath(), lastloc[0]);
        click(field(tab, "DFU_start_btn"));
        assertEquals("Caution: Binary file is not padded and does not contain a vaild dfu-suffix\nDo you want to continue?",
                answerDialog(JOptionPane.YES_OPTION));
        assertEquals("Success: Successfully downloaded the binary", closeDialog());
        assertArrayEquals(bin, Arrays.copyOf(flash(), bin.length));
        // The flash just past the binary keeps 0xFF.
        assertEquals((byte) 0xFF, flash()[bin.length]);
    }

    @Test
    public void refusesBadFilesAndBadD2xxValues() throws Exception {
        FT9x_programmingTab tab = openTab(startPage(), RUNTIME);
        byte[] before = flash();
        click(field(tab, "DFU_start_btn"));
        assertEquals("Error: Please specify a binary file", closeDialog());
        set(tab, "jExeFileTextField2", new File(tmp.getRoot(), "missing.bin").getPath());
        click(field(tab, "DFU_start_btn"));
        assertEquals("Error: Invalid file", closeDialog());
        File big = tmp.newFile("big.bin");
        // 0x3f011 is one byte beyond 0x3f000 plus a 16-byte suffix.
        Files.write(big.toPath(), new byte[0x3f011]);
        set(tab, "jExeFileTextField2", big.getPath());
        click(field(tab, "DFU_start_btn"));
        assertEquals("Error: Binary file size cannot be larger than 0x3f000 bytes", closeDialog());
        set(tab, "jD2XXVIDTextField", "12");
        click(field(tab, "jD2XXUpdateButton"));
        assertEquals("Error: Invalid VID, VID must be a 4-digit hex value", closeDialog());
        set(tab, "jD2XXVIDTextField", "0403");
        set(tab, "jD2XXEP1TextField", "63");
        click(field(tab, "jD2XXUpdateButton"));
        assertEquals("Error: The FIFO size must be even", closeDialog());
        // None of the refused steps changed the flash.
        assertArrayEquals(before, flash());
    }
}
