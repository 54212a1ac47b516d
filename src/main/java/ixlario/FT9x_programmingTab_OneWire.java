/*
 * Programming page for one one-wire debugger module, named by its serial. It is the CallBack of
 * FT9x_module: every action runs FT900Prog.exe through a Task of a new FT9x_module (a new instance
 * resets the module's static flags, so progress is published again) behind a modal MyJDialog, and
 * the parsed results come back through the callbacks. On opening it detects the chip and reads the
 * memory configuration, which sets up the D2XX and Data Log tabs through FT9x_validator. The Flash
 * tab programs flash or program memory and loads or restores the bootloader; the D2XX tab reads and
 * updates the D2XX sector in the block layout FT9x_programmingTab uses; the Data Log tab backs up
 * the data-log sector.
 */
package ixlario;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.StringJoiner;

import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Every Task built in run_task gets this frame as its CallBack, so the *_done, display_verify_icon
 * and set_device_text methods below are how results come back. The state kept between actions is
 * max_flash_size, d2xxData and isFilterAdded.
 */
public class FT9x_programmingTab_OneWire extends javax.swing.JFrame implements CallBack {

    /**
     * The path is relative to the working directory. The scan page and the DFU-suffix page run the
     * same program through this constant.
     */
    static final String PROG = "." + File.separator + "FT900Prog.exe";
    /**
     * Read saves the D2XX sector to D2XX_FILE, and load_d2xx_settings_done reads it back.
     * update_d2xx writes the rebuilt block to D2XX_OUT_FILE, which is then programmed. Both names
     * are joined with a backslash.
     */
    private static final String D2XX_FILE = FT9x_Paths.getPath() + "\\D2XXconf.bin";
    private static final String D2XX_OUT_FILE = FT9x_Paths.getPath() + "\\D2XXOut.bin";

    /**
     * Passed as -s to every command, so each run targets this one module.
     */
    private final String SERIAL;
    private final JFileChooser jfc = new JFileChooser();
    /**
     * This chooser is used only to pick the data-log output file.
     */
    private final JFileChooser jDIRc = new JFileChooser();
    /**
     * The field initializers run in textual order, so jfc and jDIRc are already set when this line
     * runs.
     */
    private final FT9x_methods methods = new FT9x_methods(jfc, jDIRc);
    private final FT9x_validator validator;
    private final ClickListener cl;
    /**
     * check_mem_config runs again after each bootloader load or restore. This flag limits
     * add_text_filter to the first configuration read.
     */
    private boolean isFilterAdded;
    /**
     * Largest binary Program accepts for flash, taken when the memory configuration is read: the
     * next new FT9x_module clears isBLPresentInFlash.
     */
    private int max_flash_size;
    /**
     * The D2XX block last read. Update keeps from it what the tab does not show (signature,
     * version, delay, BCD, string 4, GUID and the rest of the sector).
     */
    private byte[] d2xxData;

    private Object get_this() {
        return this;
    }

    /**
     * The constructor runs two tasks behind modal wait dialogs, so it returns, and the page can be
     * shown, only after the device has been detected and the memory configuration read.
     */
    public FT9x_programmingTab_OneWire(String serial) {
        SERIAL = serial;
        setIconImage(Toolkit.getDefaultToolkit().getImage("..//resources//jigsaw_icon.png"));
        setTitle("FT9xx Programming Utility");
        initComponents();
        setResizable(false);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The validator receives the D2XX and Data Log widgets by position, so their order has to
        // match its constructor.
        validator = new FT9x_validator(jD2XXVIDTextField, jD2XXPIDTextField, jD2XXString1TextField1,
                jD2XXString2TextField1, jD2XXString3TextField1, jD2XXInterfaceTextField,
                jD2XXEPTextField[0], jD2XXEPTextField[1], jD2XXEPTextField[2], jD2XXEPTextField[3],
                jD2XXEPTextField[4], jD2XXEPTextField[5], jD2XXEPTextField[6], jD2XXMaxPowerTextField,
                jDLOGOutputTextField, jD2XXEPLabel[0], jD2XXEPLabel[1], jD2XXEPLabel[2], jD2XXEPLabel[3],
                jD2XXEPLabel[4], jD2XXEPLabel[5], jD2XXEPLabel[6], jStringSizeLabel, jD2XXUpdateButton,
                jDLOGBrowseButton, jDLOGBackupButton, jD2XXDFUCheckBox, jD2XXSelfPoweredCheckBox,
                jD2XXRMWKCheckBox, jfc, D2XX_Config_checkbox1, jD2XXConfigTextField1);
        methods.set_dragNdrop(jBinFileTextField);
        methods.set_dragNdrop(jBLFileTextField);
        cl = new ClickListener();
        // One listener handles all ten buttons and dispatches on the event source.
        for (AbstractButton b : new AbstractButton[] {jBinBrowseButton, jProgramButton, jBLBrowseButton,
                jBLLoadButton, jRestoreButton, jD2XXReadButton, jD2XXUpdateButton, jDLOGBrowseButton,
                jDLOGBackupButton, jBackButton}) {
            b.addActionListener(cl);
        }
        // Detection runs first; its result reaches device_label through set_device_text.
        run_task(Action.DETECT_DEVICE, "Detecting the device...", "-i");
        check_mem_config();
        // FIFO rows 4 to 7 are hidden on FT900.
        pack();
    }

    private void initComponents() {
        jTabbedPane1 = new javax.swing.JTabbedPane();
        device_label = new JLabel();
        jBinFileTextField = new JTextField(30);
        jBinBrowseButton = new javax.swing.JButton("Browse...");
        jFlashRadioButton = new javax.swing.JRadioButton("Flash", true);
        jPMRadioButton = new javax.swing.JRadioButton("Program memory");
        javax.swing.ButtonGroup memoryButtonGroup = new javax.swing.ButtonGroup();
        memoryButtonGroup.add(jFlashRadioButton);
        memoryButtonGroup.add(jPMRadioButton);
        jProgramButton = new javax.swing.JButton("Program");
        // The bar runs from 0 to 100 and shows its value as text.
        jFlashProgressBar = new javax.swing.JProgressBar(0, 100);
        jFlashProgressBar.setStringPainted(true);
        jVerifyIcon = new JLabel();
        jBLFileTextField = new JTextField(30);
        jBLBrowseButton = new javax.swing.JButton("Browse...");
        jBLLoadButton = new javax.swing.JButton("Load");
        jRestoreButton = new javax.swing.JButton("Restore default");
        jBackButton = new javax.swing.JButton("Back");

        jD2XXVIDTextField = new JTextField(6);
        jD2XXPIDTextField = new JTextField(6);
        jD2XXMaxPowerTextField = new JTextField(6);
        jD2XXInterfaceTextField = new JTextField(6);
        jD2XXDFUCheckBox = new javax.swing.JCheckBox("DFU capable");
        jD2XXSelfPoweredCheckBox = new javax.swing.JCheckBox("Self powered");
        jD2XXRMWKCheckBox = new javax.swing.JCheckBox("Remote wakeup");
        jD2XXEPTextField = new JTextField[7];
        jD2XXEPLabel = new JLabel[7];
        // Seven FIFO rows are made, labelled "FIFO 1 size" to "FIFO 7 size". Index i stores its
        // word at bytes 18+2i of the block.
        for (int i = 0; i < 7; i++) {
            jD2XXEPTextField[i] = new JTextField(6);
            jD2XXEPLabel[i] = new JLabel("FIFO " + (i + 1) + " size");
        }
        jD2XXString1TextField1 = new JTextField(30);
        jD2XXString2TextField1 = new JTextField(30);
        jD2XXString3TextField1 = new JTextField(30);
        jStringSizeLabel = new JLabel();
        D2XX_Config_checkbox1 = new javax.swing.JCheckBox("Also save as assembler listing");
        jD2XXConfigTextField1 = new JTextField(30);
        jD2XXReadButton = new javax.swing.JButton("Read");
        jD2XXUpdateButton = new javax.swing.JButton("Update");

        jDLOGOutputTextField = new JTextField(30);
        jDLOGBrowseButton = new javax.swing.JButton("Browse...");
        jDLOGBackupButton = new javax.swing.JButton("Backup");

        javax.swing.JPanel jFlashPanel = new javax.swing.JPanel();
        layout_grid(jFlashPanel, new JComponent[][] {
            {new JLabel("Device"), device_label},
            {new JLabel("Binary file"), jBinFileTextField, jBinBrowseButton},
            {jFlashRadioButton, jPMRadioButton},
            {jProgramButton, jFlashProgressBar, jVerifyIcon},
            {new JLabel("Bootloader file"), jBLFileTextField, jBLBrowseButton},
            {jBLLoadButton, jRestoreButton}});
        javax.swing.JPanel jD2XXPanel = new javax.swing.JPanel();
        layout_grid(jD2XXPanel, new JComponent[][] {
            {new JLabel("Vendor ID"), jD2XXVIDTextField, new JLabel("Product ID"), jD2XXPIDTextField},
            {new JLabel("Max power (mA)"), jD2XXMaxPowerTextField, new JLabel("Interfaces"), jD2XXInterfaceTextField},
            {jD2XXDFUCheckBox, jD2XXSelfPoweredCheckBox, jD2XXRMWKCheckBox},
            {jD2XXEPLabel[0], jD2XXEPTextField[0], jD2XXEPLabel[1], jD2XXEPTextField[1]},
            {jD2XXEPLabel[2], jD2XXEPTextField[2], jD2XXEPLabel[3], jD2XXEPTextField[3]},
            {jD2XXEPLabel[4], jD2XXEPTextField[4], jD2XXEPLabel[5], jD2XXEPTextField[5]},
            {jD2XXEPLabel[6], jD2XXEPTextField[6]},
            {new JLabel("Manufacturer"), jD2XXString1TextField1},
            {new JLabel("Product description"), jD2XXString2TextField1},
            {new JLabel("Serial number"), jD2XXString3TextField1},
            {new JLabel("Characters left"), jStringSizeLabel},
            {D2XX_Config_checkbox1, jD2XXConfigTextField1},
            {jD2XXReadButton, jD2XXUpdateButton}});
        javax.swing.JPanel jDLOGPanel = new javax.swing.JPanel();
        layout_grid(jDLOGPanel, new JComponent[][] {
            {new JLabel("Output file"), jDLOGOutputTextField, jDLOGBrowseButton},
            {jDLOGBackupButton}});
        jTabbedPane1.addTab("Flash", jFlashPanel);
        jTabbedPane1.addTab("D2XX", jD2XXPanel);
        jTabbedPane1.addTab("Data Log", jDLOGPanel);
        // The Back button sits below the tabs, outside all of them.
        layout_grid(getContentPane(), new JComponent[][] {{jTabbedPane1}, {jBackButton}});
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Lays the rows out on a GroupLayout grid: the i-th components of all rows share a column and
     * the components of a row share a line, each at its preferred size. The one-wire scan page
     * uses it too.
     */
    static void layout_grid(Container panel, JComponent[][] rows) {
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup columns = layout.createSequentialGroup();
        GroupLayout.SequentialGroup lines = layout.createSequentialGroup();
        // The number of columns is the length of the longest row, and shorter rows leave their
        // trailing columns empty. For example, the Flash panel has at most 3 components per row,
        // so it has 3 columns, and its {Load, Restore} row fills the first two.
        int width = 0;
        for (JComponent[] row : rows) {
            width = Math.max(width, row.length);
        }
        for (int col = 0; col < width; col++) {
            GroupLayout.ParallelGroup column = layout.createParallelGroup();
            for (JComponent[] row : rows) {
                if (col < row.length) {
                    column.addComponent(row[col], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE);
                }
            }
            columns.addGroup(column);
        }
        for (JComponent[] row : rows) {
            // Components in a line are centred vertically, so labels line up with taller fields
            // and buttons.
            GroupLayout.ParallelGroup line = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            for (JComponent c : row) {
                line.addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE);
            }
            lines.addGroup(line);
        }
        layout.setHorizontalGroup(columns);
        layout.setVerticalGroup(lines);
    }

    /**
     * Runs the task behind a modal wait dialog, which the task's SwingWorkerCompletionWaiter closes
     * when the task is done; the caller goes on after that. The other pages run their tasks so too.
     */
    static void wait_for(FT9x_module module, SwingWorker<?, ?> task, JFrame parent, String message) {
        // The completion listener is attached before execute, so the dialog is closed even when
        // the task finishes quickly. setVisible then blocks, because the dialog is modal.
        FT9x_module.MyJDialog dialog = module.new MyJDialog(parent, "Please wait", message);
        task.addPropertyChangeListener(module.new SwingWorkerCompletionWaiter(dialog));
        task.execute();
        dialog.setVisible(true);
    }

    /**
     * Runs FT900Prog.exe for this module with the arguments. The bar follows LOAD_FLASH and LOAD_PM
     * through the Task itself and LOAD_BL through the Task's "progress" property.
     */
    private void run_task(Action action, String message, String... args) {
        // A new module is made for each run.
        FT9x_module module = new FT9x_module();
        module.curAction = action;
        // The serial is placed before the action's arguments. For example, run_task(DETECT_DEVICE,
        // ..., "-i") builds {PROG, "-s", serial, "-i"}.
        String[] cmd = new String[args.length + 3];
        cmd[0] = PROG;
        cmd[1] = "-s";
        cmd[2] = SERIAL;
        System.arraycopy(args, 0, cmd, 3, args.length);
        FT9x_module.Task task = module.new Task(this, cmd, jFlashProgressBar);
        task.addPropertyChangeListener(event -> {
            if ("progress".equals(event.getPropertyName())) {
                jFlashProgressBar.setValue((Integer) event.getNewValue());
            }
        });
        wait_for(module, task, this, message);
    }

    /**
     * Reads the memory configuration and sets the D2XX and Data Log tabs up for it. Update waits
     * for a block read by Read.
     */
    private void check_mem_config() {
        // run_task returns only after the run has finished, so the static flags read below belong
        // to this configuration.
        run_task(Action.CHECK_MEM_CONFIG, "Reading the memory configuration...", "-m");
        // The limit is read here, while isBLPresentInFlash still comes from this run, because the
        // next new module clears it.
        max_flash_size = FT9x_module.isBLPresentInFlash ? FT9x_module.MAX_PGM_SIZE_WITH_BL : FT9x_module.MAX_FLASH_SIZE;
        validator.disable_devices(FT9x_module.device);
        if (!isFilterAdded) {
            validator.add_text_filter(FT9x_module.device, FT9x_module.MAX_INTF);
            isFilterAdded = true;
        }
        // Read is enabled only when the configuration reports a D2XX sector. Update stays off
        // until load_d2xx_settings_done has decoded a fresh read, so an older block is not written
        // after a bootloader change.
        jD2XXReadButton.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXUpdateButton.setEnabled(false);
    }

    private void error(String message) {
        JOptionPane.showMessageDialog(jTabbedPane1, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** The little-endian 16-bit word at the offset. */
    private static int word(byte[] data, int at) {
        // For example, bytes 0x34 and 0x12 give 0x1234. The masks keep a high byte of 0x80 or more
        // from making the result negative.
        return ((data[at + 1] << 8) & 0xFF00) + (data[at] & 0xFF);
    }

    /**
     * Stores the low 16 bits, low byte first; bits above 0xFFFF are dropped.
     */
    private static void put_word(byte[] data, int at, int val) {
        data[at] = (byte) (val & 0xFF);
        data[at + 1] = (byte) ((val >> 8) & 0xFF);
    }

    /** Bytes (step 1) or words (step 2) from..to as a hex list. */
    private static String hex_list(byte[] data, int from, int to, int step) {
        // The end index is exclusive. For example, hex_list(block, 18, 32, 2) lists the seven FIFO
        // words.
        StringJoiner list = new StringJoiner(", ");
        for (int i = from; i < to; i += step) {
            list.add(step == 1 ? String.format("0x%02X", data[i] & 0xFF) : String.format("0x%04X", word(data, i)));
        }
        return list.toString();
    }

    /**
     * The block as the assembler listing D2xx_string_formatter lays out, one row per table line.
     * Row 1 is the signature, rows 2-5 the words at 4-11, rows 6-11 the bytes at 12-17, row 12 the
     * seven FIFO sizes; the string bytes follow Strings_start and the GUID bytes its label.
     */
    private static String listing(byte[] block) {
        // There are 21 rows, and rows given no value stay empty strings for the formatter.
        String[] val = new String[21];
        Arrays.fill(val, "");
        // Word 2-3 is printed before word 0-1, so the two little-endian words read as one 32-bit
        // value.
        val[1] = String.format("0x%04X%04X", word(block, 2), word(block, 0));
        for (int row = 2; row < 12; row++) {
            // Rows 2 to 5 take the words at 4, 6, 8 and 10, and rows 6 to 11 take bytes 12 to 17.
            // For example, row 7 is byte 13, the DFU flag.
            val[row] = row < 6 ? hex_list(block, 2 * row, 2 * row + 2, 2) : hex_list(block, row + 6, row + 7, 1);
        }
        val[12] = hex_list(block, 18, 32, 2);
        // This walks four length-prefixed strings from byte 32. For example, lengths 5, 6, 4 and 8
        // give end = 32+6+7+5+9 = 59.
        int end = 32;
        for (int i = 0; i < 4; i++) {
            end += (block[end] & 0xFF) + 1;
        }
        // The leading line break and 33 spaces put the string bytes on their own indented line.
        val[14] = String.format("\r\n%33s.byte %s", "", hex_list(block, 32, end, 1));
        // Bytes 160 to 199 are listed, which is 40 bytes.
        val[16] = ".byte " + hex_list(block, 160, 200, 1);
        // The checksum word at 200-201.
        val[17] = hex_list(block, 200, 202, 2);
        val[19] = "0xFF";
        // Each of the 21 rows gets add_field followed by its value, and the formatter's arr
        // entries are joined without separators.
        D2xx_string_formatter formatter = new D2xx_string_formatter(val.length);
        for (int row = 0; row < val.length; row++) {
            formatter.add_field();
            formatter.add_val(row, val[row]);
        }
        return String.join("", formatter.arr);
    }

    /**
     * Checks the tab as FT9x_programmingTab's Update does, rebuilds the block read with the tab's
     * values, writes it to the D2XX sector and, when asked, the listing to its file.
     */
    private void update_d2xx() {
        // Working on a copy leaves d2xxData as it was read, so a check that fails partway writes
        // nothing and the next Update starts from the same block.
        byte[] block = d2xxData.clone();
        try {
            // Only the length is checked here. A non-hex value such as "12G4" fails in parseInt
            // and is caught below.
            if (jD2XXVIDTextField.getText().length() != 4) {
                error("Invalid VID, VID must be a 4-digit hex value");
                return;
            }
            if (jD2XXPIDTextField.getText().length() != 4) {
                error("Invalid PID, PID must be a 4-digit hex value");
                return;
            }
            put_word(block, 8, Integer.parseInt(jD2XXVIDTextField.getText(), 16));
            put_word(block, 10, Integer.parseInt(jD2XXPIDTextField.getText(), 16));
            // Power is entered in mA and stored halved at byte 15. For example, 500 becomes 250,
            // and an odd 401 becomes 200, which reads back as 400.
            int power = Integer.parseInt(jD2XXMaxPowerTextField.getText());
            if (power > 500) {
                error("The maximum current cannot exceed 500 mA");
                return;
            }
            int noOfIntf = Integer.parseInt(jD2XXInterfaceTextField.getText());
            // The interface count must be from 1 to MAX_INTF.
            if (noOfIntf > FT9x_module.MAX_INTF || noOfIntf < 1) {
                error("The number of interfaces cannot exceed " + FT9x_module.MAX_INTF);
                return;
            }
            block[13] = (byte) (jD2XXDFUCheckBox.isSelected() ? 1 : 0);
            block[14] = (byte) (jD2XXSelfPoweredCheckBox.isSelected() ? 1 : 0);
            block[15] = (byte) (power >> 1);
            block[16] = (byte) noOfIntf;
            block[17] = (byte) (jD2XXRMWKCheckBox.isSelected() ? 1 : 0);
            int total_fifo_size = 0;
            for (int i = 0; i < 7; i++) {
                int size = Integer.parseInt(jD2XXEPTextField[i].getText());
                // Used FIFOs are checked for range first, then for being a multiple of
                // MIN_FIFO_SIZE; unused FIFOs must be at most 0.
                if (i < noOfIntf && (size > FT9x_module.MAX_FIFO_SIZE || size < FT9x_module.MIN_FIFO_SIZE)) {
                    error("The maximum FIFO size cannot exceed " + FT9x_module.MAX_FIFO_SIZE
                            + " bytes nor less than " + FT9x_module.MIN_FIFO_SIZE + " bytes");
                    return;
                } else if (i < noOfIntf && size % FT9x_module.MIN_FIFO_SIZE != 0) {
                    error("The FIFO size must be even");
                    return;
                } else if (i >= noOfIntf && size > 0) {
                    error("Unused FIFO size must be 0");
                    return;
                }
                // The total is taken over all seven sizes, but unused ones have passed the size >
                // 0 check.
                total_fifo_size += size;
                put_word(block, 18 + 2 * i, size);
            }
            if (total_fifo_size > FT9x_module.TOTAL_FIFO_SIZE) {
                error("Total FIFO size cannot exceed " + FT9x_module.TOTAL_FIFO_SIZE + " bytes");
                return;
            }
            String[] strings = {jD2XXString1TextField1.getText(), jD2XXString2TextField1.getText(),
                jD2XXString3TextField1.getText()};
            // The limit applies to the combined character count of the three strings.
            if (String.join("", strings).length() > FT9x_module.MAX_STRING_SIZE) {
                error("The total length of the strings cannot exceed 107 bytes");
                return;
            }
            // String 4 of the block read, its length byte included, follows the three new strings.
            int string4 = 32;
            for (int i = 0; i < 3; i++) {
                string4 += (d2xxData[string4] & 0xFF) + 1;
            }
            // Bytes 32 to 159 are cleared so that the tail of a longer old string cannot remain
            // after shorter new ones.
            Arrays.fill(block, 32, 160, (byte) 0);
            int at = 32;
            for (String s : strings) {
                byte[] tmp = s.getBytes();
                // Each string is written as a length byte followed by its bytes, and at moves past
                // both.
                block[at] = (byte) tmp.length;
                System.arraycopy(tmp, 0, block, at + 1, tmp.length);
                at += tmp.length + 1;
            }
            System.arraycopy(d2xxData, string4, block, at, (d2xxData[string4] & 0xFF) + 1);
            // The checksum is computed last, over bytes 0 to 199 after every edit, and stored
            // little-endian at 200-201.
            put_word(block, 200, FT9x_methods.xorChecksum(block, 0, 200));
            Files.write(Paths.get(D2XX_OUT_FILE), block);
            // The listing is made from the final block, checksum included.
            if (D2XX_Config_checkbox1.isSelected()) {
                Files.write(Paths.get(jD2XXConfigTextField1.getText()), listing(block).getBytes());
            }
        } catch (NumberFormatException ex) {
            error("Invalid value detected. Please check the fields and retry.");
            return;
        } catch (IOException ex) {
            file_logger.writeln(ex.toString());
            return;
        }
        // The rebuilt file is written to the D2XX sector address that getSecAddr gives.
        run_task(Action.WRITE_D2XX_SETTINGS, "Updating the D2XX configuration...", "-x",
                methods.getSecAddr(Sections.D2XX), "-w", D2XX_OUT_FILE);
    }

    /**
     * Browse: the binary and bootloader files are opened through jfc, the data-log output is saved
     * through jDIRc; each chooser starts in its remembered folder and remembers the new one.
     */
    private void browse(Object source) {
        // The data-log Browse picks an output file through jDIRc, and the other two Browse buttons
        // pick input files through jfc.
        boolean isOutput = source == jDLOGBrowseButton;
        JFileChooser chooser = isOutput ? jDIRc : jfc;
        JTextField target = isOutput ? jDLOGOutputTextField
                : source == jBinBrowseButton ? jBinFileTextField : jBLFileTextField;
        // get_last_loc is called before each browse, not only once.
        methods.get_last_loc();
        // The boolean is true for the binary and bootloader fields and false for the data-log
        // output.
        methods.browse(this, chooser, target, !isOutput);
    }

    @Override
    public void display_verify_icon(String text) {
        jVerifyIcon.setText(text);
    }

    @Override
    public void set_device_text(String text) {
        device_label.setText(text);
    }

    @Override
    public void load_flash_done() {
        // This clears the wait cursor that Program set.
        clear_cursor();
    }

    @Override
    public void load_bl_done() {
        // The bar is reset, and the configuration is read again because a new bootloader changes
        // the flash limit and the D2XX and data-log set-up.
        jFlashProgressBar.setValue(0);
        check_mem_config();
    }

    @Override
    public void restore_default_done() {
        // A restore is followed by the same re-read.
        check_mem_config();
    }

    /**
     * Decodes the saved D2XX sector into the tab: VID 8-9, PID 10-11, DFU, self-powered, max power
     * halved, interface count and remote wakeup 13-17, seven FIFO sizes 18-31, strings as length
     * byte plus text from 32, checksum over 0-199 at 200-201. The PID follows the interface count,
     * whose filter rewrites the PID and the unused FIFO sizes.
     */
    @Override
    public void load_d2xx_settings_done() {
        // After a failed read the fields, d2xxData and the Update button keep their earlier state.
        if (FT9x_module.isAbnormalTermination) {
            return;
        }
        try {
            d2xxData = Files.readAllBytes(Paths.get(D2XX_FILE));
        } catch (IOException ex) {
            file_logger.writeln(ex.toString());
            return;
        }
        // A mismatch is reported, but the tab is still filled and Update enabled, so a corrupted
        // block can be repaired.
        if (FT9x_methods.xorChecksum(d2xxData, 0, 200) != word(d2xxData, 200)) {
            error("The existing D2XX configuration is corrupted. Please check the settings and update the configuration.");
        }
        jD2XXVIDTextField.setText(String.format("%04X", word(d2xxData, 8)));
        jD2XXDFUCheckBox.setSelected(d2xxData[13] == 1);
        jD2XXSelfPoweredCheckBox.setSelected(d2xxData[14] == 1);
        // The stored half is doubled back. For example, 250 shows as 500.
        jD2XXMaxPowerTextField.setText(Integer.toString((d2xxData[15] & 0xFF) << 1));
        jD2XXInterfaceTextField.setText(Integer.toString(d2xxData[16] & 0xFF));
        jD2XXRMWKCheckBox.setSelected(d2xxData[17] == 1);
        jD2XXPIDTextField.setText(String.format("%04X", word(d2xxData, 10)));
        for (int i = 0; i < 7; i++) {
            jD2XXEPTextField[i].setText(Integer.toString(word(d2xxData, 18 + 2 * i)));
        }
        JTextField[] strings = {jD2XXString1TextField1, jD2XXString2TextField1, jD2XXString3TextField1};
        // at moves past each length byte and its text to reach the next string.
        for (int i = 0, at = 32; i < 3; at += (d2xxData[at] & 0xFF) + 1, i++) {
            strings[i].setText(new String(d2xxData, at + 1, d2xxData[at] & 0xFF));
        }
        jD2XXUpdateButton.setEnabled(true);
    }

    @Override
    public void clear_cursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    private class ClickListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == jBackButton) {
                JFrame myframe = (JFrame) get_this();
                myframe.dispose();
                new FT9x_startpageGUI().setVisible(true);
            } else if (e.getSource() == jBinBrowseButton || e.getSource() == jBLBrowseButton
                    || e.getSource() == jDLOGBrowseButton) {
                browse(e.getSource());
            } else if (e.getSource() == jProgramButton) {
                boolean isFlash = jFlashRadioButton.isSelected();
                // Only flash writes are size-checked. A missing file has length 0 and so passes
                // this check.
                if (isFlash && new File(jBinFileTextField.getText()).length() > max_flash_size) {
                    error("The binary file cannot exceed " + max_flash_size + " bytes");
                    return;
                }
                // The old verify text is cleared before the new run reports its own through
                // display_verify_icon.
                jVerifyIcon.setText("");
                // The wait cursor stays until load_flash_done calls clear_cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                run_task(isFlash ? Action.LOAD_FLASH : Action.LOAD_PM, "Programming...",
                        isFlash ? "-f" : "-p", jBinFileTextField.getText());
            } else if (e.getSource() == jBLLoadButton) {
                // load_bl_done then resets the bar and reads the configuration again.
                run_task(Action.LOAD_BL, "Loading the bootloader...", "-b", jBLFileTextField.getText());
            } else if (e.getSource() == jRestoreButton) {
                run_task(Action.RESTORE_DEFAULT, "Restoring the default bootloader...", "-r");
            } else if (e.getSource() == jD2XXReadButton) {
                // The sector is read into D2XX_FILE, and load_d2xx_settings_done decodes it into
                // the tab.
                run_task(Action.LOAD_D2XX_SETTINGS, "Reading the D2XX configuration...", "-x",
                        methods.getSecAddr(Sections.D2XX), "-o", D2XX_FILE);
            } else if (e.getSource() == jD2XXUpdateButton) {
                update_d2xx();
            } else if (e.getSource() == jDLOGBackupButton) {
                // An empty output name is refused before any task runs.
                if (jDLOGOutputTextField.getText().isEmpty()) {
                    error("Please choose the output file");
                    return;
                }
                run_task(Action.BACKUP_DLOG, "Backing up the data log...", "-x",
                        methods.getSecAddr(Sections.DLOG), "-o", jDLOGOutputTextField.getText());
            }
        }
    }

    // Variables declaration
    private javax.swing.JTabbedPane jTabbedPane1;
    private JLabel device_label;
    private JTextField jBinFileTextField;
    private javax.swing.JButton jBinBrowseButton;
    private javax.swing.JRadioButton jFlashRadioButton;
    private javax.swing.JRadioButton jPMRadioButton;
    private javax.swing.JButton jProgramButton;
    /**
     * A single bar serves Program and Load; run_task and the Task both set it.
     */
    private javax.swing.JProgressBar jFlashProgressBar;
    /**
     * The verify result set by display_verify_icon appears here as text.
     */
    private JLabel jVerifyIcon;
    private JTextField jBLFileTextField;
    private javax.swing.JButton jBLBrowseButton;
    private javax.swing.JButton jBLLoadButton;
    private javax.swing.JButton jRestoreButton;
    private javax.swing.JButton jBackButton;
    private JTextField jD2XXVIDTextField;
    private JTextField jD2XXPIDTextField;
    private JTextField jD2XXMaxPowerTextField;
    private JTextField jD2XXInterfaceTextField;
    private javax.swing.JCheckBox jD2XXDFUCheckBox;
    private javax.swing.JCheckBox jD2XXSelfPoweredCheckBox;
    private javax.swing.JCheckBox jD2XXRMWKCheckBox;
    private JTextField[] jD2XXEPTextField;
    private JLabel[] jD2XXEPLabel;
    private JTextField jD2XXString1TextField1;
    private JTextField jD2XXString2TextField1;
    private JTextField jD2XXString3TextField1;
    private JLabel jStringSizeLabel;
    private javax.swing.JCheckBox D2XX_Config_checkbox1;
    private JTextField jD2XXConfigTextField1;
    private javax.swing.JButton jD2XXReadButton;
    private javax.swing.JButton jD2XXUpdateButton;
    private JTextField jDLOGOutputTextField;
    private javax.swing.JButton jDLOGBrowseButton;
    private javax.swing.JButton jDLOGBackupButton;
}
