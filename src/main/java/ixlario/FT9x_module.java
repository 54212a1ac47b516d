/*
 * Runs an external command-line programmer in a background SwingWorker and reads its standard
 * output line by line. Each line is turned into UI updates and shared static state, depending on
 * the action held in curAction. The caller sets curAction on the outer instance, then builds a
 * Task with the command array and executes it. Parsed results go out as "command:..." or
 * "message:..." strings that process() dispatches on the event dispatch thread to the CallBack or
 * to a message dialog. Device facts such as chip ID, family, size limits and flash contents land
 * in volatile static fields. When output ends, the task destroys the process, queues the
 * per-action completion callback and resets curAction to NONE.
 */
package ixlario;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class FT9x_module {

	public static final String Tversion = "2.3.1";

	/**
	 * Holds the process started by the running Task. It is set right after start and cleared to
	 * null in the task's finally block, so it is null whenever no task process is alive.
	 */
	public static Process cur_pr = null;

	public static boolean isProgTerminated, isAbnormalTermination;
	{
		// Instance initializer, run on every new FT9x_module. Constructing any instance resets
		// these static flags for every user of the class. Each Task also sets isProgTerminated
		// back to false when it starts, and progress updates are published only while it is
		// false.
		isProgTerminated = false;
		isAbnormalTermination = false;
	}

	/**
	 * Filled from index 0 by the LIST_DEVICE parser. Only the first device_count entries are valid
	 * for the latest listing.
	 */
	Device_List device_list[] = new Device_List[10];

	/**
	 * Chooses which parsing branch doInBackground applies to each output line, so it must be set
	 * before the Task is executed. The task resets it to NONE when it finishes.
	 */
	public Action curAction = Action.NONE;

	public int device_count;

	/**
	 * Holds the ten characters at index 13..22 of a "Chip ID" line seen during DETECT_DEVICES, or
	 * "No device" after the not-found error. The DETECT_DEVICE branch does not write this field,
	 * because it uses a local variable of the same name.
	 */
	public static volatile String chipIDString;

	/**
	 * Set by the FIX_BIN_FOR_DFU parser to the text of the programmer's "Error:" line, or by a Task
	 * whose programmer cannot start to the reason, together with isAbnormalTermination.
	 */
	public static volatile String errorString;

	public static volatile ChipID chipID;

	public static volatile Device device;

	public static volatile MemConfig memConfig;

	/**
	 * Set by the CHECK_MEM_CONFIG parser from the bootloader and memory configuration lines.
	 * MemConfig is derived from the same flags.
	 */
	public static volatile boolean isBLPresentInFlash;
	public static volatile boolean isSDBLPresentInFlash;
	public static volatile boolean isD2XXPresentInFlash;
	public static volatile boolean isDLOGPresentInFlash;
	{
		// Same per-instance reset as above, applied to the flash-content flags.
		isBLPresentInFlash = false;
		isSDBLPresentInFlash = false;
		isD2XXPresentInFlash = false;
		isDLOGPresentInFlash = false;
	}

	public static final int MAX_STRING_SIZE = 107;
	public static final int FT900_MAX_INTF = 3;
	public static final int FT900_PID = 0x6031;
	public static final int FT930_MAX_INTF = 7;
	public static final int FT930_PID = 0x6034;
	public static final int FT900_MAX_FIFO_SIZE = 1024;
	public static final int FT930_MAX_FIFO_SIZE = 4 * 1024;
	/**
	 * FT900 has 3072 bytes of FIFO in total, with at most 1024 per FIFO. FT930 allows a single
	 * FIFO to take its whole 4096 bytes.
	 */
	public static final int FT900_TOTAL_FIFO_SIZE = 3 * 1024;
	public static final int FT930_TOTAL_FIFO_SIZE = 4 * 1024;
	public static final int MIN_FIFO_SIZE = 2;
	public static final String FTDI_VID = "0403";

	/**
	 * These limits are zero until a DETECT_DEVICE run recognises a chip. They are then copied from
	 * the FT900 or FT930 constants for the detected family.
	 */
	public static volatile int TOTAL_FIFO_SIZE;
	public static volatile int MAX_FIFO_SIZE;
	public static volatile int MAX_INTF;
	public static volatile int BLversion;

	/**
	 * Flash reserved for the bootloader, 4096 bytes. It is subtracted from the family flash size
	 * to get MAX_PGM_SIZE_WITH_BL.
	 */
	public static final int MAXBL = (4 * 1024);
	public static final int FT900_MAX_FLASH_SIZE = (256 * 1024);
	public static final int FT930_MAX_FLASH_SIZE = (128 * 1024);

	public static volatile int MAX_FLASH_SIZE;

	/**
	 * Equals MAX_FLASH_SIZE - MAXBL. For FT900 that is 262144 - 4096 = 258048 bytes, and for FT930
	 * it is 131072 - 4096 = 126976 bytes.
	 */
	public static volatile int MAX_PGM_SIZE_WITH_BL;

	/**
	 * Modal dialog, because the third super argument is true. It shows one label at a fixed
	 * preferred size of 330x100. After pack, the null argument to setLocationRelativeTo centres it
	 * on the screen.
	 */
	public class MyJDialog extends JDialog {
		public MyJDialog(JFrame parent_, String title_, String content_) {
			super(parent_, title_, true);
			JPanel messagePane = new JPanel();
			messagePane.add(new JLabel(content_));
			getContentPane().add(messagePane);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.setPreferredSize(new Dimension(330, 100));
			this.pack();
			this.setLocationRelativeTo(null);
		}
	}

	/**
	 * Closes and disposes its dialog once the SwingWorker it listens to reaches DONE. It must be
	 * added to the worker with addPropertyChangeListener to take effect.
	 */
	class SwingWorkerCompletionWaiter implements PropertyChangeListener {
		private MyJDialog dialog;

		public SwingWorkerCompletionWaiter(MyJDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {

			// SwingWorker fires "state" changes to its listeners. Only the transition to DONE
			// closes the dialog, and earlier states are ignored.
			if ("state".equals(event.getPropertyName())
					&& SwingWorker.StateValue.DONE == event.getNewValue()) {
				System.gc();
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
	}

	public FT9x_module() {
	}

	/**
	 * The result value is always null. Intermediate values are colon-separated strings of the form
	 * kind:name[:argument], which process() splits apart.
	 */
	public class Task extends SwingWorker<Integer, String> {
		private Process pr;
		CallBack call_back;
		String cmd_string;
		String cmd_string1;
		JProgressBar jFlashProgressBar;
		String cmd[];

		/**
		 * This constructor leaves jFlashProgressBar null. Actions whose parsing or completion
		 * touch the bar, such as LOAD_FLASH and LOAD_PM, need the three-argument constructor
		 * instead.
		 */
		public Task(CallBack call_back, String[] cmd) {
			this.call_back = call_back;
			this.cmd = cmd;
		}

		public Task(CallBack call_back, String cmd[], JProgressBar jFlashProgressBar) {
			this.call_back = call_back;
			this.jFlashProgressBar = jFlashProgressBar;
			this.cmd = cmd;
			file_logger.writeln("inside task constructor with jFlashProgressbar");
		}
		
		/**
		 * This constructor leaves call_back null. Published commands and error messages, and the
		 * completion callbacks, all call into call_back.
		 */
		public Task(String cmd[]) {
			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground() throws Exception {
			BufferedReader input;
			isProgTerminated = false;
			try {
				// If start() throws, the exception is logged, the run is marked abnormal with the
				// reason in errorString, and pr stays null. The getInputStream call below then
				// throws NullPointerException, which the outer catch turns into a null result, and
				// the finally block still runs.
				ProcessBuilder builder = new ProcessBuilder(cmd);
				try {
					pr = builder.start();
					cur_pr = pr;
				} catch (IOException e) {
					file_logger.writeln(e.toString());
					file_logger.writeln("exception in  task area");
					isAbnormalTermination = true;
					errorString = e.getMessage();
				}

				// Only the child's standard output is read. This builder does not merge standard
				// error into it.
				input = new BufferedReader(
						new InputStreamReader(pr.getInputStream()));

				String line = null;
				
				String pct = null;
				int curPct = 0, newPct;
				boolean found = false;

				// done for the list devices
				if (curAction == Action.LIST_DEVICE) {
					// Resets the count so that a fresh listing overwrites device_list from index
					// 0.
					device_count = 0;
				}
 
				// The loop ends when the child closes its standard output and readLine returns
				// null.
				while (((line = input.readLine()) != null)) {
					file_logger.writeln(line);
					if (curAction == Action.LIST_DEVICE) { // this section is done with the list device command
						if (line.length() > 10) {
							// Only lines naming one of the two accepted descriptions and
							// containing "Serial Number: " add an entry. The serial runs from two
							// characters past the colon up to the next comma. For example, "Serial
							// Number: X1, ..." gives "X1".
							if (line.contains("Description: UMFTPD2A A")
									|| line.contains("Description: VII Debugger Module")) {

								if (line.contains("Serial Number: ")) // full string
								{
									int first_index = line.indexOf("Serial Number: ");
									first_index = line.indexOf(":", first_index) + 2; // find position and skip space
									int second_index = line.indexOf(",", first_index);
									device_list[device_count] = new Device_List();
									if (line.contains("Description: UMFTPD2A A")) {
										device_list[device_count].descriptor = "UMFTPD2A A";
									} else {
										device_list[device_count].descriptor = "VII Debugger Module";
									}
									device_list[device_count].serial = line.substring(
											first_index, second_index);
									device_count++;
								}
							} else if (line.contains("Error: UMFTPD2A")) {
								isAbnormalTermination = true;
								file_logger.writeln("inside list,error");
							}
						}

					} else if (curAction == Action.DETECT_DEVICES) {
						// this section is done with the detect device command

						if (line.length() > 10) {
							// Takes the ten characters at index 13..22 as the chip ID text, with
							// no check of their format.
							if (line.contains("Chip ID")) {
								file_logger.writeln("inside detect string = ," + line.substring(13, 23));
								chipIDString = line.substring(13, 23);
							} else if (line.contains("Error: The MCU is not")) {
								file_logger.write("inside detect, error");
								isAbnormalTermination = true;
								chipIDString = "No device";
							}
						}

					} else if (curAction == Action.LOAD_FLASH) {
						// this section is done with the load hex command
						if (line.length() > 7) {// because can get shorter lines
							// Progress lines start with '['. The percentage is the text from index
							// 28 up to the second-to-last character, so lengths 30, 31 and 32 give
							// one, two or three digits. For example, a 31-character line yields
							// substring(28, 30), such as "45". Lines of any other length are
							// skipped, and found is cleared after each use.
							if (line.charAt(0) == '[') { // If ft9xprg prints something like [10%] in erase,
														 // program and
														 // verify operations

								if (line.length() == 30) {
									pct = line.substring(28, 29);
									found = true;
								} else if (line.length() == 31) {
									pct = line.substring(28, 30);
									found = true;
								} else if (line.length() == 32) {
									pct = line.substring(28, 31);
									found = true;
								}

								if (found) {
									newPct = Integer.parseInt(pct);
									if (curPct != newPct) {
										curPct = newPct;
									}
									if (isProgTerminated == false) {
										cmd_string = "command:".concat("update_progress_bar:").concat(
												Integer.toString(curPct));
										publish(cmd_string); // to update the progress bar
										// From 98% upward, LOAD_FLASH also resets the bar to 0,
										// shows the passed icon and clears the cursor. This can
										// repeat for each line at 98, 99 and 100.
										if (curPct >= 98) {
											cmd_string = "command:".concat("update_progress_bar:").concat(
													Integer.toString(0));
											publish(cmd_string); // to update the progress bar
											cmd_string = "command:".concat("display_verify_icon").concat(
													":passed");
											publish(cmd_string);
											cmd_string = "command:".concat("clear_cursor");
											publish(cmd_string);
										}
									}
									found = false;
								}

							} else if (line.substring(0, 6).equals("Verifi")) { // line starts with Verifi...
								// Characters 13..18 of a verification line decide the outcome.
								// Anything other than "passed" counts as failed, and the whole
								// line is published as an error message before the failed icon
								// command.
								cmd_string = "command:".concat("display_verify_icon");
								if (line.substring(13, 19).equals("passed")) {
									cmd_string = cmd_string.concat(":passed");
								} else {
									cmd_string = cmd_string.concat(":failed");
									cmd_string1 = "message:";
									cmd_string1 = cmd_string1.concat("Error:").concat(line);
									publish(cmd_string1);
								}

								publish(cmd_string);

							} else if (line.substring(0, 6).equals("Error:")) {
								// The body is the text after the seven-character "Error: " prefix.
								// process() splits off the first two fields only, so the body keeps
								// its own colons.
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);

							} else if (line.substring(0, 6).equals("../../")) {
								// Lines beginning with "../../" are reported in full as errors and
								// mark the run as abnormal.
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(line);
								publish(cmd_string);

							}
						}
					} else if (curAction == Action.LOAD_BL) {
						// this section is done with the load bootloader command
						if (line.length() > 7) {// because can get shorter lines
							if (line.charAt(0) == '[') { // If ft9xprg prints something like [10%] in erase,
														 // program and
														 // verify operations

								if (line.length() == 30) {
									pct = line.substring(28, 29);
									found = true;
								} else if (line.length() == 31) {
									pct = line.substring(28, 30);
									found = true;
								} else if (line.length() == 32) {
									pct = line.substring(28, 31);
									found = true;
								}

								if (found) {
									newPct = Integer.parseInt(pct);
									if (curPct != newPct) {
										curPct = newPct;
									}
									if (isProgTerminated == false) {
										// LOAD_BL reports progress through setProgress, which
										// reaches listeners as a "progress" property change rather
										// than through process(). The passed icon is published
										// only at exactly 100.
										setProgress(curPct); // to update the progress bar
										if (curPct == 100) {
											cmd_string = "command:".concat("display_verify_icon").concat(
													":passed");
											publish(cmd_string);
										}
									}
									found = false;
								}

							} else if (line.substring(0, 6).equals("Error:")) {
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);

							} else if (line.substring(0, 6).equals("../../")) {
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(line);
								publish(cmd_string);

							}
						}
					} else if (curAction == Action.RESTORE_DEFAULT) {
						// this section is done with the RESTORE_DEFAULT command
						if (line.length() > 7) {// because can get shorter lines
							// Lines longer than 7 characters guarantee the six-character prefix
							// exists. A "Verifi" line produces a fixed success or failure message,
							// depending on whether characters 13..18 read "passed".
							switch (line.substring(0, 6)) {
								case "Verifi":
									if (line.substring(13, 19).equals("passed")) {
										cmd_string = "message:";
										cmd_string = cmd_string.concat("Success:").concat(
												"The bootloder is successfully restored");
										publish(cmd_string);
									} else {
										cmd_string = "message:";
										cmd_string = cmd_string.concat("Error:").concat(
												"Failed to restore bootloader");
										publish(cmd_string);
									}
									break;
								case "Error:":
									isAbnormalTermination = true;
									cmd_string = "message:";
									cmd_string = cmd_string.concat("Error:").concat(
											line.substring(7, line.length()));
									publish(cmd_string);
									break;
								case "../../":
									isAbnormalTermination = true;
									cmd_string = "message:";
									cmd_string = cmd_string.concat("Error:").concat(line);
									publish(cmd_string);
									break;
							}
						}
					} else if (curAction == Action.LOAD_PM) {
						// this section is done with the load pm command
						if (line.length() > 7) {// because can get shorter lines
							// LOAD_PM parses progress the same way, publishes the percentage for
							// process() to set on jFlashProgressBar, and has no verification or
							// "../../" handling.
							if (line.charAt(0) == '[') { // If ft9xprg prints something like [10%] in erase,
														 // program and verify operations

								if (line.length() == 30) {
									pct = line.substring(28, 29);
									found = true;
								} else if (line.length() == 31) {
									pct = line.substring(28, 30);
									found = true;
								} else if (line.length() == 32) {
									pct = line.substring(28, 31);
									found = true;
								}

								if (found) {
									newPct = Integer.parseInt(pct);
									if (curPct != newPct) {
										curPct = newPct;
									}
									if (isProgTerminated == false) {
										cmd_string = "command:".concat("update_progress_bar:").concat(
												Integer.toString(curPct));
										publish(cmd_string); // to update the progress bar
										if (curPct == 100) {
											cmd_string = "command:".concat("display_verify_icon").concat(
													":passed");
											publish(cmd_string);
										}
									}
									found = false;
								}

							} else if (line.substring(0, 6).equals("Error:")) {
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);

							}
						}
					} else if (curAction == Action.DETECT_DEVICE) {
						// this section is done with the detect device command
						if (line.length() > 10) {

							if (line.charAt(0) == 'C') {
								// This local shadows the static chipIDString, so the static field
								// keeps its previous value. The ten-character ID is matched
								// exactly against the known strings, and anything else maps chipID
								// and device to INVALID.
								String chipIDString = line.substring(13, 23);
								switch (chipIDString) {
									case "0x09000001":
										chipID = ChipID.FT900;
										device = Device.FT900;
										break;
									case "0x09010001":
										chipID = ChipID.FT901;
										device = Device.FT900;
										break;
									case "0x09020001":
										chipID = ChipID.FT902;
										device = Device.FT900;
										break;
									case "0x09030001":
										chipID = ChipID.FT903;
										device = Device.FT900;
										break;
									case "0x09050001":
										chipID = ChipID.FT905;
										device = Device.FT900;
										break;
									case "0x09060001":
										chipID = ChipID.FT906;
										device = Device.FT900;
										break;
									case "0x09070001":
										chipID = ChipID.FT907;
										device = Device.FT900;
										break;
									case "0x09080001":
										chipID = ChipID.FT908;
										device = Device.FT900;
										break;
									case "0x09300001":
										chipID = ChipID.FT930;
										device = Device.FT930;
										break;
									case "0x09310001":
										chipID = ChipID.FT931;
										device = Device.FT930;
										break;
									case "0x09320001":
										chipID = ChipID.FT932;
										device = Device.FT930;
										break;
									case "0x09330001":
										chipID = ChipID.FT933;
										device = Device.FT930;
										break;
									case "0x09340001":
										chipID = ChipID.FT934;
										device = Device.FT930;
										break;
									case "0x09350001":
										chipID = ChipID.FT935;
										device = Device.FT930;
										break;
									case "0x09360001":
										chipID = ChipID.FT936;
										device = Device.FT930;
										break;
									case "0x09370001":
										chipID = ChipID.FT937;
										device = Device.FT930;
										break;
									case "0x09380001":
										chipID = ChipID.FT938;
										device = Device.FT930;
										break;
									default:
										chipID = ChipID.INVALID;
										device = Device.INVALID;
								}

								// A recognised chip publishes its name to the device label, then
								// copies the family limits. For example, FT931 selects FT930
								// values: MAX_INTF 7 and MAX_FLASH_SIZE 131072.
								if (chipID != ChipID.INVALID) {
									cmd_string = "command:".concat("set_device_text:").concat(chipID
											.toString());
									publish(cmd_string);

									if (device == Device.FT900) {
										MAX_INTF = FT900_MAX_INTF;
										MAX_FIFO_SIZE = FT900_MAX_FIFO_SIZE;
										MAX_FLASH_SIZE = FT900_MAX_FLASH_SIZE;
										TOTAL_FIFO_SIZE = FT900_TOTAL_FIFO_SIZE;
									} else if (device == Device.FT930) {
										MAX_INTF = FT930_MAX_INTF;
										MAX_FIFO_SIZE = FT930_MAX_FIFO_SIZE;
										MAX_FLASH_SIZE = FT930_MAX_FLASH_SIZE;
										TOTAL_FIFO_SIZE = FT930_TOTAL_FIFO_SIZE;
									}

									MAX_PGM_SIZE_WITH_BL = MAX_FLASH_SIZE - MAXBL;

								} else {
									// An unknown ID marks the run abnormal. It sets the device
									// label to "Device not found" and shows an error dialog.
									isAbnormalTermination = true;
									cmd_string = "command:".concat("set_device_text").concat(
											":Device not found");
									publish(cmd_string);
									cmd_string = "message:";
									cmd_string = cmd_string.concat("Error:").concat(
											"Device not found. Please run the device check manually later.");
									publish(cmd_string);

								}
							} else if (line.substring(0, 6).equals("Error:")) {
								isAbnormalTermination = true;

								cmd_string1 = "command:".concat("set_device_text").concat(
										":Device not found");
								publish(cmd_string1);

								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);

							}
						}
					} else if (curAction == Action.CHECK_MEM_CONFIG) {
						// this section is done with the CHECK_MEM_CONFIG command
						if (line.length() > 10) {

							// The bootloader line must be read before the memory configuration
							// line, because the 'M' branch decides its decoding from
							// isBLPresentInFlash. A nonzero hex value marks the bootloader present
							// and is stored as BLversion, while zero clears the flag.
							if (line.charAt(0) == 'B') {
								// 14 is the position where the bootloader version value begins in this line
								if (Integer.parseInt(line.substring(14, line.length()), 16) != 0) {
									isBLPresentInFlash = true;
									try {
										BLversion = Integer.parseInt(line.substring(14,
												line.length()), 16);
									} catch (Exception ex) {
										// the version is left unchanged if it cannot be parsed
									}
									
								} else {
									isBLPresentInFlash = false;
								}

							} else if (line.charAt(0) == 'M') {

								long memConfigSettings;

								// With a bootloader, bits 8, 9 and 10 each set or clear their
								// flag. For example, 0x0300 sets SD bootloader and D2XX but not
								// datalog, which gives BL_SDBL_D2XX_BIN.
								if (isBLPresentInFlash) {
									// 14 is the position where the memory config value begins in this line

									memConfigSettings = Integer.parseInt(line.substring(14,
											line.length()), 16);
									// bit 8 is set if the SD bootloader is present
									isSDBLPresentInFlash = (memConfigSettings & 0x0100L) != 0;

									// bit 9 is set if the D2XX structure is present
									isD2XXPresentInFlash = (memConfigSettings & 0x0200L) != 0;

									// bit 10 is set if the datalog image is present
									isDLOGPresentInFlash = (memConfigSettings & 0x0400L) != 0;

									if (!isSDBLPresentInFlash && !isD2XXPresentInFlash
											&& !isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_BIN;
									} else if (!isSDBLPresentInFlash && isD2XXPresentInFlash
											&& !isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_D2XX_BIN;
									} else if (!isSDBLPresentInFlash && !isD2XXPresentInFlash
											&& isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_DLOG_BIN;
									} else if (!isSDBLPresentInFlash && isD2XXPresentInFlash
											&& isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_D2XX_DLOG_BIN;
									} else if (isSDBLPresentInFlash && !isD2XXPresentInFlash
											&& !isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_SDBL_BIN;
									} else if (isSDBLPresentInFlash && isD2XXPresentInFlash
											&& !isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_SDBL_D2XX_BIN;
									} else if (isSDBLPresentInFlash && !isD2XXPresentInFlash
											&& isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_SDBL_DLOG_BIN;
									} else if (isSDBLPresentInFlash && isD2XXPresentInFlash
											&& isDLOGPresentInFlash) {
										memConfig = MemConfig.BL_SDBL_D2XX_DLOG_BIN;
									}
								} else {
									// 14 is the position where the memory config value begins in this line
									memConfigSettings = Integer.parseInt(line.substring(14,
											line.length()), 16);

									// bit 9 is set if the D2XX structure is present
									isD2XXPresentInFlash = (memConfigSettings & 0x0200) != 0;

									// bit 10 is set if the datalog image is present
									isDLOGPresentInFlash = (memConfigSettings & 0x0400) != 0;

									if (!isD2XXPresentInFlash && !isDLOGPresentInFlash) {
										memConfig = MemConfig.BIN;
									} else if (isD2XXPresentInFlash && !isDLOGPresentInFlash) {
										memConfig = MemConfig.D2XX_BIN;
									} else if (!isD2XXPresentInFlash && isDLOGPresentInFlash) {
										memConfig = MemConfig.DLOG_BIN;
									} else if (isD2XXPresentInFlash && isDLOGPresentInFlash) {
										memConfig = MemConfig.D2XX_DLOG_BIN;
									}
								}

							} else if (line.substring(0, 6).equals("Error:")) {
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);
							}
						}
					} else if (curAction == Action.LOAD_D2XX_SETTINGS) {
						// this section is done with the LOAD_D2XX_SETTINGS command
						if (line.length() > 30) {
							// Only lines longer than 30 characters are inspected, so a shorter
							// error line from this command produces no message.
							if (!line.substring(0, 19).equals("Data has been saved")
									&& line.substring(0, 6).equals("Error:")) {
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);
							}
						}
					} else if (curAction == Action.WRITE_D2XX_SETTINGS) {
						// this section is done with the WRITE_D2XX_SETTINGS command
						if (line.length() > 30) {
							// A line starting "Flash sector written" is the success signal for
							// WRITE_D2XX_SETTINGS. Error lines are reported as for the other
							// actions.
							if (line.substring(0, 20).equals("Flash sector written")) {

								cmd_string = "message:";
								cmd_string = cmd_string.concat("Success:").concat(
										"The D2XX configuration has been updated successfully");
								publish(cmd_string);

							} else if (line.substring(0, 6).equals("Error:")) {
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);
							}
						}
					} else if (curAction == Action.BACKUP_DLOG) {
						// A "Data has been saved" line is shown in full as a success message. Only
						// lines over 30 characters are checked.
						if (line.length() > 30) {
							if (line.substring(0, 19).equals("Data has been saved")) {

								cmd_string = "message:";
								cmd_string = cmd_string.concat("Success:").concat(line);
								publish(cmd_string);

							} else if (line.substring(0, 6).equals("Error:")) {
								isAbnormalTermination = true;
								cmd_string = "message:";
								cmd_string = cmd_string.concat("Error:").concat(
										line.substring(7, line.length()));
								publish(cmd_string);
							}
						}
					} else if (curAction == Action.CHECK_DFU_SUFFIX) {
						// A line containing "In-valid dfu-suffix" marks the run abnormal: the file
						// carries no valid DFU suffix for the family. Nothing is published, since
						// the caller shows the result.
						if (line.contains("In-valid dfu-suffix")) {
							isAbnormalTermination = true;
						}
					} else if (curAction == Action.FIX_BIN_FOR_DFU) {
						// An "Error:" line marks the run abnormal and keeps its text for the
						// caller's dialog.
						if (line.length() > 7 && line.substring(0, 6).equals("Error:")) {
							isAbnormalTermination = true;
							errorString = line.substring(7, line.length());
						}
					}
				}

			} catch (IOException | NullPointerException e) {
				// Only IOException and NullPointerException are caught here, and both give a null
				// result. Other exceptions propagate out of doInBackground, and the finally block
				// runs in every case.
				file_logger.writeln(e.toString());

				return (null);
			} finally {
				
				if (pr != null) {
					// Destroys the child even when output ended early or an exception left the
					// loop, so no programmer process outlives the task.
					pr.destroy();
				}
				cur_pr = null;
				// The action is captured by value because curAction is reset to NONE a few lines
				// below. The queued callback must still see the action that just finished.
				class OneShotTask implements Runnable {
					public Action act;

					OneShotTask(Action s) {
						act = s;
					}

					public void run() {
						my_done(act);
					}
				}
			
				// the completion callbacks must run on the event dispatch thread
				if(!EventQueue.isDispatchThread())
				{
					// On the worker thread this only queues my_done, so it runs after
					// doInBackground has already set isProgTerminated and reset curAction.
					SwingUtilities.invokeLater(new OneShotTask(curAction));
				}
				else
				{
					new OneShotTask(curAction).run();					
				}
				
				isProgTerminated = true;
				curAction = Action.NONE;						
			}
			return null;
		}

		/**
		 * The parameter shadows the field and holds the action captured at finish. Only flash, PM,
		 * bootloader, restore and D2XX-load actions have completion callbacks. For flash and PM it
		 * also returns the bar to 0, which needs a non-null jFlashProgressBar.
		 */
		private void my_done(Action curAction) {
			if ((curAction == Action.LOAD_FLASH) || (curAction == Action.LOAD_PM)) {

				jFlashProgressBar.setValue(0);
				call_back.load_flash_done();

			} else if (curAction == Action.LOAD_BL) {
				call_back.load_bl_done();
			} else if (curAction == Action.RESTORE_DEFAULT) {
				call_back.restore_default_done();
			} else if (curAction == Action.LOAD_D2XX_SETTINGS) {
				call_back.load_d2xx_settings_done();
			}
		}

		@Override
		protected void process(List<String> chunks) {
			// called from Event Dispatch Thread
			file_logger.write("cmd_string =");
			for (String param : chunks) {
				file_logger.writeln(param);
				String strings[] = param.split(":", 3);
				int message_type;

				switch (strings[0]) {
					case "command":
						switch (strings[1]) {
							case "display_verify_icon":
								call_back.display_verify_icon(strings[2]);

								break;

							case "set_device_text":
								call_back.set_device_text(strings[2]);
								break;

							case "update_progress_bar":
								file_logger.write(strings[2]);
								jFlashProgressBar.setValue(Integer.parseInt(strings[2])); // to update the progress bar
								break;

							case "clear_cursor":
								call_back.clear_cursor();
								break;

						}
						break;

					case "message":
						// The second field becomes both the dialog title and its icon type, and
						// the rest of the string is the body. An Error message also clears the
						// cursor first. showMessageDialog is modal, so later chunks wait until the
						// user closes it.
						switch (strings[1]) {
							case "Error":
								message_type = JOptionPane.ERROR_MESSAGE;
								call_back.clear_cursor();
								break;

							case "Warning":
								message_type = JOptionPane.WARNING_MESSAGE;
								break;

							case "Success":
								message_type = JOptionPane.INFORMATION_MESSAGE;
								break;
							default:
								message_type = JOptionPane.INFORMATION_MESSAGE;
						}
						JOptionPane.showMessageDialog(null, strings[2], strings[1], message_type);
						break;

				}
			}
		}

		@Override
		protected void done() {
			// Runs on the event dispatch thread after doInBackground returns and only logs. The
			// action callbacks are delivered through my_done instead.
			file_logger.writeln("exited");
		}
	}

}
