/*
 * Enumerates the selectable operations; the constants carry no data, so only their names and order
 * matter.
 */
package ixlario;

enum Action {
	NONE, LIST_DEVICE, DETECT_DEVICE, DETECT_DEVICES, LOAD_FLASH, LOAD_PM, LOAD_BL, DETECT_DFU_DEVICE, FIX_BIN_FOR_DFU,
	DFU_PROGRAMMING, READ_EFUSE, WRITE_EFUSE, RESTORE_DEFAULT, CHECK_MEM_CONFIG, LOAD_D2XX_SETTINGS, WRITE_D2XX_SETTINGS, BACKUP_DLOG, CHECK_DFU_SUFFIX
}
