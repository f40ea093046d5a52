<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <id>audio-1</id>
    <date>2026-12-15</date>
    <title>Extra channels</title>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/audio_1.png</image>
      <image>http://203.0.113.10/MobileAPI/images/audio_2.png</image>
    </images>
    <addon type="audio" source="live" caption="android">rtsp://203.0.113.10/live/audio_1.stream</addon>
    <addon type="audio" source="live" caption="iphone">http://203.0.113.10/live/audio_1.m3u8</addon>
    <addon type="audio" source="live" caption="Android">rtsp://203.0.113.10/live/audio_2.stream</addon>
  </item>
  <item>
    <id>audio-2</id>
    <date>2026-12-14</date>
    <title>Extra channels (yesterday)</title>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/audio_1.png</image>
    </images>
    <addon type="audio" source="archive" caption="android">rtsp://203.0.113.10/archive/audio_1.stream</addon>
  </item>
</items>
