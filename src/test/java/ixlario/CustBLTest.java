/*
 * Drives the customized-bootloader page through its own components. One test picks a bootloader
 * file in the page's chooser, changes the chip, option and output choices, and saves. It then
 * loads the saved copy with the one-wire programmer task and checks the memory configuration that
 * task reports. The other test feeds the page missing names, a missing file and a too-short file,
 * then checks which bits of the configuration block are kept. As these tests lay it out, the
 * file's first bytes give the block's offset. The block's byte 2 holds the chip type in its low
 * two bits and byte 3 holds the option flags in its low three bits.
 */
package ixlario;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class CustBLTest extends TestSupport {

    private static FT9x_CustBL openPage() {
        return openFromStartPage("jCustBLRadioButton", FT9x_CustBL.class);
    }

    /** Runs a one-wire programmer step as the one-wire page does, and waits for it. */
    private static void runTask(FT9x_module m, Action action, String... args) throws Exception {
        // curAction is set before the Task is built and started, as the one-wire page does; the
        // proxy CallBack answers every call with null, so the task runs with no page listening.
        m.curAction = action;
        CallBack none = (CallBack) Proxy.newProxyInstance(CallBack.class.getClassLoader(),
                new Class<?>[] {CallBack.class}, (p, method, a) -> null);
        FT9x_module.Task t = m.new Task(none, args);
        t.execute();
        // get blocks until the task has finished, so the next step sees the chip as this one left
        // it.
        t.get();
    }

    @Test
    public void customizedCopyLoadsWithChosenConfiguration() throws Exception {
        File src = new File(CHIP, "bl.bin"), out = new File(CHIP, "custom.bin");
        // Leaves bl.bin holding the bootloader that the page then reads as FT900 with D2XX and
        // data log.
        run("./FT900Prog.exe", "-s", "FT12AB34", "-x", "63", "-o", src.getPath());
        FT9x_CustBL page = openPage();
        JFileChooser fc = field(page, "jfc");
        click(field(page, "jBLBrowseButton"));
        waitUntil(fc::isShowing, "the file chooser");
        onEdt(() -> {
            fc.setSelectedFile(src);
            fc.approveSelection();
        });
        JLabel current = field(page, "jCurrentLabel");
        // The label changes only after the chosen file has been read, so the test waits before
        // checking its text.
        waitUntil(() -> current.getText().startsWith("Current"), "the current configuration");
        assertEquals("Current: FT900, D2XX, Data log", current.getText());

        onEdt(() -> {
            ((JRadioButton) field(page, "jFT930RadioButton")).setSelected(true);
            ((JCheckBox) field(page, "jSDBLCheckBox")).setSelected(true);
            ((JCheckBox) field(page, "jDLOGCheckBox")).setSelected(false);
            ((JTextField) field(page, "jOutFileTextField")).setText(out.getPath());
        });
        click(field(page, "jSaveButton"));
        assertEquals("Success: The customized bootloader has been saved to " + out.getPath(), closeDialog());
        // The default bootloader's block is at offset 0x100: FT930, SD bootloader + D2XX.
        byte[] expected = Files.readAllBytes(src.toPath());
        // Type byte 0x100 + 2 becomes 1 for FT930 and flag byte 0x100 + 3 becomes 3 for SD
        // bootloader plus D2XX; every other byte must equal the source.
        expected[0x102] = 1;
        expected[0x103] = 3;
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));

        click(field(page, "jBackButton"));
        window(FT9x_startpageGUI.class);
        assertFalse(page.isDisplayable());

        FT9x_module m = new FT9x_module();
        // A fresh module loads the saved file, then asks for the memory configuration; memConfig
        // is static, so it is read through the class once both tasks are done.
        runTask(m, Action.LOAD_BL, "./FT900Prog.exe", "-s", "FT12AB34", "-b", out.getPath());
        runTask(m, Action.CHECK_MEM_CONFIG, "./FT900Prog.exe", "-s", "FT12AB34", "-m");
        assertEquals(MemConfig.BL_SDBL_D2XX_BIN, FT9x_module.memConfig);
    }

    @Test
    public void unusableFilesAreRefusedAndOtherBitsKept() throws Exception {
        File src = new File(CHIP, "short.bin"), out = new File(CHIP, "out.bin");
        CHIP.mkdirs();
        Files.write(src.toPath(), new byte[] {0x10, 0, 0, 0, 0});
        FT9x_CustBL page = openPage();
        JTextField in = field(page, "jBLFileTextField");
        JButton save = field(page, "jSaveButton");
        click(save);
        assertEquals("Error: Please specify a bootloader file", closeDialog());
        // out.bin does not exist yet, so this name is refused as an invalid file.
        onEdt(() -> in.setText(out.getPath()));
        click(save);
        assertEquals("Error: Invalid file", closeDialog());
        onEdt(() -> in.setText(src.getPath()));
        click(save);
        // short.bin names offset 0x10 but holds only 5 bytes.
        assertEquals("Error: The file is too short for its configuration offset", closeDialog());

        // Offset 4: type byte 6 and flag byte 7 keep their other bits (FT900, no flags chosen).
        Files.write(src.toPath(), new byte[] {4, 0, 0, 0, 0, 0, -1, -1});
        click(save);
        assertEquals("Error: Please specify an output file", closeDialog());
        onEdt(() -> ((JTextField) field(page, "jOutFileTextField")).setText(out.getPath()));
        click(save);
        // The success dialog is closed unread. For type, 0xFF with the low two bits cleared for
        // FT900 gives 0xFC. For flags, 0xFF with the low three bits cleared gives 0xF8.
        closeDialog();
        assertArrayEquals(new byte[] {4, 0, 0, 0, 0, 0, (byte) 0xFC, (byte) 0xF8}, Files.readAllBytes(out.toPath()));
    }
}
