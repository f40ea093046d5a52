<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <id>video-1</id>
    <date>2026-12-15</date>
    <title>Studio cameras</title>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/video_1.png</image>
      <image>http://203.0.113.10/MobileAPI/images/video_2.png</image>
    </images>
    <addon type="video" source="live" caption="android">rtsp://203.0.113.10/live/video_1.stream</addon>
    <addon type="video" source="live" caption="iphone">http://203.0.113.10/live/video_1.m3u8</addon>
    <addon type="video" source="live" caption="Android">rtsp://203.0.113.10/live/video_2.stream</addon>
  </item>
  <item>
    <id>video-2</id>
    <date>2026-12-14</date>
    <title>Studio cameras (yesterday)</title>
    <images>
      <image>http://203.0.113.10/MobileAPI/images/video_1.png</image>
    </images>
    <addon type="video" source="archive" caption="android">rtsp://203.0.113.10/archive/video_1.stream</addon>
  </item>
</items>
