<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <newsId>dr-5001</newsId>
    <date>2026-12-15</date>
    <title>Daily report: banks lead a late rally</title>
    <content>Banks added 1.2 per cent in the last hour as buyers returned.</content>
    <addon>http://www.station.example/daily/dr-5001</addon>
  </item>
  <item>
    <newsId>dr-5002</newsId>
    <date>2026-12-14</date>
    <title>Daily report: tech takes a breather</title>
    <content>Profit taking in the large internet names pulled the index down.</content>
    <addon></addon>
  </item>
</items>
