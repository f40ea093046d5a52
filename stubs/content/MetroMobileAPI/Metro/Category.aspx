<?xml version="1.0" encoding="utf-8"?>
<items>
  <item>
    <catId>e0000001</catId>
    <format>list</format>
    <name>Markets</name>
    <info>Stocks and indices</info>
    <image>http://203.0.113.10/MobileAPI/images/cat_finance.png</image>
  </item>
  <item>
    <catId>e0000002</catId>
    <format>list</format>
    <name>Commodities</name>
    <info>Gold and oil</info>
    <image>http://203.0.113.10/MobileAPI/images/cat_finance.png</image>
  </item>
</items>
