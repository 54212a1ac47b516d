/*
 * Customizes a bootloader file. Browse reads the chosen file and shows the device family and
 * memory configuration it carries; the user picks the family and the configuration to set, names
 * an output file and presses Save. Save writes a copy in which only the device-type byte (low two
 * bits) and the flag byte (bits 0-2) of the block that FT9x_programmingTab.analyze_BL reads are
 * changed: a little-endian offset in bytes 0-1, the device type at offset+2 and the flags at
 * offset+3 (bit 0 SD bootloader, bit 1 D2XX, bit 2 data log).
 */
package ixlario;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * The frame keeps no file contents between clicks: Browse only shows what the chosen file holds,
 * and Save reads the file named in the text field again before it patches and writes the copy.
 */
public class FT9x_CustBL extends javax.swing.JFrame {

    /**
     * A single listener serves all four buttons and tells them apart by the event source.
     */
    private final ClickListener cl;
    /**
     * jfc chooses the bootloader file and jOutfc the output file; FT9x_methods keeps their folders
     * in the two remembered locations.
     */
    private final JFileChooser jfc, jOutfc;
    /**
     * Built from both choosers, so it must be created after them; the get_last_loc call in the
     * constructor runs once, before any Browse.
     */
    private final FT9x_methods methods;
    /** Indexed by the device type (0 FT900, 1 FT930) and by the flag bit number. */
    private final JRadioButton[] familyButtons;
    /**
     * The three boxes are why the loops in show_current and save run over bits 0 to 2, matching
     * the mask 7 that save clears.
     */
    private final JCheckBox[] flagBoxes;

    /**
     * Inside ClickListener a bare this is the listener, so Back calls this method to reach the
     * frame it disposes.
     */
    private Object get_this() {
        return this;
    }

    /**
     * The order of steps matters: initComponents must run before the two arrays are filled, or
     * they would hold nulls; the choosers must exist before FT9x_methods receives them.
     */
    public FT9x_CustBL() {
        // The icon path is resolved against the working directory, not the classpath.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("..//resources//jigsaw_icon.png"));
        this.setTitle("FT9xx Programming Utility");
        initComponents();
        familyButtons = new JRadioButton[] {jFT900RadioButton, jFT930RadioButton};
        flagBoxes = new JCheckBox[] {jSDBLCheckBox, jD2XXCheckBox, jDLOGCheckBox};

        jfc = new JFileChooser();
        jOutfc = new JFileChooser();
        // The helper is built here, and get_last_loc is called once before any chooser opens.
        methods = new FT9x_methods(jfc, jOutfc);
        methods.get_last_loc();

        // Listeners are attached last, when every field a click handler uses is already set.
        cl = new ClickListener();
        jBLBrowseButton.addActionListener(cl);
        jOutBrowseButton.addActionListener(cl);
        jSaveButton.addActionListener(cl);
        jBackButton.addActionListener(cl);
    }

    /**
     * Joins bytes 0 and 1 as a little-endian 16-bit value. For example, bytes 0x10 and 0x02 give
     * 0x0210, which is 528. The 0xFF masks stop a byte of 0x80 or more from sign-extending into a
     * negative number.
     */
    private static int offset(byte[] bl) {
        return ((bl[1] & 0xFF) << 8) | (bl[0] & 0xFF);
    }

    private void error(String message) {
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** Reads the named bootloader file; null, after a message, when it cannot be used. */
    private byte[] read_BL() {
        String name = jBLFileTextField.getText();
        // An empty name is reported before any path is built or any file is read.
        if (name.isEmpty()) {
            error("Please specify a bootloader file");
            return null;
        }
        byte[] bl;
        try {
            bl = Files.readAllBytes(Paths.get(name));
        } catch (IOException | InvalidPathException ex) {
            // The exception text goes only to the log, and the user sees a generic message.
            file_logger.writeln(ex.toString());
            error("Invalid file");
            return null;
        }
        // The length < 4 test comes first so that offset() never indexes a file of 0 or 1 byte.
        // The second test makes sure bytes offset+2 and offset+3 exist. For example, an offset of
        // 528 needs at least 532 bytes. Both show_current and save depend on this check.
        if (bl.length < 4 || bl.length < offset(bl) + 4) {
            error("The file is too short for its configuration offset");
            return null;
        }
        return bl;
    }

    /** Shows the family and memory configuration of the file and presets the choices to them. */
    private void show_current(byte[] bl) {
        int off = offset(bl);
        // Only the low two bits are kept, so type is 0 to 3, but only 0 and 1 have a radio button.
        int type = bl[off + 2] & 3;
        // A type of 2 or 3 is shown by its number, for example "Current: device type 2".
        String text = "Current: " + (type < familyButtons.length ? familyButtons[type].getText() : "device type " + type);
        // For types 2 and 3 the radio selection stays as it was, and Save then writes whichever
        // family is selected.
        if (type < familyButtons.length) {
            familyButtons[type].setSelected(true);
        }
        for (int i = 0; i < flagBoxes.length; i++) {
            // Bit i of the flag byte sets box i. For example, flags 0x06 check D2XX and Data log,
            // uncheck SD bootloader, and give "Current: FT900, D2XX, Data log".
            flagBoxes[i].setSelected((bl[off + 3] & (1 << i)) != 0);
            if (flagBoxes[i].isSelected()) {
                text += ", " + flagBoxes[i].getText();
            }
        }
        jCurrentLabel.setText(text);
    }

    /**
     * The file is read again here instead of reusing the Browse result, so a path typed after
     * Browse is used and is checked the same way.
     */
    private void save() {
        byte[] bl = read_BL();
        if (bl == null) {
            return;
        }
        String out = jOutFileTextField.getText();
        if (out.isEmpty()) {
            error("Please specify an output file");
            return;
        }
        int off = offset(bl);
        // Bits 2 to 7 of the device byte are kept and the low two bits become 1 for FT930 or 0
        // otherwise. For example, 0xF2 with FT930 selected becomes 0xF1.
        bl[off + 2] = (byte) ((bl[off + 2] & ~3) | (jFT930RadioButton.isSelected() ? 1 : 0));
        // Bits 0 to 2 are cleared and the other flag bits are kept. For example, 0x85 becomes
        // 0x80, and with only D2XX checked the loop makes it 0x82.
        int flags = bl[off + 3] & ~7;
        for (int i = 0; i < flagBoxes.length; i++) {
            if (flagBoxes[i].isSelected()) {
                flags |= 1 << i;
            }
        }
        bl[off + 3] = (byte) flags;
        try {
            // With no open options, Files.write creates the file or truncates an existing one, so
            // naming the input file as output overwrites it.
            Files.write(Paths.get(out), bl);
        } catch (IOException | InvalidPathException ex) {
            file_logger.writeln(ex.toString());
            error("Can't write " + out);
            // Returning here skips the success log and the success dialog.
            return;
        }
        file_logger.writeln("Customized bootloader saved to " + out);
        JOptionPane.showMessageDialog(this, "The customized bootloader has been saved to " + out, "Success", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The button group makes the two family buttons exclusive, and FT900 starts selected.
     */
    private void initComponents() {
        familyButtonGroup = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel("Bootloader file");
        jLabel2 = new javax.swing.JLabel("Device");
        jLabel3 = new javax.swing.JLabel("Memory configuration");
        jLabel4 = new javax.swing.JLabel("Output file");
        // A single space gives the label one text line of height before any file has been shown.
        jCurrentLabel = new javax.swing.JLabel(" ");
        jBLFileTextField = new javax.swing.JTextField();
        jOutFileTextField = new javax.swing.JTextField();
        jBLBrowseButton = new javax.swing.JButton("Browse...");
        jOutBrowseButton = new javax.swing.JButton("Browse...");
        jSaveButton = new javax.swing.JButton("Save");
        jBackButton = new javax.swing.JButton("Back");
        jFT900RadioButton = new javax.swing.JRadioButton("FT900", true);
        jFT930RadioButton = new javax.swing.JRadioButton("FT930");
        jSDBLCheckBox = new javax.swing.JCheckBox("SD bootloader");
        jD2XXCheckBox = new javax.swing.JCheckBox("D2XX");
        jDLOGCheckBox = new javax.swing.JCheckBox("Data log");
        familyButtonGroup.add(jFT900RadioButton);
        familyButtonGroup.add(jFT930RadioButton);

        // Closing the window ends the application, while Back disposes the frame and opens the
        // start page.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Three columns: labels and Back, the fields and choices, the Browse buttons and Save.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jLabel2)
                .addComponent(jLabel3)
                .addComponent(jLabel4)
                .addComponent(jBackButton))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jBLFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 320, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jCurrentLabel)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jFT900RadioButton)
                    .addComponent(jFT930RadioButton))
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jSDBLCheckBox)
                    .addComponent(jD2XXCheckBox)
                    .addComponent(jDLOGCheckBox))
                .addComponent(jOutFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 320, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jBLBrowseButton)
                .addComponent(jOutBrowseButton)
                .addComponent(jSaveButton))
        );
        // Each component added to the horizontal group is placed again here, in rows. The gaps of
        // 12 and 18 separate the file, choice, output and button sections.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jBLFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jBLBrowseButton))
            .addComponent(jCurrentLabel)
            .addGap(12)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(jFT900RadioButton)
                .addComponent(jFT930RadioButton))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(jSDBLCheckBox)
                .addComponent(jD2XXCheckBox)
                .addComponent(jDLOGCheckBox))
            .addGap(12)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(jOutFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jOutBrowseButton))
            .addGap(18)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jBackButton)
                .addComponent(jSaveButton))
        );

        // pack sets the size first, because setLocationRelativeTo(null) centres the window using
        // that size.
        pack();
        setLocationRelativeTo(null);
    }

    private class ClickListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == jBackButton) {
                JFrame myframe = (JFrame) get_this();
                myframe.dispose();
                // Back opens a new start page each time rather than reusing an earlier one.
                new FT9x_startpageGUI().setVisible(true);
            } else if (e.getSource() == jBLBrowseButton) {
                // The chosen file is read and shown only when browse returns true.
                if (methods.browse(FT9x_CustBL.this, jfc, jBLFileTextField, true)) {
                    // If read_BL fails, the current label and the choices keep their earlier
                    // values.
                    byte[] bl = read_BL();
                    if (bl != null) {
                        show_current(bl);
                    }
                }
            } else if (e.getSource() == jOutBrowseButton) {
                // The result is ignored, because choosing the output file only fills the text
                // field.
                methods.browse(FT9x_CustBL.this, jOutfc, jOutFileTextField, false);
            } else if (e.getSource() == jSaveButton) {
                save();
            }
        }
    }

    // Variables declaration
    private javax.swing.ButtonGroup familyButtonGroup;
    private javax.swing.JButton jBLBrowseButton;
    private javax.swing.JButton jBackButton;
    private javax.swing.JButton jOutBrowseButton;
    private javax.swing.JButton jSaveButton;
    private javax.swing.JCheckBox jD2XXCheckBox;
    private javax.swing.JCheckBox jDLOGCheckBox;
    private javax.swing.JCheckBox jSDBLCheckBox;
    /**
     * This label is rewritten by each successful Browse through show_current.
     */
    private javax.swing.JLabel jCurrentLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JRadioButton jFT900RadioButton;
    private javax.swing.JRadioButton jFT930RadioButton;
    private javax.swing.JTextField jBLFileTextField;
    private javax.swing.JTextField jOutFileTextField;
}
