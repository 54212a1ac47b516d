/*
 * Enumerates the two device families plus INVALID, coarser than the per-chip list.
 */
package ixlario;

enum Device {
	FT900,
	FT930,
	INVALID
}
