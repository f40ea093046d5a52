<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <Singer>Lok Sze</Singer>
    <Song>First Light</Song>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/cat_music.png</image>
    </images>
    <addon>http://203.0.113.10:1935/vod/_definst_/mp3:songs/new-1.mp3/playlist.m3u8</addon>
    <addon>http://www.station.example/song/new-1</addon>
  </item>
  <item>
    <Singer>Cantopop Kids</Singer>
    <Song>Tram Song</Song>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/cat_music.png</image>
    </images>
    <addon>http://203.0.113.10:1935/vod/_definst_/mp3:songs/new-2.mp3/playlist.m3u8</addon>
    <addon>http://www.station.example/song/new-2</addon>
  </item>
  <item>
    <Singer>Ana Cheung</Singer>
    <Song>Slow Tide</Song>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/cat_music.png</image>
    </images>
    <addon>http://203.0.113.10:1935/vod/_definst_/mp3:songs/new-3.mp3/playlist.m3u8</addon>
    <addon>http://www.station.example/song/new-3</addon>
  </item>
</items>
