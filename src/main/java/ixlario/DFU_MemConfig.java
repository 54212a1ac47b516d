/*
 * Enumerates the layouts that the USB page reads from a bootloader block; every layout but BIN
 * holds a D2XX configuration.
 */
package ixlario;

enum DFU_MemConfig {
	BIN,
	D2XX_BIN,
	SDBL_D2XX_BIN,
	D2XX_DLOG_BIN,
	SDBL_D2XX_DLOG_BIN
}
