<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <newsId>fn-1001</newsId>
    <date>2026-12-15 09:30</date>
    <title>Index opens higher on bank gains</title>
    <content>The index opened 0.6 per cent higher as banks and insurers led the gains.</content>
    <addon>http://203.0.113.10/MobileAPI/audio/fn-1001.mp3</addon>
  </item>
  <item>
    <newsId>fn-1002</newsId>
    <date>2026-12-15 10:05</date>
    <title>Property developers slip after land sale</title>
    <content>Developers fell after a government land sale fetched less than expected.</content>
    <addon></addon>
  </item>
  <item>
    <newsId>fn-1003</newsId>
    <date>2026-12-15 11:20</date>
    <title>Currency steady against the dollar</title>
    <content>The local currency held within its band in quiet trade.</content>
    <addon></addon>
  </item>
</items>
