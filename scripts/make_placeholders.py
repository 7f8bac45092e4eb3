#!/usr/bin/env python3
"""Writes the placeholder art (one solid shape each) and the silent notification sound under src/main/res.

Run from the project's root: python3 scripts/make_placeholders.py
"""
import struct
import wave
import zlib

RES = "src/main/res/"


# Block letters, 5 wide and 7 high, for the word on a button that has none.
LETTERS = {
    "V": ["X...X", "X...X", "X...X", "X...X", ".X.X.", ".X.X.", "..X.."],
    "I": ["XXXXX", "..X..", "..X..", "..X..", "..X..", "..X..", "XXXXX"],
    "P": ["XXXX.", "X...X", "X...X", "XXXX.", "X....", "X....", "X...."],
}


def word_pixels(word, size, scale):
    """The pixels (x, y) that the word covers, centred in a square of the given size."""
    width = (6 * len(word) - 1) * scale
    left, top = (size - width) // 2, (size - 7 * scale) // 2
    covered = set()
    for i, letter in enumerate(word):
        for row, line in enumerate(LETTERS[letter]):
            for col, mark in enumerate(line):
                if mark == "X":
                    for dy in range(scale):
                        for dx in range(scale):
                            covered.add((left + (6 * i + col) * scale + dx, top + row * scale + dy))
    return covered


def png(path, size, rgb, circle=False, word=None, word_rgb=(255, 255, 255)):
    letters = word_pixels(word, size, 2) if word else set()
    rows = b""
    for y in range(size):
        row = b"\0"
        for x in range(size):
            inside = not circle or (x - size / 2 + 0.5) ** 2 + (y - size / 2 + 0.5) ** 2 <= (size / 2) ** 2
            row += bytes(word_rgb if (x, y) in letters else rgb) + (b"\xff" if inside else b"\0")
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
png("drawable/piggy_small.png", 32, (102, 187, 106), circle=True)
png("drawable/piggy_max.png", 32, (255, 112, 67), circle=True)
png("drawable/piggy_win.png", 32, (255, 213, 79), circle=True)
png("drawable/inbox_badge.png", 24, (229, 57, 53), circle=True)
png("drawable/xpboost_badge.png", 24, (0, 188, 212))
png("drawable/vip_button.png", 48, (106, 27, 154), word="VIP", word_rgb=(255, 215, 0))
png("mipmap/adaptive_icon_round.png", 48, (33, 150, 243), circle=True)

with wave.open(RES + "raw/rsnotification.wav", "wb") as w:
    w.setnchannels(1)
    w.setsampwidth(2)
    w.setframerate(8000)
    w.writeframes(b"\0\0" * 800)
