/*
 * Keeps the fields of a Swing settings form consistent with each other and with the chosen device,
 * and limits what the user may enter. The full constructor stores the form's components in static
 * fields and sets the limit constants; disable_devices then resets the form for a device, and
 * add_text_filter attaches the listeners and the filter that react to later edits. Editing the VID
 * or the interface count re-derives the PID. An accepted interface count also enables that many
 * endpoint fields. The three string fields share one character budget, shown in a label. Much
 * state is read from FT9x_module (device, MAX_INTF, the flash-presence flags), so that module must
 * be set up before these methods run.
 */
package ixlario;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Every field is static, so all instances share one set of components and constants; whichever
 * constructor ran last decides which components the listeners and resets act on.
 */
public class FT9x_validator {

    private static javax.swing.JTextField jD2XXVIDTextField;
    private static javax.swing.JTextField jD2XXPIDTextField;
    private static javax.swing.JTextField jD2XXString1TextField1;
    private static javax.swing.JTextField jD2XXString2TextField1;
    private static javax.swing.JTextField jD2XXString3TextField1;
    private static javax.swing.JTextField jD2XXInterfaceTextField;
    private static javax.swing.JTextField jD2XXEP1TextField;
    private static javax.swing.JTextField jD2XXEP2TextField;
    private static javax.swing.JTextField jD2XXEP3TextField;
    private static javax.swing.JTextField jD2XXEP4TextField;
    private static javax.swing.JTextField jD2XXEP5TextField;
    private static javax.swing.JTextField jD2XXEP6TextField;
    private static javax.swing.JTextField jD2XXEP7TextField;
    private static javax.swing.JTextField jD2XXMaxPowerTextField;
    private static javax.swing.JTextField jDLOGOutputTextField;
    private static javax.swing.JLabel jD2XXEP1Label;
    private static javax.swing.JLabel jD2XXEP2Label;
    private static javax.swing.JLabel jD2XXEP3Label;
    private static javax.swing.JLabel jD2XXEP4Label;
    private static javax.swing.JLabel jD2XXEP5Label;
    private static javax.swing.JLabel jD2XXEP6Label;
    private static javax.swing.JLabel jD2XXEP7Label;
    private static javax.swing.JLabel jStringSizeLabel;
    private static javax.swing.JButton jD2XXUpdateButton;
    private static javax.swing.JButton jDLOGBrowseButton;
    private static javax.swing.JButton jDLOGBackupButton;
    private static javax.swing.JCheckBox jD2XXDFUCheckBox;
    private static javax.swing.JCheckBox jD2XXSelfPoweredCheckBox;
    private static javax.swing.JCheckBox jD2XXRMWKCheckBox;
    private static javax.swing.JFileChooser jfc;
    private static javax.swing.JCheckBox D2XX_Config_checkbox1;
    private static javax.swing.JTextField jD2XXConfigTextField1;
    /**
     * These limits are assigned by the no-argument constructor rather than at declaration, so they
     * stay zero or null until an instance has been built.
     */
    public static int MAX_STRING_SIZE;
    public static int FT900_MAX_INTF;
    public static int FT900_PID;
    public static int FT930_MAX_INTF;
    public static int FT930_PID;
    public static int MAX_FIFO_SIZE;
    public static int MIN_FIFO_SIZE;
    public static String FTDI_VID;
    public static int MAX_INTF;
    /**
     * Starts as FT900, and add_text_filter overwrites it; the PID and interface checks below read
     * FT9x_module.device instead of this field.
     */
    public static Device device = Device.FT900;

    /**
     * add_text_filter and disable_devices use the components passed here, so this constructor must
     * run before either of them is called.
     */
    public FT9x_validator(javax.swing.JTextField jD2XXVIDTextField,
            javax.swing.JTextField jD2XXPIDTextField,
            javax.swing.JTextField jD2XXString1TextField1,
            javax.swing.JTextField jD2XXString2TextField1,
            javax.swing.JTextField jD2XXString3TextField1,
            javax.swing.JTextField jD2XXInterfaceTextField,
            javax.swing.JTextField jD2XXEP1TextField,
            javax.swing.JTextField jD2XXEP2TextField,
            javax.swing.JTextField jD2XXEP3TextField,
            javax.swing.JTextField jD2XXEP4TextField,
            javax.swing.JTextField jD2XXEP5TextField,
            javax.swing.JTextField jD2XXEP6TextField,
            javax.swing.JTextField jD2XXEP7TextField,
            javax.swing.JTextField jD2XXMaxPowerTextField,
            javax.swing.JTextField jDLOGOutputTextField,
            javax.swing.JLabel jD2XXEP1Label,
            javax.swing.JLabel jD2XXEP2Label,
            javax.swing.JLabel jD2XXEP3Label,
            javax.swing.JLabel jD2XXEP4Label,
            javax.swing.JLabel jD2XXEP5Label,
            javax.swing.JLabel jD2XXEP6Label,
            javax.swing.JLabel jD2XXEP7Label,
            javax.swing.JLabel jStringSizeLabel,
            javax.swing.JButton jD2XXUpdateButton,
            javax.swing.JButton jDLOGBrowseButton,
            javax.swing.JButton jDLOGBackupButton,
            javax.swing.JCheckBox jD2XXDFUCheckBox,
            javax.swing.JCheckBox jD2XXSelfPoweredCheckBox,
            javax.swing.JCheckBox jD2XXRMWKCheckBox,
            javax.swing.JFileChooser jfc,
            javax.swing.JCheckBox D2XX_Config_checkbox1,
            javax.swing.JTextField jD2XXConfigTextField1) {
        // Runs the no-argument constructor first, so the limit constants are set before any
        // component reference is stored.
        this();
        this.jD2XXVIDTextField = jD2XXVIDTextField;
        this.jD2XXPIDTextField = jD2XXPIDTextField;
        this.jD2XXString1TextField1 = jD2XXString1TextField1;
        this.jD2XXString2TextField1 = jD2XXString2TextField1;
        this.jD2XXString3TextField1 = jD2XXString3TextField1;
        this.jD2XXInterfaceTextField = jD2XXInterfaceTextField;
        this.jD2XXEP1TextField = jD2XXEP1TextField;
        this.jD2XXEP2TextField = jD2XXEP2TextField;
        this.jD2XXEP3TextField = jD2XXEP3TextField;
        this.jD2XXEP4TextField = jD2XXEP4TextField;
        this.jD2XXEP5TextField = jD2XXEP5TextField;
        this.jD2XXEP6TextField = jD2XXEP6TextField;
        this.jD2XXEP7TextField = jD2XXEP7TextField;
        this.jD2XXMaxPowerTextField = jD2XXMaxPowerTextField;
        this.jDLOGOutputTextField = jDLOGOutputTextField;
        this.jD2XXEP1Label = jD2XXEP1Label;
        this.jD2XXEP2Label = jD2XXEP2Label;
        this.jD2XXEP3Label = jD2XXEP3Label;
        this.jD2XXEP4Label = jD2XXEP4Label;
        this.jD2XXEP5Label = jD2XXEP5Label;
        this.jD2XXEP6Label = jD2XXEP6Label;
        this.jD2XXEP7Label = jD2XXEP7Label;
        this.jStringSizeLabel = jStringSizeLabel;
        this.jD2XXUpdateButton = jD2XXUpdateButton;
        this.jDLOGBrowseButton = jDLOGBrowseButton;
        this.jDLOGBackupButton = jDLOGBackupButton;
        this.jD2XXDFUCheckBox = jD2XXDFUCheckBox;
        this.jD2XXSelfPoweredCheckBox = jD2XXSelfPoweredCheckBox;
        this.jD2XXRMWKCheckBox = jD2XXRMWKCheckBox;
        this.jfc = jfc;
        this.D2XX_Config_checkbox1 = D2XX_Config_checkbox1;
        this.jD2XXConfigTextField1 = jD2XXConfigTextField1;

    }

    /**
     * Sets only the shared limits and no component, so the component fields keep whatever an
     * earlier full construction stored, or null if there was none.
     */
    public FT9x_validator() {
        MAX_STRING_SIZE = FT9x_module.MAX_STRING_SIZE;
        FT900_MAX_INTF = FT9x_module.FT900_MAX_INTF;
        FT900_PID = FT9x_module.FT900_PID;
        FT930_MAX_INTF = FT9x_module.FT930_MAX_INTF;
        FT930_PID = FT9x_module.FT930_PID;
        // Copies FT9x_module.MAX_FIFO_SIZE at construction time, so a later change in FT9x_module
        // is not seen here until another instance is built.
        MAX_FIFO_SIZE = FT9x_module.MAX_FIFO_SIZE;
        MIN_FIFO_SIZE = FT9x_module.MIN_FIFO_SIZE;
        FTDI_VID = FT9x_module.FTDI_VID;
    }

    /**
     * Brings the form back to a blank state for the given device. Every D2XX input is cleared,
     * checkboxes are deselected, and each control is enabled only if FT9x_module reports that part
     * in flash. Then the extra endpoint rows are shown or hidden by device.
     */
    public void disable_devices(Device device) {
        // True only for FT930; it controls whether endpoint rows 4 to 7 are visible at all.
        boolean isFT930 = (device == Device.FT930);

        // Each D2XX control is enabled from isD2XXPresentInFlash and each DLOG control from
        // isDLOGPresentInFlash, so the two groups can be enabled independently.
        jD2XXVIDTextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXVIDTextField.setText("");
        jD2XXPIDTextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXPIDTextField.setText("");
        jD2XXString1TextField1.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXString1TextField1.setText("");
        jD2XXString2TextField1.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXString2TextField1.setText("");
        jD2XXString3TextField1.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXString3TextField1.setText("");
        jD2XXDFUCheckBox.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXDFUCheckBox.setSelected(false);
        jD2XXSelfPoweredCheckBox.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXSelfPoweredCheckBox.setSelected(false);
        jD2XXRMWKCheckBox.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXRMWKCheckBox.setSelected(false);
        jD2XXMaxPowerTextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXMaxPowerTextField.setText("");
        jD2XXInterfaceTextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXInterfaceTextField.setText("");
        jD2XXEP1TextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXEP1TextField.setText("");
        jD2XXEP2TextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXEP2TextField.setText("");
        jD2XXEP3TextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXEP3TextField.setText("");
        jD2XXEP4TextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXEP4TextField.setText("");
        jD2XXEP5TextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXEP5TextField.setText("");
        jD2XXEP6TextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXEP6TextField.setText("");
        jD2XXEP7TextField.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXEP7TextField.setText("");
        jD2XXUpdateButton.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jDLOGOutputTextField.setEnabled(FT9x_module.isDLOGPresentInFlash);
        jDLOGOutputTextField.setText("");
        jDLOGBrowseButton.setEnabled(FT9x_module.isDLOGPresentInFlash);
        jDLOGBackupButton.setEnabled(FT9x_module.isDLOGPresentInFlash);
        // The config checkbox only has its enabled state changed and keeps its selection, while
        // the config text field is cleared but its enabled state is left as it was.
        D2XX_Config_checkbox1.setEnabled(FT9x_module.isD2XXPresentInFlash);
        jD2XXConfigTextField1.setText("");

        // Visibility is separate from the enabled state set above: on FT900 rows 4 to 7 are hidden
        // even when enabled, and on FT930 they are shown.
        jD2XXEP4TextField.setVisible(isFT930);
        jD2XXEP5TextField.setVisible(isFT930);
        jD2XXEP6TextField.setVisible(isFT930);
        jD2XXEP7TextField.setVisible(isFT930);
        jD2XXEP4Label.setVisible(isFT930);
        jD2XXEP5Label.setVisible(isFT930);
        jD2XXEP6Label.setVisible(isFT930);
        jD2XXEP7Label.setVisible(isFT930);
    }

    /**
     * Called from the interface filter's test with a count it has already accepted. It first
     * refreshes the PID, then enables endpoint rows 1 to infNo and disables and zeroes the rows
     * above that.
     */
    private void set_default_interface_values(int infNo) {
        // The base is one below the device PID, so adding the interface count lands on the device
        // PID for one interface. For example, on FT900 the base is 0x6030, and with 2 interfaces
        // it becomes 0x6032, written as "6032".
        int PID = FT9x_module.device == Device.FT900 ? FT900_PID - 1 : FT930_PID - 1;
        // The PID is only filled in when the VID text equals FTDI_VID exactly, with no trimming
        // and case-sensitive; any other VID unlocks the PID field for manual entry and leaves its
        // text unchanged.
        if (infNo <= FT9x_module.MAX_INTF)
            if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                jD2XXPIDTextField.setEnabled(false);
                // %04x produces four lower-case hex digits padded with zeros, so the value always
                // fits the four-character form used for the VID.
                jD2XXPIDTextField.setText(String.format("%04x", PID + infNo));
            } else {
                jD2XXPIDTextField.setEnabled(true);
            }

        file_logger.writeln("infNo =" + infNo);
        // Enable endpoints 1..infNo (intentional fall-through)
        switch (infNo) {
            // Trace for infNo 3: entry at case 3 falls through cases 2 and 1, enabling rows 3, 2
            // and 1. A value outside 1 to 7 matches no case and enables nothing.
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

        }
        // Disable and clear endpoints above infNo (intentional fall-through)
        switch (infNo) {
            // The default branch catches any count outside 1 to 7 and disables every row, row 1
            // included. For infNo 3, entry is at case 3, which falls through to disable and set
            // "0" in rows 4 to 7.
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

            // Seven interfaces leave nothing to disable; this empty case stops a count of 7 from
            // falling into the disabling branches.
            case 7:
                ;
        }
    }

    /**
     * Filters edits to the interface-count field by building the text the edit would produce and
     * letting the edit through only if that text passes test. A rejected edit leaves the document
     * unchanged.
     */
    private class FT9x_textFilter extends DocumentFilter {
        /**
         * Holds the last number parsed by test, even when that number was rejected.
         */
        private int value;

        @Override
        public void insertString(DocumentFilter.FilterBypass fb, int offset, String string,
                AttributeSet attr) throws BadLocationException {
            // The full current text is copied so the check runs on the result of the insertion,
            // not on the inserted fragment alone.
            Document doc = fb.getDocument();
            StringBuilder sb = new StringBuilder();
            sb.append(doc.getText(0, doc.getLength()));
            // Example: the field holds "1" and "2" is typed at offset 1, giving "12". If MAX_INTF
            // is 7, test rejects it, shows the dialog, and the field stays "1".
            sb.insert(offset, string);
            if (test(sb.toString())) {
                super.insertString(fb, offset, string, attr);
            }
        }

        /**
         * Accepts a whole number from 1 to FT9x_module.MAX_INTF. On acceptance it already applies
         * the endpoint and PID changes through set_default_interface_values, before the filter
         * writes the text into the document.
         */
        private boolean test(String text) {
            try {
                // Input that is not a decimal integer, such as a letter or a sign with no digits,
                // goes to the catch and is treated like an out-of-range count.
                value = Integer.parseInt(text);
                if (value > 0 && value <= FT9x_module.MAX_INTF) {
                    set_default_interface_values(value);
                    return true;
                }
                // Both rejection paths show the same modal message, so a non-numeric keystroke and
                // an out-of-range count look identical to the user.
                JOptionPane.showMessageDialog(null, "Number of interfaces cannot be 0 or more than "
                        + String.format("%d", FT9x_module.MAX_INTF) + " for " + FT9x_module.device.name(), "INFO",
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(null, "Number of interfaces cannot be 0 or more than "
                        + String.format("%d", FT9x_module.MAX_INTF) + " for " + FT9x_module.device.name(), "INFO",
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }

        /**
         * A replacement that would leave the field empty is applied without test, as a deletion
         * is, so clearing the field with setText("") takes effect.
         */
        @Override
        public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text,
                AttributeSet attrs) throws BadLocationException {

            Document doc = fb.getDocument();
            StringBuilder sb = new StringBuilder();
            sb.append(doc.getText(0, doc.getLength()));
            // sb.replace covers both selection-overwrite (length greater than 0) and plain typing
            // (length 0) on the proposed text.
            sb.replace(offset, offset + length, text);

            if (sb.toString().equals("") || test(sb.toString())) {
                super.replace(fb, offset, length, text, attrs);
            }
        }

        /**
         * Deletion is the only edit that may leave the field empty, so the user can clear the
         * count and type a new one. A partial deletion still has to pass test, which can reject
         * it, for example removing the "1" from "12".
         */
        @Override
        public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {

            Document doc = fb.getDocument();
            StringBuilder sb = new StringBuilder();
            sb.append(doc.getText(0, doc.getLength()));
            sb.delete(offset, offset + length);

            // An empty result bypasses test entirely, so clearing the field leaves the endpoint
            // rows and PID as they were.
            if (sb.toString().equals("")) {
                super.remove(fb, offset, length);
            } else {
                if (test(sb.toString())) {
                    super.remove(fb, offset, length);
                }
            }
        }
    }

    /**
     * Attaches all live checks to the form: the VID listener, the three string-budget listeners
     * and the interface-count filter. Each call adds another listener to each document, so calling
     * it twice makes every edit be handled twice. The filter, by contrast, replaces any previous
     * one.
     */
    public void add_text_filter(Device device, int max_intf) {
        // Writes the static field shared by all instances; the checks attached below read
        // FT9x_module.device and FT9x_module.MAX_INTF, not these two values.
        this.device = device;
        MAX_INTF = max_intf;
        // Re-derives the PID whenever the VID text changes, using the same rule as
        // set_default_interface_values but reading the interface count straight from its text
        // field.
        jD2XXVIDTextField.getDocument().addDocumentListener(new DocumentListener() {
            // Computed on each edit, so it follows FT9x_module.device after any later device switch.
            int PID() {
                return FT9x_module.device == Device.FT900 ? FT900_PID - 1 : FT930_PID - 1;
            }
            // Starts at 0, so if the interface field has never held a number, a matching VID
            // produces the base PID, for example "6030" on FT900.
            int infNo;

            @Override
            public void insertUpdate(DocumentEvent de) {
                try {
                    // Parsing happens again on every VID edit because the interface field can
                    // change between VID edits without notifying this listener.
                    infNo = Integer.parseInt(jD2XXInterfaceTextField.getText(), 10);
                } catch (NumberFormatException nfe) {
                    // keep the previous interface count
                }
                // Only an upper bound is checked here; a parsed 0 or a negative count still
                // produces a PID below the base.
                if (infNo <= FT9x_module.MAX_INTF)
                    if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                        jD2XXPIDTextField.setEnabled(false);
                        jD2XXPIDTextField.setText(String.format("%04x", PID() + infNo));
                    } else {
                        jD2XXPIDTextField.setEnabled(true);
                    }
            }

            // Deleting VID characters runs the same check, so shortening the VID away from
            // FTDI_VID unlocks the PID field again.
            @Override
            public void removeUpdate(DocumentEvent de) {
                try {
                    infNo = Integer.parseInt(jD2XXInterfaceTextField.getText(), 10);
                } catch (NumberFormatException nfe) {
                    // keep the previous interface count
                }
                if (infNo <= FT9x_module.MAX_INTF)
                    if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                        jD2XXPIDTextField.setEnabled(false);
                        jD2XXPIDTextField.setText(String.format("%04x", PID() + infNo));
                    } else {
                        jD2XXPIDTextField.setEnabled(true);
                    }
            }

            // For a plain text field this fires on attribute changes, not text changes, and it
            // repeats the same PID rule.
            @Override
            public void changedUpdate(DocumentEvent de) {
                try {
                    infNo = Integer.parseInt(jD2XXInterfaceTextField.getText(), 10);
                } catch (NumberFormatException nfe) {
                    // keep the previous interface count
                }
                if (infNo <= FT9x_module.MAX_INTF)
                    if (jD2XXVIDTextField.getText().equals(FTDI_VID)) {
                        jD2XXPIDTextField.setEnabled(false);
                        jD2XXPIDTextField.setText(String.format("%04x", PID() + infNo));
                    } else {
                        jD2XXPIDTextField.setEnabled(true);
                    }
            }
        });
        // The three string listeners are identical and each recomputes the shared budget:
        // MAX_STRING_SIZE minus the combined length of all three strings, so an edit in any one
        // field updates the same label.
        jD2XXString1TextField1.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                // Example: lengths 50, 40 and 17 leave 107 − 107 = 0, so the label shows 0 and the
                // caution appears. Nothing blocks further typing, so the value can go negative.
                int strLength = MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length());
                jStringSizeLabel.setText(Integer.toString(strLength));
                // The warning appears after the text is already in the document, and it appears
                // again on every further insertion while the budget stays at or below zero.
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(null, "String limit reached", "CAUTION",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }

            // Deleting can only raise the remaining count, so this path updates the label without
            // any warning.
            @Override
            public void removeUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length())));
            }

            // The same budget sum is computed twice here, once for the label and once for the
            // warning check.
            @Override
            public void changedUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length())));
                if (MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length()) <= 0)
                    JOptionPane.showMessageDialog(null, "String limit reached", "CAUTION",
                            JOptionPane.INFORMATION_MESSAGE);
            }
        });
        // Same budget logic as the first string field, triggered by edits to the second string.
        jD2XXString2TextField1.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                int strLength = MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length());
                jStringSizeLabel.setText(Integer.toString(strLength));
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(null, "String limit reached", "CAUTION",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length())));
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length())));
                if (MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length()) <= 0)
                    JOptionPane.showMessageDialog(null, "String limit reached", "CAUTION",
                            JOptionPane.INFORMATION_MESSAGE);
            }
        });

        // Same budget logic again, triggered by edits to the third string; the label therefore
        // always shows the total across all three.
        jD2XXString3TextField1.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                int strLength = MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length());
                jStringSizeLabel.setText(Integer.toString(strLength));
                if (strLength <= 0) {
                    JOptionPane.showMessageDialog(null, "String limit reached", "CAUTION",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length())));
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                jStringSizeLabel.setText(Integer.toString(MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length())));
                if (MAX_STRING_SIZE
                        - (jD2XXString1TextField1.getText().length()
                                + jD2XXString3TextField1.getText().length()
                                + jD2XXString2TextField1.getText().length()) <= 0)
                    JOptionPane.showMessageDialog(null, "String limit reached", "CAUTION",
                            JOptionPane.INFORMATION_MESSAGE);
            }
        });
        // The cast assumes the interface field uses a PlainDocument, which is the default for a
        // JTextField; any other document type would throw a ClassCastException here.
        PlainDocument doc = (PlainDocument) jD2XXInterfaceTextField.getDocument();
        // From here on every insert, replace and delete in the interface field goes through
        // FT9x_textFilter. Any earlier filter on this document is replaced.
        doc.setDocumentFilter(new FT9x_textFilter());

    }

}
