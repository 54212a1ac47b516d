/*
 * Enumerates the chip variants in two numbered families, plus an INVALID constant.
 */
package ixlario;

enum ChipID {
	FT900,
	FT901,
	FT902,
	FT903,
	FT905,
	FT906,
	FT907,
	FT908,
	FT930,
	FT931,
	FT932,
	FT933,
	FT934,
	FT935,
	FT936,
	FT937,
	FT938,
	INVALID
}
