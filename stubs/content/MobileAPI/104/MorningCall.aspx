<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <newsId>mc-4001</newsId>
    <date>2026-12-15 08:00</date>
    <title>Morning call: Asia to open mixed</title>
    <content>Futures point to a flat open. Watch the chip makers after last night's results in New York.</content>
    <addon>http://www.station.example/morning/mc-4001</addon>
  </item>
  <item>
    <newsId>mc-4002</newsId>
    <date>2026-12-14 08:00</date>
    <title>Morning call: oil climbs</title>
    <content>Oil rose two per cent overnight; energy names may lead.</content>
    <addon>http://www.station.example/morning/mc-4002</addon>
  </item>
  <item>
    <newsId>mc-4003</newsId>
    <date>2026-12-13 08:00</date>
    <title>Morning call: quiet before the holiday</title>
    <content>Thin trade expected ahead of the long weekend.</content>
    <addon></addon>
  </item>
</items>
