# Stand-in for an FT900/FT930 chip, its one-wire debugger module and its USB identities: not the
# real hardware. FT900Prog.exe and dfu-util.exe (the stand-in programmers beside this file) share
# it. The chip lives in the git-ignored folder chip/ beside this file: settings.txt (key=value
# lines) and flash.bin, made on first use; removing the folder gives a fresh chip.
import os
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
CHIP = os.path.join(HERE, "chip")
SETTINGS = os.path.join(CHIP, "settings.txt")
FLASH = os.path.join(CHIP, "flash.bin")
PM = os.path.join(CHIP, "pm.bin")

SECTOR = 0x1000
FLASH_SIZE = {"FT900": 0x40000, "FT930": 0x20000}
CHIP_ID = {"FT900": "0x09000001", "FT930": "0x09300001"}
DEVICE_TYPE = {"FT900": 0, "FT930": 1}
DFU_ID = {"FT900": ("0403", "0fde", "FT424242"), "FT930": ("0403", "0fcf", "FT434343")}
DFU_BCD = 0x2300

DLOG_SIGN = 0xF7D1D106
D2XX_SIGN = 0xF7D1DCF6
FLAG_SDBL, FLAG_D2XX, FLAG_DLOG = 1, 2, 4

BL_OFFSET = 0x100
BL_VERSION = 0x0102


def family_of_type(device_type):
    return "FT930" if device_type == 1 else "FT900"


def bl_addr(family):
    return FLASH_SIZE[family] - SECTOR


def conf_sector(family, index):
    """The sectors directly below the bootloader, highest first (index 0, 1, 2, 3)."""
    return bl_addr(family) - SECTOR * (index + 1)


def default_bootloader(family, flags):
    block = bytearray(b"\xff" * SECTOR)
    struct.pack_into("<H", block, 0, BL_OFFSET)
    struct.pack_into("<HBB", block, BL_OFFSET, BL_VERSION, DEVICE_TYPE[family], flags)
    return bytes(block)


def xor_checksum(data, start, length):
    total = 0
    for i in range(start, start + length, 2):
        total ^= data[i] | (data[i + 1] << 8)
    return total & 0xFFFF


def default_d2xx(family):
    block = bytearray(b"\xff" * SECTOR)
    pid = 0x6031 if family == "FT900" else 0x6034
    struct.pack_into("<IHHHHBBBBBB", block, 0, D2XX_SIGN, 1, 0, 0x0403, pid, 0, 1, 0, 50, 1, 0)
    struct.pack_into("<7H", block, 18, 512, 0, 0, 0, 0, 0, 0)
    pos = 32
    for text in (b"ExampleCo", family.encode() + b" USB device", b"FT000001", b""):
        block[pos] = len(text)
        block[pos + 1:pos + 1 + len(text)] = text
        pos += len(text) + 1
    block[pos:160] = bytes(160 - pos)
    block[160:198] = b"{5f2a43e1-9b7c-4d2e-a1f0-3c6d8e9b7a21}"
    block[198:200] = bytes(2)
    struct.pack_into("<H", block, 200, xor_checksum(block, 0, 200))
    block[0xFFC:0xFFE] = bytes((3, 4))
    return bytes(block)


def default_dlog():
    block = bytearray(b"\xff" * SECTOR)
    struct.pack_into("<I", block, 0, DLOG_SIGN)
    block[4:36] = bytes(range(32))
    return bytes(block)


class Chip:
    def __init__(self):
        os.makedirs(CHIP, exist_ok=True)
        self.settings = {}
        if os.path.exists(SETTINGS):
            with open(SETTINGS) as f:
                for line in f:
                    if "=" in line:
                        key, value = line.strip().split("=", 1)
                        self.settings[key] = value
        family = self.settings.setdefault("family", "FT900")
        self.settings.setdefault("chip_id", CHIP_ID[family])
        self.settings.setdefault("module_serial", "FT12AB34")
        self.settings.setdefault("usb", "runtime")
        with open(SETTINGS, "w") as f:
            f.writelines("%s=%s\n" % item for item in self.settings.items())
        self.family = family
        self.size = FLASH_SIZE[family]
        if os.path.exists(FLASH):
            with open(FLASH, "rb") as f:
                self.flash = bytearray(f.read())
        else:
            self.flash = bytearray(b"\xff" * self.size)
            self.write(bl_addr(family), default_bootloader(family, FLAG_D2XX | FLAG_DLOG))
            self.write(conf_sector(family, 0), default_d2xx(family))
            self.write(conf_sector(family, 1), default_dlog())

    def write(self, addr, data):
        """Erases the sectors the data touches, then writes it, and saves the image."""
        first = addr - addr % SECTOR
        last = addr + len(data)
        last += -last % SECTOR
        self.flash[first:last] = b"\xff" * (last - first)
        self.flash[addr:addr + len(data)] = data
        with open(FLASH, "wb") as f:
            f.write(self.flash)

    def word(self, addr):
        return struct.unpack_from("<I", self.flash, addr)[0]

    def bootloader(self):
        """(version, device type, flags) of the bootloader block, or None when there is none."""
        base = bl_addr(self.family)
        offset = struct.unpack_from("<H", self.flash, base)[0]
        if offset + 4 > SECTOR:
            return None
        version, device_type, flags = struct.unpack_from("<HBB", self.flash, base + offset)
        if version in (0, 0xFFFF):
            return None
        return version, device_type, flags

    def memory_word(self):
        """flags << 8 | device type; without a bootloader the flags come from the signatures."""
        bl = self.bootloader()
        if bl:
            return bl[2] << 8 | (bl[1] & 3)
        flags = 0
        for addr in (bl_addr(self.family), conf_sector(self.family, 0)):
            if self.word(addr) == D2XX_SIGN:
                flags |= FLAG_D2XX
            elif self.word(addr) == DLOG_SIGN:
                flags |= FLAG_DLOG
        return flags << 8 | DEVICE_TYPE[self.family]

    def d2xx_address(self):
        """Where the D2XX block is, as the bootloader flags place it, or None."""
        bl = self.bootloader()
        if bl and bl[2] & FLAG_D2XX:
            addr = conf_sector(self.family, 2 if bl[2] & FLAG_SDBL else 0)
        elif not bl:
            addr = bl_addr(self.family)
        else:
            return None
        return addr if self.word(addr) == D2XX_SIGN else None

    def identities(self):
        """The USB identities (kind, vid, pid, serial): runtime from the D2XX block, then DFU."""
        found = []
        addr = self.d2xx_address()
        if addr is not None:
            vid, pid = struct.unpack_from("<HH", self.flash, addr + 8)
            pos = addr + 32
            for _ in range(2):
                pos += self.flash[pos] + 1
            serial = self.flash[pos + 1:pos + 1 + self.flash[pos]].decode("latin-1")
            found.append(("Runtime", "%04x" % vid, "%04x" % pid, serial))
        found.append(("DFU",) + DFU_ID[self.family])
        return found


def dfu_suffix(data, vid, pid):
    """The 16-byte DFU 1.1 suffix for the data: bcdDevice, idProduct, idVendor, bcdDFU, 'UFD',
    length 16, then the CRC-32 of everything before the CRC."""
    body = struct.pack("<HHHH3sB", DFU_BCD, int(pid, 16), int(vid, 16), 0x0100, b"UFD", 16)
    crc = zlib.crc32(data + body) ^ 0xFFFFFFFF
    return body + struct.pack("<I", crc)


def read_suffix(data):
    """(vid, pid) of a valid DFU suffix at the end of the data, or None."""
    if len(data) < 16:
        return None
    bcd, pid, vid, bcd_dfu, sign, length, crc = struct.unpack("<HHHH3sBI", data[-16:])
    if sign != b"UFD" or length != 16 or crc != zlib.crc32(data[:-4]) ^ 0xFFFFFFFF:
        return None
    return "%04x" % vid, "%04x" % pid
