<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <newsId>hc-3001</newsId>
    <date>2026-12-14</date>
    <title>Why I still like dividend stocks</title>
    <content>Steady payers have beaten the index over ten years, and the yield cushions the falls. I would keep a third of a portfolio in them and add on weak days.</content>
    <addon>http://www.station.example/column/hc-3001</addon>
  </item>
  <item>
    <newsId>hc-3002</newsId>
    <date>2026-12-12</date>
    <title>Reading the bank results</title>
    <content>Margins are thinner but fees are up. Look at the loan book before the headline profit.</content>
    <addon>http://www.station.example/column/hc-3002</addon>
  </item>
</items>
