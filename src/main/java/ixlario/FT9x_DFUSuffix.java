/*
 * Checks whether a binary carries a valid DFU suffix for the chosen family and writes a padded,
 * suffixed copy of it. Check runs "FT900Prog.exe -C file -D type" and Add runs
 * "FT900Prog.exe -g file -o out -D type" through FT9x_module's Task (CHECK_DFU_SUFFIX and
 * FIX_BIN_FOR_DFU), waiting behind a modal MyJDialog; the result is read from the module's static
 * flags and shown afterwards. The type is 0 for FT900 and 1 for FT930.
 */
package ixlario;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Each Check or Add click builds its own FT9x_module and reads the result from that module's
 * static fields after the wait dialog closes. The frame itself keeps only its widgets.
 */
public class FT9x_DFUSuffix extends javax.swing.JFrame {

    private final ClickListener cl;
    /**
     * Only one chooser is used, for the binary. Its folder comes from slot 0 of the locations
     * FT9x_Paths remembers.
     */
    private final JFileChooser jfc = new JFileChooser();
    /**
     * The icon is assigned twice: first the file is loaded, then it is wrapped around a scaled
     * copy.
     */
    private ImageIcon iconLogo;

    /**
     * Inside ClickListener a bare this means the listener, so Back uses this method to get the
     * frame it disposes.
     */
    private Object get_this() {
        return this;
    }

    /**
     * Both the close operation and the resize lock are set after initComponents has already packed
     * the frame.
     */
    public FT9x_DFUSuffix() {
        setIconImage(Toolkit.getDefaultToolkit().getImage("..//resources//jigsaw_icon.png"));
        setTitle("FT9xx Programming Utility");
        initComponents();
        setResizable(false);
        setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        iconLogo = new ImageIcon("..//resources//brt.png");
        // Scaling to 100 by 40 matches the size the layout reserves for logoLabel.
        iconLogo = new ImageIcon(iconLogo.getImage().getScaledInstance(100, 40, java.awt.Image.SCALE_SMOOTH));
        logoLabel.setIcon(iconLogo);

        cl = new ClickListener();
        jBrowseButton.addActionListener(cl);
        jCheckButton.addActionListener(cl);
        jAddButton.addActionListener(cl);
        jBackButton.addActionListener(cl);
    }

    /**
     * The button group makes the FT900 and FT930 buttons exclusive, and FT900 starts selected.
     */
    private void initComponents() {
        deviceButtonGroup = new javax.swing.ButtonGroup();
        logoLabel = new javax.swing.JLabel();
        jBinLabel = new javax.swing.JLabel("Binary file");
        jBinFileTextField = new javax.swing.JTextField();
        jBrowseButton = new javax.swing.JButton("Browse");
        jDeviceLabel = new javax.swing.JLabel("Device");
        jFT900RadioButton = new javax.swing.JRadioButton("FT900", true);
        jFT930RadioButton = new javax.swing.JRadioButton("FT930");
        jOutLabel = new javax.swing.JLabel("Output file");
        jOutFileTextField = new javax.swing.JTextField();
        jCheckButton = new javax.swing.JButton("Check");
        jAddButton = new javax.swing.JButton("Add");
        jBackButton = new javax.swing.JButton("Back");
        deviceButtonGroup.add(jFT900RadioButton);
        deviceButtonGroup.add(jFT930RadioButton);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Three columns hold the labels, the fields and choices, and the logo with Browse. The
        // binary field starts at 300 and may grow to Short.MAX_VALUE.
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup()
                .addComponent(jBinLabel)
                .addComponent(jDeviceLabel)
                .addComponent(jOutLabel))
            .addGroup(layout.createParallelGroup()
                .addComponent(jBinFileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 300, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jFT900RadioButton)
                    .addComponent(jFT930RadioButton))
                .addComponent(jOutFileTextField)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jCheckButton)
                    .addComponent(jAddButton)
                    .addComponent(jBackButton)))
            .addGroup(layout.createParallelGroup()
                .addComponent(logoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jBrowseButton))
        );
        // The logo sits on its own first row, 40 high, above the four rows of labelled fields and
        // buttons.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(logoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jBinLabel)
                .addComponent(jBinFileTextField)
                .addComponent(jBrowseButton))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jDeviceLabel)
                .addComponent(jFT900RadioButton)
                .addComponent(jFT930RadioButton))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jOutLabel)
                .addComponent(jOutFileTextField))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jCheckButton)
                .addComponent(jAddButton)
                .addComponent(jBackButton))
        );

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * An empty path or a name that is no file gets an error message and false.
     */
    private boolean is_input_valid() {
        // A null message means the input passed. Both checks share one dialog call.
        String message = null;
        // The empty test comes first, so no File is built for an empty name.
        if (jBinFileTextField.getText().length() == 0) {
            message = "Please specify a binary file";
        } else if (!new File(jBinFileTextField.getText()).isFile()) {
            message = "Invalid file";
        }
        if (message != null) {
            JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
        }
        return message == null;
    }

    /**
     * Runs cmd through a new FT9x_module's Task with the given action and blocks behind a modal
     * wait dialog until it is done. The new module resets the static outcome flags first.
     */
    private void run_task(Action action, String[] cmd, String wait_message) {
        // The command is logged token by token with spaces between, and writeln then ends the
        // line.
        for (String cmd1 : cmd) {
            file_logger.write(cmd1 + " ");
        }
        file_logger.writeln(" ");
        FT9x_module module = new FT9x_module();
        // The action is set before the task is created and started, so the task runs with it.
        module.curAction = action;
        // The wait dialog is modal, so this call returns only after the task finishes. The
        // callers' reads of FT9x_module's static flags therefore see the finished run.
        FT9x_programmingTab_OneWire.wait_for(module, module.new Task(cmd), this, wait_message);
    }

    /* inner class responsible for event handling of listeners of buttons */
    private class ClickListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The type is worked out before the branch, so Check and Add pass -D with the
            // selection as it was at the click.
            String type = jFT930RadioButton.isSelected() ? "1" : "0";

            if (e.getSource() == jBackButton) {
                JFrame myframe = (JFrame) get_this();
                myframe.dispose();
                new FT9x_startpageGUI().setVisible(true);
            }
            else if (e.getSource() == jBrowseButton) {
                // The chooser opens in the remembered binary folder; the chosen folder is saved
                // back in the same slot and the other slot is kept.
                String[] lastloc = {null, null};
                FT9x_Paths.get_last_location(lastloc);
                // When nothing is remembered in slot 0, the chooser stays at its default folder.
                if (lastloc[0] != null) {
                    jfc.setCurrentDirectory(new File(lastloc[0]));
                }
                // Only APPROVE_OPTION changes the field and the saved folder; cancelling leaves
                // both unchanged.
                if (jfc.showOpenDialog(FT9x_DFUSuffix.this) == JFileChooser.APPROVE_OPTION) {
                    jBinFileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
                    // The chooser's current directory is saved, not the chosen file's path.
                    lastloc[0] = jfc.getCurrentDirectory().getAbsolutePath();
                    FT9x_Paths.set_last_location(lastloc);
                }
            }
            else if (e.getSource() == jCheckButton) {
                if (!is_input_valid()) {
                    return;
                }
                // -C asks FT900Prog.exe to check the file for the device type passed after -D.
                run_task(Action.CHECK_DFU_SUFFIX, new String[] {FT9x_programmingTab_OneWire.PROG, "-C",
                        jBinFileTextField.getText(), "-D", type}, "Checking the dfu-suffix...");
                // Any abnormal end of the run, whatever its cause, is reported to the user as a
                // missing dfu-suffix.
                if (FT9x_module.isAbnormalTermination) {
                    JOptionPane.showMessageDialog(FT9x_DFUSuffix.this, "Binary file does not contain a valid dfu-suffix", "Caution", JOptionPane.WARNING_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(FT9x_DFUSuffix.this, "Binary file contains a valid dfu-suffix", "Success", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else if (e.getSource() == jAddButton) {
                if (!is_input_valid()) {
                    return;
                }
                // Only Add needs an output file, because Check writes nothing.
                if (jOutFileTextField.getText().length() == 0) {
                    JOptionPane.showMessageDialog(FT9x_DFUSuffix.this, "Please specify an output file", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // -g reads the binary and -o names the suffixed copy.
                run_task(Action.FIX_BIN_FOR_DFU, new String[] {FT9x_programmingTab_OneWire.PROG, "-g",
                        jBinFileTextField.getText(), "-o", jOutFileTextField.getText(), "-D", type}, "Adding the dfu-suffix...");
                if (FT9x_module.isAbnormalTermination) {
                    // The module's errorString is shown as it stands.
                    JOptionPane.showMessageDialog(FT9x_DFUSuffix.this, FT9x_module.errorString, "Error", JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(FT9x_DFUSuffix.this, "The dfu-suffix has been added to " + jOutFileTextField.getText(), "Success", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }

    // Variables declaration
    private javax.swing.ButtonGroup deviceButtonGroup;
    private javax.swing.JButton jAddButton;
    private javax.swing.JButton jBackButton;
    private javax.swing.JTextField jBinFileTextField;
    private javax.swing.JLabel jBinLabel;
    private javax.swing.JButton jBrowseButton;
    private javax.swing.JButton jCheckButton;
    private javax.swing.JLabel jDeviceLabel;
    private javax.swing.JRadioButton jFT900RadioButton;
    private javax.swing.JRadioButton jFT930RadioButton;
    private javax.swing.JTextField jOutFileTextField;
    private javax.swing.JLabel jOutLabel;
    private javax.swing.JLabel logoLabel;
}
