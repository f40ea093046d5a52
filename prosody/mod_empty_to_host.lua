-- The push service's client (Smack 3.2.1) opens its stream with an empty 'to'
-- (ConnectionConfiguration(host, port, "")), which stock Prosody answers with host-unknown and
-- has no option for. This module gives such a stream the server's one VirtualHost.
module:set_global();

local portmanager = require "core.portmanager";

-- mod_c2s keeps its stream callbacks in a local that its listener's onconnect holds
local function stream_callbacks()
	local onconnect = portmanager.get_service("c2s").listener.onconnect;
	for i = 1, math.huge do
		local name, value = debug.getupvalue(onconnect, i);
		if not name then return end
		if name == "stream_callbacks" then return value end
	end
end

module:hook("server-started", function ()
	local host = next(prosody.hosts);
	local callbacks = stream_callbacks();
	local streamopened = callbacks.streamopened;
	callbacks.streamopened = function (session, attr)
		if attr.to == nil or attr.to == "" then attr.to = host end
		return streamopened(session, attr);
	end
	module:log("info", "Streams with an empty 'to' go to %s", host);
end);
