#!/usr/bin/env python3
"""Stand-in for the app's web API, which can't be had here. Serves, from a data folder (stubs/data
unless a second argument names another): /matches, /notice and /update from the JSON files of those
names, and every other file below the folder as it is (the update APK, team logos, a DASH stream).
Each "{base}" in the JSON becomes this server's own address as the client reached it. Every request
is printed as one line: its path and its User-Agent, Referer and Origin headers.

Start: python3 stubs/server.py [port, default 8765] [data folder]"""
import http.server
import os
import sys

DATA = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "data"))
ROUTES = {"/matches": "matches.json", "/notice": "notice.json", "/update": "update.json"}
TYPES = {".json": "application/json", ".mpd": "application/dash+xml", ".m4s": "video/mp4",
         ".png": "image/png", ".apk": "application/vnd.android.package-archive"}


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        # One write per line, so that lines from concurrent requests don't run together.
        print("GET %s ua=%s referer=%s origin=%s\n" % (self.path, self.headers.get("User-Agent"),
              self.headers.get("Referer"), self.headers.get("Origin")), end="", flush=True)
        path = self.path.split("?")[0]
        file = os.path.normpath(os.path.join(DATA, ROUTES.get(path, path.lstrip("/"))))
        if not file.startswith(DATA + os.sep) or not os.path.isfile(file):
            self.send_error(404)
            return
        with open(file, "rb") as f:
            body = f.read()
        if file.endswith(".json"):
            body = body.replace(b"{base}", ("http://%s/" % self.headers["Host"]).encode())
        self.send_response(200)
        self.send_header("Content-Type", TYPES.get(os.path.splitext(file)[1], "application/octet-stream"))
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
