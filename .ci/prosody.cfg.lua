-- The chat server for runs and tests: Debian's prosody on this machine, legacy (non-SASL) login
-- allowed, no TLS, in-band registration for the stand-in server's new users.
local dir = os.getenv("ITIME_CHAT_DIR") or "/tmp/itime-chat"
pidfile = dir .. "/prosody.pid"
-- CI runs as root; without this prosody refuses to start and its -D start never returns.
run_as_root = true
data_path = dir
log = { info = dir .. "/prosody.log" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "legacyauth"; "register"; "disco"; "ping"; "presence" }
modules_disabled = { "s2s"; "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0
authentication = "internal_plain"
storage = "internal"
VirtualHost "localhost"
