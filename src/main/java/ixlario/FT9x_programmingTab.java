/*
 * Runs the programming window for FT900 and FT930 parts. It takes a binary file or D2XX settings
 * from Swing fields and builds argument arrays for executables in the working directory.
 * ClickListener sets the shared curAction and cmd fields, presets the outcome flags and starts a
 * Task. The Task reads cmd to launch the process, parses its output according to curAction, and
 * leaves its verdict in isAbnormalTermination, isProgTerminated, critical_error and log_message.
 * The handler reads those flags after task.get() returns or after the modal wait dialog closes.
 * The scan and Update steps share one 0x1000-byte D2XX block layout, protected by an XOR checksum.
 */
package ixlario;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public class FT9x_programmingTab extends javax.swing.JFrame {
    //Device specific variables
    private String INTF, VID, PID, BCD, SERIAL, DEVICE, MODE;
    /**
     * Identity used for the device in DFU mode. The constructor overwrites all three for the
     * selected part, and in DFU mode DFU_SERIAL becomes the serial that was passed in. Non-DFU
     * commands join these to the runtime identity as comma-separated lists.
     */
    private String DFU_VID = "0403";
    private String DFU_PID = "0fde";
    private String DFU_SERIAL = "FT424242";
    private final String DFU_BCD = "2300";
    private ImageIcon iconLogo; 
    /**
     * Step that the next or current external run belongs to. Task.doInBackground picks its output
     * parser from it and resets it to NONE in its finally block. Scan stage one and Update start
     * only when it is NONE.
     */
    private DFU_Action curAction;

    private ChipID chipID;
    /**
     * memConfig is the layout analyze_BL reads from the bootloader block, and Update refuses to
     * write while it is BIN. binMemConfig holds the analyzeBin result for a DFU-mode device with
     * serial "00000000".
     */
    private DFU_MemConfig memConfig;
    private MemConfig binMemConfig;
    
    /**
     * Text shown in the success or failure dialog after a run. Task sets it from matched tool
     * output, so it always reflects the last message that any run matched.
     */
    String log_message = new String();
    
    //Various Flags
    private boolean isScanDone = false;
    /**
     * isProgTerminated and isAbnormalTermination carry the outcome of the last Task; callers
     * preset them before execute() and read them after waiting. critical_error is set when more
     * than one DFU device answers, and it makes the handlers stop. isSuffixPresent chooses between
     * the user's file and the generated suffixed copy for download.
     */
    private boolean isBLPresentInFlash, isSDBLPresentInFlash, isD2XXPresentInFlash, isDLOGPresentInFlash, isDFUDevFound, isOnewireFound, isProgTerminated, isAbnormalTermination, isSuffixPresent, critical_error;
    
    /**
     * D2XXAddr is the flash address of the D2XX configuration block, chosen from CONF_OFFSET by
     * the scan. A value of zero means no block was found, and Update will not run.
     */
    private int d2xxStartAddr, d2xxEndAddr, D2XXAddr;
    //Flash parameters
    private final int FT900_BL_ADDR = 0x3f000;
    /**
     * Bootloader start addresses sit BL_SIZE below the end of each flash: 0x40000 - 0x1000 =
     * 0x3f000 and 0x20000 - 0x1000 = 0x1f000. The constructor copies BL_ADDR, FLASH_SIZE and
     * CONF_OFFSET from the per-part constants. They stay unset for any other device string.
     */
    private final int FT930_BL_ADDR = 0x1f000;
    private int BL_ADDR;
    private final int FT900_FLASH_SIZE = 0x40000;
    private final int FT930_FLASH_SIZE = 0x20000;
    private int FLASH_SIZE;
    private final int BL_SIZE = 0x1000;
    /**
     * Four 0x1000-byte blocks directly below the bootloader, highest first. The scan uses index 0
     * (0x3e000 on FT900) as the D2XX address for layouts without SDBL. It uses index 2 (0x3c000)
     * for layouts with SDBL.
     */
    private int[] FT900_CONF_OFFSET = { 0x3e000, 0x3d000, 0x3c000, 0x3b000 };
    private int[] FT930_CONF_OFFSET = { 0x1e000, 0x1d000, 0x1c000, 0x1b000 };
    private int[] CONF_OFFSET;

    /**
     * Values DEVICE_TYPE is compared with. analyze_BL sets DEVICE_TYPE from the low two bits of a
     * device byte, so values 2 and 3 match neither part, and the device label keeps its text.
     */
    private final int FT900 = 0, FT930 = 1;
    /**
     * Static part selection, -1 until the constructor or analyze_BL sets it. enable_devices,
     * set_default_interface_values and the VID listener read it. The programmer executable
     * receives it as the -D argument.
     */
    public static int DEVICE_TYPE = -1;

    /**
     * Combined character budget for the three editable USB strings. The counter label shows 107
     * minus their lengths, and Update rejects a total above it.
     */
    private final int MAX_STRING_SIZE = 107;

    /**
     * Per-part interface limits. The constructor copies the right one into MAX_INTF, and
     * MyIntFilter and Update then accept counts from 1 up to it.
     */
    public static final int FT900_MAX_INTF = 3, FT900_PID = 0x6031;
    public static final int FT930_MAX_INTF = 7, FT930_PID = 0x6034;


    /**
     * FIFO limits checked by Update. Each used interface needs an even size from MIN_FIFO_SIZE to
     * MAX_FIFO_SIZE, and the running sum may not pass TOTAL_FIFO_SIZE. Three 1024-byte FIFOs use
     * the FT900 total of 3072 exactly.
     */
    public static final int FT900_MAX_FIFO_SIZE = 1024;
    public static final int FT930_MAX_FIFO_SIZE = 4096;
    public static final int FT900_TOTAL_FIFO_SIZE = 3072;
    public static final int FT930_TOTAL_FIFO_SIZE = 4096;
    public static final int MIN_FIFO_SIZE = 2;

    /**
     * When the VID field holds this text, the PID field is locked and derived from the interface
     * count instead of being typed.
     */
    public static final String FTDI_VID = "0403";



    /**
     * Set by the constructor for the selected part. Because they are static, the last frame
     * constructed decides them for all code that reads them.
     */
    public static int TOTAL_FIFO_SIZE, MAX_FIFO_SIZE, MAX_INTF;

    /**
     * Switches the whole D2XX editor on or off and blanks its text fields. The scan calls it with
     * true before filling the fields from the device. A successful binary download calls it with
     * false. A rejected layout also calls it with false.
     */
    private void enable_devices(boolean option) {
        boolean isFT930 = (DEVICE_TYPE == FT930);
        jD2XXUpdateButton.setEnabled(option);
        jD2XXVIDTextField.setEnabled(option);
        jD2XXVIDTextField.setText("");
        jD2XXPIDTextField.setEnabled(option);
        jD2XXPIDTextField.setText("");
        jD2XXString1TextField.setEnabled(option);
        jD2XXString1TextField.setText("");
        jD2XXString2TextField.setEnabled(option);
        jD2XXString2TextField.setText("");
        jD2XXString3TextField.setEnabled(option);
        jD2XXString3TextField.setText("");
        jD2XXDFUCheckBox.setEnabled(option);
        // The check boxes follow option as their selected state too, so a freshly enabled editor
        // has DFU, self-powered and remote wakeup ticked until scan data replaces them.
        jD2XXDFUCheckBox.setSelected(option);
        jD2XXSelfPoweredCheckBox.setEnabled(option);
        jD2XXSelfPoweredCheckBox.setSelected(option);
        jD2XXRMWKCheckBox.setEnabled(option);
        jD2XXRMWKCheckBox.setSelected(option);
        jD2XXMaxPowerTextField.setEnabled(option);
        jD2XXMaxPowerTextField.setText("");
        jD2XXInterfaceTextField.setEnabled(option);
        jD2XXInterfaceTextField.setText("");
        jD2XXEP1TextField.setEnabled(option);
        jD2XXEP1TextField.setText("");
        jD2XXEP2TextField.setEnabled(option);
        jD2XXEP2TextField.setText("");
        jD2XXEP3TextField.setEnabled(option);
        jD2XXEP3TextField.setText("");
        // Visibility of FIFO fields 4 to 7 depends only on DEVICE_TYPE being FT930, while their
        // enabled state follows option like the rest. An FT900 therefore shows three FIFO fields.
        jD2XXEP4TextField.setVisible(isFT930);
        jD2XXEP4TextField.setEnabled(option);
        jD2XXEP4TextField.setText("");
        jD2XXEP5TextField.setVisible(isFT930);
        jD2XXEP5TextField.setEnabled(option);
        jD2XXEP5TextField.setText("");
        jD2XXEP6TextField.setVisible(isFT930);
        jD2XXEP6TextField.setEnabled(option);
        jD2XXEP6TextField.setText("");
        jD2XXEP7TextField.setVisible(isFT930);
        jD2XXEP7TextField.setEnabled(option);
        jD2XXEP7TextField.setText("");
        jD2XXUpdateButton.setEnabled(option);        
    }

    /**
     * Classifies a full image by looking for three 32-bit signatures in the 0x1000-byte blocks
     * below blAddr, then mapping the set found to a MemConfig. A signature counts in
     * whichever of the read blocks it sits. pgm must hold at least blAddr - 0x1000 + 4 bytes, or
     * the reads throw ArrayIndexOutOfBoundsException.
     */
    private static MemConfig analyzeBin(byte[] pgm, int blAddr) {
        MemConfig memConfig = MemConfig.BIN;
        boolean isSDBLPresent = false;
        boolean isD2XXPresent = false;
        boolean isDLOGPresent = false;
        int blSize = 0x1000;

        int signature[] = new int[4];

        // Block starts counted down from blAddr. For an FT930 image (blAddr 0x1f000) the first
        // three are 0x1e000, 0x1d000 and 0x1c000, the same addresses as FT930_CONF_OFFSET.
        int OFFSET1 = blAddr - blSize;
        int OFFSET2 = blAddr - blSize * 2;
        int OFFSET3 = blAddr - blSize * 3;
        int OFFSET4 = blAddr - blSize * 4;
        final int SDBL_SIGN = 0xF7D15DB1;
        final int DLOG_SIGN = 0xF7D1D106;
        final int D2XX_SIGN = 0xF7D1DCF6;

        //Read the signatures to determine the memory configuration
        signature[0] = (pgm[OFFSET1 + 3] << 24) & 0xFF000000;
        // Each signature is assembled little-endian from four bytes, with byte 3 on top. Bytes 78
        // 56 34 12 give 0x12345678. The masks are needed because a byte is sign-extended when
        // promoted: byte 0xF7 is -9, and -9 << 16 is 0xFFF70000, which the mask cuts to
        // 0x00F70000.
        signature[0] += (pgm[OFFSET1 + 2] << 16) & 0x00FF0000;
        signature[0] += (pgm[OFFSET1 + 1] << 8) & 0x0000FF00;
        signature[0] += pgm[OFFSET1 + 0] & 0x000000FF;

        signature[1] = (pgm[OFFSET2 + 3] << 24) & 0xFF000000;
        signature[1] += (pgm[OFFSET2 + 2] << 16) & 0x00FF0000;
        signature[1] += (pgm[OFFSET2 + 1] << 8) & 0x0000FF00;
        signature[1] += pgm[OFFSET2 + 0] & 0x000000FF;

        signature[2] = (pgm[OFFSET3 + 3] << 24) & 0xFF000000;
        signature[2] += (pgm[OFFSET3 + 2] << 16) & 0x00FF0000;
        signature[2] += (pgm[OFFSET3 + 1] << 8) & 0x0000FF00;
        signature[2] += pgm[OFFSET3 + 0] & 0x000000FF;

        signature[3] = (pgm[OFFSET4 + 3] << 24) & 0xFF000000;
        signature[3] += (pgm[OFFSET4 + 2] << 16) & 0x00FF0000;
        signature[3] += (pgm[OFFSET4 + 1] << 8) & 0x0000FF00;
        signature[3] += pgm[OFFSET4 + 0] & 0x000000FF;

        // Each word that matches sets its flag. Words matching none of the three constants are
        // ignored, so blocks holding code or erased data leave the image classed as plain BIN.
        for (int i = 0; i < 4; i++) {
            switch (signature[i]) {
                case SDBL_SIGN:
                    isSDBLPresent = true;
                    break;
                case DLOG_SIGN:
                    isDLOGPresent = true;
                    break;
                case D2XX_SIGN:
                    isD2XXPresent = true;
                    break;
                default:
                    break;
            }
        }

        //Check for memory configuration
        if (isSDBLPresent == false && isD2XXPresent == false && isDLOGPresent == false) {
            memConfig = MemConfig.BIN;
        } else if (isSDBLPresent == false && isD2XXPresent == true && isDLOGPresent == false) {
            memConfig = MemConfig.D2XX_BIN;
        } else if (isSDBLPresent == false && isD2XXPresent == false && isDLOGPresent == true) {
            memConfig = MemConfig.DLOG_BIN;
        } else if (isSDBLPresent == false && isD2XXPresent == true && isDLOGPresent == true) {
            memConfig = MemConfig.D2XX_DLOG_BIN;
        } else if (isSDBLPresent == true && isD2XXPresent == false && isDLOGPresent == false) {
            memConfig = MemConfig.BL_SDBL_BIN;
        } else if (isSDBLPresent == true && isD2XXPresent == true && isDLOGPresent == false) {
            memConfig = MemConfig.BL_SDBL_D2XX_BIN;
        } else if (isSDBLPresent == true && isD2XXPresent == false && isDLOGPresent == true) {
            memConfig = MemConfig.BL_SDBL_DLOG_BIN;
        } else if (isSDBLPresent == true && isD2XXPresent == true && isDLOGPresent == true) {
            memConfig = MemConfig.BL_SDBL_D2XX_DLOG_BIN;
        }
        // The eight if-branches cover every flag combination. For example, SDBL and D2XX found
        // without DLOG returns BL_SDBL_D2XX_BIN, which the scan maps to a D2XX block at
        // CONF_OFFSET[2].
        return (memConfig);
    }
    
    /**
     * Adjusts the D2XX tab for infNo interfaces. For VID 0403 the PID is derived and locked. FIFO
     * fields 1 to infNo are enabled, and the rest are disabled and set to "0". MyIntFilter calls
     * it while validating a new count, before the new text is committed.
     */
    private void set_default_interface_values(int infNo) {
        // PID base for the part. For VID 0403 the PID is the base plus the count: FT930 with 3
        // interfaces gives 0x6033 + 3 = 0x6036, which %04x prints as "6036".
        int PID = (DEVICE_TYPE == FT900)?0x6030:0x6033;
        
        // A count above MAX_INTF leaves the PID field untouched. Any VID other than 0403
        // re-enables the PID field for manual entry but keeps its text.
        if(!(infNo > MAX_INTF)) {
            if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                jD2XXPIDTextField.setEnabled(false);
                jD2XXPIDTextField.setText(String.format("%04x", PID + infNo));
            } else {
                jD2XXPIDTextField.setEnabled(true);
            }
        }

        file_logger.writeln("infNo ="+infNo);
        // Falls through from case infNo down to case 1, enabling fields infNo to 1; infNo 3
        // enables fields 3, 2 and 1. A value outside 1 to 7 matches no case and enables nothing.
        switch (infNo) {
        case 7:
            jD2XXEP7Label.setEnabled(true);
            jD2XXEP7TextField.setEnabled(true);
        case 6:
            jD2XXEP6Label.setEnabled(true);
            jD2XXEP6TextField.setEnabled(true);
        case 5:
            jD2XXEP5Label.setEnabled(true);
            jD2XXEP5TextField.setEnabled(true);
        case 4:
            jD2XXEP4Label.setEnabled(true);
            jD2XXEP4TextField.setEnabled(true);
        case 3:
            jD2XXEP3Label.setEnabled(true);
            jD2XXEP3TextField.setEnabled(true);
        case 2:
            jD2XXEP2Label.setEnabled(true);
            jD2XXEP2TextField.setEnabled(true);
        case 1:
            jD2XXEP1Label.setEnabled(true);
            jD2XXEP1TextField.setEnabled(true);
            break;
        }

        // Second fall-through, entering one past infNo. For infNo 3 it enters at case 3 and
        // disables and zeroes fields 4 to 7. Any value outside 1 to 7 enters at default and clears
        // all seven fields, while 7 clears none.
        switch (infNo) {
        default:
            jD2XXEP1Label.setEnabled(false);
            jD2XXEP1TextField.setEnabled(false);
            jD2XXEP1TextField.setText("0");
        case 1:
            jD2XXEP2Label.setEnabled(false);
            jD2XXEP2TextField.setEnabled(false);
            jD2XXEP2TextField.setText("0");
        case 2:
            jD2XXEP3Label.setEnabled(false);
            jD2XXEP3TextField.setEnabled(false);
            jD2XXEP3TextField.setText("0");
        case 3:
            jD2XXEP4Label.setEnabled(false);
            jD2XXEP4TextField.setEnabled(false);
            jD2XXEP4TextField.setText("0");
        case 4:
            jD2XXEP5Label.setEnabled(false);
            jD2XXEP5TextField.setEnabled(false);
            jD2XXEP5TextField.setText("0");
        case 5:
            jD2XXEP6Label.setEnabled(false);
            jD2XXEP6TextField.setEnabled(false);
            jD2XXEP6TextField.setText("0");
        case 6:
            jD2XXEP7Label.setEnabled(false);
            jD2XXEP7TextField.setEnabled(false);
            jD2XXEP7TextField.setText("0");
        case 7:
            break;
        }

    }

    /**
     * Validates the interface-count field. It builds the text an edit would produce and applies
     * the edit only if that text parses to 1..MAX_INTF. JTextField.setText goes through replace,
     * so counts written by a scan are checked the same way as typing.
     */
    class MyIntFilter extends DocumentFilter {

        int value;

        @Override
        public void insertString(FilterBypass fb, int offset, String string,
                AttributeSet attr) throws BadLocationException {

            // The prospective text is the whole field with the insertion in place, so typing "2"
            // after "1" is judged as 12, not as 2.
            Document doc = fb.getDocument();
            StringBuilder sb = new StringBuilder();
            sb.append(doc.getText(0, doc.getLength()));
            sb.insert(offset, string);

            if (test(sb.toString())) {
                super.insertString(fb, offset, string, attr);
            }
        }

        /**
         * Accepting a count also reconfigures the PID and FIFO fields through
         * set_default_interface_values, before the document changes. Unparseable text and
         * out-of-range numbers show the same dialog and veto the edit. On FT900 "4" is vetoed and
         * "3" is accepted.
         */
        private boolean test(String text) {
            try {
                value = Integer.parseInt(text);

                if (value > 0 && value <= MAX_INTF) {
                    set_default_interface_values(value);
                    return true;
                } else {
                    JOptionPane.showMessageDialog(null, "Number of interfaces cannot be 0 or more than " + String.format("%d", MAX_INTF) + " for " + DEVICE, "INFO", JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(null, "Number of interfaces cannot be 0 or more than " + String.format("%d", MAX_INTF) + " for " + DEVICE, "INFO", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            Document doc = fb.getDocument();
            StringBuilder sb = new StringBuilder();
            sb.append(doc.getText(0, doc.getLength()));
            sb.replace(offset, offset + length, text);
            
            // A replacement that would empty the field returns before test, so no dialog appears
            // and the previous text stays in place.
            if((sb.toString()).equals(""))
                return;

            if (test(sb.toString())) {
                super.replace(fb, offset, length, text, attrs);
            }
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length)
                throws BadLocationException {
            Document doc = fb.getDocument();
            StringBuilder sb = new StringBuilder();
            sb.append(doc.getText(0, doc.getLength()));
            sb.delete(offset, offset + length);
            // Deleting down to an empty field is always allowed, so a user can clear the count and
            // type a new one. Removing part of a longer number revalidates what remains.
            if (sb.toString().equals("")) {
                super.remove(fb, offset, length);
                return;
            }

            if (test(sb.toString())) {
                super.remove(fb, offset, length);
            }
        }
    }

    private void reset_feilds() {
        jD2XXVIDTextField.setText("");
        jD2XXPIDTextField.setText("");
        jD2XXString1TextField.setText("");
        jD2XXString2TextField.setText("");
        jD2XXString3TextField.setText("");
        jD2XXMaxPowerTextField.setText("");
        jD2XXInterfaceTextField.setText("");
        jD2XXEP1TextField.setText("");
        jD2XXEP2TextField.setText("");
        jD2XXEP3TextField.setText("");
        jStringSizeLabel.setText("");
        jD2XXDFUCheckBox.setSelected(false);
        jD2XXSelfPoweredCheckBox.setSelected(false);
        jD2XXRMWKCheckBox.setSelected(false);
    }

    /**
     * Returns the enclosing frame. Inside ClickListener, this refers to the listener, so the Back
     * handlers call this method to get the window they dispose.
     */
    private Object get_this() {
        return this;
    }

    /**
     * Captures the device identity, selects the per-part limits and DFU identity, builds the
     * window, then immediately clicks Scan. The D2XX tab is therefore read from the device before
     * the frame is shown.
     */
    public FT9x_programmingTab(String device, String intf, String vid, String pid, String serial, String mode) {
        if(intf != null)
            INTF = intf;             
        if(vid != null)
            VID = vid;
        if(pid != null)
            PID = pid;
        if(serial != null)
            SERIAL = serial;
        if(device != null) {
            DEVICE = device;
            // compareTo returns 0 only for an exact, case-sensitive match. "ft900" therefore
            // selects no part, and DEVICE_TYPE keeps its previous value.
            if(("FT900").compareTo(DEVICE) == 0) {
                DEVICE_TYPE = FT900;

                BL_ADDR = FT900_BL_ADDR;
                FLASH_SIZE = FT900_FLASH_SIZE;
                CONF_OFFSET = FT900_CONF_OFFSET;
                DFU_VID = "0403";
                DFU_PID = "0fde";
                TOTAL_FIFO_SIZE = FT900_TOTAL_FIFO_SIZE;
                MAX_FIFO_SIZE = FT900_MAX_FIFO_SIZE;
                MAX_INTF = FT900_MAX_INTF;
                DFU_SERIAL = "FT424242";
            }
            else if(("FT930").compareTo(DEVICE) == 0) {
                DEVICE_TYPE = FT930;
                BL_ADDR = FT930_BL_ADDR;
                FLASH_SIZE = FT930_FLASH_SIZE;
                CONF_OFFSET = FT930_CONF_OFFSET;
                DFU_VID = "0403";
                DFU_PID = "0fcf";
                TOTAL_FIFO_SIZE = FT930_TOTAL_FIFO_SIZE;
                MAX_FIFO_SIZE = FT930_MAX_FIFO_SIZE;
                MAX_INTF = FT930_MAX_INTF;
                DFU_SERIAL = "FT434343";
            }
        }
        // In DFU mode the passed serial replaces the per-part default DFU_SERIAL, so commands that
        // name only the DFU identity filter on the serial of the selected device.
        if(mode != null) {
            MODE = mode;
            if(mode.equals("DFU")) {
                DFU_SERIAL = serial;
            }
        }
        
        // initComponents must run before anything below, because every later step uses the
        // components it creates.
        initComponents();
        setExtendedState(JFrame.MAXIMIZED_HORIZ);
        setResizable(false);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage("..//resources//jigsaw_icon.png"));
        setTitle("FT9xx Programming Utility");
        isProgTerminated = true;
        isAbnormalTermination = false;
        curAction = DFU_Action.NONE;

        // The generated layout adds four tabs. They are all removed here, and only Flash binary,
        // D2XX and About are added back when intf is "USB". Adding jPanel8 here moves it out of
        // its jPanel1 wrapper, since a Swing component has one parent. The Data Log panel is not
        // re-added.
        jTabbedPane1.removeAll();
                
        if (intf.equals("USB")) {
            jTabbedPane1.add("Flash binary", jPanel8);
            jTabbedPane1.add("D2XX", jPanel15);
            jTabbedPane1.add("About", jPanel9);
            device_intf_label.setText(INTF);
            device_label.setText(DEVICE);
        }
        file_logger.writeln("VID = "+VID);
        file_logger.writeln("PID = "+PID);
        file_logger.writeln("serial = "+serial);
        // lastloc is cleared before FT9x_Paths.get_last_location fills it. Only a non-null
        // lastloc[0] changes the chooser's starting directory.
        jfc = new JFileChooser();
        FT9x_Paths.createPath(null);
        lastloc[1] = lastloc[0] = null;
        FT9x_Paths.get_last_location(lastloc);
        if(lastloc[0] != null) {
            jfc.setCurrentDirectory(new File(lastloc[0]));
        }
        jfc.setVisible(false);

        // The logo is scaled to 100x40, matching the 100-pixel width and 40-pixel height that the
        // layouts reserve for the logo labels.
        iconLogo = new ImageIcon("..//resources//brt.png");
        iconLogo = new ImageIcon(iconLogo.getImage().getScaledInstance(100, 40, Image.SCALE_SMOOTH));
        logoimage_d2xx.setIcon(iconLogo);
        logoimage_dlog.setIcon(iconLogo);
        logoimage_flash_one_dfu.setIcon(iconLogo);
        jLabel21.setIcon(iconLogo);

        // Signature, config version, delay, GUID, String 4 and BCD controls are hidden but still
        // used. The scan fills them from the device and Update reads them back, so these values
        // round-trip unchanged.
        jLabel54.setVisible(false);
        jLabel55.setVisible(false);
        jLabel33.setVisible(false);
        jLabel62.setVisible(false);
        jLabel61.setVisible(false);
        jLabel63.setVisible(false);
        jD2XXDelayTextField.setVisible(false);
        jD2XXGUIDTextField1.setVisible(false);
        jD2XXGUIDTextField2.setVisible(false);
        jD2XXGUIDTextField3.setVisible(false);
        jD2XXGUIDTextField4.setVisible(false);
        jD2XXGUIDTextField5.setVisible(false);
        jD2XXSignatureTextField.setVisible(false);
        jD2XXConfigVerTextField.setVisible(false);
        jD2XXString4TextField.setVisible(false);
        jD2XXBCDCheckBox.setVisible(false);

        // A single ClickListener serves the registered buttons and tells them apart by event
        // source.
        cl = new ClickListener();

        DFU_start_btn.addActionListener(cl);
        jExeBrowseButton2.addActionListener(cl);
        D2XXScanBtn.addActionListener(cl);
        jD2XXUpdateButton.addActionListener(cl);
        D2XXbackBtn.addActionListener(cl);
        DFU_back_btn.addActionListener(cl);
        jHelpButton.addActionListener(cl);
        jMailButton.addActionListener(cl);
        jCancelButton2.addActionListener(cl);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.gc();
                System.exit(0);
            }
        });
        
        // ALWAYS_UPDATE moves the caret with every document change, even when text is appended
        // outside the event thread. Output appended to the log area during a download therefore
        // scrolls into view.
        DefaultCaret caret = (DefaultCaret) jTextArea2.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        // Runs a full scan synchronously during construction, because doClick calls the listener
        // directly. Its modal progress dialog appears before this frame is visible. The document
        // listeners and MyIntFilter are attached only afterwards, so the values written by this
        // first scan bypass them.
        D2XXScanBtn.doClick();
        // Initial counter value is 107 minus the loaded string lengths; strings of 10, 12 and 8
        // characters leave 77.
        jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length())));

        // Keeps the PID field in step with the VID field. Every insert, removal or attribute
        // change re-reads the interface count. For VID 0403 it then locks the PID field and fills
        // it with the base plus the count.
        jD2XXVIDTextField.getDocument().addDocumentListener(new DocumentListener() {
            // Both fields are fixed when the listener is created. The PID base reflects
            // DEVICE_TYPE at that moment. infNo keeps its last good value (0 at first) whenever
            // the interface field does not parse.
            int PID = (DEVICE_TYPE == FT900)?0x6030:0x6033;
            int infNo;

            @Override
            public void insertUpdate(DocumentEvent de) {
                try {
                    infNo = Integer.parseInt(jD2XXInterfaceTextField.getText(), 10);
                } catch (NumberFormatException e) {}

                // With infNo still 0 and VID 0403, the PID is the bare base: "6030" on FT900.
                if(!(infNo > MAX_INTF)) {
                    if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                        jD2XXPIDTextField.setEnabled(false);
                        jD2XXPIDTextField.setText(String.format("%04x", PID + infNo));
                    } else {
                        jD2XXPIDTextField.setEnabled(true);
                    }
                }
            }
            @Override
            public void removeUpdate(DocumentEvent de) {
                try {
                    infNo = Integer.parseInt(jD2XXInterfaceTextField.getText(), 10);
                } catch (NumberFormatException e) {}

                if(!(infNo > MAX_INTF)) {
                    if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                        jD2XXPIDTextField.setEnabled(false);
                        jD2XXPIDTextField.setText(String.format("%04x", PID + infNo));
                    } else {
                        jD2XXPIDTextField.setEnabled(true);
                    }
                }
            }
            @Override
            public void changedUpdate(DocumentEvent de) {
                try {
                    infNo = Integer.parseInt(jD2XXInterfaceTextField.getText(), 10);
                } catch (NumberFormatException e) {}

                if(!(infNo > MAX_INTF)) {
                    if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                        jD2XXPIDTextField.setEnabled(false);
                        jD2XXPIDTextField.setText(String.format("%04x", PID + infNo));
                    } else {
                        jD2XXPIDTextField.setEnabled(true);
                    }
                }
            }
        });
        // The three string listeners share one budget, and every edit to any of them recomputes
        // 107 minus the sum of all three lengths. An insert or change that brings the result to 0
        // or below shows a caution dialog but does not block the text. Update enforces the limit.
        jD2XXString1TextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                int strLength = MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length());
                jStringSizeLabel.setText(Integer.toString(strLength));
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(jPanel5, "String limit reached", "CAUTION", JOptionPane.INFORMATION_MESSAGE);
                }
            }

            // Removals only refresh the counter, since text getting shorter cannot exceed the
            // budget.
            @Override
            public void removeUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length())));
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length())));
                int strLength = MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length());
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(jPanel8, "String limit reached", "CAUTION", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        jD2XXString2TextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                int strLength = MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length());
                jStringSizeLabel.setText(Integer.toString(strLength));
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(jPanel5, "String limit reached", "CAUTION", JOptionPane.INFORMATION_MESSAGE);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length())));
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length())));
                int strLength = MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length());
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(jPanel5, "String limit reached", "CAUTION", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        jD2XXString3TextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                int strLength = MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length());
                jStringSizeLabel.setText(Integer.toString(strLength));
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(jPanel5, "String limit reached", "CAUTION", JOptionPane.INFORMATION_MESSAGE);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length())));
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length())));
                int strLength = MAX_STRING_SIZE - (jD2XXString1TextField.getText().length() + jD2XXString3TextField.getText().length() + jD2XXString2TextField.getText().length());
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(jPanel5, "String limit reached", "CAUTION", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        // Installed last, after the first scan, so every later change to the interface count
        // passes through MyIntFilter, including changes made by scans. The cast relies on the
        // PlainDocument a JTextField uses by default.
        PlainDocument doc = (PlainDocument) jD2XXInterfaceTextField.getDocument();
        doc.setDocumentFilter(new MyIntFilter());


    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">    
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel5 = new javax.swing.JPanel();
        jDLOGBackupButton = new javax.swing.JButton();
        jLabel65 = new javax.swing.JLabel();
        jDLOGOutputTextField = new javax.swing.JTextField();
        logoimage_dlog = new javax.swing.JLabel();
        jDLOGBrowseButton = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jHelpButton = new javax.swing.JButton();
        jMailButton = new javax.swing.JButton();
        logoimage_about = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jPanel11 = new javax.swing.JPanel();
        device_intf_label = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jExeFileTextField2 = new javax.swing.JTextField();
        jExeBrowseButton2 = new javax.swing.JButton();
        jLabel25 = new javax.swing.JLabel();
        DFU_start_btn = new javax.swing.JButton();
        jCancelButton2 = new javax.swing.JButton();
        logoimage_flash_one_dfu = new javax.swing.JLabel();
        jVerifyIcon2 = new javax.swing.JLabel();
        jLabel68 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea2 = new javax.swing.JTextArea();
        jPanel3 = new javax.swing.JPanel();
        device_label = new javax.swing.JLabel();
        DeviceLabel = new javax.swing.JLabel();
        DFU_back_btn = new javax.swing.JButton();
        jPanel15 = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        jLabel35 = new javax.swing.JLabel();
        jD2XXVIDTextField = new javax.swing.JTextField();
        jLabel36 = new javax.swing.JLabel();
        jD2XXPIDTextField = new javax.swing.JTextField();
        jPanel17 = new javax.swing.JPanel();
        jD2XXDFUCheckBox = new javax.swing.JCheckBox();
        jD2XXSelfPoweredCheckBox = new javax.swing.JCheckBox();
        jD2XXRMWKCheckBox = new javax.swing.JCheckBox();
        jLabel40 = new javax.swing.JLabel();
        jD2XXMaxPowerTextField = new javax.swing.JTextField();
        jLabel41 = new javax.swing.JLabel();
        jD2XXInterfaceTextField = new javax.swing.JTextField();
        jLabel43 = new javax.swing.JLabel();
        jPanel18 = new javax.swing.JPanel();
        jD2XXEP1TextField = new javax.swing.JTextField();
        jD2XXEP2TextField = new javax.swing.JTextField();
        jD2XXEP3TextField = new javax.swing.JTextField();
        jD2XXEP4TextField = new javax.swing.JTextField();
        jD2XXEP5TextField = new javax.swing.JTextField();
        jD2XXEP6TextField = new javax.swing.JTextField();
        jD2XXEP7TextField = new javax.swing.JTextField();
        jD2XXEP1Label = new javax.swing.JLabel();
        jD2XXEP2Label = new javax.swing.JLabel();
        jD2XXEP3Label = new javax.swing.JLabel();
        jD2XXEP4Label = new javax.swing.JLabel();
        jD2XXEP5Label = new javax.swing.JLabel();
        jD2XXEP6Label = new javax.swing.JLabel();
        jD2XXEP7Label = new javax.swing.JLabel();
        jLabel64 = new javax.swing.JLabel();
        jLabel61 = new javax.swing.JLabel();
        jD2XXDelayTextField = new javax.swing.JTextField();
        jLabel63 = new javax.swing.JLabel();
        jLabel56 = new javax.swing.JLabel();
        jLabel57 = new javax.swing.JLabel();
        logoimage_d2xx = new javax.swing.JLabel();
        jLabel54 = new javax.swing.JLabel();
        jD2XXString4TextField = new javax.swing.JTextField();
        jLabel55 = new javax.swing.JLabel();
        jD2XXGUIDTextField1 = new javax.swing.JTextField();
        jD2XXGUIDTextField2 = new javax.swing.JTextField();
        jD2XXGUIDTextField3 = new javax.swing.JTextField();
        jD2XXGUIDTextField4 = new javax.swing.JTextField();
        jD2XXGUIDTextField5 = new javax.swing.JTextField();
        jLabel33 = new javax.swing.JLabel();
        jD2XXSignatureTextField = new javax.swing.JTextField();
        jLabel62 = new javax.swing.JLabel();
        jD2XXConfigVerTextField = new javax.swing.JTextField();
        jD2XXBCDCheckBox = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jStringSizeLabel = new javax.swing.JLabel();
        jLabel34 = new javax.swing.JLabel();
        jLabel58 = new javax.swing.JLabel();
        jLabel59 = new javax.swing.JLabel();
        jLabel60 = new javax.swing.JLabel();
        jD2XXString1TextField = new javax.swing.JTextField();
        jD2XXString2TextField = new javax.swing.JTextField();
        jD2XXString3TextField = new javax.swing.JTextField();
        D2XXbackBtn = new javax.swing.JButton();
        D2XXScanBtn = new javax.swing.JButton();
        jD2XXUpdateButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        jTabbedPane1.setToolTipText("");

        jPanel5.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jDLOGBackupButton.setText("Backup");

        jLabel65.setText("Output file");

        jDLOGBrowseButton.setText("Browse...");

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(logoimage_dlog, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel65)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jDLOGOutputTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jDLOGBrowseButton)
                            .addComponent(jDLOGBackupButton, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(36, 36, 36))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logoimage_dlog, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(68, 68, 68)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jDLOGOutputTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel65)
                    .addComponent(jDLOGBrowseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 270, Short.MAX_VALUE)
                .addComponent(jDLOGBackupButton)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Data Log", jPanel5);

        jPanel9.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jHelpButton.setText("Help");

        jMailButton.setText("Email Support");

        jLabel22.setText("<html>\nFT9xx Programming Utility<br><br>\nVersion 2.3.1<br><br>\nCopyright © ExampleCo<br><br>\n</html>");

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jTextArea1.setRows(5);
        jTextArea1.setText("Description:\n\nUtility for programming the flash memory/program memory of the MCUs in the FT9xx series.\n\nIt is also used for:\n- Updating D2XX configurations\n- Backing up data log\n- DFU programming");
        jScrollPane1.setViewportView(jTextArea1);

        javax.swing.GroupLayout jPanel9Layout = new javax.swing.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel9Layout.createSequentialGroup()
                        .addContainerGap(406, Short.MAX_VALUE)
                        .addComponent(jMailButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jHelpButton, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel9Layout.createSequentialGroup()
                        .addGap(36, 36, 36)
                        .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1)
                            .addGroup(jPanel9Layout.createSequentialGroup()
                                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel9Layout.createSequentialGroup()
                                        .addGap(244, 244, 244)
                                        .addComponent(logoimage_about, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, 186, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addGap(36, 36, 36))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel9Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLabel21, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel21, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8)
                .addComponent(logoimage_about, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jHelpButton)
                    .addComponent(jMailButton))
                .addContainerGap())
        );

        jTabbedPane1.addTab("About", jPanel9);

        jPanel8.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jPanel11.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        device_intf_label.setText("USB");

        javax.swing.GroupLayout jPanel11Layout = new javax.swing.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(device_intf_label, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel11Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(device_intf_label, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLabel9.setText("Binary file");

        jExeFileTextField2.setName(""); // NOI18N

        jExeBrowseButton2.setText("Browse...");

        jLabel25.setText("Interface");

        DFU_start_btn.setText("Start");

        jCancelButton2.setText("Cancel");

        jLabel68.setText("Device");

        // Read-only log area. During a download, Task appends each stdout line of the external
        // tool here.
        jTextArea2.setEditable(false);
        jTextArea2.setColumns(20);
        jTextArea2.setRows(5);
        jScrollPane2.setViewportView(jTextArea2);

        jPanel3.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(device_label)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(DeviceLabel)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(device_label)
                    .addComponent(DeviceLabel))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        DFU_back_btn.setText("Back");

        javax.swing.GroupLayout jPanel8Layout = new javax.swing.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addGap(50, 50, 50)
                                        .addComponent(jLabel4))
                                    .addComponent(jLabel68)
                                    .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 406, Short.MAX_VALUE)
                                .addComponent(logoimage_flash_one_dfu, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel8Layout.createSequentialGroup()
                                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel8Layout.createSequentialGroup()
                                        .addComponent(jLabel9)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jExeFileTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 392, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jExeBrowseButton2))
                                    .addComponent(jPanel11, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addGap(36, 36, 36))
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel25)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addComponent(DFU_back_btn, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(DFU_start_btn, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(145, 145, 145)
                                        .addComponent(jCancelButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 534, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jVerifyIcon2, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(logoimage_flash_one_dfu, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(9, 9, 9)
                        .addComponent(jLabel68)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(10, 10, 10)
                .addComponent(jLabel25)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                .addComponent(jPanel11, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(37, 37, 37)
                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jVerifyIcon2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup()
                        .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jExeFileTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jExeBrowseButton2))
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 131, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(41, 41, 41)
                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(DFU_back_btn)
                    .addComponent(DFU_start_btn)
                    .addComponent(jCancelButton2))
                .addGap(19, 19, 19))
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 632, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 457, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(jPanel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        // jPanel8 is wrapped in jPanel1 for this tab, but the constructor adds jPanel8 itself to
        // the tabbed pane, which takes it out of this wrapper.
        jTabbedPane1.addTab("Flash binary", jPanel1);

        jPanel15.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jPanel16.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel35.setText("VID");

        // VID and PID start disabled. After a scan, set_default_interface_values and the VID
        // listener decide whether PID is editable, depending on whether VID reads 0403.
        jD2XXVIDTextField.setEnabled(false);

        jLabel36.setText("PID");

        jD2XXPIDTextField.setEnabled(false);

        javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addContainerGap(53, Short.MAX_VALUE)
                .addComponent(jLabel35)
                .addGap(28, 28, 28)
                .addComponent(jD2XXVIDTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(55, 55, 55)
                .addComponent(jLabel36)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jD2XXPIDTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel35)
                    .addComponent(jD2XXVIDTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel36)
                    .addComponent(jD2XXPIDTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel17.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jD2XXDFUCheckBox.setText("DFU");
        jD2XXDFUCheckBox.setEnabled(false);

        jD2XXSelfPoweredCheckBox.setText("Self-powered");
        jD2XXSelfPoweredCheckBox.setEnabled(false);

        jD2XXRMWKCheckBox.setText("Remote Wakeup");
        jD2XXRMWKCheckBox.setEnabled(false);

        jLabel40.setText("Max Power");

        jD2XXMaxPowerTextField.setEnabled(false);

        jLabel41.setText("No. of Interfaces");

        jD2XXInterfaceTextField.setEnabled(false);

        jLabel43.setText("Max FIFO Size");

        jPanel18.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jD2XXEP1TextField.setEnabled(false);

        jD2XXEP2TextField.setEnabled(false);

        jD2XXEP3TextField.setEnabled(false);

        jD2XXEP4TextField.setEnabled(false);

        jD2XXEP5TextField.setEnabled(false);

        jD2XXEP6TextField.setEnabled(false);

        jD2XXEP7TextField.setEnabled(false);

        jD2XXEP1Label.setText("Intf. 1");

        jD2XXEP2Label.setText("Intf. 2");

        jD2XXEP3Label.setText("Intf. 3");

        jD2XXEP4Label.setText("Intf. 4");

        jD2XXEP5Label.setText("Intf. 5");

        jD2XXEP6Label.setText("Intf. 6");

        jD2XXEP7Label.setText("Intf. 7");

        javax.swing.GroupLayout jPanel18Layout = new javax.swing.GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jD2XXEP1TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP1Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jD2XXEP2TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP2Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jD2XXEP3TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP3Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jD2XXEP4TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP4Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jD2XXEP5TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP5Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jD2XXEP6TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP6Label))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jD2XXEP7Label)
                    .addComponent(jD2XXEP7TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(17, Short.MAX_VALUE))
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel18Layout.createSequentialGroup()
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jD2XXEP1Label)
                    .addComponent(jD2XXEP2Label)
                    .addComponent(jD2XXEP3Label)
                    .addComponent(jD2XXEP4Label)
                    .addComponent(jD2XXEP5Label)
                    .addComponent(jD2XXEP6Label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jD2XXEP7Label, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel18Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jD2XXEP1TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP2TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP3TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP4TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP5TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP6TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jD2XXEP7TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(36, 36, 36))
        );

        jLabel64.setText("mA");

        jLabel61.setText("Delay after PHY is enabled ");

        jD2XXDelayTextField.setEditable(false);

        jLabel63.setText("us");

        javax.swing.GroupLayout jPanel17Layout = new javax.swing.GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel43)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel18, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jD2XXDFUCheckBox)
                        .addGap(46, 46, 46)
                        .addComponent(jD2XXSelfPoweredCheckBox)
                        .addGap(43, 43, 43)
                        .addComponent(jD2XXRMWKCheckBox)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel40)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXMaxPowerTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel64)
                        .addGap(24, 24, 24)
                        .addComponent(jLabel41)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXInterfaceTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel61)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXDelayTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel63)))
                .addContainerGap())
        );
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jD2XXDFUCheckBox)
                    .addComponent(jD2XXSelfPoweredCheckBox)
                    .addComponent(jD2XXRMWKCheckBox))
                .addGap(10, 10, 10)
                .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel61)
                        .addComponent(jD2XXDelayTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel63))
                    .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jD2XXMaxPowerTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel40)
                        .addComponent(jLabel41)
                        .addComponent(jD2XXInterfaceTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel64)))
                .addGap(13, 13, 13)
                .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel43)
                    .addComponent(jPanel18, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        jLabel56.setText("IDs");

        jLabel57.setText("Capabilities");

        jLabel54.setText("String 4");

        jD2XXString4TextField.setEditable(false);

        jLabel55.setText("GUID");

        jD2XXGUIDTextField1.setEditable(false);

        jD2XXGUIDTextField2.setEditable(false);

        jD2XXGUIDTextField3.setEditable(false);

        jD2XXGUIDTextField4.setEditable(false);

        jD2XXGUIDTextField5.setEditable(false);

        jLabel33.setText("Signature");

        jD2XXSignatureTextField.setEditable(false);

        jLabel62.setText("Conf Ver");

        jD2XXConfigVerTextField.setEditable(false);

        jD2XXBCDCheckBox.setText("BCD");

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jStringSizeLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jStringSizeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        jLabel34.setText("Avaliable Characters");

        jLabel58.setText("Manufacturer");

        jLabel59.setText("Product Details");

        jLabel60.setText("Serial Number");

        jD2XXString1TextField.setEnabled(false);

        jD2XXString2TextField.setEnabled(false);

        jD2XXString3TextField.setEnabled(false);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel58)
                        .addGap(25, 25, 25)
                        .addComponent(jD2XXString1TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 286, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel59)
                            .addComponent(jLabel60))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jD2XXString3TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 286, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jD2XXString2TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 286, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(7, 7, 7)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jLabel34))
                    .addComponent(jStringSizeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(34, 34, 34))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel58)
                    .addComponent(jLabel34)
                    .addComponent(jD2XXString1TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel59)
                        .addComponent(jD2XXString2TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jStringSizeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel60)
                    .addComponent(jD2XXString3TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 11, Short.MAX_VALUE))
        );

        D2XXbackBtn.setText("Back");

        D2XXScanBtn.setText("Scan");

        jD2XXUpdateButton.setText("Update");
        jD2XXUpdateButton.setToolTipText("");
        // Update stays disabled until a scan finds a D2XX layout and enable_devices(true) switches
        // it on. A D2XX write re-enables it through Task.my_done when the write finishes.
        jD2XXUpdateButton.setEnabled(false);
        jD2XXUpdateButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);

        javax.swing.GroupLayout jPanel15Layout = new javax.swing.GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel15Layout.createSequentialGroup()
                        .addGap(0, 20, Short.MAX_VALUE)
                        .addComponent(jLabel57)
                        .addGap(544, 544, 544))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jD2XXBCDCheckBox)
                            .addComponent(jLabel54, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXString4TextField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(34, 34, 34)
                        .addComponent(jLabel55)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXGUIDTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(jD2XXGUIDTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(jD2XXGUIDTextField3, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXGUIDTextField4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(jD2XXGUIDTextField5, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel33)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXSignatureTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel62)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jD2XXConfigVerTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jPanel17, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel15Layout.createSequentialGroup()
                                .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel56)
                                    .addComponent(jPanel16, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(logoimage_d2xx, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jPanel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel15Layout.createSequentialGroup()
                                .addComponent(D2XXbackBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(166, 166, 166)
                                .addComponent(D2XXScanBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(166, 166, 166)
                                .addComponent(jD2XXUpdateButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGap(34, 34, 34))))
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel56)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel16, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(logoimage_d2xx, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel57)
                .addGap(4, 4, 4)
                .addComponent(jPanel17, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jD2XXGUIDTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jD2XXGUIDTextField3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jD2XXGUIDTextField4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jD2XXGUIDTextField5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jD2XXGUIDTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel33)
                        .addComponent(jD2XXSignatureTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel62)
                        .addComponent(jD2XXConfigVerTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel54)
                        .addComponent(jD2XXString4TextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel55)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jD2XXBCDCheckBox)
                .addGap(10, 10, 10)
                .addGroup(jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(D2XXbackBtn)
                    .addComponent(D2XXScanBtn)
                    .addComponent(jD2XXUpdateButton))
                .addGap(10, 10, 10))
        );

        jTabbedPane1.addTab("D2XX", jPanel15);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 647, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jTabbedPane1)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 478, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 478, Short.MAX_VALUE))
        );

        // pack sizes the frame from the layout's preferred sizes, and setLocationRelativeTo(null)
        // then centers it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold> 

        /**
         * Modal wait dialog showing one message. setVisible(true) blocks the calling event handler
         * until SwingWorkerCompletionWaiter hides it, while Swing keeps dispatching other events.
         */
        public class MyJDialog extends JDialog {
        public MyJDialog(javax.swing.JFrame parent, String title, String message) {
            super(parent, title, true);
            JPanel messagePane = new JPanel();
            messagePane.add(new JLabel(message));

            getContentPane().add(messagePane);

            setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
            setPreferredSize(new Dimension(330, 100));
            pack();
            setLocationRelativeTo(null);
        }
    }

    /**
     * Closes the wait dialog when its Task reaches DONE. Every caller adds it before execute() and
     * shows the dialog only afterwards, which releases the blocked handler.
     */
    private class SwingWorkerCompletionWaiter implements PropertyChangeListener {

        private final MyJDialog dialog;

        public SwingWorkerCompletionWaiter(MyJDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // SwingWorker reports DONE only after doInBackground, including its finally block, has
            // returned. The outcome flags are therefore final by the time the dialog closes.
            if ("state".equals(event.getPropertyName())
                    && SwingWorker.StateValue.DONE == event.getNewValue()) {
                System.gc();
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }

    /**
     * Reads a little-endian 16-bit offset from bytes 0 and 1 of the bootloader block. It then
     * takes the part type from the low two bits of the byte at offset+2 and the layout flag from
     * offset+3. Bytes 0x00 0x01 give offset 0x100, and byte 0x102 = 0x01 sets DEVICE_TYPE to 1. It
     * overwrites the static DEVICE_TYPE only; BL_ADDR, FLASH_SIZE and CONF_OFFSET keep the
     * constructor's choice.
     */
    private static DFU_MemConfig analyze_BL(byte[] binFile) {
        DFU_MemConfig memConfig = DFU_MemConfig.BIN;
        byte binFlag;
        int configOffset = (((binFile[1] << 8) + (binFile[0] & 0xFF)) & 0xFFFF);
        DEVICE_TYPE = (binFile[configOffset + 2] & 3);
        file_logger.writeln("DEVICE_TYPE = "+DEVICE_TYPE);
        binFlag = binFile[configOffset + 3];
        // Only 2, 3, 6 and 7 name a layout with a D2XX block, and all four have bit 1 set. Every
        // other flag value, including 0, 1, 4 and 5, is treated as BIN, which makes the scan
        // disable the D2XX editor.
        switch (binFlag) {
            case 2:
                memConfig = DFU_MemConfig.D2XX_BIN;
                break;
            case 3:
                memConfig = DFU_MemConfig.SDBL_D2XX_BIN;
                break;
            case 6:
                memConfig = DFU_MemConfig.D2XX_DLOG_BIN;
                break;
            case 7:
                memConfig = DFU_MemConfig.SDBL_D2XX_DLOG_BIN;
                break;
            default:
                memConfig = DFU_MemConfig.BIN;
                break;
        } 
        file_logger.writeln("DFU_MemConfig = " + memConfig);
        return (memConfig);
    }

    /**
     * Handles the buttons on the event thread and runs each button's external steps in a fixed
     * order. Each step sets curAction and cmd, presets the outcome flags, starts a new Task and
     * waits for it with task.get() or a modal MyJDialog. It then reads the flags to choose the
     * next step.
     */
    private class ClickListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            int val;
            // Back disposes this frame and opens a new start page in its place.
            if (e.getSource() == D2XXbackBtn) {
                JFrame myframe = (JFrame) get_this();
                myframe.dispose();
                FT9x_startpageGUI start_page = new FT9x_startpageGUI();
                start_page.setVisible(true);
            }
            else if (e.getSource() == DFU_start_btn) {
                // Clears the log area so it shows only this run's download output.
                jTextArea2.setText(null);

                // Both the empty-path and the not-a-file exits reset curAction to NONE, so a later
                // Scan or Update is not blocked.
                if(jExeFileTextField2.getText().length() == 0) {
                    JOptionPane.showMessageDialog(jPanel8, "Please specify a binary file" , "Error", JOptionPane.ERROR_MESSAGE);
                    curAction = DFU_Action.NONE;
                    return;
                }

                final File f = new File(jExeFileTextField2.getText());
                if (!f.isFile()) {
                    JOptionPane.showMessageDialog(jTabbedPane1, "Invalid file", "Error", JOptionPane.ERROR_MESSAGE);
                    curAction = DFU_Action.NONE;
                    return;
                }
                final Path path = Paths.get(jExeFileTextField2.getText());
                try {
                    isProgTerminated = false;
                    isAbnormalTermination = false;                    
                    String dfuSuffixState = "";
                    String dfuPaddingState = "";
                    isSuffixPresent=true;

                    // First step asks the programmer executable (-C) whether the file carries a
                    // valid suffix for this part (-D DEVICE_TYPE). A stdout line containing
                    // "In-valid dfu-suffix" marks the run abnormal, and the code reads that as
                    // isSuffixPresent = false.
                    curAction = DFU_Action.CHECK_DFU_SUFFIX;
                    cmd = new String[5];

                    cmd[0] = "." + File.separator + "FT900Prog.exe";
                    cmd[1] = "-C";
                    if(jExeFileTextField2.getText() == null)
                        return;
                    cmd[2] = jExeFileTextField2.getText();
                    
                    cmd[3] = "-D";
                    cmd[4] = Integer.toString(DEVICE_TYPE);
                    // get() blocks the event thread until the suffix check ends; no wait dialog is
                    // shown for this step.
                    Task task = new Task();
                    task.execute();
                    try {
                        task.get();
                    }
                    catch (InterruptedException | ExecutionException ex) {
                        Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    if (isAbnormalTermination) { //Process has exited with exception        
                        isSuffixPresent = false;
                    }
                    byte[] binData = Files.readAllBytes(path);
                    // The size limit is the bootloader address plus 0x10. On FT900 a file of
                    // 0x3f010 bytes passes and one of 0x3f011 is rejected, while the message
                    // quotes FLASH_SIZE - BL_SIZE = 0x3f000.
                    if (binData.length > (BL_ADDR + 0x10)) {
                        JOptionPane.showMessageDialog(jPanel8, "Binary file size cannot be larger than 0x" + Integer.toHexString((FLASH_SIZE - BL_SIZE)) + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                        curAction = DFU_Action.NONE;
                        return;
                    }

                    // A file shorter than BL_ADDR, or one without a suffix, gets a warning naming
                    // which case applies, and both can hold at once. Only NO_OPTION (value 1)
                    // cancels; any other result continues.
                    if ((binData.length < BL_ADDR) || isSuffixPresent == false) {
                        if (binData.length < BL_ADDR && isSuffixPresent == false) {
                            dfuSuffixState = "Binary file is not padded and does not contain a vaild dfu-suffix\n";
                        } else if (binData.length < BL_ADDR) {
                            dfuSuffixState = "Binary file is not padded\n";
                        } else {
                            dfuSuffixState = "Binary file does not contain a vaild dfu-suffix\n";
                        }
                        
                        int selectedValue = JOptionPane.showOptionDialog(jPanel8, dfuSuffixState + "Do you want to continue?", "Caution", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
                                          
                        if (selectedValue == 1) {
                            curAction = DFU_Action.NONE;
                            return;
                        }

                        // Second step has the programmer write a suffixed copy (-g input, -o
                        // output) to dfuSuffix.dat in the FT9x_Paths settings folder. The download
                        // uses that copy whenever isSuffixPresent is false. A stdout line starting
                        // with "Error:" ends this step as abnormal and cancels the start.
                        cmd = new String[7];
                        curAction = DFU_Action.ADD_DFU_SUFFIX;
                        cmd[0] = "." + File.separator + "FT900Prog.exe";
                        cmd[1] = "-g";
                        cmd[2] = jExeFileTextField2.getText();
                        cmd[3] = "-o";
                        cmd[4] = FT9x_Paths.getPath() + "\\dfuSuffix.dat";
                        cmd[5] = "-D";
                        cmd[6] = Integer.toString(DEVICE_TYPE);
                        isProgTerminated = false;
                        isAbnormalTermination = false;
                        Task task1 = new Task();
                        task1.execute();
                        try {
                            task1.get();
                        }
                        catch (InterruptedException | ExecutionException ex) {
                            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        if (isAbnormalTermination == true) { //Process has exited with exception
                            JOptionPane.showMessageDialog(jPanel8, "Error in adding dfu-suffix to binary", "Error", JOptionPane.ERROR_MESSAGE);
                            curAction = DFU_Action.NONE;
                            return;
                        }
                    }
                }
                catch (IOException | ArrayIndexOutOfBoundsException ex) {
                    Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                }

                // The Task is created before cmd is filled. doInBackground reads the shared cmd
                // field only when it runs, so the array built below is the one used.
                Task task = new Task();

                cmd = new String[7];
                curAction = DFU_Action.DFU_PROGRAMMING;
                // In DFU mode both branches build the same download command, naming only the DFU
                // identity. In the other mode, before any scan, both identities are passed as
                // comma-joined -d and -S lists; after a scan, only the DFU identity is passed. The
                // last argument is the user's file when it has a suffix, otherwise the generated
                // copy.
                if (MODE.equals("DFU")) {
                    cmd[0] = "." + File.separator + "dfu-util.exe";
                    if (isScanDone == true) {
                        cmd[1] = "-d";
                        cmd[2] = DFU_VID + ":" + DFU_PID;
                        cmd[3] = "-S";
                        cmd[4] = DFU_SERIAL;
                        cmd[5] = "-vRD";
                        cmd[6] = isSuffixPresent == true?jExeFileTextField2.getText():FT9x_Paths.getPath() + "\\dfuSuffix.dat";
                    }
                    else {
                        cmd[1] = "-d";
                        cmd[2] = DFU_VID + ":" + DFU_PID;
                        cmd[3] = "-S";
                        cmd[4] = DFU_SERIAL;
                        cmd[5] = "-vRD";
                        cmd[6] = isSuffixPresent == true?jExeFileTextField2.getText():FT9x_Paths.getPath() + "\\dfuSuffix.dat";
                    }
                }
                else {
                    cmd[0] = "." + File.separator + "dfu-util.exe";
                    if (isScanDone != true) {
                        cmd[1] = "-d";
                        cmd[2] = VID + ":" + PID + "," + DFU_VID + ":" + DFU_PID;
                        cmd[3] = "-S";
                        cmd[4] = SERIAL + "," + DFU_SERIAL;
                        cmd[5] = "-vRD";
                        cmd[6] = isSuffixPresent == true?jExeFileTextField2.getText():FT9x_Paths.getPath() + "\\dfuSuffix.dat";
                    }
                    else {
                        cmd[1] = "-d";
                        cmd[2] = DFU_VID + ":" + DFU_PID;
                        cmd[3] = "-S";
                        cmd[4] = DFU_SERIAL;
                        cmd[5] = "-vRD";
                        cmd[6] = isSuffixPresent == true?jExeFileTextField2.getText():FT9x_Paths.getPath() + "\\dfuSuffix.dat";
                    }
                }
                // The full command is logged as one space-separated line before it runs.
                for (String cmd1 : cmd) {
                    file_logger.write(cmd1 + " ");
                }
                file_logger.writeln(" ");

                // isAbnormalTermination starts true, so the run fails unless a "Download done"
                // line clears it.
                isProgTerminated = false;
                isAbnormalTermination = true;
                log_message = "Error in downloading";
                // A wait cursor and a disabled Start button mark the run. Task.my_done restores
                // both on the event thread when the DFU_PROGRAMMING run ends.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                DFU_start_btn.setEnabled(false);
                // The order matters. The completion listener goes on before execute(), and
                // setVisible(true) comes last because the modal dialog blocks here until the Task
                // is DONE.
                MyJDialog dialog = new MyJDialog(FT9x_programmingTab.this, "please wait", "Programming DFU device...");
                task.addPropertyChangeListener(new SwingWorkerCompletionWaiter(dialog));
                task.execute();
                dialog.setVisible(true);

                // Task has already shown the warning for more than one DFU device, so only the
                // cursor is restored here.
                if (critical_error == true) {
                    setCursor(Cursor.getDefaultCursor());
                    return;
                }

                // The run counts as a success only when a stdout line containing "Download done"
                // cleared isAbnormalTermination. After a success the D2XX editor is disabled and
                // blanked.
                if (isProgTerminated == true) {
                   if (!isAbnormalTermination) {
                        JOptionPane.showMessageDialog(jPanel8, log_message, "Success", JOptionPane.INFORMATION_MESSAGE);
                        enable_devices(false);
                    } else {
                        JOptionPane.showMessageDialog(jPanel1, log_message, "Failure", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            else if (e.getSource() == DFU_back_btn) {
                JFrame myframe = (JFrame) get_this();
                myframe.dispose();
                FT9x_startpageGUI start_page = new FT9x_startpageGUI();
                start_page.setVisible(true);
            }
            else if (e.getSource() == jExeBrowseButton2) {
                // The chooser reopens in the last saved directory. The chosen path is built from
                // the chooser's directory and the file name, and that directory is saved back
                // through FT9x_Paths with lastloc[1] null.
                lastloc[1] = lastloc[0] = null;
                FT9x_Paths.get_last_location(lastloc);
                if(lastloc[0] != null) {
                    jfc.setCurrentDirectory(new File(lastloc[0]));
                }
                jfc.setVisible(true);
                if (jfc.showOpenDialog(jTabbedPane1) == JFileChooser.APPROVE_OPTION) {
                    jExeFileTextField2.setText(jfc.getCurrentDirectory() + File.separator + jfc.getSelectedFile().getName());
                    lastloc[0] = jfc.getCurrentDirectory().getAbsolutePath();
                    lastloc[1] = null;
                    FT9x_Paths.set_last_location(lastloc);
                }
            }            
            else if(e.getSource() == D2XXScanBtn){
                // Scan works in two stages. Stage one runs only when no step is in progress: it
                // reads the bootloader block into BL.bin, classifies it and chooses D2XXAddr.
                // Stage two reads the 0x1000-byte block at D2XXAddr into a file and decodes it
                // into the fields.
                if(curAction == DFU_Action.NONE) {

                    curAction = DFU_Action.GET_BL;
                    int detach_count = 0;
                    // Up to five attempts (detach_count 0 to 4) are made while a run ends
                    // abnormally. isScanDone becomes true after the first attempt, so later
                    // attempts take the isScanDone branches and name DFU_VID:DFU_PID in -d.
                    do {
                        file_logger.writeln("count = " +detach_count);
                        cmd = new String[12];

                        // In DFU mode, a device whose SERIAL is "00000000" is read with -A 0x00
                        // and -L set to BL_ADDR, and the result is later classified by analyzeBin.
                        // Other devices get -A BL_ADDR and -L BL_ADDR + BL_SIZE (on FT900, "3f000"
                        // and "40000"), classified by analyze_BL. toHexString writes the values
                        // without a 0x prefix.
                        if (MODE.equals("DFU")) {
                            cmd[0] = "." + File.separator + "dfu-util.exe";
                            cmd[1] = "-U";
                            cmd[2] = FT9x_Paths.getPath() + "\\BL.bin";
                            cmd[3] = "-A";
                            if (SERIAL.equals("00000000"))
                                cmd[4] = "0x00";
                            else
                                cmd[4] = Integer.toHexString(BL_ADDR);
                            cmd[5] = "-L";
                            if (SERIAL.equals("00000000")) {
                                cmd[6] = Integer.toHexString(BL_ADDR);
                            }
                            else {
                                cmd[6] = Integer.toHexString(BL_ADDR + BL_SIZE);
                            }
                            if(isScanDone == false) {
                                cmd[7] = "-d";
                                cmd[8] = VID + ":" + PID;
                                cmd[9] = "-S";
                                cmd[10] = SERIAL;
                            }
                            else {
                                cmd[7] = "-d";
                                cmd[8] = DFU_VID + ":" + DFU_PID;
                                cmd[9] = "-S";
                                cmd[10] = SERIAL;
                            }
                            cmd[11] = "-E 0";
                        }
                        else {
                            cmd[0] = "." + File.separator + "dfu-util.exe";
                            cmd[1] = "-U";
                            cmd[2] = FT9x_Paths.getPath() + "\\BL.bin";
                            cmd[3] = "-A";
                            cmd[4] = Integer.toHexString(BL_ADDR);
                            cmd[5] = "-L";
                            cmd[6] = Integer.toHexString(BL_ADDR + BL_SIZE);
                            if(isScanDone == false) {
                                cmd[7] = "-d";
                                cmd[8] = VID + ":" + PID + "," + DFU_VID + ":" + DFU_PID;
                                cmd[9] = "-S";
                                cmd[10] = SERIAL + "," + DFU_SERIAL;
                            }
                            else {
                                cmd[7] = "-d";
                                cmd[8] = DFU_VID + ":" + DFU_PID;
                                cmd[9] = "-S";
                                cmd[10] = SERIAL + "," + DFU_SERIAL;
                            }
                            cmd[11] = "-E 8";
                        }
                        for (String cmd1 : cmd) {
                            file_logger.write(cmd1 + " ");
                        }
                        file_logger.writeln("mode ="+MODE);
                        D2XXScanBtn.setEnabled(false);
                        isProgTerminated = false;
                        // isAbnormalTermination starts true, so an attempt counts as failed unless
                        // Task sees "Upload done". critical_error is cleared so that only this
                        // scan's result can stop it.
                        isAbnormalTermination = true;
                        critical_error = false; 
                        Task task = new Task();
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        MyJDialog dialog = new MyJDialog(FT9x_programmingTab.this, "Please wait", "Reading Device...");
                        task.addPropertyChangeListener(new SwingWorkerCompletionWaiter(dialog));
                        task.execute();
                        dialog.setVisible(true);
                        isScanDone = true;
                        file_logger.writeln("isProgTerminated = "+isProgTerminated + " isAbnormalTermination = "+isAbnormalTermination);
                    }while((!(isProgTerminated = true) || isAbnormalTermination) && ++detach_count < 5);

                    // Task has already shown the warning for more than one DFU device, so the scan
                    // stops here.
                    if(critical_error == true)
                        return;
                    // For other devices, analyze_BL sets DEVICE_TYPE and the device label follows
                    // it. Only layouts with a D2XX block go on: D2XX_BIN and D2XX_DLOG_BIN use
                    // CONF_OFFSET[0], and the SDBL variants use CONF_OFFSET[2]. Any other layout
                    // re-enables Scan, disables the editor and stops.
                    if (isProgTerminated == true && !isAbnormalTermination && !SERIAL.equals("00000000")) {
                        final Path path = Paths.get(FT9x_Paths.getPath() + "\\BL.bin");
                        try {
                            byte[] blData = Files.readAllBytes(path);
                            memConfig = analyze_BL(blData);
                            if(DEVICE_TYPE == FT900) {
                                device_label.setText("FT900");
                            }
                            else if(DEVICE_TYPE == FT930) {
                                device_label.setText("FT930");
                            }                            
                            if (memConfig == DFU_MemConfig.D2XX_BIN || memConfig == DFU_MemConfig.D2XX_DLOG_BIN || memConfig == DFU_MemConfig.SDBL_D2XX_BIN || memConfig == DFU_MemConfig.SDBL_D2XX_DLOG_BIN) {
                                enable_devices(true);
                                switch (memConfig) {
                                    case D2XX_BIN:
                                    case D2XX_DLOG_BIN:
                                        D2XXAddr = CONF_OFFSET[0];
                                        break;
                                    case SDBL_D2XX_DLOG_BIN:
                                    case SDBL_D2XX_BIN:
                                        D2XXAddr = CONF_OFFSET[2];
                                        break;
                                    default:
                                        D2XXAddr = 0;
                                        break;
                                }
                            }
                            else {                                
                                curAction = DFU_Action.NONE;
                                D2XXScanBtn.setEnabled(true);
                                setCursor(Cursor.getDefaultCursor());
                                memConfig = DFU_MemConfig.BIN;
                                enable_devices(false);
                                return;
                            }
                        }
                        catch (IOException ex) {
                            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    else if (isProgTerminated == true && !isAbnormalTermination && MODE.equals("DFU") && SERIAL.equals("00000000")) {
                        // For a DFU-mode device with serial "00000000", the read from address 0 is
                        // classified by analyzeBin at BL_ADDR. The result maps to the same two
                        // CONF_OFFSET choices as the analyze_BL path.
                        final Path path = Paths.get(FT9x_Paths.getPath() + "\\BL.bin");
                                byte[] binData;
                        try {
                            binData = Files.readAllBytes(path);
                            binMemConfig = analyzeBin(binData, BL_ADDR);
                            if (binMemConfig == MemConfig.D2XX_BIN
                                    || binMemConfig == MemConfig.D2XX_DLOG_BIN
                                    || binMemConfig == MemConfig.BL_SDBL_D2XX_BIN
                                    || binMemConfig == MemConfig.BL_SDBL_D2XX_DLOG_BIN) {
                                enable_devices(true);
                                switch (binMemConfig) {
                                    case D2XX_BIN:
                                    case D2XX_DLOG_BIN:
                                        D2XXAddr = CONF_OFFSET[0];
                                        break;
                                    case BL_SDBL_D2XX_BIN:
                                    case BL_SDBL_D2XX_DLOG_BIN:
                                        D2XXAddr = CONF_OFFSET[2];
                                        break;
                                    default:
                                        D2XXAddr = 0;
                                        break;
                                }
                            } else {
                                curAction = DFU_Action.NONE;
                                D2XXScanBtn.setEnabled(true);
                                setCursor(Cursor.getDefaultCursor());
                                memConfig = DFU_MemConfig.BIN;
                                enable_devices(false);
                                return;
                            }
                        } catch (Exception e1) {
                        }
                    }
                    else if ((isProgTerminated = true) && isAbnormalTermination == true) { //Process has exited with exception
                        // If the last attempt failed, Scan and the cursor are restored, the editor
                        // is disabled and the tool's last message is shown.
                        D2XXScanBtn.setEnabled(true);
                        setCursor(Cursor.getDefaultCursor());
                        jD2XXUpdateButton.setEnabled(false);
                        enable_devices(false);
                        JOptionPane.showMessageDialog(jPanel1, log_message, "Failure", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // Setting GET_D2XX_CONF makes the next block run straight away within the same
                    // click.
                    curAction = DFU_Action.GET_D2XX_CONF;              
                }
                if (curAction == DFU_Action.GET_D2XX_CONF) {        
                    // Reads the 0x1000-byte block at D2XXAddr (for example -A 3e000 -L 3f000) into
                    // D2XXconf.bin. After stage one, isScanDone is true, so -d names only the DFU
                    // identity while -S lists both serials, in either mode.
                    cmd = new String[11];
                    if (MODE.equals("DFU")) {
                        cmd[0] = "." + File.separator + "dfu-util.exe";
                        cmd[1] = "-RU";
                        cmd[2] = FT9x_Paths.getPath() + "\\D2XXconf.bin";
                        cmd[3] = "-A";
                        cmd[4] = Integer.toHexString(D2XXAddr);
                        cmd[5] = "-L";
                        cmd[6] = Integer.toHexString(D2XXAddr + 0x1000);
                        if (isScanDone == false) {
                            cmd[7] = "-d";
                            cmd[8] = VID + ":" + PID;
                            cmd[9] = "-S";
                            cmd[10] = SERIAL;
                        }
                        else {
                            cmd[7] = "-d";
                            cmd[8] = DFU_VID + ":" + DFU_PID;
                            cmd[9] = "-S";
                            cmd[10] = SERIAL + "," + DFU_SERIAL;
                        }
                    }
                    else {
                        cmd[0] = "." + File.separator + "dfu-util.exe";
                        cmd[1] = "-RU";
                        cmd[2] = FT9x_Paths.getPath() + "\\D2XXconf.bin";
                        cmd[3] = "-A";
                        cmd[4] = Integer.toHexString(D2XXAddr);
                        cmd[5] = "-L";
                        cmd[6] = Integer.toHexString(D2XXAddr + 0x1000); 
                        if (isScanDone == false) {
                            cmd[7] = "-d";
                            cmd[8] = VID + ":" + PID + "," + DFU_VID + ":" + DFU_PID;
                            cmd[9] = "-S";
                            cmd[10] = SERIAL + "," + DFU_SERIAL;
                        } else {
                            cmd[7] = "-d";
                            cmd[8] = DFU_VID + ":" + DFU_PID;
                            cmd[9] = "-S";
                            cmd[10] = SERIAL + "," + DFU_SERIAL;
                        }
                    }

                    isAbnormalTermination = true;
                    isProgTerminated = false;                  
                    // No dialog is shown here: get() blocks the event thread until the read ends.
                    // Task.my_done then re-enables Scan and restores the cursor.
                    Task task = new Task();
                    task.execute();
                    try {
                        task.get();
                    }
                    catch (InterruptedException | ExecutionException ex) {
                        Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(jPanel15, "Failed to perform DFU load", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }                 

                    // Layout of the block, shared with Update, with multi-byte values
                    // little-endian. Bytes 0-3 hold the signature, 4-5 the config version, 6-7 the
                    // delay, 8-9 the VID and 10-11 the PID. Bytes 12-14 hold the BCD, DFU and
                    // self-powered flags, 15 the max power halved, 16 the interface count and 17
                    // remote wakeup. Bytes 18-31 hold seven FIFO sizes, strings follow from 32,
                    // the GUID text from 160 and the checksum at 200-201.
                    if (isProgTerminated == true && !isAbnormalTermination) {
                        final Path path = Paths.get(FT9x_Paths.getPath() + "\\D2XXconf.bin");
                                byte[] d2xxData;
                        try {
                            d2xxData = Files.readAllBytes(path);
                            // The XOR of the 100 words in bytes 0-199 is compared with the word at
                            // 200-201. A mismatch is reported, but the fields are still filled
                            // from the data.
                            int checksum = xorChecksum(d2xxData, 0, 200);
                            if (checksum != (((d2xxData[201] << 8) & 0xFF00) + (d2xxData[200] & 0xFF))) {
                                JOptionPane.showMessageDialog(jPanel15, "The existing D2XX configuration is corrupted. Please check the settings and update the configuration.", "Error", JOptionPane.ERROR_MESSAGE);                              
                            }

                            // The signature is assembled little-endian and shown as eight
                            // upper-case hex digits. The masks stop bytes 0x80 and above from
                            // sign-extending into higher bytes.
                            val = (d2xxData[3] << 24) & 0xFF000000;
                            val += (d2xxData[2] << 16) & 0x00FF0000;
                            val += (d2xxData[1] << 8) & 0x0000FF00;
                            val += (d2xxData[0]) & 0x000000FF;
                            String formatted = String.format("%08X", val);
                            jD2XXSignatureTextField.setText(formatted);

                            val = (d2xxData[5] << 8) & 0xFF00;
                            val += (d2xxData[4] & 0xFF);
                            formatted = String.format("%04X", val);
                            jD2XXConfigVerTextField.setText(formatted);

                            // The delay is shown in decimal; bytes 0xE8 0x03 give 1000.
                            val = (d2xxData[7] << 8) & 0xFF00;
                            val += (d2xxData[6] & 0xFF);                                  
                            jD2XXDelayTextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[9] << 8) & 0xFF00;
                            val += (d2xxData[8] & 0xFF);
                            formatted = String.format("%04X", val);
                            // Setting the VID text fires the VID listener, which for 0403 rewrites
                            // the PID text. That is why the stored PID is written after it.
                            jD2XXVIDTextField.setText(formatted);

                            val = (d2xxData[11] << 8) & 0xFF00;
                            val += (d2xxData[10] & 0xFF);

                            // formatted still holds the VID text at this point, so the PID field
                            // is locked exactly when the VID reads 0403.
                            if(formatted.equals(FTDI_VID))
                                jD2XXPIDTextField.setEnabled(false);
                            else
                                jD2XXPIDTextField.setEnabled(true);

                            formatted = String.format("%04X", val);
                            jD2XXPIDTextField.setText(formatted);

                            // A flag byte counts as set only when it equals 0x01, so any other
                            // value, such as 0xFF, leaves its box clear.
                            if (d2xxData[12] == 0x01) {
                                jD2XXBCDCheckBox.setSelected(true);
                            } else {
                                jD2XXBCDCheckBox.setSelected(false);
                            }

                            if (d2xxData[13] == 0x01) {
                                jD2XXDFUCheckBox.setSelected(true);
                            } else {
                                jD2XXDFUCheckBox.setSelected(false);
                            }

                            if (d2xxData[14] == 0x01) {
                                jD2XXSelfPoweredCheckBox.setSelected(true);
                            } else {
                                jD2XXSelfPoweredCheckBox.setSelected(false);
                            }

                            // The stored byte is doubled for display, so 0xFA (250) shows as 500.
                            val = (d2xxData[15] & 0xFF) << 1;
                            jD2XXMaxPowerTextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[16] & 0xFF);
                            // This setText passes through MyIntFilter. A count of 1..MAX_INTF is
                            // accepted and reruns set_default_interface_values, which zeroes the
                            // unused FIFO fields and, for VID 0403, rewrites the PID as base plus
                            // count. A count of 0 or one that is too large is refused with a
                            // dialog, and the old text stays. The FIFO values written next replace
                            // the zeros.
                            jD2XXInterfaceTextField.setText(Integer.toUnsignedString(val, 10));

                            if (d2xxData[17] == 0x01) {
                                jD2XXRMWKCheckBox.setSelected(true);
                            } else {
                                jD2XXRMWKCheckBox.setSelected(false);
                            }

                            val = (d2xxData[19] << 8) & 0xFF00;
                            val += (d2xxData[18] & 0xFF);
                            jD2XXEP1TextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[21] << 8) & 0xFF00;
                            val += (d2xxData[20] & 0xFF);
                            jD2XXEP2TextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[23] << 8) & 0xFF00;
                            val += (d2xxData[22] & 0xFF);
                            jD2XXEP3TextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[25] << 8) & 0xFF00;
                            val += (d2xxData[24] & 0xFF);
                            jD2XXEP4TextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[27] << 8) & 0xFF00;
                            val += (d2xxData[26] & 0xFF);
                            jD2XXEP5TextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[29] << 8) & 0xFF00;
                            val += (d2xxData[28] & 0xFF);
                            jD2XXEP6TextField.setText(Integer.toUnsignedString(val, 10));

                            val = (d2xxData[31] << 8) & 0xFF00;
                            val += (d2xxData[30] & 0xFF);
                            jD2XXEP7TextField.setText(Integer.toUnsignedString(val, 10));

                            // Strings are a length byte followed by that many bytes, packed back
                            // to back from offset 32. With string 1 "ABC", byte 32 is 3, bytes
                            // 33-35 hold the text, and string 2's length sits at 36. A zero length
                            // leaves its field as it was.
                            int string1StartIndex = 32;
                            int string1Size = d2xxData[string1StartIndex];

                            int string2StartIndex = string1StartIndex + string1Size + 1;
                            int string2Size = d2xxData[string2StartIndex];

                            int string3StartIndex = string2StartIndex + string2Size + 1;
                            int string3Size = d2xxData[string3StartIndex];

                            int string4StartIndex = string3StartIndex + string3Size + 1;
                            int string4Size = d2xxData[string4StartIndex];

                            if (string1Size > 0) {
                                formatted = new String(d2xxData, string1StartIndex + 1, string1Size);
                                jD2XXString1TextField.setText(formatted);
                            }

                            if (string2Size > 0) {
                                formatted = new String(d2xxData, string2StartIndex + 1, string2Size);
                                jD2XXString2TextField.setText(formatted);
                            }

                            if (string3Size > 0) {
                                formatted = new String(d2xxData, string3StartIndex + 1, string3Size);
                                jD2XXString3TextField.setText(formatted);
                            }

                            if (string4Size > 0) {
                                formatted = new String(d2xxData, string4StartIndex + 1, string4Size);
                                jD2XXString4TextField.setText(formatted);
                            }

                            // The GUID is stored as text. Its five groups of 8, 4, 4, 4 and 12
                            // characters start at 161, 170, 175, 180 and 185, skipping the brace
                            // at 160 and the separators between groups.
                            int guidIndex = 160;
                            formatted = new String(d2xxData, guidIndex + 1, 8);
                            jD2XXGUIDTextField1.setText(formatted);

                            formatted = new String(d2xxData, guidIndex + 10, 4);
                            jD2XXGUIDTextField2.setText(formatted);

                            formatted = new String(d2xxData, guidIndex + 15, 4);
                            jD2XXGUIDTextField3.setText(formatted);

                            formatted = new String(d2xxData, guidIndex + 20, 4);
                            jD2XXGUIDTextField4.setText(formatted);

                            formatted = new String(d2xxData, guidIndex + 25, 12);
                            jD2XXGUIDTextField5.setText(formatted);

                            // On FT900, enable_devices already hid FIFO text fields 4 to 7; this
                            // also hides their labels.
                            if (DEVICE_TYPE == FT900) {
                                jD2XXEP4TextField.setVisible(false);
                                jD2XXEP4Label.setVisible(false);
                                jD2XXEP5TextField.setVisible(false);
                                jD2XXEP5Label.setVisible(false);
                                jD2XXEP6TextField.setVisible(false);
                                jD2XXEP6Label.setVisible(false);
                                jD2XXEP7TextField.setVisible(false);
                                jD2XXEP7Label.setVisible(false);
                            }
                        } 
                        catch (IOException ex) {
                            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(jPanel15, "The existing D2XX configuration is corrupted. Please check the settings and update the configuration.", "Error", JOptionPane.ERROR_MESSAGE); 
                        }
                    }
                    else if ((isProgTerminated = true) && isAbnormalTermination == true) {
                        // A failed read restores Scan and the cursor and shows the tool's message.
                        D2XXScanBtn.setEnabled(true);
                        setCursor(Cursor.getDefaultCursor());
                        JOptionPane.showMessageDialog(jPanel15, log_message, "Failure", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            else if (e.getSource() == jD2XXUpdateButton) {
                // Writes only when no step is running and the last scan found a D2XX layout and
                // address. It builds a fresh 0x1000-byte image pre-filled with 0xFF, in the layout
                // the scan decodes, and validates each field as it goes. Any rejected value shows
                // a dialog and returns before anything is written.
                if(curAction == DFU_Action.NONE && memConfig != DFU_MemConfig.BIN && D2XXAddr != 0) {    
                    byte[] d2XXData = new byte[0x1000];
                    for (int i = 0; i < d2XXData.length; i++) {
                        d2XXData[i] = (byte) 0xFF;
                    }               
                    boolean isValidData = true;
                    try {
                        // BigInteger accepts eight hex digits above Integer.MAX_VALUE, such as
                        // "FFFFFFFF", which Integer.parseInt would reject. intValue keeps the low
                        // 32 bits, which are stored little-endian.
                        val = new BigInteger(jD2XXSignatureTextField.getText(), 16).intValue();
                        d2XXData[0] = (byte) (val & 0xFF);
                        d2XXData[1] = (byte) ((val >> 8) & 0xFF);
                        d2XXData[2] = (byte) ((val >> 16) & 0xFF);
                        d2XXData[3] = (byte) ((val >> 24) & 0xFF);

                        val = Integer.parseInt(jD2XXConfigVerTextField.getText(), 16);
                        d2XXData[4] = (byte) (val & 0xFF);
                        d2XXData[5] = (byte) ((val >> 8) & 0xFF);                   

                        // Any empty or non-numeric field throws NumberFormatException. The catch
                        // at the end turns it into a single "Invalid value" dialog.
                        val = Integer.parseInt(jD2XXDelayTextField.getText(), 10);
                        d2XXData[6] = (byte) (val & 0xFF);
                        d2XXData[7] = (byte) ((val >> 8) & 0xFF);

                        // VID and PID must each be exactly four characters. A wrong length skips
                        // the rest and shows the matching VID or PID error from the else branches
                        // at the end.
                        if (jD2XXVIDTextField.getText().length() == 4) {
                            val = Integer.parseInt(jD2XXVIDTextField.getText(), 16);
                            d2XXData[8] = (byte) (val & 0xFF);
                            d2XXData[9] = (byte) ((val >> 8) & 0xFF);

                            if (jD2XXPIDTextField.getText().length() == 4) {
                                val = Integer.parseInt(jD2XXPIDTextField.getText(), 16);
                                d2XXData[10] = (byte) (val & 0xFF);
                                d2XXData[11] = (byte) ((val >> 8) & 0xFF);

                                if (jD2XXBCDCheckBox.isSelected() == true) {
                                    val = 0x01;
                                } else {
                                    val = 0x00;
                                }
                                d2XXData[12] = (byte) (val & 0xFF);

                                if (jD2XXDFUCheckBox.isSelected() == true) {
                                    val = 0x01;
                                } else {
                                    val = 0x00;
                                }
                                d2XXData[13] = (byte) (val & 0xFF);

                                if (jD2XXSelfPoweredCheckBox.isSelected() == true) {
                                    val = 0x01;
                                } else {
                                    val = 0x00;
                                }
                                d2XXData[14] = (byte) (val & 0xFF);

                                // Max power is entered in mA and stored halved, so 500 becomes 250
                                // (0xFA). Values up to 500 pass this check.
                                val = Integer.parseInt(jD2XXMaxPowerTextField.getText(), 10);
                                if (val > 500) {
                                    JOptionPane.showMessageDialog(jPanel15, "The maximum current cannot exceed 500 mA", "Error", JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                                val = val >> 1;
                                d2XXData[15] = (byte) (val & 0xFF);

                                // The count must lie in 1..MAX_INTF. noOfIntf then decides how
                                // many FIFO fields are range-checked.
                                val = Integer.parseInt(jD2XXInterfaceTextField.getText(), 10);
                                if (val > MAX_INTF || val < 1) {
                                    JOptionPane.showMessageDialog(jPanel15, "The number of interfaces cannot exceed " + MAX_INTF, "Error", JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                                int noOfIntf = val;

                                d2XXData[16] = (byte) (val & 0xFF);

                                if (jD2XXRMWKCheckBox.isSelected() == true) {
                                    val = 0x01;
                                } else {
                                    val = 0x00;
                                }
                                d2XXData[17] = (byte) (val & 0xFF);

                                // epsz records only the sizes of interfaces in use. All seven
                                // field values are still written to bytes 18-31, so every FIFO
                                // field must hold a number even when unused.
                                int[] epsz = new int[7];
                                // Each used size must be even and within
                                // MIN_FIFO_SIZE..MAX_FIFO_SIZE. On FT900, 1024 passes, 1026 fails
                                // as too large, and 1023 fails as odd.
                                if (noOfIntf >= 1) {
                                    val = Integer.parseInt(jD2XXEP1TextField.getText(), 10);
                                    if (val > MAX_FIFO_SIZE || val < MIN_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jPanel15, "The maximum FIFO size cannot exceed " + MAX_FIFO_SIZE + " bytes nor less than " + MIN_FIFO_SIZE + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((val % MIN_FIFO_SIZE) != 0) {
                                        JOptionPane.showMessageDialog(jPanel15, "The FIFO size must be even", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    epsz[0] = val;
                                }
                                d2XXData[18] = (byte) (val & 0xFF);
                                d2XXData[19] = (byte) ((val >> 8) & 0xFF);

                                val = Integer.parseInt(jD2XXEP2TextField.getText(), 10);
                                if (noOfIntf >= 2) {
                                    if (val > MAX_FIFO_SIZE || val < MIN_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jPanel15, "The maximum FIFO size cannot exceed " + MAX_FIFO_SIZE + " bytes nor less than " + MIN_FIFO_SIZE + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((val % MIN_FIFO_SIZE) != 0) {
                                        JOptionPane.showMessageDialog(jPanel15, "The FIFO size must be even", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    epsz[1] = val;
                                }
                                d2XXData[20] = (byte) (val & 0xFF);
                                d2XXData[21] = (byte) ((val >> 8) & 0xFF);

                                val = Integer.parseInt(jD2XXEP3TextField.getText(), 10);
                                if (noOfIntf >= 3) {
                                    if (val > MAX_FIFO_SIZE || val < MIN_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jPanel15, "The maximum FIFO size cannot exceed " + MAX_FIFO_SIZE + " bytes nor less than " + MIN_FIFO_SIZE + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((val % MIN_FIFO_SIZE) != 0) {
                                        JOptionPane.showMessageDialog(jPanel15, "The FIFO size must be even", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    epsz[2] = val;
                                }
                                d2XXData[22] = (byte) (val & 0xFF);
                                d2XXData[23] = (byte) ((val >> 8) & 0xFF);

                                val = Integer.parseInt(jD2XXEP4TextField.getText(), 10);
                                if (noOfIntf >= 4) {
                                    if (val > MAX_FIFO_SIZE || val < MIN_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jPanel15, "The maximum FIFO size cannot exceed " + MAX_FIFO_SIZE + " bytes nor less than " + MIN_FIFO_SIZE + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((val % MIN_FIFO_SIZE) != 0) {
                                        JOptionPane.showMessageDialog(jPanel15, "The FIFO size must be even", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    epsz[3] = val;
                                }
                                d2XXData[24] = (byte) (val & 0xFF);
                                d2XXData[25] = (byte) ((val >> 8) & 0xFF);

                                val = Integer.parseInt(jD2XXEP5TextField.getText(), 10);
                                if (noOfIntf >= 5) {
                                    if (val > MAX_FIFO_SIZE || val < MIN_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jPanel15, "The maximum FIFO size cannot exceed " + MAX_FIFO_SIZE + " bytes nor less than " + MIN_FIFO_SIZE + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((val % MIN_FIFO_SIZE) != 0) {
                                        JOptionPane.showMessageDialog(jPanel15, "The FIFO size must be even", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    epsz[4] = val;
                                }
                                d2XXData[26] = (byte) (val & 0xFF);
                                d2XXData[27] = (byte) ((val >> 8) & 0xFF);

                                val = Integer.parseInt(jD2XXEP6TextField.getText(), 10);
                                if (noOfIntf >= 6) {
                                    if (val > MAX_FIFO_SIZE || val < MIN_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jPanel15, "The maximum FIFO size cannot exceed " + MAX_FIFO_SIZE + " bytes nor less than " + MIN_FIFO_SIZE + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((val % MIN_FIFO_SIZE) != 0) {
                                        JOptionPane.showMessageDialog(jPanel15, "The FIFO size must be even", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    epsz[5] = val;
                                }
                                d2XXData[28] = (byte) (val & 0xFF);
                                d2XXData[29] = (byte) ((val >> 8) & 0xFF);

                                val = Integer.parseInt(jD2XXEP7TextField.getText(), 10);
                                if (noOfIntf >= 7) {
                                    if (val > MAX_FIFO_SIZE || val < MIN_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jPanel15, "The maximum FIFO size cannot exceed " + MAX_FIFO_SIZE + " bytes nor less than " + MIN_FIFO_SIZE + " bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((val % MIN_FIFO_SIZE) != 0) {
                                        JOptionPane.showMessageDialog(jPanel15, "The FIFO size must be even", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    epsz[6] = val;
                                }

                                // The running sum is checked against TOTAL_FIFO_SIZE. On FT930,
                                // seven FIFOs of 1024 reach 4096 after the fourth and fail at the
                                // fifth, when the sum is 5120.
                                int total_fifo_size = 0;
                                for (int i = 0; i < 7; i++) {
                                    total_fifo_size += epsz[i];
                                    if (total_fifo_size > TOTAL_FIFO_SIZE) {
                                        JOptionPane.showMessageDialog(jTabbedPane1, "Total FIFO size cannot exceed " + TOTAL_FIFO_SIZE + "bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                                for (int i = noOfIntf; i < 7; i++) {
                                    if (epsz[i] > 0) {
                                        JOptionPane.showMessageDialog(jTabbedPane1, "Unused FIFO size must be 0", "Error", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                }
                                // val still holds the parsed FIFO 7 value, because the two loops
                                // above use i and leave val untouched.
                                d2XXData[30] = (byte) (val & 0xFF);
                                d2XXData[31] = (byte) ((val >> 8) & 0xFF);

                                // Strings are packed as a length byte plus text, back to back from
                                // 32, mirroring the scan. Strings of 3, 5 and 4 characters put
                                // their length bytes at 32, 36 and 42, and string 4's length byte
                                // at 47.
                                int string1StartIndex = 32;
                                int string1Size = jD2XXString1TextField.getText().length();
                                byte[] tmp = jD2XXString1TextField.getText().getBytes();

                                d2XXData[string1StartIndex] = (byte) string1Size;
                                System.arraycopy(tmp, 0, d2XXData, string1StartIndex + 1, string1Size);
                                int string2StartIndex = string1StartIndex + string1Size + 1;

                                int string2Size = jD2XXString2TextField.getText().length();
                                tmp = jD2XXString2TextField.getText().getBytes();
                                d2XXData[string2StartIndex] = (byte) string2Size;
                                System.arraycopy(tmp, 0, d2XXData, string2StartIndex + 1, string2Size);
                                int string3StartIndex = string2StartIndex + string2Size + 1;

                                int string3Size = jD2XXString3TextField.getText().length();
                                tmp = jD2XXString3TextField.getText().getBytes();
                                d2XXData[string3StartIndex] = (byte) string3Size;
                                System.arraycopy(tmp, 0, d2XXData, string3StartIndex + 1, string3Size);
                                int string4StartIndex = string3StartIndex + string3Size + 1;

                                int string4Size = jD2XXString4TextField.getText().length();
                                tmp = jD2XXString4TextField.getText().getBytes();
                                d2XXData[string4StartIndex] = (byte) string4Size;
                                System.arraycopy(tmp, 0, d2XXData, string4StartIndex + 1, string4Size);

                                // Only strings 1 to 3 count toward the 107-character limit. When
                                // the limit is exceeded isValidData stays false, so the GUID and
                                // checksum are still built but nothing is written or sent.
                                int totalStringLen = string1Size + string2Size + string3Size;
                                if (totalStringLen > MAX_STRING_SIZE) {
                                    isValidData = false;
                                    JOptionPane.showMessageDialog(jTabbedPane1, "The total length of the strings cannot exceed 107 bytes", "Error", JOptionPane.ERROR_MESSAGE);
                                } else {
                                    // Zeros fill 128 minus the total bytes after string 4. With a
                                    // total of 12 and an empty string 4 at 47, the zeros run from
                                    // 48 to 163. The GUID is written afterwards, so any zeros from
                                    // 160 on are overwritten by it.
                                    for (int i = 0; i < (128 - (totalStringLen)); i++) {
                                        d2XXData[i + string4StartIndex + 1 + string4Size] = (byte) 0;
                                    }
                                }

                                // GUID text puts '{' at 160, then groups of 8, 4, 4, 4 and 12
                                // characters separated by '-', then '}' at 197 and zero bytes at
                                // 198-199. Each GUID field must hold at least as many bytes as its
                                // group, otherwise System.arraycopy throws.
                                int guidIndex = 160;
                                d2XXData[guidIndex] = (byte) '{';
                                tmp = jD2XXGUIDTextField1.getText().getBytes();
                                System.arraycopy(tmp, 0, d2XXData, guidIndex + 1, 8);
                                d2XXData[guidIndex + 9] = (byte) '-';

                                tmp = jD2XXGUIDTextField2.getText().getBytes();
                                System.arraycopy(tmp, 0, d2XXData, guidIndex + 10, 4);
                                d2XXData[guidIndex + 14] = (byte) '-';

                                tmp = jD2XXGUIDTextField3.getText().getBytes();
                                System.arraycopy(tmp, 0, d2XXData, guidIndex + 15, 4);
                                d2XXData[guidIndex + 19] = (byte) '-';

                                tmp = jD2XXGUIDTextField4.getText().getBytes();
                                System.arraycopy(tmp, 0, d2XXData, guidIndex + 20, 4);
                                d2XXData[guidIndex + 24] = (byte) '-';

                                tmp = jD2XXGUIDTextField5.getText().getBytes();
                                System.arraycopy(tmp, 0, d2XXData, guidIndex + 25, 12);
                                d2XXData[guidIndex + 37] = (byte) '}';

                                d2XXData[guidIndex + 38] = (byte) 0;
                                d2XXData[guidIndex + 39] = (byte) 0;

                                // The checksum over bytes 0-199 is stored little-endian at
                                // 200-201, covering the same words the scan verifies.
                                int checksum = xorChecksum(d2XXData, 0, 200);
                                d2XXData[200] = (byte) (checksum & 0xFF);
                                d2XXData[201] = (byte) ((checksum >> 8) & 0xFF);

                                d2XXData[0xFFC] = (byte) 3;
                                d2XXData[0xFFD] = (byte) 4;

                                if (isValidData) {
                                    // The image is saved as D2XXOut.bin and sent with -RD to the
                                    // D2XX address. In DFU mode the device is named by VID:PID and
                                    // SERIAL alone; in the other mode both identities are listed.
                                    final Path path = Paths.get(FT9x_Paths.getPath() + "\\D2XXOut.bin");
                                    Files.write(path, d2XXData);
                                    curAction = DFU_Action.DFU_LOAD_D2XX_SETTINGS;
                                    cmd = new String[11];

                                    if (MODE.equals("DFU")) {
                                        cmd[0] = "." + File.separator + "dfu-util.exe";
                                        cmd[1] = "-RD";
                                        cmd[2] = FT9x_Paths.getPath() + "\\D2XXOut.bin";
                                        cmd[3] = "-A";
                                        cmd[4] = Integer.toHexString(D2XXAddr);
                                        cmd[5] = "-L";
                                        cmd[6] = Integer.toHexString(D2XXAddr + 0x1000);
                                        cmd[7] = "-d";
                                        cmd[8] = VID + ":" + PID;
                                        cmd[9] = "-S";
                                        cmd[10] = SERIAL;
                                    } else {
                                        cmd[0] = "." + File.separator + "dfu-util.exe";
                                        cmd[1] = "-RD";
                                        cmd[2] = FT9x_Paths.getPath() + "\\D2XXOut.bin";
                                        cmd[3] = "-A";
                                        cmd[4] = Integer.toHexString(D2XXAddr);
                                        cmd[5] = "-L";
                                        cmd[6] = Integer.toHexString(D2XXAddr + 0x1000);
                                        cmd[7] = "-d";
                                        cmd[8] = VID + ":" + PID + "," + DFU_VID + ":" + DFU_PID;
                                        cmd[9] = "-S";
                                        cmd[10] = SERIAL + "," + DFU_SERIAL;
                                    }

                                    // Before the run, the outcome is preset to failure, Update is
                                    // disabled and isScanDone is cleared. Task.my_done re-enables
                                    // Update when the DFU_LOAD_D2XX_SETTINGS run ends.
                                    isProgTerminated = false;
                                    isAbnormalTermination = true;
                                    jD2XXUpdateButton.setEnabled(false);
                                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                    Task task = new Task();
                                    MyJDialog dialog = new MyJDialog(FT9x_programmingTab.this, "Please wait", "Updating the D2XX configuration...");
                                    task.addPropertyChangeListener(new SwingWorkerCompletionWaiter(dialog));
                                    isScanDone = false;
                                    task.execute();
                                    dialog.setVisible(true);
                                    // The modal dialog has already returned after DONE, so this
                                    // get() returns at once and only logs an exception raised by
                                    // the background step.
                                    try {
                                        task.get();
                                    }
                                    catch (InterruptedException | ExecutionException ex) {
                                        Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                                    }

                                    if ((isProgTerminated = true) && isAbnormalTermination) { //Process has exited with exception                        
                                        JOptionPane.showMessageDialog(jPanel15, log_message, "Failure", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    } else if ((isProgTerminated = true) && isAbnormalTermination != true) { //Process has exited normally
                                        // After a successful write, VID, PID and SERIAL take the
                                        // new field values, with SERIAL taken from string 3, so
                                        // later commands match the reconfigured device.
                                        JOptionPane.showMessageDialog(jPanel15, "Successfully updated D2XX configuration", "Success", JOptionPane.INFORMATION_MESSAGE);
                                        VID = jD2XXVIDTextField.getText();
                                        PID = jD2XXPIDTextField.getText();
                                        SERIAL = jD2XXString3TextField.getText();                            
                                    }
                                }
                            } else {
                                JOptionPane.showMessageDialog(jPanel15, "Invalid PID, PID must be a 4-digit hex value", "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        } else {
                            JOptionPane.showMessageDialog(jPanel15, "Invalid VID, VID must be a 4-digit hex value", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (NumberFormatException ex1) {
                        JOptionPane.showMessageDialog(jPanel15, "Invalid value detected. Please check the fields and retry.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            else if (e.getSource() == jCancelButton2) {
                isAbnormalTermination = true;
                if(!isProgTerminated)
                    isProgTerminated = true;
                DFU_start_btn.setEnabled(true);
            }
            else if(e.getSource() == jHelpButton) {
                // Opens the help file through hh.exe, with the path relative to the working
                // directory. A failure to start it is only logged.
                try {
                    Runtime.getRuntime().exec("hh.exe ../doc/Help.chm");
                } catch (IOException ex) {
                    Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                }     
            }
            else if(e.getSource() == jMailButton) {
                // Builds a mailto URI with a URL-encoded subject and hands it to the desktop mail
                // client. It does so only when java.awt.Desktop supports the mail action;
                // otherwise nothing happens.
                Desktop desktop = null;
                String mailTo = "support@exampleco.example";
                String subject = "FT9xx%20Programming%20Utility";
                String mailURIStr = String.format("mailto:%s?subject=%s", mailTo, subject);
                try {
                    URI mailURI = new URI(mailURIStr);
                    if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
                        desktop = Desktop.getDesktop();
                    }     
                    if (desktop != null) {
                        try {
                            desktop.mail(mailURI);
                        }
                        catch (IOException ex) {
                            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                catch (URISyntaxException ex) {
                    Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * XORs consecutive little-endian 16-bit words from start over length bytes and returns a
     * 16-bit result. Bytes 34 12 78 56 give 0x1234 ^ 0x5678 = 0x444C. length must be even, data
     * must hold start + length bytes, and a zero length returns 0.
     */
    private static int xorChecksum(byte[] data, int start, int length) {
        int sum = 0;
        int temp;
        for (int i = start; i < (start + length); i += 2) {
            temp = ((data[i + 1] << 8) & 0xFF00) + (data[i] & 0xFF);
            sum = sum ^ temp;
        }
        sum = (sum & 0xFFFF);
        return (sum);
    }

    /**
     * Runs the command in the shared cmd field as a child process on a SwingWorker thread and
     * turns its output into the outcome fields according to curAction. The caller must fill cmd,
     * set curAction and preset the flags before execute(). Each instance is executed once.
     */
    class Task extends SwingWorker<Void, Void> {

        /**
         * The child process. done() destroys it both when a parser meets a deciding line and when
         * SwingWorker calls done() after completion.
         */
        private Process pr;

        @Override
        protected Void doInBackground() throws Exception {
            String line;
            String out_line = null;
            try {
                // If the process cannot start, the run is marked abnormal with the reason in
                // log_message, pr stays null and the stream lookup below throws. The outer catch
                // and the finally block still run, so callers see isProgTerminated true.
                ProcessBuilder builder = new ProcessBuilder(cmd);
                try {
                    this.pr = builder.start();
                }
                catch (Exception e) {
                    isAbnormalTermination = true;
                    log_message = e.getMessage();
                }
                BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
                BufferedReader output = new BufferedReader(new InputStreamReader(pr.getErrorStream()));
                // Reads stdout until it ends, and only then stderr, because || skips the second
                // read while the first succeeds. During stdout lines out_line stays null, so the
                // stdout checks apply; after stdout ends, line is null and the stderr checks
                // apply.
                while (((line = input.readLine()) != null) || (out_line = output.readLine()) != null) { //read output from process
                    file_logger.write(line);
                    file_logger.write(out_line);
                    // More than one matching DFU device is fatal for every action. A warning is
                    // shown, critical_error makes the waiting handler stop, and done() kills the
                    // process.
                    if (out_line != null && out_line.contains("More than one DFU capable USB device found")) {
                        JOptionPane.showMessageDialog(jPanel1, "More than one similar DFU capable USB device found...!:\ndisconnect all except this one device \n", "Caution", JOptionPane.WARNING_MESSAGE);
                        isAbnormalTermination = true;
                        critical_error = true;
                        done();
                    }
                    else if (curAction == DFU_Action.CHECK_DFU_SUFFIX) {
                        // During the suffix check, a stdout line containing "In-valid dfu-suffix"
                        // marks the run abnormal. The Start handler reads that as a missing
                        // suffix.
                        if (line != null && line.contains("In-valid dfu-suffix")) {
                            isAbnormalTermination = true;
                            log_message = "is not padded and ";
                        }
                    }
                    // Adding the suffix fails when a stdout line of more than 7 characters begins
                    // with "Error:"; the process is then killed.
                    if (curAction == DFU_Action.ADD_DFU_SUFFIX) {
                        if (line != null && line.length() > 7) {
                            String error_msg = line.substring(0, 6);
                            if (error_msg.equals("Error:")) {
                                isAbnormalTermination = true;
                                done();
                            }
                        }                        
                    }
                    else if (curAction == DFU_Action.DFU_PROGRAMMING) {
                        // During a download, stdout goes to the log area. Stderr lines are tested
                        // in order and the first match sets the message, so a line containing both
                        // "Failed" and "Error" reports the Failed text. Success comes only from a
                        // stdout line containing "Download done".
                        jTextArea2.append(line);
                        jTextArea2.append("\n");
                        if (out_line != null) {
                            if (out_line.contains("Match vendor ID from file:")) {
                                isAbnormalTermination = true;
                                log_message = "mismatch in VID/PID in DFU-binary and DFU-suffix";
                                done();
                            }
                            else if (out_line.contains("does not match device")) {
                                isAbnormalTermination = true;
                                log_message = "mismatch in VID/PID in DFU-binary and DFU-suffix\n" + out_line;
                                done();
                            }
                            else if (out_line.contains("No DFU capable USB")) {
                                isAbnormalTermination = true;
                                log_message = "Device lost. Cannot find the device. Please check the device";
                                done();
                            }
                            else if (out_line.contains("Failed")) {
                                isAbnormalTermination = true;
                                log_message = "Error in downlaoding";
                                done();
                            }
                            else if(out_line.contains("Error")) {
                                isAbnormalTermination = true;
                                log_message = "Error in downloading";
                                done();
                            }
                            else if (out_line.contains("More than one DFU capable USB device found")) {
                                JOptionPane.showMessageDialog(jPanel1, "More than one similar DFU capable USB device found...!:\ndisconnect all except this one device \n", "Caution", JOptionPane.WARNING_MESSAGE);
                                isAbnormalTermination = true;
                                critical_error = true;
                                done();
                            }
                        }
                        else {
                            if (line.contains("Download done")) {
                                log_message = "Successfully downloaded the binary";
                                isAbnormalTermination = false;
                            }
                            else if (line.contains("failed!")) {
                                isAbnormalTermination = true;
                                log_message = "Error in downloading";
                                done();
                            }
                        }
                    }
                    else if (curAction == DFU_Action.GET_BL) {
                        // During the bootloader read, stderr "Failed" or "No DFU capable USB" ends
                        // the run as a failure. On stdout, "Upload done" clears the failure flag,
                        // but any later line sets it again. The read therefore succeeds only if
                        // the last stdout line read contained "Upload done".
                        if (out_line != null) {
                            if (out_line.contains("Failed")) {
                                isAbnormalTermination = true;
                                log_message = "Error communicating to device..";
                                done();
                            }
                            else if (out_line.contains("No DFU capable USB")) {
                                isAbnormalTermination = true;
                                log_message = "Device lost. Cannot find the device. Please check the device";
                                done();
                            }
                            else if (out_line.contains("More than one DFU capable USB device found")) {
                                JOptionPane.showMessageDialog(jPanel1, "More than one similar DFU capable USB device found...!:\n disconnect all except this one device \n", "Caution", JOptionPane.WARNING_MESSAGE);
                                isAbnormalTermination = true;
                                critical_error = true;
                                done();
                            }
                        }
                        else {
                            if (line.contains("Upload done")) {
                                isAbnormalTermination = false;
                            }
                            else if (line.contains("Failed")) {
                                isAbnormalTermination = true;
                                log_message = "Error in communication to device..";
                                done();
                            }
                            else {
                                isAbnormalTermination = true;
                                log_message = "Unable to find DFU device";
                            }
                        }
                    }
                    else if (curAction == DFU_Action.GET_D2XX_CONF) {
                        // During the D2XX read, the first stdout line containing "Upload done"
                        // clears the failure flag and kills the process at once, so no further
                        // output decides the result. Stderr "Failed" or "No DFU capable USB" marks
                        // a failure.
                        if (out_line != null) {
                            if (out_line.contains("Failed")) {
                                isAbnormalTermination = true;
                                log_message = "Error communicating to device...";
                                done();
                            }
                            else if (out_line.contains("No DFU capable USB")) {
                                isAbnormalTermination = true;
                                log_message = "Device lost. cannot find the device. please check the device";
                                done();
                            }
                        }
                        else {
                            if (line.contains("Upload done")) {
                                isAbnormalTermination = false;
                                done();
                            }
                        }
                    }
                    else if (curAction == DFU_Action.DFU_LOAD_D2XX_SETTINGS) {
                        // The D2XX write mirrors the read, with "Download done" on stdout as the
                        // success line.
                        if (out_line != null) {
                            if (out_line.contains("Failed")) {
                                isAbnormalTermination = true;
                                log_message = "Error in downloading";
                                done();
                            }
                            else if (out_line.contains("No DFU capable USB")) {
                                isAbnormalTermination = true;
                                log_message = "Device lost. cannot find the device. please check the device";
                                done();
                            }                           
                        }
                        else {
                            if (line.contains("Download done")) {
                                isAbnormalTermination = false;
                                done();
                            }
                        }
                    }
                }
                return null;
            }
            catch (Exception e) {
                // Any exception, such as a read from streams closed when done() destroyed the
                // process, is logged and ends the run with the flags as they stand.
                file_logger.write("exception at task area -- outer\n");
                file_logger.write(e.toString());
                return null;
            }
            finally {
                // Carries the action into a Runnable, because curAction is reset to NONE a few
                // lines below, before the event thread gets to run my_done.
                class OneShotTask implements Runnable {

                    public DFU_Action act;

                    OneShotTask(DFU_Action action) {
                        act = action;
                    }

                    @Override
                    public void run() {
                        my_done(act);
                    }
                }
                
                // my_done touches Swing components, so it is posted to the event thread; the else
                // branch covers a call made from that thread already.
                if (!EventQueue.isDispatchThread()) {
                    SwingUtilities.invokeLater(new OneShotTask(curAction));
                }
                else {
                    new OneShotTask(curAction).run();
                }
                // Both assignments happen before doInBackground returns, so they are visible to
                // callers once get() returns or the DONE dialog closes. Setting NONE lets the next
                // Scan or Update start.
                isProgTerminated = true;
                curAction = DFU_Action.NONE;
            }
        }

        /**
         * SwingWorker calls done() on the event thread after completion, and the parsers also call
         * it directly to stop the child early.
         */
        @Override
        protected void done() {
            if (pr != null) {
                pr.destroy();
            }
        }

        /**
         * Restores the control the finished action had disabled, plus the cursor: Start after a
         * download, Scan after a D2XX read, Update after a D2XX write. A bootloader read restores
         * nothing, because the scan either continues to the D2XX read or restores Scan itself on
         * failure.
         */
        private void my_done(DFU_Action curAction) {
            if (curAction == DFU_Action.DFU_PROGRAMMING) {
                DFU_start_btn.setEnabled(true);
                setCursor(Cursor.getDefaultCursor());
            }
            else if (curAction == DFU_Action.GET_BL) {
            }
            else if (curAction == DFU_Action.GET_D2XX_CONF) {
                D2XXScanBtn.setEnabled(true);
                setCursor(Cursor.getDefaultCursor());
            }
            else if (curAction == DFU_Action.DFU_LOAD_D2XX_SETTINGS) {
                jD2XXUpdateButton.setEnabled(true);
                setCursor(Cursor.getDefaultCursor());
            }
            curAction = DFU_Action.NONE;
        }
    }
    
    /**
     * Standalone entry point. It selects the Nimbus look and feel when installed, logging any
     * failure and keeping the default. It then builds the frame on the event thread from its six
     * arguments: device, intf, vid, pid, serial and mode.
     */
    public static void main(String args[]) {

        try {
            for (javax.swing.UIManager.LookAndFeelInfo info :
                    javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (ClassNotFoundException ex) {
            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (InstantiationException ex) {
            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex) {
            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FT9x_programmingTab.class.getName()).log(Level.SEVERE, null, ex);
        }

        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new FT9x_programmingTab(args[0], args[1], args[2], args[3], args[4], args[5]).setVisible(true);
            }
        });
    }
    /**
     * Argument array for the next external run. ClickListener replaces it before each Task, and
     * Task.doInBackground reads it when the process starts, so it must not change while a Task is
     * running.
     */
    private String[] cmd;
    private final ClickListener cl;
    private final JFileChooser jfc;
    /**
     * Two-slot buffer exchanged with FT9x_Paths. Slot 0 holds the last binary directory, and this
     * class only ever sets slot 1 to null.
     */
    private String[] lastloc = new String[2];
    private javax.swing.JButton D2XXScanBtn;
    private javax.swing.JButton D2XXbackBtn;
    private javax.swing.JButton DFU_back_btn;
    private javax.swing.JButton DFU_start_btn;
    private javax.swing.JLabel DeviceLabel;
    private javax.swing.JLabel device_intf_label;
    private javax.swing.JLabel device_label;
    private javax.swing.JButton jCancelButton2;
    private javax.swing.JCheckBox jD2XXBCDCheckBox;
    private javax.swing.JTextField jD2XXConfigVerTextField;
    private javax.swing.JCheckBox jD2XXDFUCheckBox;
    private javax.swing.JTextField jD2XXDelayTextField;
    private javax.swing.JLabel jD2XXEP1Label;
    private javax.swing.JTextField jD2XXEP1TextField;
    private javax.swing.JLabel jD2XXEP2Label;
    private javax.swing.JTextField jD2XXEP2TextField;
    private javax.swing.JLabel jD2XXEP3Label;
    private javax.swing.JTextField jD2XXEP3TextField;
    private javax.swing.JLabel jD2XXEP4Label;
    private javax.swing.JTextField jD2XXEP4TextField;
    private javax.swing.JLabel jD2XXEP5Label;
    private javax.swing.JTextField jD2XXEP5TextField;
    private javax.swing.JLabel jD2XXEP6Label;
    private javax.swing.JTextField jD2XXEP6TextField;
    private javax.swing.JLabel jD2XXEP7Label;
    private javax.swing.JTextField jD2XXEP7TextField;
    private javax.swing.JTextField jD2XXGUIDTextField1;
    private javax.swing.JTextField jD2XXGUIDTextField2;
    private javax.swing.JTextField jD2XXGUIDTextField3;
    private javax.swing.JTextField jD2XXGUIDTextField4;
    private javax.swing.JTextField jD2XXGUIDTextField5;
    private javax.swing.JTextField jD2XXInterfaceTextField;
    private javax.swing.JTextField jD2XXMaxPowerTextField;
    private javax.swing.JTextField jD2XXPIDTextField;
    private javax.swing.JCheckBox jD2XXRMWKCheckBox;
    private javax.swing.JCheckBox jD2XXSelfPoweredCheckBox;
    private javax.swing.JTextField jD2XXSignatureTextField;
    private javax.swing.JTextField jD2XXString1TextField;
    private javax.swing.JTextField jD2XXString2TextField;
    private javax.swing.JTextField jD2XXString3TextField;
    private javax.swing.JTextField jD2XXString4TextField;
    private javax.swing.JButton jD2XXUpdateButton;
    private javax.swing.JTextField jD2XXVIDTextField;
    private javax.swing.JButton jDLOGBackupButton;
    private javax.swing.JButton jDLOGBrowseButton;
    private javax.swing.JTextField jDLOGOutputTextField;
    private javax.swing.JButton jExeBrowseButton2;
    private javax.swing.JTextField jExeFileTextField2;
    private javax.swing.JButton jHelpButton;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel34;
    private javax.swing.JLabel jLabel35;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel40;
    private javax.swing.JLabel jLabel41;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel54;
    private javax.swing.JLabel jLabel55;
    private javax.swing.JLabel jLabel56;
    private javax.swing.JLabel jLabel57;
    private javax.swing.JLabel jLabel58;
    private javax.swing.JLabel jLabel59;
    private javax.swing.JLabel jLabel60;
    private javax.swing.JLabel jLabel61;
    private javax.swing.JLabel jLabel62;
    private javax.swing.JLabel jLabel63;
    private javax.swing.JLabel jLabel64;
    private javax.swing.JLabel jLabel65;
    private javax.swing.JLabel jLabel68;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JButton jMailButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel jStringSizeLabel;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextArea jTextArea2;
    private javax.swing.JLabel jVerifyIcon2;
    private javax.swing.JLabel logoimage_about;
    private javax.swing.JLabel logoimage_d2xx;
    private javax.swing.JLabel logoimage_dlog;
    private javax.swing.JLabel logoimage_flash_one_dfu;
    // End of variables declaration                   
}
