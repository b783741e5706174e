#!/usr/bin/env python3
"""Stand-in for the Radio Browser API, which cannot be reached here: a small working replacement
that serves the calls RadioBrowserRepository makes from a stations file (Radio Browser's JSON
station form), re-read on every request, by really filtering, ordering and paging it.
  GET /json/stations                          ?limit&offset&hidebroken&order&reverse
  GET /json/stations/search                   ?name (case-insensitive substring) and the same
  GET /json/stations/bytag/{tag}              a whole tag of the comma-separated tags, any case
  GET /json/stations/bycountrycodeexact/{cc}  the country code, any case
  GET /stream.wav                             an endless 440 Hz PCM WAV stream, for the stations
A station url that starts with "/" is served as an address on this server.
Usage: server.py STATIONS_FILE [PORT]   (0 or none: a free port). Prints its port, then serves on 127.0.0.1."""
import json, math, struct, sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs, unquote

RATE = 8000
TONE = b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * 440 * i / RATE))) for i in range(RATE // 10))
WAV_HEADER = (b'RIFF' + struct.pack('<I', 0xFFFFFFFF) + b'WAVEfmt '
              + struct.pack('<IHHIIHH', 16, 1, 1, RATE, RATE * 2, 2, 16) + b'data' + struct.pack('<I', 0xFFFFFFFF - 36))


def select(stations, path, query):
    arg = lambda k, d=None: query.get(k, [d])[0]
    if path.startswith('/json/stations/bytag/'):
        tag = unquote(path[len('/json/stations/bytag/'):]).lower()
        stations = [s for s in stations if tag in [t.strip().lower() for t in (s.get('tags') or '').split(',')]]
    elif path.startswith('/json/stations/bycountrycodeexact/'):
        code = unquote(path[len('/json/stations/bycountrycodeexact/'):]).lower()
        stations = [s for s in stations if (s.get('countrycode') or '').lower() == code]
    elif path == '/json/stations/search':
        name = (arg('name') or '').lower()
        stations = [s for s in stations if name in (s.get('name') or '').lower()]
    elif path != '/json/stations':
        return None
    if arg('hidebroken', 'false') == 'true':
        stations = [s for s in stations if s.get('lastcheckok') != 0]
    order = arg('order', 'name')
    if order in ('clickcount', 'votes', 'bitrate', 'clicktrend'):
        key = lambda s: s.get(order) or 0
    else:
        key = lambda s: str(s.get(order) or '').lower()
    stations = sorted(stations, key=key, reverse=arg('reverse', 'false') == 'true')
    offset = int(arg('offset', '0'))
    return stations[offset:offset + int(arg('limit', '100000'))]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path)
        try:
            if parts.path == '/stream.wav':
                self.send_response(200); self.send_header('Content-Type', 'audio/wav'); self.end_headers()
                self.wfile.write(WAV_HEADER)
                while True:
                    self.wfile.write(TONE)
            with open(self.server.stations_file, encoding='utf-8') as f:
                stations = json.load(f)
            result = select(stations, parts.path, parse_qs(parts.query))
            if result is None:
                self.send_error(404); return
            base = 'http://127.0.0.1:%d' % self.server.server_address[1]
            for s in result:
                for k in ('url', 'url_resolved'):
                    if (s.get(k) or '').startswith('/'):
                        s[k] = base + s[k]
            body = json.dumps(result).encode()
            self.send_response(200); self.send_header('Content-Type', 'application/json')
            self.send_header('Content-Length', str(len(body))); self.end_headers(); self.wfile.write(body)
        except (BrokenPipeError, ConnectionResetError):
            pass

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    server.daemon_threads = True
    server.stations_file = sys.argv[1]
    print(server.server_address[1], flush=True)
    server.serve_forever()
