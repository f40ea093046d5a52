-- Prosody for the push service: the XMPP server on 127.0.0.1 that the registration stand-in
-- hands out as "localhost", plain password login without TLS. prosody/run starts and stops it.
run_as_root = true
pidfile = "/tmp/zenvarel-prosody/prosody.pid"
data_path = "/tmp/zenvarel-prosody/data"
log = { info = "/tmp/zenvarel-prosody/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
plugin_paths = { "/tmp/zenvarel-prosody/plugins" } -- prosody/run copies mod_empty_to_host.lua there
certificates = "/tmp/zenvarel-prosody"

modules_enabled = { "roster", "saslauth", "disco", "ping", "empty_to_host" }
modules_disabled = { "s2s", "tls" }

VirtualHost "localhost"
