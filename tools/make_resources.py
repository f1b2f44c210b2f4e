#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources: flat-colour PNGs, the actor
data (.dat) in the format Actor.load reads, the two bitmap fonts (.ssf) that BitmapFont reads and
silent MIDI tracks. Run it from the repository root: python3 tools/make_resources.py"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
ANIMALS = ["dog", "squirrel", "Rabbit", "Monkey", "pig", "panda", "Bear", "hippo", "lion", "dinosaur"]


def write(name, data):
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def png(name, w, h, rgba):
    """One flat colour (alpha 0 makes it transparent)."""
    row = b"\0" + bytes(rgba) * w
    chunk = lambda kind, body: struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    write(name + ".png", b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
          + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))


def actor(name, region, offset, sequences):
    """One region drawn at offset; sequences: a list of (duration, body corners, hit corners),
    one frame each. Corners are x1, y1, x2, y2 relative to the actor's position."""
    d = struct.pack(">hhi", 0, 0, 0) + struct.pack(">H", len(name)) + name.encode()
    d += struct.pack(">h", 1) + struct.pack(">4h", *region)
    d += struct.pack(">h", len(sequences))
    for _ in sequences:
        d += struct.pack(">H4h", 1, 0, 0, offset[0], offset[1])
    for column in (1, 2):
        for seq in sequences:
            d += struct.pack(">4b", *seq[column])
    d += struct.pack(">H", len(sequences))
    for i, seq in enumerate(sequences):
        d += struct.pack(">Hhh", 1, i, seq[0])
    d += bytes(len(sequences)) + struct.pack(">%dh" % (4 * len(sequences)), *([0] * 4 * len(sequences)))
    write(name + ".dat", d)


GLYPHS = {
    "0": "01110 10001 10011 10101 11001 10001 01110", "1": "00100 01100 00100 00100 00100 00100 01110",
    "2": "01110 10001 00001 00010 00100 01000 11111", "3": "11111 00010 00100 00010 00001 10001 01110",
    "4": "00010 00110 01010 10010 11111 00010 00010", "5": "11111 10000 11110 00001 00001 10001 01110",
    "6": "00110 01000 10000 11110 10001 10001 01110", "7": "11111 00001 00010 00100 01000 01000 01000",
    "8": "01110 10001 10001 01110 10001 10001 01110", "9": "01110 10001 10001 01111 00001 00010 01100",
    "A": "01110 10001 10001 11111 10001 10001 10001", "B": "11110 10001 10001 11110 10001 10001 11110",
    "C": "01110 10001 10000 10000 10000 10001 01110", "D": "11100 10010 10001 10001 10001 10010 11100",
    "E": "11111 10000 10000 11110 10000 10000 11111", "F": "11111 10000 10000 11110 10000 10000 10000",
    "G": "01110 10001 10000 10111 10001 10001 01111", "H": "10001 10001 10001 11111 10001 10001 10001",
    "I": "01110 00100 00100 00100 00100 00100 01110", "J": "00111 00010 00010 00010 00010 10010 01100",
    "K": "10001 10010 10100 11000 10100 10010 10001", "L": "10000 10000 10000 10000 10000 10000 11111",
    "M": "10001 11011 10101 10101 10001 10001 10001", "N": "10001 10001 11001 10101 10011 10001 10001",
    "O": "01110 10001 10001 10001 10001 10001 01110", "P": "11110 10001 10001 11110 10000 10000 10000",
    "Q": "01110 10001 10001 10001 10101 10010 01101", "R": "11110 10001 10001 11110 10100 10010 10001",
    "S": "01111 10000 10000 01110 00001 00001 11110", "T": "11111 00100 00100 00100 00100 00100 00100",
    "U": "10001 10001 10001 10001 10001 10001 01110", "V": "10001 10001 10001 10001 10001 01010 00100",
    "W": "10001 10001 10001 10101 10101 10101 01010", "X": "10001 10001 01010 00100 01010 10001 10001",
    "Y": "10001 10001 10001 01010 00100 00100 00100", "Z": "11111 00001 00010 00100 01000 10000 11111",
    " ": "000 000 000 000 000 000 000", ":": "0 1 1 0 1 1 0", "+": "00000 00100 00100 11111 00100 00100 00000",
    "-": "00000 00000 00000 11111 00000 00000 00000", "_": "00000 00000 00000 00000 00000 00000 11111",
    "/": "00001 00010 00010 00100 01000 01000 10000",
}


def font(name, scale):
    d = struct.pack(">BBBB", 8 * scale, scale, 7, len(GLYPHS))
    for ch, rows in GLYPHS.items():
        rows = rows.split()
        d += struct.pack(">HB", ord(ch), len(rows[0])) + bytes(int(r.ljust(8, "0"), 2) for r in rows)
    write(name + ".ssf", d)


def main():
    # Full-screen backgrounds and the splash sequence.
    png("logo", 240, 320, (40, 60, 120, 255))
    for name in ("LQ", "sp", "word/cm"):
        png(name, 120, 60, (200, 200, 200, 255))
    png("logo1", 160, 60, (250, 200, 60, 255))
    png("war", 100, 40, (220, 40, 40, 255))
    png("loading1", 160, 20, (90, 90, 90, 255))
    png("loading2", 160, 20, (60, 200, 90, 255))
    # Glyph sheet: 14 x 14 cells, 10 a row, codes up to 100. Arrow sheet: 18 x 18 cells, a column
    # per direction and a row per frame.
    png("word/wordbig", 140, 140, (240, 240, 240, 255))
    png("word/jiantou", 72, 36, (255, 230, 0, 255))
    # Panels, portraits and the map strip of the select screens.
    png("back0", 64, 64, (30, 30, 30, 255))
    png("back1", 96, 16, (30, 30, 30, 255))
    png("star", 12, 12, (255, 220, 0, 255))
    png("cursor", 12, 12, (255, 255, 255, 255))
    png("small stage", 120, 300, (90, 160, 90, 255))
    png("Interface2", 40, 40, (230, 150, 90, 255))
    actor("Interface2", (0, 0, 40, 40), (-20, 0), [(4, (0, 0, 0, 0), (0, 0, 0, 0))] * 19)
    # Round sprites: chickens, items, coins, the ground of each map and the animals.
    none = (0, 0, 0, 0)
    chicken_hit = (-10, -18, 10, 0)
    loops = {0, 1, 2, 3, 4, 5, 6, 9, 10, 13, 18, 20}
    for name, colour in (("chicken", (255, 240, 80, 255)), ("chicken2", (120, 180, 255, 255)), ("chicken3", (255, 110, 90, 255))):
        png(name, 24, 20, colour)
        actor(name, (0, 0, 24, 20), (-12, -20), [(2 if s in loops else 6, (0, -14, 0, -14), chicken_hit) for s in range(21)])
    for name, size, colour in (("item", 16, (255, 0, 255, 255)), ("item2", 16, (0, 255, 255, 255)), ("coin", 12, (255, 200, 0, 255))):
        png(name, size, size, colour)
        actor(name, (0, 0, size, size), (-size // 2, -size), [(60, none, none), (60, none, none), (4, none, none)])
    for i in range(1, 6):
        png("map%d" % i, 240, 24, (100, 70, 40, 255))
        actor("map%d" % i, (0, 0, 240, 24), (0, -24), [(4, none, none)])
    player_body = (-14, -70, 14, -36)
    player_once = {5: 12, 7: 6, 10: 4, 11: 12}
    enemy_once = {1: 6, 2: 15}
    for i, name in enumerate(ANIMALS):
        png(name, 28, 40, (60 + 18 * i, 200, 120, 255))
        png(name + "2", 28, 40, (200, 60 + 18 * i, 120, 255))
        actor(name, (0, 0, 28, 40), (-14, -40),
              [(player_once.get(s, 2), player_body, (-20, -40, 20, 0) if s == 7 else (0, -60, 0, -60)) for s in range(12)])
        actor(name + "2", (0, 0, 28, 40), (-14, -40), [(enemy_once.get(s, 2), (0, -48, 0, -48), (-20, -44, 20, 0)) for s in range(6)])
    font("text", 2)
    font("text_small", 1)
    # Silent tracks: one bar of nothing at 120 beats a minute.
    track = b"\x00\xff\x51\x03\x07\xa1\x20" + b"\x83\x00\xff\x2f\x00"
    midi = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track
    for name in ("Yellow_BG", "Blue_BG", "Red_BG", "Splash", "win", "lose", "winendgame", "sound_on"):
        write(name + ".mid", midi)


if __name__ == "__main__":
    main()
