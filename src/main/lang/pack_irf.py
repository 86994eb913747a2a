#!/usr/bin/env python3
"""Writes the resource archives the client reads at run time:

  res/boot.irf     image sets, fonts, sounds (placeholder images, system-font fonts, one short sound)
  res/lang.irf     one entry per language file <code>.txt beside this script
  res/mg_lang.irf  the same languages with no extra texts

Usage: pack_irf.py [OUTPUT_DIR]   (default: target/generated-resources, relative to the current directory)
Standard library only.

.irf archive (big-endian): "MIRF", int indexBytes (32 per entry), then per entry a 24-byte name with
every byte XOR 0xFF (padded with 0xFF), int absolute offset, int size; then the entry data.
A language entry: writeUTF("lang"), writeUTF(display name), int count, count x (UTF key, UTF text),
the layout Localizer.load() reads.
"""
import os
import struct
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))


# ---------------------------------------------------------------- archive

def irf(entries):
    """entries: list of (name, bytes)."""
    header = 4 + 4 + 32 * len(entries)
    index = b''
    data = b''
    for name, payload in entries:
        raw = name.encode('ascii')
        if len(raw) > 23:
            raise ValueError('entry name too long: ' + name)
        raw = bytes(b ^ 0xFF for b in raw) + b'\xff' * (24 - len(raw))
        index += raw + struct.pack('>ii', header + len(data), len(payload))
        data += payload
    return b'MIRF' + struct.pack('>i', 32 * len(entries)) + index + data


def utf(s):
    """java.io.DataOutputStream.writeUTF: modified UTF-8 with a 2-byte length."""
    out = bytearray()
    for ch in s:
        c = ord(ch)
        if c > 0xFFFF:  # supplementary: write the surrogate pair, each as 3 bytes
            c -= 0x10000
            for u in (0xD800 + (c >> 10), 0xDC00 + (c & 0x3FF)):
                out += bytes((0xE0 | (u >> 12), 0x80 | ((u >> 6) & 0x3F), 0x80 | (u & 0x3F)))
        elif 0 < c < 0x80:
            out.append(c)
        elif c < 0x800:
            out += bytes((0xC0 | (c >> 6), 0x80 | (c & 0x3F)))
        else:
            out += bytes((0xE0 | (c >> 12), 0x80 | ((c >> 6) & 0x3F), 0x80 | (c & 0x3F)))
    if len(out) > 0xFFFF:
        raise ValueError('text too long for writeUTF')
    return struct.pack('>H', len(out)) + bytes(out)


# ---------------------------------------------------------------- languages

def read_lang(path):
    name = None
    texts = []
    with open(path, encoding='utf-8') as f:
        for n, line in enumerate(f, 1):
            line = line.rstrip('\r\n')
            if not line.strip() or line.startswith('#'):
                continue
            key, sep, value = line.partition('=')
            if not sep:
                raise ValueError('%s:%d: no "="' % (path, n))
            if key == '@name':
                name = value
                continue
            if not key.startswith('_') or not key[1:].replace('_', '').isalnum() or key[1:] != key[1:].lower():
                raise ValueError('%s:%d: bad key %r' % (path, n, key))
            texts.append((key, value.replace('\\n', '\n')))
    if name is None:
        raise ValueError(path + ': no @name line')
    return name, texts


def lang_entry(name, texts):
    out = utf('lang') + utf(name) + struct.pack('>i', len(texts))
    for key, value in texts:
        out += utf(key) + utf(value)
    return out


# ---------------------------------------------------------------- PNG

def png(width, height, pixels):
    """pixels: list of rows, each a list of (r, g, b, a)."""
    raw = b''.join(b'\x00' + bytes(c for px in row for c in px) for row in pixels)

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xFFFFFFFF)

    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9))
            + chunk(b'IEND', b''))


# 5x7 capitals for the few labels drawn on the placeholders
GLYPHS = {
    'A': '01110 10001 10001 11111 10001 10001 10001', 'B': '11110 10001 10001 11110 10001 10001 11110',
    'C': '01110 10001 10000 10000 10000 10001 01110', 'D': '11110 10001 10001 10001 10001 10001 11110',
    'E': '11111 10000 10000 11110 10000 10000 11111', 'G': '01110 10001 10000 10111 10001 10001 01111',
    'H': '10001 10001 10001 11111 10001 10001 10001', 'I': '01110 00100 00100 00100 00100 00100 01110',
    'K': '10001 10010 10100 11000 10100 10010 10001', 'L': '10000 10000 10000 10000 10000 10000 11111',
    'N': '10001 11001 10101 10011 10001 10001 10001', 'O': '01110 10001 10001 10001 10001 10001 01110',
    'S': '01111 10000 10000 01110 00001 00001 11110', 'T': '11111 00100 00100 00100 00100 00100 00100',
    'U': '10001 10001 10001 10001 10001 10001 01110', 'V': '10001 10001 10001 10001 10001 01010 00100',
    'X': '10001 10001 01010 00100 01010 10001 10001', ' ': '00000 00000 00000 00000 00000 00000 00000',
    '9': '01110 10001 10001 01111 00001 00010 01100', '1': '00100 01100 00100 00100 00100 00100 01110',
    '0': '01110 10001 10011 10101 11001 10001 01110', 'J': '00111 00010 00010 00010 00010 10010 01100',
    'Q': '01110 10001 10001 10001 10101 10010 01101',
    '2': '01110 10001 00001 00010 00100 01000 11111', '3': '11111 00010 00100 00010 00001 10001 01110',
    '4': '00010 00110 01010 10010 11111 00010 00010', '5': '11111 10000 11110 00001 00001 10001 01110',
    '6': '00110 01000 10000 11110 10001 10001 01110', '7': '11111 00001 00010 00100 01000 01000 01000',
    '8': '01110 10001 10001 01110 10001 10001 01110', '-': '00000 00000 00000 11111 00000 00000 00000',
    '%': '11001 11010 00010 00100 01000 01011 10011', '&': '01100 10010 10100 01000 10101 10010 01101',
    "'": '00100 00100 01000 00000 00000 00000 00000', '(': '00010 00100 01000 01000 01000 00100 00010',
    ')': '01000 00100 00010 00010 00010 00100 01000', '*': '00000 00100 10101 01110 10101 00100 00000',
    '+': '00000 00100 00100 11111 00100 00100 00000', ',': '00000 00000 00000 00000 01100 00100 01000',
    '.': '00000 00000 00000 00000 00000 01100 01100', '/': '00001 00010 00010 00100 01000 01000 10000',
    ':': '00000 01110 11111 11111 11111 01110 00000',
    's': '00000 00000 01111 10000 01110 00001 11110', 'c': '00000 00000 01110 10000 10000 10001 01110',
    'd': '00001 00001 01101 10011 10001 10001 01111', 'h': '10000 10000 10110 11001 10001 10001 10001',
}


def draw_text(canvas, x0, y0, text, color, scale=1):
    for i, ch in enumerate(text):
        rows = GLYPHS[ch].split()
        for gy, bits in enumerate(rows):
            for gx, bit in enumerate(bits):
                if bit == '1':
                    for sy in range(scale):
                        for sx in range(scale):
                            canvas[y0 + gy * scale + sy][x0 + (i * 6 + gx) * scale + sx] = color


def text_width(text, scale=1):
    return (len(text) * 6 - 1) * scale


CLEAR = (0, 0, 0, 0)


def image_set(cols, rows, cw, ch, fill=None, border=None, labels=None, text_color=(255, 255, 255, 255), scale=1,
              label_dy=0):
    """One PNG cut into cols x rows frames of cw x ch. fill/border: a colour, or a list per row.
    labels: {frame index: text or (text, colour)} drawn centred in that frame (moved down by label_dy)."""
    w, h = cols * cw, rows * ch
    canvas = [[CLEAR] * w for _ in range(h)]
    for r in range(rows):
        f = fill[r] if isinstance(fill, list) else fill
        b = border[r] if isinstance(border, list) else border
        for c in range(cols):
            for y in range(ch):
                for x in range(cw):
                    edge = x == 0 or y == 0 or x == cw - 1 or y == ch - 1
                    px = b if (edge and b) else f
                    if px:
                        canvas[r * ch + y][c * cw + x] = px
    for index, text in (labels or {}).items():
        text, color = text if isinstance(text, tuple) else (text, text_color)
        c, r = index % cols, index // cols
        draw_text(canvas, c * cw + (cw - text_width(text, scale)) // 2, r * ch + (ch - 7 * scale) // 2 + label_dy,
                  text, color, scale)
    return struct.pack('>bbh', cols, rows, 1) + blob(png(w, h, canvas))


def smiley_glyphs(cell=13):
    """The 25 smileys of class Smileys (chars U+F020-F038 in its table order): one face per cell, 5 x 5 cells."""
    faces = ['smile', 'wink', 'glasses', 'laugh', 'surprised', 'devil', 'blushing', 'sad', 'crying', 'tongue', 'evil',
             'whistle', 'discontent', 'beer', 'help', 'confused', 'speechless', 'nice', 'love', 'horns', 'kiss',
             'dontknow', 'figa', 'flower', 'wall']
    yellow, dark, red, blue = (250, 210, 40, 255), (60, 40, 0, 255), (210, 30, 30, 255), (60, 120, 230, 255)
    canvas = [[CLEAR] * (5 * cell) for _ in range(5 * cell)]
    mid = (cell - 1) / 2.0
    for i, face in enumerate(faces):
        def put(x, y, color):
            canvas[(i // 5) * cell + y][(i % 5) * cell + x] = color
        for y in range(cell):
            for x in range(cell):
                d = ((x - mid) ** 2 + (y - mid) ** 2) ** 0.5
                if d <= mid + 0.3:
                    put(x, y, dark if d > mid - 0.8 else (red if face in ('devil', 'evil') else yellow))
        eye = red if face == 'love' else dark
        put(4, 4, eye)
        put(8, 4, eye)
        if face == 'wink':
            put(7, 4, dark)
            put(9, 4, dark)
        if face == 'glasses':
            for x in range(3, 10):
                put(x, 4, dark)
        if face == 'crying':
            put(4, 5, blue)
            put(4, 6, blue)
        if face in ('surprised', 'help', 'kiss', 'whistle'):
            mouth = [(5, 8), (6, 7), (7, 8), (6, 9)]
        elif face in ('sad', 'crying', 'wall'):
            mouth = [(4, 9), (5, 8), (6, 8), (7, 8), (8, 9)]
        elif face in ('discontent', 'speechless', 'confused', 'dontknow'):
            mouth = [(4, 8), (5, 8), (6, 8), (7, 8), (8, 8)]
        elif face == 'laugh':
            mouth = [(x, y) for x in range(4, 9) for y in (7, 8)] + [(5, 9), (6, 9), (7, 9)]
        else:
            mouth = [(3, 7), (4, 8), (5, 9), (6, 9), (7, 9), (8, 8), (9, 7)]
        for x, y in mouth:
            put(x, y, dark)
        if face == 'tongue':
            put(6, 10, red)
    return png(5 * cell, 5 * cell, canvas), cell


def blob(data):
    return struct.pack('>i', len(data)) + data


def glyph_set(first, texts, cw, ch, colors=None, scale=1, dy=0):
    """One glyph set of chars first.. drawn as texts (one per char, '' blank), each cw x ch, in a row:
    (image, range with rows and columns, the width byte of each glyph)."""
    canvas = [[CLEAR] * (cw * len(texts)) for _ in range(ch)]
    for i, text in enumerate(texts):
        if text:
            draw_text(canvas, i * cw + (cw - text_width(text, scale)) // 2, dy, text, (colors or {}).get(i, (255, 255, 255, 255)), scale)
    return (png(cw * len(texts), ch, canvas), struct.pack('>HHhh', first, first + len(texts) - 1, 1, len(texts)),
            struct.pack('>%db' % len(texts), *([cw] * len(texts))))


def symbol_font():
    """Font 6, the score sheet's and the dealer mark's, glyphs only: '%'..'E' as themselves, but ';'..'D' the digits
    of a score on the barrel (yellow), 'E' a digit-wide blank and ':' the dealer's (and a marked score's) dot."""
    texts = [chr(c) for c in range(ord('%'), ord(';'))] + list('0123456789') + ['']
    image, chars, widths = glyph_set(ord('%'), texts, 12, 16, dict((i, (255, 220, 0, 255)) for i in range(22, 32)), 2, 1)
    return struct.pack('>h', 1) + blob(image) + chars + widths + struct.pack('>bb', 0, 0)


def with_suits(font):
    """A font entry of one glyph set plus a second set: the suits of Card.toSymbolString() (U+0081-0084) as s c d h,
    black and red for the table chat's light background."""
    n = 6 + struct.unpack('>i', font[2:6])[0]
    rows, cols = struct.unpack('>hh', font[n + 4:n + 8])
    black, red = (0, 0, 0, 255), (200, 0, 0, 255)
    image, chars, widths = glyph_set(0x81, list('scdh'), 6, 13, {0: black, 1: black, 2: red, 3: red}, dy=3)
    return (struct.pack('>h', 2) + font[2:n] + blob(image) + font[n:n + 8] + chars + font[n + 8:n + 8 + rows * cols]
            + widths + font[n + 8 + rows * cols:])


def boot_entry():
    panel = (24, 60, 96, 200)
    focus = (70, 130, 190, 230)
    grey = (90, 90, 90, 200)
    line = (160, 200, 230, 255)
    states = [panel, focus, focus, grey]  # normal, pressed, focused, disabled
    shade = (0, 0, 0, 80)

    # 9-patch skins: 9 columns (the patches, left to right and top to bottom), one row per state
    sets = {}
    sets[0] = image_set(33, 1, 16, 16)                                   # menu icons
    sets[1] = image_set(1, 1, 220, 90, border=(255, 255, 255, 255),
                        labels={0: 'THOUSAND'}, scale=3)                  # boot logo
    sets[2] = image_set(1, 1, 220, 64, labels={0: 'THOUSAND'}, scale=3, label_dy=8)  # caption logo
    sets[3] = image_set(9, 4, 8, 8, fill=states)                         # button skin
    sets[4] = image_set(9, 4, 8, 8, fill=panel)                          # choice
    sets[5] = image_set(9, 4, 8, 8, fill=focus)                          # choice, focused
    sets[6] = image_set(9, 4, 8, 8, fill=states)                         # text input / panel
    sets[7] = image_set(2, 1, 16, 16, fill=[None], border=line, labels={1: 'X'})  # check box: off, on
    softkeys = {3: 'CANCEL', 4: 'BACK', 5: 'SELECT', 7: 'EXIT', 10: 'SAVE'}
    sets[8] = image_set(1, 12, 64, 20, fill=(0, 0, 0, 120), labels=softkeys)  # soft key labels
    sets[9] = image_set(9, 4, 8, 8, fill=states)                         # slider
    sets[10] = image_set(1, 1, 32, 32, fill=shade)                       # shade behind the top window
    sets[11] = image_set(9, 4, 8, 8, fill=panel)                         # tab
    sets[12] = image_set(8, 1, 16, 16, border=line)                      # busy animation
    sets[13] = image_set(9, 4, 8, 8, fill=panel)                         # hud
    sets[18] = image_set(10, 1, 24, 24, border=line)                     # payment icons
    sets[19] = image_set(8, 1, 16, 16, border=line)                      # loading bar
    sets[20] = image_set(9, 4, 8, 8, fill=focus)                         # tab, focused
    sets[21] = image_set(1, 1, 8, 16)                                    # menu arrow
    sets[24] = image_set(8, 4, 16, 16)                                   # status icons
    sets[26] = image_set(1, 4, 100, 36, fill=states, border=line)      # table bar button: normal, pressed, focused, disabled
    sets[27] = image_set(8, 2, 16, 16, scale=2, labels={6: (':', (0, 200, 0, 255)), 5: (':', (128, 128, 128, 255)),
                         1: (':', (255, 220, 0, 255)), 0: (':', (255, 140, 0, 255)), 7: (':', (220, 0, 0, 255)),
                         2: (':', (0, 120, 255, 255)), 4: ('+', (255, 220, 0, 255))})
    # presence icons: online, offline, shows 2, 3, 4, 5 (ContactItem), a friendship request
    sets[32] = image_set(8, 4, 16, 16)                                   # table icons
    sets[37] = image_set(4, 4, 16, 16)                                   # game table
    sets[38] = image_set(8, 4, 30, 42, fill=(250, 250, 250, 255), border=(0, 0, 0, 255))  # card faces
    sets[39] = image_set(10, 2, 12, 12, labels=dict((r * 10 + c, t) for r in range(2) for c, t in enumerate(['9', 'J', 'Q', 'K', '10', 'A', 'S', 'C', 'D', 'H'])), text_color=(0, 0, 0, 255))  # rank / suit marks
    sets[40] = image_set(1, 1, 30, 42, fill=(40, 80, 160, 255), border=(255, 255, 255, 255))  # card back
    sets[41] = image_set(6, 2, 16, 16, fill=(250, 250, 250, 255), border=(0, 0, 0, 255),
                         labels={0: 'S', 1: 'C', 2: 'D', 3: 'H', 4: 'A'}, text_color=(0, 0, 0, 255))  # trump, aces marriage
    sets[42] = image_set(2, 4, 96, 40, fill=states, border=line)        # seat box: name, bid, points
    sets[43] = image_set(2, 2, 16, 16)                                   # turn arrow
    out = struct.pack('>i', 44)
    for i in range(44):
        out += sets.get(i) or image_set(4, 4, 8, 8)

    # fonts: system font plus the smiley glyph set (U+F020-F038, 5 x 5 cells), i.e. "mixed"
    glyph, cell = smiley_glyphs()
    out += struct.pack('>i', 8)
    for i in range(8):
        start = len(out)
        out += struct.pack('>h', 1) + blob(glyph)
        out += struct.pack('>HHhh', 0xF020, 0xF038, 5, 5)   # first, last char, rows, columns
        out += struct.pack('>25b', *([cell] * 25))          # the width byte of each glyph
        out += struct.pack('>bb', 0, 1)      # outlined: no; mixed with the system font: yes
        out = out[:start] + (symbol_font() if i == 6 else with_suits(out[start:]))

    # sounds: one short beep (8 kHz, 8-bit mono WAV), played once
    rate, n = 8000, 800
    samples = bytes(128 + (40 if (i // 8) % 2 else -40) for i in range(n))
    wav = (b'RIFF' + struct.pack('<I', 36 + n) + b'WAVE'
           + b'fmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8)
           + b'data' + struct.pack('<I', n) + samples)
    out += struct.pack('>i', 1) + struct.pack('>bbi', 2, 1, len(wav)) + wav
    return out


def main():
    outdir = os.path.join(sys.argv[1] if len(sys.argv) > 1 else 'target/generated-resources', 'res')
    os.makedirs(outdir, exist_ok=True)

    langs = []
    for fn in sorted(os.listdir(HERE)):
        if fn.endswith('.txt'):
            code = fn[:-4]
            name, texts = read_lang(os.path.join(HERE, fn))
            langs.append((code, name, texts))
    langs.sort(key=lambda l: l[0] != 'en')   # "en", the fallback, first

    archives = {
        'boot.irf': irf([('boot', boot_entry())]),
        'lang.irf': irf([(code, lang_entry(name, texts)) for code, name, texts in langs]),
        'mg_lang.irf': irf([(code, lang_entry(name, [])) for code, name, texts in langs]),
    }
    for fn, data in archives.items():
        with open(os.path.join(outdir, fn), 'wb') as f:
            f.write(data)


if __name__ == '__main__':
    main()
