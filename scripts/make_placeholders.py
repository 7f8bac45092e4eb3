#!/usr/bin/env python3
"""Writes the placeholder art (one solid shape each) and the silent notification sound under src/main/res.

Run from the project's root: python3 scripts/make_placeholders.py
"""
import struct
import wave
import zlib

RES = "src/main/res/"


def png(path, size, rgb, circle=False):
    rows = b""
    for y in range(size):
        row = b"\0"
        for x in range(size):
            inside = not circle or (x - size / 2 + 0.5) ** 2 + (y - size / 2 + 0.5) ** 2 <= (size / 2) ** 2
            row += bytes(rgb) + (b"\xff" if inside else b"\0")
        rows += row

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    with open(RES + path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


png("drawable/icon.png", 48, (33, 150, 243))
png("drawable/logo.png", 64, (0, 121, 107))
png("drawable/small_icon.png", 24, (255, 255, 255), circle=True)
png("drawable/piggy.png", 32, (240, 98, 146), circle=True)
png("drawable/piggybroken.png", 32, (97, 97, 97), circle=True)
png("mipmap/adaptive_icon_round.png", 48, (33, 150, 243), circle=True)

with wave.open(RES + "raw/rsnotification.wav", "wb") as w:
    w.setnchannels(1)
    w.setsampwidth(2)
    w.setframerate(8000)
    w.writeframes(b"\0\0" * 800)
