/*
 * Enumerates the flash layouts: a plain binary, optionally with a bootloader (BL), the SD
 * bootloader (SDBL), a D2XX configuration and a data log. FT9x_methods.getSecAddr indexes its
 * tables by the ordinal, so the order matters.
 */
package ixlario;

enum MemConfig {
	BIN,
	D2XX_BIN,
	DLOG_BIN,
	D2XX_DLOG_BIN,
	BL_BIN,
	BL_D2XX_BIN,
	BL_DLOG_BIN,
	BL_D2XX_DLOG_BIN,
	BL_SDBL_BIN,
	BL_SDBL_D2XX_BIN,
	BL_SDBL_DLOG_BIN,
	BL_SDBL_D2XX_DLOG_BIN
}
